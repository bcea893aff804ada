package com.JalnoVo.Android.Tools;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.View.MeasureSpec;

/**
 * The measure specs a panel got from its parent, plus the insets (padding, margins) taken off the
 * space its children get; measures children in what is left.
 */
public class MeasureHelper {

  /** One axis of a measure spec: its mode and size. */
  public static class Spec {
    int mode = MeasureSpec.UNSPECIFIED;
    int size;

    public int getSize() { return size; }

    public void setSize(int size) { this.size = size; }

    public boolean isUnspecified() { return mode == MeasureSpec.UNSPECIFIED; }

    void set(int mode, int size) {
      this.mode = mode;
      this.size = size;
    }
  }

  public final Spec width = new Spec();
  public final Spec height = new Spec();
  /** The largest square the specs given to setSpecs allow. */
  public final Spec result = new Spec();

  /** Taken off the space children are measured in; the specs themselves keep the panel's size. */
  private final Rect insets = new Rect();

  public void setSpecs(int widthMeasureSpec, int heightMeasureSpec) {
    width.set(MeasureSpec.getMode(widthMeasureSpec), MeasureSpec.getSize(widthMeasureSpec));
    height.set(MeasureSpec.getMode(heightMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    insets.setEmpty();

    if (width.isUnspecified() && height.isUnspecified())
      result.set(MeasureSpec.UNSPECIFIED, 0);
    else if (width.isUnspecified() || height.isUnspecified())
      result.set(MeasureSpec.AT_MOST, width.isUnspecified() ? height.size : width.size);
    else
      result.set(width.mode == MeasureSpec.EXACTLY && height.mode == MeasureSpec.EXACTLY
          && width.size == height.size ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST,
          Math.min(width.size, height.size));
  }

  public void copyFrom(MeasureHelper source) {
    width.set(source.width.mode, source.width.size);
    height.set(source.height.mode, source.height.size);
    result.set(source.result.mode, source.result.size);
    insets.set(source.insets);
  }

  /** Takes the given insets off the space children get. */
  public void shrink(Rect by) {
    insets.left += by.left;
    insets.top += by.top;
    insets.right += by.right;
    insets.bottom += by.bottom;
  }

  /** Measures the child in the space left inside the insets, as its layout params ask. */
  public void measure(View child) {
    ViewGroup.LayoutParams lp = child.getLayoutParams();
    int lpWidth = lp != null ? lp.width : ViewGroup.LayoutParams.WRAP_CONTENT;
    int lpHeight = lp != null ? lp.height : ViewGroup.LayoutParams.WRAP_CONTENT;

    child.measure(
        ViewGroup.getChildMeasureSpec(MeasureSpec.makeMeasureSpec(width.size, width.mode),
            insets.left + insets.right, lpWidth),
        ViewGroup.getChildMeasureSpec(MeasureSpec.makeMeasureSpec(height.size, height.mode),
            insets.top + insets.bottom, lpHeight));
  }

  public static void readPadding(View view, Rect into) {
    into.set(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(),
        view.getPaddingBottom());
  }

  /** Reads the child's margins; a child without margin params has none. */
  public static void readMargins(View child, Rect into) {
    ViewGroup.LayoutParams lp = child.getLayoutParams();

    if (lp instanceof ViewGroup.MarginLayoutParams) {
      ViewGroup.MarginLayoutParams m = (ViewGroup.MarginLayoutParams) lp;
      into.set(m.leftMargin, m.topMargin, m.rightMargin, m.bottomMargin);
    } else
      into.setEmpty();
  }
}
