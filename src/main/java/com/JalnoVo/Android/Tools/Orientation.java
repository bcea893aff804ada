package com.JalnoVo.Android.Tools;

import java.util.ArrayList;

/**
 * A layout direction (the values of android:orientation): maps sizes and points between absolute
 * (x, y) coordinates and slots along (primary) and across (secondary) the direction.
 */
public enum Orientation {
  HORIZONTAL(0, false),
  VERTICAL(1, true);

  public static final Orientation DEFAULT = HORIZONTAL;

  public final boolean vertical;
  private final int value;

  Orientation(int value, boolean vertical) {
    this.value = value;
    this.vertical = vertical;
  }

  public int getValue() { return value; }

  /** The orientation with the given android:orientation value; any other value gives DEFAULT. */
  public static Orientation fromValue(int value) {
    for (Orientation o : values())
      if (o.value == value)
        return o;

    return DEFAULT;
  }

  /** A size as a slot; absolute says width and height are given (else primary and secondary). */
  public Slot createSize(int width, int height, boolean absolute) {
    Slot slot = Slot.obtain(this);
    slot.primary = absolute && vertical ? height : width;
    slot.secondary = absolute && vertical ? width : height;
    return slot;
  }

  /** The absolute point (x, y) as a slot. */
  public Slot createPoint(int x, int y) {
    return createSize(x, y, true);
  }

  /** A point or size along and across an orientation; recycle() returns it to a small pool. */
  public static class Slot {
    private static final ArrayList<Slot> pool = new ArrayList<Slot>();

    public int primary;
    public int secondary;
    private Orientation orientation;
    private boolean absolute;

    static Slot obtain(Orientation orientation) {
      Slot slot = null;

      synchronized (pool) {
        if (!pool.isEmpty())
          slot = pool.remove(pool.size() - 1);
      }

      if (slot == null)
        slot = new Slot();

      slot.orientation = orientation;
      slot.absolute = false;
      return slot;
    }

    public Slot copy() {
      Slot slot = obtain(orientation);
      slot.primary = primary;
      slot.secondary = secondary;
      slot.absolute = absolute;
      return slot;
    }

    /** Turns the slot into absolute coordinates: primary becomes x (or width), secondary y. */
    public void toAbsolute() {
      if (absolute)
        return;

      absolute = true;

      if (orientation.vertical) {
        int swap = primary;
        primary = secondary;
        secondary = swap;
      }
    }

    public void recycle() {
      synchronized (pool) {
        if (pool.size() < 8 && !pool.contains(this))
          pool.add(this);
      }
    }
  }
}
