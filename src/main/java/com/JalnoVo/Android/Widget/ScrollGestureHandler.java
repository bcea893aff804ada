/*
 * Turns touch events on a host view into two-axis scrolling. onTouchEvent feeds a VelocityTracker
 * and lets PointerState classify each event. Drags move the DualAxisScroller's ScrollPhysics
 * positions directly, and the end of a drag hands the measured velocity to the scroller as a
 * fling. The SmoothValue springs follow the scroller's positions, and while they or the scroller
 * keep moving, a frame callback posted to the host view calls the subclass's onFrame. refresh
 * advances the scroller and calls onStop once motion ends.
 */
package com.JalnoVo.Android.Widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;

public abstract class ScrollGestureHandler
{
    // Squared touch slop, so that distances can be compared without sqrt().
    private static final float touchSlopSquared =
        ViewConfiguration.getTouchSlop() * ViewConfiguration.getTouchSlop();

    private class MovementTracker
        // Keeps track of the largest distance from the start point in each dimension, so moving
        // away and back again still counts as movement.
    {
        private float startX, startY;
        private float maxDeltaX, maxDeltaY;
        
        public void accumulate(float x, float y)
        {
            maxDeltaX = Math.max(maxDeltaX, Math.abs(startX - x));
            maxDeltaY = Math.max(maxDeltaY, Math.abs(startY - y));
        }
        public void reset(float x, float y)
        {
            startX = x;
            startY = y;
            maxDeltaX = maxDeltaY = 0;
        }
        /**
         * Combines the largest excursions, not the final offset: start (0,0), visit (10,0) and end
         * at (2,3), which gives 10*10 + 3*3 = 109.
         */
        public float getDistanceSquared()
        {
            return (maxDeltaX * maxDeltaX + maxDeltaY * maxDeltaY);
        }
    }

    private PointerState touchTracker;
    private VelocityTracker velocityTracker;
    private float velocityX, velocityY;
    private boolean animating;
    private MovementTracker movementTracker = new MovementTracker();
    protected ScrollPhysics scrollX;
    protected ScrollPhysics scrollY;
    private DualAxisScroller scroller;
    private boolean dragging;
    private float startX, startY;
    /**
     * With the -1 default, scrollBy receives touchTracker's deltas unchanged and the fling
     * receives the tracker's velocities unchanged.
     */
    private int flingScaleX = -1;
    private int flingScaleY = -1;
    /**
     * Passed to the scroller's fling as step counts; a negative count leaves the fling's end point
     * unsnapped.
     */
    private int flingBoundX = -1;
    private int flingBoundY = -1;
    
    protected SmoothValue springX, springY;

    private boolean frameScheduled;
    private int frameDelay;
    private View hostView;

    public ScrollGestureHandler(View hostViewIn)
    {
        touchTracker = new PointerState();
        hostView = hostViewIn;
        Context context = hostView.getContext();
        scrollX = new ScrollPhysics(0);
        scrollY = new ScrollPhysics(0);
        scroller = new DualAxisScroller(context, scrollX, scrollY);

        springX = new SmoothValue();
        springY = new SmoothValue();
        springX.setStepping(true);
        springY.setStepping(true);
    }

    private void computeFling()
    {
        // Null after an aborted drag or an earlier fling, in which case no fling starts.
        if (velocityTracker == null) return;
        
    	final int unit = 1000;  // Pixels/second
        velocityTracker.computeCurrentVelocity(unit);
        velocityX = velocityTracker.getXVelocity();
        velocityY = velocityTracker.getYVelocity();
        
        // Adjust velocity for scale direction.
        float flingX = -velocityX * flingScaleX;
        float flingY = -velocityY * flingScaleY;
        
        // Recycled here, so the next touch event obtains a fresh tracker.
        velocityTracker.recycle();
        velocityTracker = null;
        
        // Example: after setFlingBounds(5, -1) with an x range of 0..400, the x end point snaps to
        // a multiple of 100, at least one step in the direction of travel, and y is left
        // unsnapped.
        scroller.fling(flingX, flingY, flingBoundX, flingBoundY);
        
    	updateScroll();
    	// Passing false counts a running scroller as animating, so frames keep being posted.
    	refreshState(false);
        }

    public void setFlingBounds(int xMax, int yMax)
    {
        // Counts of snap points across each range; 0 or 1 snaps to the range minimum.
        flingBoundX = xMax;
        flingBoundY = yMax;
    }

    protected void updateScroll()
    {
        long now = AnimationUtils.currentAnimationTimeMillis();
        float x = scroller.getXPosition().getValue();
        float y = scroller.getYPosition().getValue();
        springX.stepTo(x, now);
        springY.stepTo(y, now);
        
        if (springX.isMoving() || springY.isMoving()) {
            postFrame();  // If any values haven't arrived, request another frame.
        }
    }

    public void stop()
    {
        // Takes over the running fling's current position as the resting position.
        scroller.settle();
    }


    public boolean isBusy()
    {
        return (dragging || !scroller.isScrollerFinished());
    }

