package com.JalnoVo.Android.Widget;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class LongPressDetector
    // Reports a long press when a pointer stays down, within the touch slop, for the system's
    // long press timeout.
{
    public interface LongPressListener
    {
        /**
         * Called when a pointer goes down.
         */
        public void start();

        /**
         * Called when a long press is detected.
         */
        public void onLongPress();
    }

    /** Squared touch slop within which a press still counts as a long press. */
    public final float slopSquared;
    private View view;
    private LongPressListener listener;
    
    private MotionSnapshot downSamples = new MotionSnapshot();

    public MotionSnapshot getDownSamples()
    { 
        return downSamples;
    }

    private MotionSnapshot moveSamples = new MotionSnapshot();

    private class LongPressRunnable implements Runnable
    {
        /** Registers itself as the pending long press and posts itself. */
        public LongPressRunnable()
        {
            // Replacing pendingLongPress makes any older posted runnable a no-op when it runs.
            pendingLongPress = this;
            // Uses the system long press timeout.
            view.postDelayed(this, ViewConfiguration.getLongPressTimeout());
        }

        public void run()
        {
            if (pendingLongPress != this)
                return;

            pendingLongPress = null;  // Only notify listener once!
            listener.onLongPress();
        }
    }

    private LongPressRunnable pendingLongPress;

    public LongPressDetector(View viewIn, LongPressListener l)
    {
        super();
        view = viewIn;
        listener = l;
        if (listener == null) {
            listener = defaultListener;
            }

        // Scaled slop is in pixels for this view's display; squared to compare without a square
        // root.
        int t = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
        slopSquared = t * t;
    }

    public boolean onTouchEvent(android.view.MotionEvent event)
    {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
        {
            try {
                downSamples.capture(event);
            } catch (Exception e) {
                // If capturing the down event fails, the event is not consumed and no long press
                // is started.
                return false;
            }
            listener.start();
            new LongPressRunnable();
            break;
        }

        case MotionEvent.ACTION_MOVE:
        {
            // Moves after the press was cancelled or fired are ignored.
            if (pendingLongPress == null)
                break;

            try {
                moveSamples.capture(event);
            } catch (Exception e) {
                return false;
            }
            // Leaving the slop cancels the press for the rest of the gesture.
            if (!moveSamples.isNear(downSamples, slopSquared))
                pendingLongPress = null;
            break;
        }

        case MotionEvent.ACTION_CANCEL:
            // Clearing pendingLongPress is how a posted runnable is cancelled; it stays queued but
            // does nothing.
            pendingLongPress = null;
            break;

        case MotionEvent.ACTION_UP:
        {
            pendingLongPress = null;
            break;
        }
        default:
            break;
        }

        return true;
    }

    
    public void cancel()
    {
        pendingLongPress = null;
    }
    
    private static LongPressListener defaultListener = new LongPressListener() {
        public void start() {}
        public void onLongPress() {}};

}
