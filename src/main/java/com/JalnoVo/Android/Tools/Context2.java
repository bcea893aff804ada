/*
 * A Drawable that draws one line of text centred in its bounds, with the text size chosen at draw
 * time as a fraction of the bounds height. The constructor measures the text and font metrics once
 * at a reference size, and draw() rescales from those measurements instead of measuring again.
 */
package com.JalnoVo.Android.Tools;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;

public class Context2 extends Drawable {

  private CharSequence text;
  private Paint paint;
  private Rect textBounds;
  private float textScale;
  private Paint.FontMetrics metrics;
  private int textSize;
  private float ratio;
  private int gravity = Gravity.CENTER;

  public Context2(CharSequence text, float scale) { this(text, 30, scale); }
  
  public Context2(CharSequence text, int defaultTextSize, float scale) {
    super();
    this.text = text;
    this.textScale = scale;
    paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setColor(Color.WHITE);
    textSize = defaultTextSize;
    paint.setTextAlign(alignment());
    paint.setTextSize(textSize);
    textBounds = new Rect(0, 0, 0, 0);
    String text2 = this.text == null ? "" : this.text.toString();
    paint.getTextBounds(text2, 0, text2.length(), textBounds);
    metrics = paint.getFontMetrics();
    // ratio is line height (bottom minus top) per unit of text size. This lets draw() turn a
    // bounds height into a text size whose full line height is scale times that height.
    ratio = (metrics.bottom - metrics.top) / textSize;
  }

  public void setColor(int color) { paint.setColor(color); }
  
  @Override
  public void draw(Canvas canvas) {
    if (text == null) return;
    
    Rect bounds = getBounds();
    int height = bounds.height();
    
    // Example: a ratio of 1.2, a height of 100 and a scale of 0.5 give a text size of 60.
    float actualTextSize = ratio * height * textScale;
    
    paint.setTextSize(actualTextSize);
    // textBounds was measured at the reference size, so its height is multiplied by sizeRatio to
    // match the current size.
    float sizeRatio = actualTextSize / textSize;

    float ascent = paint.getFontMetrics().ascent;
    
    float y = 0; 
    switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
    // Puts the baseline half the scaled glyph height below the centre, so glyphs sitting on the
    // baseline end up vertically centred.
    case Gravity.CENTER_VERTICAL: y = bounds.centerY() + sizeRatio * textBounds.height() / 2; break;
    case Gravity.TOP: y = - metrics.top * sizeRatio; break;
    case Gravity.BOTTOM: y = bounds.height(); break;
    }
    
    canvas.drawText(text, 0, text.length(), bounds.centerX(), y, paint);
  }

  @Override
  public int getOpacity() { return PixelFormat.TRANSLUCENT; }

  @Override
  public void setAlpha(int alpha) { paint.setAlpha(alpha); }

  @Override
  public void setColorFilter(ColorFilter cf) { paint.setColorFilter(cf); }

  /**
   * The intrinsic size is the text box at the reference size, not the drawn size.
   */
  @Override
  public int getIntrinsicWidth() { return textBounds.width(); }

  @Override
  public int getIntrinsicHeight() { return textBounds.height(); }

  private Paint.Align alignment() {
    switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
    case Gravity.CENTER_HORIZONTAL: return Paint.Align.CENTER;
    case Gravity.LEFT: return Paint.Align.LEFT;
    case Gravity.RIGHT: return Paint.Align.RIGHT;
    default: return Paint.Align.CENTER;
    }
  }
  
}
