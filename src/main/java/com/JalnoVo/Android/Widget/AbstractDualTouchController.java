package com.JalnoVo.Android.Widget;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import com.JalnoVo.Android.Tools.Offset2D;

/**
 * A pinch-zoom and move support class for views.
 */
public abstract class AbstractDualTouchController {
    public static class ScaleRange
    {
        public float min;
        public float max;
        public float maxDistance;

        public float applyScale(float value)
        {
            // A non-positive range, maxDistance below max, or non-positive value yields 0 and
            // leaves min unchanged.
            if (min <= 0 || max <= 0 || maxDistance < max || value <= 0) return 0;
            float next = min * value;
            // A value that would leave the allowed band is clamped into max..maxDistance and
            // rescaled; e.g. min 2, max 1, maxDistance 4, value 3 gives next 6, clamped to 4,
            // returning 2.
            if (!(min < max && next < max && value >= 1) && !(min > maxDistance && next > maxDistance && value <= 1))
            {
                next = Math.max(max, Math.min(maxDistance, next));
                value = next / min;
            }
            min = next;
            return value;
        }
    }

    private boolean touching;
    private VelocityTracker velocityTracker;
    private Offset2D offsetTracker = new Offset2D();
    private PointerState pointerState = new PointerState();
    private float velocityX;
    private float velocityY;

    private long lastTime;
    private boolean moving;
    private boolean allowFling = true;
    private boolean useSecondScroller = false;
    
    private int xSign = 1;
    private int ySign = 1;
    
    private int maxFlingX = -1;
    private int maxFlingY = -1;
    
    public void setInvertX(boolean inverted) {
        // Not inverted gives 1, which after the negation in the velocity and scroll code makes
        // content follow the finger.
        this.xSign = inverted ? -1 : 1;
    }
    
    public void setInvertY(boolean inverted) {
        this.ySign = inverted ? -1 : 1;
    }

    /**
     * Resets the time at which movement started.
     */
    protected void resetTime() {
        this.lastTime = 0;
    }

    public void setMaxX(ScrollPosition value) {
        scrollerX.setPositions(scrollerX.getXPosition(), value);
    }

    public float getVelocityX() {
        return velocityX;
    }

    public ScrollPosition getPositionRange() {
        return scrollerX.getXPosition();
    }

    public ScrollPosition getPositionLimit() {
        return scrollerX.getYPosition();
    }
    public boolean isXFinished() {
        return scrollerX.isAtRest();
    }

    /**
     * Whether this handler is touching or either scroller is still moving.
     * @return true if active; false otherwise
     */
    public boolean isActive() {
        return touching || !scrollerX.engine.isSettled() || !scrollerY.engine.isSettled();
    }

    /**
     * Whether this handler has more than one pointer down.
     * @return has more than 1 pointer.
     */
    public boolean isMultiTouch() {
        return pointerState.getPointerCount() > 1;
    }

    public boolean isTouching() {
        return touching;
    }

    private void releaseVelocity()
    {
        if (velocityTracker == null) return;
        velocityTracker.computeCurrentVelocity(1000);
        velocityX = velocityTracker.getXVelocity();
        velocityY = velocityTracker.getYVelocity();
        // Velocity is in pixels per second; the sign flip makes content follow the finger unless
        // inverted.
        float xVelocity = -velocityX * xSign;
        float yVelocity = -velocityY * ySign;
        velocityTracker.recycle();
        velocityTracker = null;
        if (isFlingEnabled()) {
            // Only one scroller receives the fling; useSecondScroller is never set true here, so
            // scrollerX is used.
            DualAxisScroller target = useSecondScroller ? scrollerY : scrollerX;
            target.fling(xVelocity, yVelocity, maxFlingX, maxFlingY);
        }
        updateState();
    }

