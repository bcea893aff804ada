/*
 * Builds a round avatar drawable from an identity. setIdentity turns a UUID, or an address or name
 * when the UUID is nil, into a hue in [0, 1), picks an upper-case initial and stores the mode.
 * build() then stacks three layers: a full base circle coloured by mode, an inner circle at 0.9 of
 * the diameter coloured by hue from the palette, and the initial as text. Without setIdentity, hue
 * 0 and no initial are used.
 */
package com.JalnoVo.Android.Tools;

import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;

import app.color.Color;
import app.serial.Bytes;
import app.util.ByteUtils;
import app.util.StringUtils;
import app.util.UuidUtils;
import com.JalnoVo.Parole.EmailAddress;

import java.util.UUID;

public class AvatarIcon {

  /**
   * baseCircle indexes BACKGROUNDS by ordinal, so each constant needs an entry there in the same
   * order, or the lookup throws.
   */
  public enum Mode { Keypa, KeypaVerified, EmailDirekt, EmailIndirekt }

  public static final int[] PALETTE = {
   0xffd72562, 
   0xffbd25d7, 
   0xff6525d7, 
   0xff2541d7,
  
   0xff2589d7, 0xff25a0d7, 0xff25c3d7,
   0xff25d7c7, 0xff25d72d,

   0xff85d725, 0xffc7d725, 0xffd7b625, 0xffd7ab25, 0xffd78f25, 0xffd75025,  
  };

  // a value of 0 means: use the color derived from the hue
  public static final int[] BACKGROUNDS = {
   0xff607d8b, 
   0, 
   0xffff5252, 
   0xffff1744, 
  };

  static { Color.fromArgb(BACKGROUNDS[0]); }
  
  private double hue;
  private Mode mode = Mode.Keypa;
  private char initial = ' ';
  private int[] palette = PALETTE;
  public final int size;
  
  public AvatarIcon(int size) { this.size = size; }
  
  private double hueFromUuid(UUID uuid) { return toUnit(Bytes.uuidToBytes(uuid), 8); }

  private Drawable initialDrawable() {
    if (Character.isWhitespace(initial)) return null;
    Context2 d = new Context2(new String(new char[] {initial}), 0.52199996f);
    d.setColor(-1);
    d.setBounds(0, 0, size, size);
    return d;
  }

  private Drawable innerCircle() {
    ShapeDrawable d = circle(0.9f);
    d.getPaint().setColor(colorAt(hue).toArgb());
    return d;
  }

  private Drawable baseCircle() {
    ShapeDrawable d = circle(1.0f);
    int bg = BACKGROUNDS[mode.ordinal()];
    // A 0 entry, as for KeypaVerified, reuses the hue colour, so the rim blends into the inner
    // circle.
    Color c = bg == 0 ? colorAt(hue) : Color.fromArgb(bg);
    d.getPaint().setColor(c.toArgb());
    return d;
  }

  public void setIdentity(UUID uuid, String name, Mode mode) {
    EmailAddress e = new EmailAddress(name);
    String address;
    // For a valid email the hue comes from the lower-cased address, so letter case does not change
    // the colour. Otherwise the upper-cased, trimmed name serves for both the initial and the hue.
    if (e.isValid()) {
      name = e.getNameOrLocalPart();
      address = e.getLowerAddress();
    }
    else {
      if (name != null) name = name.toUpperCase().trim();
      address = name;
    }
    
    this.mode = mode;
    this.initial = initialOf(name);
    // A nil UUID with a null name gives hue 0.0, the first palette colour.
    this.hue = UuidUtils.isNil(uuid) ? hueFromString(address) : hueFromUuid(uuid);
  }

  private double hueFromString(String address) {
    return address == null ? 0.0 : toUnit(Bytes.stringToBytes(address), 3);
  }

  public Drawable ringDrawable() {
    Path path = new Path();
    path.addCircle(size * 0.5f, size * 0.5f, size * 0.5f, Path.Direction.CW);
    Path cut = new Path();
    // The inner circle is wound opposite to the outer one to cut it out, leaving the same rim that
    // innerCircle leaves uncovered.
    cut.addCircle(size * 0.5f, size * 0.5f, size * 0.9f / 2.0f, Path.Direction.CCW);
    cut.setFillType(Path.FillType.INVERSE_EVEN_ODD);
    path.addPath(cut);
    path.close();
    PathShape shape = new PathShape(path, size, size);
    ShapeDrawable d = new ShapeDrawable(shape);
    d.setBounds(0, 0, size, size);
    d.setIntrinsicWidth(size);
    d.setIntrinsicHeight(size);
    int c = BACKGROUNDS[Mode.Keypa.ordinal()];
    d.getPaint().setColor(c);
    return d;
  }
  
  public void setIdentity(UUID uuid) { setIdentity(uuid, null, Mode.Keypa); }

  public void setIdentity(String name, Mode mode) { setIdentity(UuidUtils.NIL, name, mode); }
  
  // maps the folded bytes to a value in [0, 1)
  private double toUnit(byte[] bytes, int x) {
    bytes = ByteUtils.foldBits(bytes, 3, x);
    bytes = ByteUtils.reverseBits(bytes);
    int n = 0;
    // Bytes are read big-endian. With three bytes n is at most 0xFFFFFF; for example 0x80 0x00
    // 0x00 gives 8388608 / 16777216 = 0.5.
    for (int i = 0; i < bytes.length; i++) n = (n << 8) | (bytes[i] & 0xff);
    return n / (double) (1 << 24);
  }

  private char initialOf(String name) {
    if (name == null) return ' ';
    name = name.trim();
    return StringUtils.isEmpty(name) ? ' ' : Character.toUpperCase(name.charAt(0));
  }

  private Color colorAt(double unit) {
    int[] palette = this.palette;
    // With 15 entries, unit 0.25 gives posD 3.5, so entries 3 and 4 are blended at fraction 0.5.
    // Unit 0.5 gives exactly 7.0, and entry 7 is returned as is.
    double posD = unit * (palette.length - 1);
    int position = (int) posD;
    double posFrac = posD - position;
    if (posFrac == 0) return Color.fromArgb(palette[position]);

    int nextPosition = (position + 1) % palette.length;
    Color prev = Color.fromArgb(palette[position]);
    Color next = Color.fromArgb(palette[nextPosition]);
    
    return next.interpolate(prev, posFrac);
  }

  private ShapeDrawable circle(float size01) {
    Path path = new Path();
    path.addCircle(size * 0.5f, size * 0.5f, size01 * size / 2.0f, Path.Direction.CW);
    path.close();
    PathShape pathShape = new PathShape(path, size, size);
    ShapeDrawable d = new ShapeDrawable(pathShape);
    d.setBounds(0, 0, size, size);
    d.setIntrinsicWidth(size);
    d.setIntrinsicHeight(size);
    return d;
  }

  public Drawable build() {
    Drawable base = baseCircle();
    Drawable inner = innerCircle();
    Drawable initial = initialDrawable();
    
    // Layers draw in order, so the initial sits on top; a space initial leaves the text layer out.
    Drawable[] layers = initial == null ? new Drawable[] {base, inner} : new Drawable[] {base, inner, initial};
    return new LayerDrawable(layers);
  }
  
}
