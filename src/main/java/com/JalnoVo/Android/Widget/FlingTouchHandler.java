package com.JalnoVo.Android.Widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;

public class FlingTouchHandler {

	public interface FlingListener {
        void onFinished();
        void onChanged();
        void start();
    }

	private MotionSnapshot pointer = new MotionSnapshot();
	private boolean touching;
	private boolean animating;
	private int direction = -1;
	private VelocityTracker velocityTracker;
	
	private FlingListener listener;
	
	private FlingScroller scroller;

    public final ScrollPhysics xAxis = new ScrollPhysics(0);
    public final ScrollPhysics yAxis = new ScrollPhysics(0);

    /**
	 * Instantiates a fling handler.
	 * @param context the context used for the scroller
	 */
	public FlingTouchHandler(Context context) {
		scroller = new FlingScroller(context);
	}

    /**
     * Sets the current content offset.
     * @param x the x-position
     * @param y the y-position
     */
	private void setPosition(float x, float y) {
		// Equal positions produce no listener callback, so repeated frames at rest do not trigger
		// redundant change notifications.
		if (x == xAxis.getPosition() && y == yAxis.getPosition()) return;
        this.xAxis.setPosition(x);
        this.yAxis.setPosition(y);
		if (listener != null) listener.onChanged();
	}
	
	private void startFling() {
        if (velocityTracker == null) return;
        velocityTracker.computeCurrentVelocity(1000);
        // Velocity is in pixels per second (units of 1000 ms); negating and multiplying by
        // direction, which starts at -1, leaves the tracker's sign unchanged until direction is
        // altered.
        float xVelocity = -velocityTracker.getXVelocity() * direction;
        float yVelocity = -velocityTracker.getYVelocity() * direction;
        // The tracker is recycled here and nulled so the next touch obtains a fresh one; a second
        // ACTION_UP without a new tracker returns early.
        velocityTracker.recycle();
        velocityTracker = null;
		float xUpper = xAxis.getMaximum(); // maximum X
		float xLower = xAxis.getMinimum(); // minimum X
		float x = xAxis.getPosition(); // current X
        // The snap distance passed to the scroller is half the axis's actual size, e.g. an actual
        // of 300 gives a snap of 150.
        float xSnap = xAxis.getActual() / 2; // half of the actual X
		float yUpper = yAxis.getMaximum(); // maximum Y
		float yLower = yAxis.getMinimum(); // minimum Y
		float y = yAxis.getPosition(); // current Y
        float ySnap = yAxis.getActual() / 2; // half of the actual Y

		scroller.fling(x, y, xVelocity, yVelocity, xLower, xUpper, yLower, yUpper, xSnap, ySnap);
		
		notifyStateChanged();
	}
	
	/**
	 * Advance the animation.
	 */
	public void advance() {
        // onFinished fires only on the transition from animating to stopped, never on repeated
        // calls after the scroller is done.
        if (!scroller.update()) {
            if (animating) {
                animating = false;
                if (listener != null) listener.onFinished();
            }
        }
        else {
			animating = true;
			this.setPosition(scroller.getX(), scroller.getY());
        }
	}
	
	/**
	 * Settles the animation at its current position, unless it is already finished.
	 */
	public void settle() {
		if (scroller.isFinished()) return;
		// Marking the scroller as touching halts it, and the content is pinned where the scroller
		// currently is.
		scroller.setTouching(true);
		setPosition(scroller.getX(), scroller.getY());
	}

    /**
     * Checks if this handler is currently active (animating - or touching).
     * @return true if touching or animating; false otherwise
     */
	public boolean isActive() {
		return touching || !scroller.isFinished();
	}
	
	private void scrollBy(float deltaX, float deltaY) {
        if (deltaX == 0 && deltaY == 0) return;
        this.xAxis.shift(deltaX);
        this.yAxis.shift(deltaY);
		if (listener != null) listener.onChanged();
	}
	
	public void startScroll(float dx, float dy) {
		scroller.setTouching(true);

		// The same x range is passed for both x bounds, and likewise for y, so the scroller
		// animates within a single value per axis.
		float range = xAxis.nudge(dx);
		float start = xAxis.getPosition();
		
		float yrange = yAxis.nudge(dy);
		float ystart = yAxis.getPosition();
		
		scroller.fling(start, ystart, range, range, yrange, yrange);

		notifyStateChanged();
	}
	
	private void notifyStateChanged() {
		boolean wasAnimating = animating;
		// The listener gets onChanged while the scroller still runs, or onFinished once if it was
		// animating and has stopped.
		animating = !scroller.isFinished();
		if (listener != null) {
			if (animating) listener.onChanged();
			else if (wasAnimating) listener.onFinished();
		}  
	}

    /**
     * Sets the fling listener for this handler.
     * @param listener the listener to attach
     */
	public void setListener(FlingListener listener) {
		this.listener = listener;
	}

    /**
     * Processes a motion event and updates internal fling scroller accordingly.
     * @param event the motion event
     * @return true if handled; false otherwise
     */
	public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
		// The tracker is created lazily and fed every event, including DOWN, so velocity covers
		// the whole gesture.
		if (velocityTracker == null)
			velocityTracker = VelocityTracker.obtain();
		velocityTracker.addMovement(event);

        switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			touching = true;
			pointer.start(event);
			scroller.setTouching(true);
			if (listener != null) listener.start();			
			break;
		case MotionEvent.ACTION_MOVE:
			// MOVE, UP and CANCEL without a prior DOWN are rejected so a stray gesture cannot
			// scroll or start a fling.
			if (!touching) return false;
            // The previous pointer state is copied before updating, then diffed against the new
            // state to get this move's delta.
            MotionSnapshot snapshot = new MotionSnapshot(pointer);
			pointer.update(event);
            snapshot.diffFrom(pointer);
			scrollBy(snapshot.x * direction, snapshot.y * direction);
			break;
		case MotionEvent.ACTION_UP:
			if (!touching) return false;
			touching = false;
			startFling();
			break;
		case MotionEvent.ACTION_CANCEL:
			if (!touching) return false;
			// Cancel discards velocity without starting a fling.
			if (velocityTracker != null) velocityTracker.recycle();
			velocityTracker = null; 
			touching = false;
			break;
		}
		return true;
	}

    /**
     * Jumps to the given position (without animation).
     * @param x the x coordinate
     * @param y the y coordinate
     */
    public void jumpTo(float x, float y) {
        // Halting the scroller first keeps an in-flight fling from overwriting the jumped-to
        // position on the next advance.
        scroller.setTouching(true);
        setPosition(x, y);
    }
}
