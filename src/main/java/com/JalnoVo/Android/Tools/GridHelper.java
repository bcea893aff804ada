package com.JalnoVo.Android.Tools;

import android.graphics.Rect;
import android.view.View;
import android.view.View.MeasureSpec;

/**
 * Works out a panel's measured size from children stacked in the content cell of a grid. With one
 * cell on an axis the content cell takes all the space an AT_MOST spec allows; with more (e.g. a
 * 3x3 grid: gap, content, gap) the gaps take the slack and the panel wraps its content.
 */
public class GridHelper {

  /** One axis of the grid: its cell count and the size worked out so far. */
  public static class Axis {
    public int size;
    final int cells;
    /** Set once an EXACTLY spec gave the size: the parent's exact size stays. */
    boolean fixed;

    Axis(int cells) { this.cells = cells; }

    void add(int childSize) { size = Math.max(size, childSize); }

    void apply(MeasureHelper.Spec spec) {
      if (fixed)
        return;

      if (spec.mode == MeasureSpec.EXACTLY) {
        size = spec.size;
        fixed = true;
      } else if (spec.mode == MeasureSpec.AT_MOST)
        size = (cells == 1) ? spec.size : Math.min(size, spec.size);
    }

    void reset() {
      size = 0;
      fixed = false;
    }
  }

  public final Axis horizontal;
  public final Axis vertical;

  public GridHelper(int columns, int rows) {
    horizontal = new Axis(columns);
    vertical = new Axis(rows);
  }

  public void reset() {
    horizontal.reset();
    vertical.reset();
  }

  /** Adds a measured child: the content cell grows to hold it. */
  public void addChild(View child) {
    horizontal.add(child.getMeasuredWidth());
    vertical.add(child.getMeasuredHeight());
  }

  public void addChildWithMargins(View child, Rect margins) {
    horizontal.add(child.getMeasuredWidth() + margins.left + margins.right);
    vertical.add(child.getMeasuredHeight() + margins.top + margins.bottom);
  }

  public void addPadding(Rect padding) {
    horizontal.size += padding.left + padding.right;
    vertical.size += padding.top + padding.bottom;
  }

  /** Fits the size to the specs; applied after another, a spec only narrows what is not exact. */
  public void applySpecs(MeasureHelper specs) {
    horizontal.apply(specs.width);
    vertical.apply(specs.height);
  }
}
