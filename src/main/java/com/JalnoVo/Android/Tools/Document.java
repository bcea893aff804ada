/*
 * Adapts views to the ListCodec text interface. A view that already implements it is returned as
 * is, and a TextView is wrapped so calls go straight to it. Anything else, including a null
 * TextView, gets a codec that ignores writes and returns null colours, so callers can set text
 * without checking the view type.
 */
package com.JalnoVo.Android.Tools;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.TextView;

public abstract class Document implements ListCodec {

  private static class EmptyCodec implements ListCodec {

    @Override public void setText(int text) {}
    @Override public void setText(CharSequence text) {}

    /**
     * Callers reading colours must handle null here.
     */
    @Override public ColorStateList getTextColors() { return null; }

    @Override public void setTextColor(ColorStateList cs) {}

  }

  private static class TextViewCodec implements ListCodec {
    
    public final TextView textView;

    public TextViewCodec(TextView textView) { this.textView = textView; }

    @Override public ColorStateList getTextColors() { return textView.getTextColors(); }

    @Override public void setText(CharSequence text) { textView.setText(text); }

    @Override public void setTextColor(ColorStateList cs) { textView.setTextColor(cs); }

    @Override public void setText(int text) { textView.setText(text); }

  }

  public static ListCodec of(TextView textView) { return textView == null ? new EmptyCodec() : new TextViewCodec(textView); }

  public static ListCodec of(View v) {
    if (v instanceof ListCodec) return ((ListCodec) v);
    if (v instanceof TextView) return new TextViewCodec( ((TextView) v));
    return new EmptyCodec();
  }

}