    public void refresh()
    {
        boolean wasMoving = this.moving;
        // Short-circuit: scrollerY is only tried when scrollerX has already settled.
        boolean stillMoving = scrollerX.trySettle() || scrollerY.trySettle();
        stillMoving = setMoving(stillMoving);
        if (stillMoving) {
            // Movement lasting over 2000 ms since it started is forcibly stopped as a safety
            // limit.
            if (stillMoving && SystemClock.uptimeMillis() - this.lastTime > 2000) {
                stop();
            }
            scheduleRun();
        }
        else if (wasMoving && !touching) {
            resetTime();
        }
    }

    public void checkBounds()
    {
        boolean boundsChanged = scrollerX.clampToBounds();
        // scrollerY is evaluated first so both scrollers are always clamped.
        boundsChanged = scrollerY.clampToBounds() || boundsChanged;
        if (boundsChanged) updateState();
    }

    protected abstract float computeOverscroll(float overscroll, float pivotX, float pivotY);
    protected abstract void onFlingEnd();
    protected void onOverscroll(float deltaX, float deltaY) { };
    protected void onScrollStep(float deltaX, float deltaY) { };
    private boolean tapCandidate = true;

    private boolean setMoving(boolean value) {
        if (this.moving == value) return value;
        this.moving = value;
        if (this.moving) {
            // lastTime records when movement began and feeds the 2000 ms timeout in refresh.
            this.lastTime = SystemClock.uptimeMillis();
        }
        else {
            this.lastTime = 0;
        }
        return this.moving;
    }

    protected boolean isFlingEnabled() {return true;}

    private void updateState()
    {
        boolean wasMoving = moving;
        setMoving(!scrollerX.engine.isSettled() || !scrollerY.engine.isSettled());
        if (moving) scheduleRun();
        else if (!touching && wasMoving)
            resetTime();
    }

