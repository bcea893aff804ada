package com.JalnoVo.Android.Tools;

import android.graphics.Rect;
import android.view.View;

/**
 * The box a panel lays out its children in, in the panel's own coordinates: set from the panel's
 * bounds and narrowed by insets; children are centred in it inside their margins.
 */
public class LayoutHelper {

  private final Rect box = new Rect();

  public void setBounds(int left, int top, int right, int bottom) {
    box.set(0, 0, right - left, bottom - top);
  }

  public void inset(Rect insets) {
    box.left += insets.left;
    box.top += insets.top;
    box.right -= insets.right;
    box.bottom -= insets.bottom;
  }

  /** Lays the child out at its measured size, centred in the box less its margins (read into margins). */
  public void layoutChild(View child, Rect margins) {
    MeasureHelper.readMargins(child, margins);

    int width = child.getMeasuredWidth();
    int height = child.getMeasuredHeight();
    int left = box.left + margins.left
        + Math.max(0, (box.width() - margins.left - margins.right - width) / 2);
    int top = box.top + margins.top
        + Math.max(0, (box.height() - margins.top - margins.bottom - height) / 2);

    child.layout(left, top, left + width, top + height);
  }
}
