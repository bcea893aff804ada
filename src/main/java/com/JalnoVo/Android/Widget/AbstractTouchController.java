package com.JalnoVo.Android.Widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import com.JalnoVo.Android.Tools.Offset2D;

public abstract class AbstractTouchController {
    /**
     * Per-axis state: offset is the accumulated movement; NaN bounds mean unlimited on that side.
     */
    public class Axis {
        private float maxValue;
        private float offset;
        private float lowerBound = Float.NaN;
        private float upperBound = Float.NaN;

        private float getUpperLimit() {
            return Float.isNaN(upperBound) ? Float.POSITIVE_INFINITY : upperBound;
        }

        private float getLowerLimit() {
            return Float.isNaN(lowerBound) ? Float.NEGATIVE_INFINITY : lowerBound;
        }

        /**
         * Checks if this axis is within current bounds.
         * @return true if within bounds; false if out of bounds.
         */
        public boolean isWithinBounds() {
            // A bound of NaN or infinity never counts as violated; a tolerance of 0.0001 absorbs
            // float rounding at the edge.
            return (Float.isNaN(upperBound) || Float.isInfinite(upperBound) || !(upperBound - offset < -0.0001f)) &&
                !(!Float.isNaN(lowerBound) && !Float.isInfinite(lowerBound) && offset - lowerBound < -0.0001f);
        }

        /**
         * Sets bounds for this axis.
         * @param lower the lower bound value, or NaN for no limit
         * @param upper the upper bound value, or NaN for no limit
         */
        public void setBounds(float lower, float upper) {
            if (this.lowerBound == lower && this.upperBound == upper) return;
            // Clamping only happens when a scroll is running and a side goes from unlimited to
            // limited; the non-short-circuit operators evaluate every part.
            if (!AbstractTouchController.this.scroller.isFinished() &
                    ((!Float.isNaN(upper) && Float.isNaN(this.upperBound)) |
                            (!Float.isNaN(lower) && Float.isNaN(this.lowerBound))))
            {
                this.lowerBound = lower;
                this.upperBound = upper;
                AbstractTouchController.this.clampAxis(this);
                return;
            }
            this.lowerBound = lower;
            this.upperBound = upper;
        }

        /**
         * Gets the current offset of this axis.
         * @return the current movement offset
         */
        public float getOffset() {
            return this.offset;
        }

        private void shift(float delta) {
            // Bounds move with the offset so they stay fixed relative to the content; NaN and
            // infinite bounds are left as they are.
            this.lowerBound = shiftBound(this.lowerBound, delta);
            this.upperBound = shiftBound(this.upperBound, delta);
            this.offset += delta;
        }

        private float shiftBound(float bound, float delta) {
            if (Float.isNaN(bound)) return bound;
            if (Float.isInfinite(bound)) return bound;
            return bound + delta;
        }

        /**
         * Gets the maximum value of this axis
         * @return the maximum value
         */
        public float getMaxValue() {
            return this.maxValue;
        }

        /**
         * Sets the maximum value of this axis.
         * @param value the maximum value (>= 0)
         */
        public void setMaxValue(float value) {
            // Negative values are stored as 0.
            value = Math.max(0, value);
            if (this.maxValue == value) return;
            this.maxValue = value;
        }
    }

    private View view;
    private VelocityTracker velocityTracker;
    private Offset2D offsetTracker = new Offset2D();
    private PointerState pointerState = new PointerState();

    private boolean touching;
    private boolean scrolling;

    private float velocityX;
    private float velocityY;
    private float lastX;
    private float lastY;

    private boolean posted;
    private Runnable postedRunnable = new Runnable() {
        @Override
        public void run() {
            posted = false;
            onPostedStep();
        }
    };
    
    private int delay;
    /**
     * Squared once so comparisons against squared distances avoid a square root.
     */
    private static final float touchSlopSquared = ViewConfiguration.getTouchSlop() * 
    		ViewConfiguration.getTouchSlop(); 


    public final Axis xAxis = new Axis();
    public final Axis yAxis = new Axis();

    public final FlingScroller scroller;

    public AbstractTouchController(View view) {
        this.view = view;
        Context context = view.getContext();
        this.scroller = new FlingScroller(context);
    }
    