    /**
     * Default touch handler: handles pinch-zoom gestures (scaling) and drag gestures (moving).
     * Call this when this class is hosted by overriding a touch event.
     *
     * @param event the motion event to evaluate.
     * @return true if handled; false otherwise.
     */
    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null)
            velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(event);

        switch (pointerState.classify(event)) {
            case 0:
                touching = true;
                tapCandidate = true;
                // Stop running movement when a touch begins.
                scrollerX.settle();
                this.offsetTracker.start(pointerState.x, pointerState.y);
                onTouchEnd();
                break;
            case 2:
                if (!touching) return false;
                touching = false;
                int pointerCount = event.getPointerCount();
                // A tap needs no multi-touch, no earlier slop overrun and a final distance within
                // the slop.
                if (!pointerState.multiTouch && tapCandidate &&
                        this.offsetTracker.getDistanceSquared() <= touchSlopSquared) {
                    velocityTracker.clear();
                    onScrollStep(pointerState.x, pointerState.y);
                }
                releaseVelocity();
                break;
            case 1:
                if (!touching) return false;
                float distance = pointerState.scale;
                if (distance > 0) {
                    float amount = computeOverscroll(distance, pointerState.pivotX, pointerState.pivotY);
                    if (amount > 0) {
                        applyFlingStep(amount);
                        return true;
                    }
                }
                this.offsetTracker.moveTo(pointerState.x, pointerState.y);
                // Crossing the slop once reports onOverscroll with the total offset and disables
                // tap detection for this gesture.
                if (tapCandidate && this.offsetTracker.getDistanceSquared() > touchSlopSquared) {
                    tapCandidate = false;
                    onOverscroll(this.offsetTracker.getX(), this.offsetTracker.getY());
                }
                scrollInternal(-pointerState.deltaX * xSign, -pointerState.deltaY * ySign);
                break;
            case 3:
                velocityTracker.clear();
                break;
            case 4:
                if (!touching) return false;
                touching = false;
                if (velocityTracker != null) velocityTracker.recycle();
                velocityTracker = null;
                break;
        }
        return true;
    }

    private void applyFlingStep(float amount) {
        if (amount <= 0) return;
        float pivotX = scrollerX.getXPosition().getValue() + pointerState.pivotX;
        float pivotY = scrollerX.getYPosition().getValue() + pointerState.pivotY;
        // Scaling about the pivot: pivot 100 and amount 1.5 give a delta of 50.
        float deltaX = pivotX * amount - pivotX;
        float deltaY = pivotY * amount - pivotY;
        if (scrollerX.scrollBy(deltaX, deltaY)) scheduleRun();
    }

    public void onTouchEnd() {}

    public void setRanges(ScrollPosition min, ScrollPosition max)
    {
        this.scrollerX.setPositions(min,max);
    }

    public void setAllowFling(boolean allow) {
        this.allowFling = allow;
    }

    public void setMaxY(ScrollPosition value) {
        scrollerY.setPositions(scrollerY.getXPosition(), value);
    }

    public void setMinX(ScrollPosition value) {
        scrollerX.setPositions(value, scrollerX.getYPosition());
    }

    public void setMinY(ScrollPosition value) {
        scrollerY.setPositions(value, scrollerY.getYPosition());
    }

    protected final boolean isTapGesture() {
        return !this.pointerState.multiTouch && tapCandidate;
    }

    private DualAxisScroller scrollerX;
    private DualAxisScroller scrollerY;

    private int duration;
    private View view;

    private boolean posted;
    private Runnable postedRunnable = new Runnable() {
        @Override
        public void run() {
            posted = false;
            onFlingEnd();
        }
    };

    private static final float touchSlopSquared = ViewConfiguration.getTouchSlop() *
            ViewConfiguration.getTouchSlop();

    /**
     * Creates a controller attached to the given view.
     *
     * @param view    the host view.
     */
    public AbstractDualTouchController(View view) {
        this.view = view;
        Context context = view.getContext();

        scrollerX = new DualAxisScroller(context, new ScrollPhysics(0), new ScrollPhysics(0));
        scrollerY = new DualAxisScroller(context, new ScrollPhysics(0), new ScrollPhysics(0));
    }

    /**
     * Applies one scroll step
     * @param deltaX the X delta
     * @param deltaY the Y delta
     */
    private void scrollInternal(float deltaX, float deltaY) {
        if (deltaX == 0 && deltaY == 0) return;
        // While scrollerY is still moving, drags go straight to scrollerX; a resting scrollerY
        // forwards in chain, bounded only when flinging is allowed.
        if (scrollerY.engine.isSettled()) {
            if (scrollerY.isAtRest()) {
                if (allowFling) {
                    scrollerY.scrollBoundedChained(deltaX, deltaY, this.scrollerX);
                }
                else scrollerY.scrollChained(deltaX, deltaY, this.scrollerX);
            }
            else {
                scrollerY.clampToBounds();
                scrollerX.scrollBy(deltaX, deltaY);
            }
        }
        else
        {
            scrollerX.scrollBy(deltaX, deltaY);
        }
        scheduleRun();
    }

    /**
     * Stops the current movement and updates the target of the given values.
     *
     * @param x the X value
     * @param y the Y value
     */
    public void updateTarget(float x, float y) {
        scrollerX.settle();
        if (scrollerX.setTarget(x, y)) scheduleRun();
    }

    /**
     * Animates towards the given position.
     *
     * @param x X position.
     * @param y Y position.
     * @param xMax third animation parameter.
     */
    public void fling(float x, float y, float xMax) {
        if (scrollerX.animateTo(x, y, xMax)) updateState();
    }

    /**
     * Moves to the given position with a limit.
     *
     * @param x            X position.
     * @param y            Y position.
     * @param snapDistance the limit
     */
    public void flingWithLimit(float x, float y, float snapDistance) {
        if (scrollerX.clampTo(x, y, snapDistance)) scheduleRun();
    }

    /**
     * Stops all movement.
     */
    public void stop() {
        scrollerX.settle();
    }

    /**
     * Posts a runnable to perform the next fling step.
     */
    public void scheduleRun() {
        if (posted) return;
        // Posting is deduplicated; posted resets when the runnable runs.
        posted = view.postDelayed(postedRunnable, duration);
    }

}