    protected abstract boolean hitTest(int x, int y);
    public abstract void onPressed();
    protected abstract void onStop();
    protected abstract void onFrame();
   
    public void postFrame() {
        // postDelayed returns false if the runnable could not be queued, which leaves the flag
        // clear so a later call retries.
        if (frameScheduled) return;
        frameScheduled = hostView.postDelayed(frameCallback, frameDelay);
    }

    private Runnable frameCallback = new Runnable() {
        public void run() {
            // Cleared before onFrame, so that onFrame can schedule the next frame itself.
            frameScheduled = false;
            onFrame();
        }
    };

    /**
     * startX and startY are the origin from which drag starts measure hit-test coordinates.
     */
    protected void beginScroll(float targetX, float targetY,
        float actualX, float actualY, float startX, float startY)
    {
        this.startX = startX;
        this.startY = startY;
        scrollX.setTarget(targetX);
        scrollY.setTarget(targetY);
        scrollX.setActual(actualX);
        scrollY.setActual(actualY);
        springX.setSpeedLimit(300, actualX);
        springY.setSpeedLimit(300, actualY);
    }
    
    private void refreshState(boolean allowScrollSettling)
    {
        boolean wasAnimating = animating;
       
        animating = springX.isMoving() || springY.isMoving();
        // Without settling, an unfinished scroller counts as animating. With settling, trySettle
        // advances the scroller and copies its current values into the positions, and counts as
        // animating while it returns true.
        if (!allowScrollSettling)
            animating |= !scroller.isScrollerFinished();
        else if (scroller.trySettle())
            animating = true;

        // onStop fires only on the change from animating to still, and never while a finger is
        // dragging.
        if (animating) {
            postFrame();
            }
        else if (!dragging && wasAnimating) {  // We've stopped animating.
            onStop();
            }
        }
    
    public void refresh()
    {
        refreshState(true);
    }

    public boolean onTouchEvent(final MotionEvent event)
    {
        boolean result;
        
        // Every event, including the one that starts a drag, is fed to the tracker before
        // classification.
        if (velocityTracker == null)
            velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(event);
        

        switch (touchTracker.process(event))
        {
        case 0: // Start of a drag.
            dragging = true;
            
            // Stops any running fling at its current position so the finger takes over from there.
            scroller.settle();
            
            movementTracker.reset(touchTracker.x, touchTracker.y);
            
            springX.setEnabled(true); 
            springY.setEnabled(true);
            springX.setStepping(false);
            springY.setStepping(false);
            
            // Touch point relative to the beginScroll origin, truncated to int for hitTest; the
            // same offsets set each axis's bounds ratio.
            float x = touchTracker.x - startX;
            float y = touchTracker.y - startY;
            boolean inClient = hitTest((int) x, (int) y);
            scrollX.bounds.setRatio(x, inClient);
            scrollY.bounds.setRatio(y, inClient);
            updateScroll();
            
            springX.setStepping(true);
            springY.setStepping(true);
            onPressed();
            result = true;
            break;

        case 1: // Drag in progress.
            // Moves that did not follow a drag start are reported as unhandled.
            if (!dragging) {
                result = false;
                break;
                }
            movementTracker.accumulate(touchTracker.x, touchTracker.y);
            scrollBy(-touchTracker.deltaX * flingScaleX,
                -touchTracker.deltaY * flingScaleY);
            
            postFrame();
            result = true;
            break;

        case 2: // End of a drag.
            if (!dragging) {
                result = false;
                break;
                }
            dragging = false;
            // Uses the largest excursion during the drag, so a finger that wanders past the slop
            // and returns is no tap. A tap still goes through computeFling, with zero velocity.
            if (movementTracker.getDistanceSquared() <= touchSlopSquared) {
                // This is a tap, so don't carry any velocity into the fling.
                velocityTracker.clear();
                }
            computeFling();
            result = true;
            break;

        case 3: // Restart velocity tracking.
            // The tracker is never null here, since it is obtained at the top of this method.
            velocityTracker.clear();
            result = true;
            break;
        
        case 4: // Drag aborted.
            if (!dragging) {
                result = false;
                break;
                }
            // Drops the tracker without a fling, so the positions stay where the drag left them.
            if (velocityTracker != null) {
                velocityTracker.recycle();
                }
            velocityTracker = null;
            dragging = false;
            result = true;
            break;

        default:
            result = true;
            break;
        }
        
        return result;
    }
    
    private void scrollBy(float x, float y)
    {
        // Zero deltas are skipped; otherwise the scroller's scrollBy stops any fling before moving
        // the positions.
        if (x == 0 && y == 0) return;
        scroller.scrollBy(x, y);
        updateScroll();
    }
    
    public void moveTo(float x, float y, float minDuration)
    {
    	// animateTo clamps the target to each range and springs there. It returns false and starts
    	// nothing when both axes are within minDuration of their current values.
    	if (scroller.animateTo(x, y, minDuration)) {
            refreshState(false);
    	}
    }
}
