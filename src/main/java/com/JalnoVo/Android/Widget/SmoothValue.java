/*
 * Moves a float value toward a target over timestamps, at a velocity derived from the remaining
 * distance. animateTo or stepTo set the target and velocity, and advance or stepTo then move value
 * by velocity times elapsed time. On the final step the value snaps exactly onto the target
 * instead of overshooting. While animation is disabled any move snaps at once, and in stepping
 * mode every snap also disables it.
 */
package com.JalnoVo.Android.Widget;

public class SmoothValue {
    private boolean enabled;
    private boolean stepping;

    private float value = 0;
    private float target = 0;

    private float velocity = 0;
    private float maxSpeed = 300;
    private float threshold = 1;

    private long startTime;

    public SmoothValue() {
        this(0, 300, 1);
    }

    public SmoothValue(float value, float maxSpeed, float threshold) {
        // Takes the start value, speed limit and threshold.
        this.value = value;
        this.maxSpeed = maxSpeed;
        this.threshold = threshold;
    }

    public float getValue() {
        return value;
    }

    public float getTarget() {
        return target;
    }

    public boolean isMoving() {
        return value != target;
    }

    public void setSpeedLimit(float width, float ms) {
        threshold = ms;
        // Example: width 600 over 200 gives threshold 200 and maxSpeed 3.
        maxSpeed = Math.abs(width / ms);
    }

    private void snapTo(float destination) {
        target = destination;
        value = destination;
        // In stepping mode any snap also turns animation off.
        enabled = enabled & !stepping;
        velocity = 0;
    }

    public void jumpTo(int destination) {
        enabled = false;
        value = target = destination;
        velocity = 0;
    }

    private float computeVelocity(float delta) {
        {
            // Distances within threshold move at a constant 1/maxSpeed, and larger ones scale with
            // the distance: maxSpeed 300, threshold 1 and delta 600 give 2 per time unit.
            if (Math.abs(delta) <= threshold)
                return Math.signum(delta) / maxSpeed;

            return delta / maxSpeed / threshold;
        }
    }

    public void setStepping(boolean stepping) {
        this.stepping = stepping;
    }

    public float stepTo(float destination, long timestamp) {
        if (destination == value || enabled == false) {
            snapTo(destination);
            return destination;
        }

        target = destination;
        float delta = target - value;

        float nextV = computeVelocity(delta);
        // A velocity of 0 has signum 0, so the first step from rest also lands here and only sets
        // velocity and startTime without moving.
        if (Math.signum(nextV) != Math.signum(velocity))
        // Richtungswechsel
        {
            // In stepping mode, a reversal while already moving skips the animation.
            if (stepping && velocity != 0) {
                snapTo(destination);
                return destination;
            }

            velocity = nextV;
            startTime = timestamp;
            return value;
        }

        // Within one direction velocity only grows, so a shrinking distance does not slow the
        // move.
        if (Math.abs(nextV) > Math.abs(velocity))
            velocity = nextV;

        long dt = timestamp - startTime;

        if (dt <= 0) {
            return value;
        }

        delta = velocity * dt;

        if (Math.abs(target - value) > Math.abs(delta))
            value += delta;
        else
            snapTo(target);

        startTime = timestamp;
        return value;
    }

    public void setEnabled(boolean go) {
        // A maxSpeed of 0 or less keeps animation off.
        enabled = go && maxSpeed > 0;
    }

    public boolean advance(long timestamp) {
        if (value == target)
            return false;

        // With no velocity, or with animation off, the target is reached at once.
        if (velocity == 0 || enabled == false) {
            snapTo(target);
            return true;
        }

        long dt = timestamp - startTime;

        // If no time has passed, nothing moves and startTime is kept.
        if (dt <= 0)
            return false;

        float delta = velocity * dt;

        if (Math.abs(target - value) > Math.abs(delta))
            value += delta;
        else
            snapTo(target);

        startTime = timestamp;
        return true;
    }

    public boolean animateTo(float target, boolean go, long timeStamp) {
        this.target = target;

        enabled = go && maxSpeed > 0;

        float delta = this.target - value;
        if (enabled == false || delta == 0) {
            snapTo(target);
            // Reports whether value had to change.
            return delta != 0;
        }

        velocity = computeVelocity(delta);
        startTime = timeStamp;
        return true;
    }
}
