package com.JalnoVo.Parole.Android.Mail;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.callback.Completion;

/**
 * The rows of a message (MessageView), one under the other, shown up to a height of 160dp: what
 * goes past it is cut, and hasMore tells so; a listener hears each change of that.
 */
public class MessagePanel extends LinearLayout {

  private boolean more;
  private Completion hasMoreChanged;

  public MessagePanel(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOrientation(VERTICAL);
  }

  public void setHasMoreChangedListener(Completion listener) {
    hasMoreChanged = listener;
  }

  /** Whether rows go past the panel's height. */
  public boolean hasMore() {
    return more;
  }

  @Override
  protected void onMeasure(int widthSpec, int heightSpec) {
    super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    int max = Math.round(160 * getResources().getDisplayMetrics().density);
    int full = getMeasuredHeight();
    setMeasuredDimension(getMeasuredWidth(), resolveSize(Math.min(full, max), heightSpec));
    boolean cut = full > getMeasuredHeight();
    if (cut == more) return;
    more = cut;
    if (hasMoreChanged != null) hasMoreChanged.run();
  }
}
