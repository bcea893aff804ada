package com.JalnoVo.Parole.Android.Mail;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.JalnoVo.Parole.Document;
import com.JalnoVo.Parole.EmailAddress;
import com.JalnoVo.Parole.MailIdentity;

import java.util.ArrayList;
import java.util.Collections;

/**
 * A row of round icons, one per mail identity (or address): the initial of its name on a colour
 * of its own (taken from its address), own identities filled, contacts and addresses as rings.
 */
public class IdentityIcons extends View {

  private final ArrayList<String> letters = new ArrayList<>();
  private final ArrayList<Integer> colors = new ArrayList<>();
  private final ArrayList<Boolean> own = new ArrayList<>();
  private final ArrayList<MailIdentity> identities = new ArrayList<>();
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
    clear();
    if (identities != null)
      for (MailIdentity m : identities)
        if (m != null && this.identities.add(m)) add(m.getName(), m.getAddress(), !m.isLocal());
    update();
  }

  /** The first identity shown, or null. */
  public MailIdentity getFirst() {
    return identities.isEmpty() ? null : identities.get(0);
  }

  /** Shows the one identity a mail goes to (none for null). */
  public void setTo(MailIdentity to) {
    setList(to == null ? null : Collections.singletonList(to));
  }

  /**
   * Shows who a mail is from: the identity doc binds the address to, else the address itself.
   */
  public void setFrom(Document doc, EmailAddress from) {
    MailIdentity m = doc == null || from == null ? null : doc.getAddresses().resolveMessage(from, false, false);
    if (m != null || from == null) {
      setTo(m);
      return;
    }
    clear();
    add(from.getDisplayName(), from.getAddress(), false);
    update();
  }

  private void clear() {
    letters.clear();
    colors.clear();
    own.clear();
    identities.clear();
  }

  private void add(String name, String address, boolean isOwn) {
    if (name == null || name.isEmpty()) name = address;
    letters.add(name == null || name.isEmpty() ? "?" : name.substring(0, 1).toUpperCase());
    String key = address == null ? String.valueOf(name) : address.toLowerCase();
    colors.add(Color.HSVToColor(new float[] {(key.hashCode() & 0xffff) % 360, 0.55f, 0.8f}));
    own.add(isOwn);
  }

  private void update() {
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
