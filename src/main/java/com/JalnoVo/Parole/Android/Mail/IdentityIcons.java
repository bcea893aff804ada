package com.JalnoVo.Parole.Android.Mail;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.JalnoVo.Parole.MailIdentity;

import java.util.ArrayList;

/**
 * A row of round icons, one per mail identity: the initial of its name on a colour of its own
 * (taken from its address), own identities filled, contacts as rings.
 */
public class IdentityIcons extends View {

  private final ArrayList<String> letters = new ArrayList<>();
  private final ArrayList<Integer> colors = new ArrayList<>();
  private final ArrayList<Boolean> own = new ArrayList<>();
  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

  public IdentityIcons(Context context) {
    this(context, null);
  }

  public IdentityIcons(Context context, AttributeSet attrs) {
    super(context, attrs);
    paint.setTextAlign(Paint.Align.CENTER);
  }

  /** Shows an icon for each identity (none for null). */
  public void setList(Iterable<MailIdentity> identities) {
    letters.clear();
    colors.clear();
    own.clear();
    if (identities != null)
      for (MailIdentity m : identities) {
        if (m == null) continue;
        String name = m.getName() != null && !m.getName().isEmpty() ? m.getName() : m.getAddress();
        letters.add(name == null || name.isEmpty() ? "?" : name.substring(0, 1).toUpperCase());
        String key = m.getAddress() == null ? String.valueOf(name) : m.getAddress().toLowerCase();
        colors.add(Color.HSVToColor(new float[] {(key.hashCode() & 0xffff) % 360, 0.55f, 0.8f}));
        own.add(!m.isLocal());
      }
    setContentDescription(letters.toString());
    requestLayout();
    invalidate();
  }

  @Override
  protected void onMeasure(int widthSpec, int heightSpec) {
    int size = getDefaultSize(Math.round(24 * getResources().getDisplayMetrics().density), heightSpec);
    setMeasuredDimension(resolveSize(size * letters.size(), widthSpec), size);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    float size = getHeight(), r = size * 0.42f;
    paint.setTextSize(size * 0.5f);
    for (int i = 0; i < letters.size(); i++) {
      float cx = size * i + size / 2, cy = size / 2;
      paint.setColor(colors.get(i));
      paint.setStyle(own.get(i) ? Paint.Style.FILL : Paint.Style.STROKE);
      paint.setStrokeWidth(size * 0.08f);
      canvas.drawCircle(cx, cy, r, paint);
      paint.setStyle(Paint.Style.FILL);
      paint.setColor(own.get(i) ? Color.WHITE : colors.get(i));
      canvas.drawText(letters.get(i), cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
    }
  }
}