    private void updateOffsets() {
        float x = scroller.getX();
        float y = scroller.getY();
        // The scroller reports absolute positions since the last reset; only the change since
        // lastX/lastY is applied to the axes.
        xAxis.shift(x - lastX);
        yAxis.shift(y - lastY);
        lastX = x;
        lastY = y;
    }

    private void updateScrolling() {
        boolean wasScrolling = scrolling;
        scrolling = !scroller.isFinished();
        if (scrolling) postRunnable();
        else if (!touching && wasScrolling) onScrollEnd();
    }

    private void clampX() {
        float startX = scroller.getLastX();
        float endX = scroller.getX();
        // Bounds are relative to the axis, so lastX converts them into scroller coordinates.
        float lower = xAxis.lowerBound + lastX;
        float upper = xAxis.upperBound + lastX;
        // Moving toward smaller values checks the upper bound, otherwise the lower bound; an unset
        // bound skips clamping.
        if (startX > endX) {
            if (Float.isNaN(xAxis.upperBound)) return;
            if (startX <= upper) return;
            scroller.springX(endX, upper, xAxis.maxValue);
        }
        else {
            if (Float.isNaN(xAxis.lowerBound)) return;
            if (startX >= lower) return;
            scroller.springX(endX, lower, xAxis.maxValue);
        }
    }

    private void clampY() {
        float startY = scroller.getLastY();
        float endY = scroller.getY();
        float lower = yAxis.lowerBound + lastY;
        float upper = yAxis.upperBound + lastY;
        if (startY > endY) {
            if (Float.isNaN(yAxis.upperBound)) return;
            if (startY <= upper) return;
            scroller.springY(endY, upper, yAxis.maxValue);
        }
        else {
            if (Float.isNaN(yAxis.lowerBound)) return;
            if (startY >= lower) return;
            scroller.springY(endY, lower, yAxis.maxValue);
        }
    }

    private void resetOffsets() {
        lastX = 0;
        lastY = 0;
    }

    private void endTouch() {
        if (velocityTracker == null) return;
        velocityTracker.computeCurrentVelocity(1000);
        velocityX = velocityTracker.getXVelocity();
        velocityY = velocityTracker.getYVelocity();
        float xVelocity = velocityX;
        float yVelocity = velocityY;
        velocityTracker.recycle();
        velocityTracker = null;
        if (isFlingEnabled()) {
            onScrollStart();
            // The fling starts at 0,0 and offsets are reset so scroller positions equal the
            // distance travelled from here.
            scroller.fling(
                    0, 0, xVelocity, yVelocity,
                    xAxis.getLowerLimit(), xAxis.getUpperLimit(), yAxis.getLowerLimit(), yAxis.getUpperLimit(),
                    xAxis.getMaxValue(), yAxis.getMaxValue()
            );
            resetOffsets();
        }
        // Runs even when flinging is disabled, so onScrollEnd still fires for a scroll that has
        // just stopped.
        updateScrolling();
    }

    /**
     * Tells this controller to recenter its axes using the current offsets.
     */
    public void recenter() {
        setOffset(-xAxis.offset, -yAxis.offset);
    }

    /**
     * Updates the state of this controller.
     */
    public void update() {
        boolean wasScrolling = scrolling;
        scrolling = false;
        if (scroller.update()) {
            scrolling = true;
            updateOffsets();
        }
        // Once a fling ends without a touch, the last step is applied and a spring-back starts if
        // an axis is out of bounds.
        if (wasScrolling && !scrolling && !touching) {
            updateOffsets();
            scrolling = isSettling();
        }
        if (scrolling) postRunnable(); 
        else if (wasScrolling && !touching) onScrollEnd();
    }

    /**
     * Indicates if this controller's axis is currently scrolling (displayed movement).
     * @return true if scrolling; false otherwise. 
     */
    public boolean isScrolling() {
        return scrolling;
    }
    
    /**
     * Indicates if this controller's axis is currently touching or scrolling.
     * @return true if touching or scrolling; false otherwise. 
     */
    public boolean isTouching() {
        return touching || scrolling;
    }

