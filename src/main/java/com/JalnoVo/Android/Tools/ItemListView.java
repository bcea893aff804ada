/*
 * Lets item selectors be attached to views or to an activity, and answers whether a selector on a
 * view or its ancestors accepts an item. Selectors are recorded with a weak reference to their
 * target. Matching walks the parent chain upward and, when the chain runs out, asks the selector
 * of the view's activity, stopping at the first one that returns true.
 */
package com.JalnoVo.Android.Tools;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewParent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ItemListView<T> {

  public static boolean debug;
  
  public abstract class ItemListSelector {
    
    final WeakReference<Object> ref;
    
    public ItemListSelector(View view) {
      this.ref = register(activityOf(view), view);
    }
    
    public ItemListSelector(DialogActivity c) {
      this.ref = register(c, null);
    }

    private WeakReference<Object> register(DialogActivity c, View view) {
      if (c == null) {
        reportMissing(this, view);
        // A selector without an activity is never added to the list, so selectorFor never reads
        // its null ref. In debug mode reportMissing throws instead.
        return null;
      }
      
      c.addSelector(this);
      selectors.add(this);
      
      Object target = view == null ? c : view;
      
      return new WeakReference<Object>(target);
    }

    void unregister() { selectors.remove(this); }
    
    public abstract boolean onSelect(T item);

  }
  
  public abstract class PredicateSelector extends ItemListSelector {

    public PredicateSelector(View view) { super(view); }

    @Override
    public boolean onSelect(T item) { return matches(item, true); }

    public abstract boolean matches(T item, boolean accept);

  }
  
  private ArrayList<ItemListSelector> selectors = new ArrayList<ItemListSelector>();

  public boolean matchesAncestors(View v, T item) {
    if (v == null) return false;
    
    DialogActivity ca = activityOf(v);
    if (ca == null) return false;
    
    // Starts from the parent, so a selector on v itself is not consulted, unlike in matches().
    return matchesFrom(v.getParent(), ca, item);
  }

  public boolean matches(View v, T item) {
    if (v == null) return false;
    
    DialogActivity ca = activityOf(v);
    if (ca == null) return false;
    
    ItemListSelector selector = selectorFor(v);
    if (selector != null && selector.onSelect(item)) return true;
    
    return matchesFrom(v.getParent(), ca, item);
  }

  private boolean matchesFrom(ViewParent v, DialogActivity ca, T item) {
    for (; ; v = v.getParent()) {
      
      // The top of the view hierarchy has been passed, so the activity's own selector is the last
      // one tried.
      if (v == null) {
        ItemListSelector selector = selectorFor(ca);
        return selector != null && selector.onSelect(item);
      }
      
      ItemListSelector selector = selectorFor(v);
      if (selector != null && selector.onSelect(item)) return true;

    }
  }

  private void reportMissing(ItemListSelector selector, View v) {
    if (debug) {
      String n = "executor " + selector;
      if (v != null) n += " (" + v + ")";
      throw new Error(n);
    }
  }

  @SuppressWarnings("unchecked")
  private DialogActivity activityOf(Context c) {
    if (c == null) return null;
    if (c instanceof DialogActivity) return (DialogActivity) c;
    // Unwraps wrapper contexts until a DialogActivity is found or the chain ends.
    if (c instanceof ContextWrapper) return activityOf(((ContextWrapper) c).getBaseContext());
    return null;
  }

  private ItemListSelector selectorFor(Object obj) {
    if (obj == null) return null;
    
    // Entries whose target was collected are removed in passing. i is not advanced after a
    // removal, because the next entry shifts into slot i.
    for (int i = 0; i < selectors.size(); ) {
      ItemListSelector s = selectors.get(i);
      Object a = s.ref.get();
      if (a == obj) return s;
      
      if (a == null) 
        selectors.remove(i);
      else
        ++i;
    }
    
    return null;
  }

  private DialogActivity activityOf(View v) { return v == null ? null : activityOf(v.getContext()); }
  
}
