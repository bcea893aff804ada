package com.JalnoVo.Android.Tools;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Handlers kept by menu item id; several handlers may share one id and are returned in the order
 * they were added.
 */
public class Handle<T> {

  private final SparseArray<ArrayList<T>> byId = new SparseArray<ArrayList<T>>();

  public void add(int id, T handler) {
    if (handler == null) return;
    ArrayList<T> list = byId.get(id);
    if (list == null) byId.put(id, list = new ArrayList<T>());
    list.add(handler);
  }

  /**
   * A copy, so a handler may add or drop handlers while the caller walks the list.
   */
  public List<T> forId(int id) {
    ArrayList<T> list = byId.get(id);
    return list == null ? Collections.<T>emptyList() : new ArrayList<T>(list);
  }

}