    /**
     * Starts a spring-back if an axis is out of bounds.
     * @return true if springing back; false otherwise.
     */
    public boolean isSettling() {
        if (touching) return false;
        // onScrollStart is called even when both axes are within bounds and no spring-back
        // follows.
        onScrollStart();
        if (xAxis.isWithinBounds() && yAxis.isWithinBounds()) return false;
        // The six-argument fling starts from 0,0 toward the axis limits to return the content
        // inside its bounds.
        scroller.fling(
                0, 0,
                xAxis.getLowerLimit(), xAxis.getUpperLimit(),
                yAxis.getLowerLimit(), yAxis.getUpperLimit()
        );
        resetOffsets();
        return !scroller.isFinished();
    }

    /**
     * Posts an animation run.
     */
    public void postRunnable() {
        if (posted) return;
        // posted only stays true if the view accepted the runnable, so a failed post is retried on
        // the next call.
        posted = view.postDelayed(postedRunnable, delay);
    }
    
    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null)
            velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(event);

        // Classified codes: 0 starts a touch, 1 moves, 2 ends, 4 cancels; 3 only clears collected
        // velocity.
        switch (pointerState.classify(event)) {
            case 0:
                touching = true;
                scroller.setTouching(true);
                offsetTracker.start(pointerState.x, pointerState.y);
                onTouchEnd();
                break;
            case 2:
                if (!touching) return false;
                touching = false;
                // A release within the touch slop that was not multi-touch is reported as
                // onScroll, with velocity cleared so no fling follows.
                if (offsetTracker.getDistanceSquared() <= touchSlopSquared && !pointerState.multiTouch) {
                	velocityTracker.clear();
                    onScroll(pointerState.x, pointerState.y);
				}
                endTouch();
                break;
            case 1:
                if (!touching) return false;
                float distance = pointerState.scale;
                // When the pivot computation gives a positive amount, that amount replaces the
                // normal drag for this event.
                if (distance > 0) {
                    float amount = computeFlingDelta(distance, pointerState.pivotX, pointerState.pivotY);
                    if (amount > 0) {
                        onFlingStep(amount);
                        return true;
                    }
                }
                offsetTracker.moveTo(pointerState.x, pointerState.y);
                applyDelta(pointerState.deltaX, pointerState.deltaY);
                break;
            case 3:
                velocityTracker.clear();
                break;
            case 4:
                if (!touching) return false;
                if (velocityTracker != null) velocityTracker.recycle();
                velocityTracker = null;
                touching = false;
                break;
        }
        return true;
    }

    private void applyDelta(float deltaX, float deltaY) {
        if (deltaX == 0 && deltaY == 0) return;
        this.xAxis.offset += deltaX;
        this.yAxis.offset += deltaY;
        this.postRunnable();
    }

    /**
     * Moves the axes by the given deltas.
     * @param deltaX the delta X-offset
     * @param deltaY the delta Y-offset
     */
    public void setOffset(float deltaX, float deltaY) {
        xAxis.shift(deltaX);
        yAxis.shift(deltaY);
    }

    /**
     * Clamps movement on the given axis (fly-back).
     * @param axis the axis to clamp.
     */
    private void clampAxis(Axis axis) {
        if (scroller.isFinished()) return;
        if (axis == xAxis) clampX(); else clampY();
    }

    /**
     * Called before a fling or spring-back is started.
     */
    protected abstract void onScrollStart();

    /**
     * Called when scrolling has ended.
     */
    protected void onScrollEnd() {}
    
    /**
     * Called when a posted animation step runs.
     */
    protected abstract void onPostedStep();

    /**
     * Called when a touch gesture begins.
     */
    public void onTouchEnd() {}

    /**
     * Called when a touch ends without exceeding the touch slop.
     * @param x the X position.
     * @param y the Y position.
     */
    protected abstract void onScroll(float x, float y);

    /**
     * Handles the amount returned by computeFlingDelta.
     * @param amount the amount.
     */
    private void onFlingStep(float amount) {}

    /**
     * Gets the amount to fling.
     * @param overflow the amount to overscroll
     * @param x the pivot x
     * @param y the pivot y
     * @return the amount, or 0 for none
     */
    protected float computeFlingDelta(float overflow, float x, float y) {
        return 0;
    }

    protected boolean isFlingEnabled() {
        return true;
    }
}
