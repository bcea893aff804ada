package com.JalnoVo.Android.Tools;

import android.content.res.ColorStateList;

/**
 * The text of a view and its colours, set without knowing the view's class (see Document.of).
 */
public interface ListCodec {

  void setText(int text);

  void setText(CharSequence text);

  ColorStateList getTextColors();

  void setTextColor(ColorStateList cs);

}
