package com.JalnoVo.Android.Widget;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Tracks pointer count, movement beyond slop and press duration for tap and long press checks.
 */
public class GestureTracker
	// Tracks pointer count, movement and duration of a touch gesture.
{
	public static final float touchSlopSquared;
	static
    {
		// Unscaled slop, unlike LongPressDetector's scaled slop.
		float t = ViewConfiguration.getTouchSlop();
		touchSlopSquared = t * t;
    }
	
	private MotionSnapshot downSamples = new MotionSnapshot();
	private MotionSnapshot moveSamples = new MotionSnapshot();
	private long downTime, upTime;
	private int  pointerCount = 0;
	private boolean moved = false;
	private int maxPointers;

	public boolean onTouchEvent(final MotionEvent e) {
		switch (e.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			try {
				downSamples.capture(e);
			} catch (Exception x) {
				return false;
				}
			pointerCount = 1;
			maxPointers = 1;
			moved = false;
			downTime = SystemClock.elapsedRealtime();
			// upTime is reset so getDuration uses the live clock while down.
			upTime = 0;
			break;

		case MotionEvent.ACTION_POINTER_DOWN:
			pointerCount++;
			maxPointers = Math.max(maxPointers, pointerCount);
			break;
	
		case MotionEvent.ACTION_MOVE:
			try {
				moveSamples.capture(e);
			} catch (Exception x) {
				return false;
				}
			// Once set, moved stays true until the next down.
			moved |= !moveSamples.isNear(downSamples, touchSlopSquared);
			break;

		case MotionEvent.ACTION_UP:
			pointerCount = 0;
			upTime = SystemClock.elapsedRealtime();
			break;

		case MotionEvent.ACTION_CANCEL:
			pointerCount = 0;
			upTime = SystemClock.elapsedRealtime();
			break;

		case MotionEvent.ACTION_POINTER_UP:
			// The count never drops below 1 here; only up or cancel reach 0.
			if (pointerCount > 1)
				pointerCount--;
			break;
			}

		return true;
		}

	public boolean isTap() {
		// One pointer, no movement and shorter than the long press timeout.
		return maxPointers == 1
			&& !moved
			&& getDuration() < ViewConfiguration.getLongPressTimeout()
			;
		}

	/** Return true if any pointer is still pressed. */
	public boolean isPointerDown() {
		return pointerCount > 0;
		}

	/** Return true if one non-moving pointer has been pressed for LongPressTimeout or longer. */
	public boolean isLongPress() {
		return maxPointers == 1
		    && !moved
			&& getDuration() >= ViewConfiguration.getLongPressTimeout()
			;
		}

	public boolean hasMoved() {
		return moved;
		}

	/**
	 * @return Time the pointer(s) have been down so far, or were down if all are up.
	 */
	public long getDuration() {
		// After all pointers are up, duration stays fixed at the up time.
		long now = (pointerCount < 1) ? upTime : SystemClock.elapsedRealtime();
		return now - downTime;
		}
}
