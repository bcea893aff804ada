package com.JalnoVo.Android.Tools;

/**
 * Offset of a moving point from the point it started at, e.g. of a finger from where it touched
 * down; the touch controllers compare its squared length against the touch slop.
 */
public class Offset2D {

  private float startX;
  private float startY;
  private float x;
  private float y;

  /** Starts at the given point, with no offset yet. */
  public void start(float x, float y) {
    startX = x;
    startY = y;
    this.x = 0;
    this.y = 0;
  }

  /** The point is now at x, y; the offset is measured from the start point. */
  public void moveTo(float x, float y) {
    this.x = x - startX;
    this.y = y - startY;
  }

  public float getX() {
    return x;
  }

  public float getY() {
    return y;
  }

  /** Squared length of the offset, e.g. 3 right and 4 down gives 25. */
  public float getDistanceSquared() {
    return x * x + y * y;
  }
}
