package com.JalnoVo.Android.Widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.Checkable;
import android.widget.FrameLayout;

/**
 * Row of a LazyListView (or a part of one): holds views that may be wider than itself (children laid
 * out wrap_content get all the width they want) and scrolls them sideways by a drag. It carries the
 * row's checked state, its (lazy) selection set by the list, and is switched off by the list while
 * out of view (ToggleListener), which the on-toggle hooks report. In a LazyListView the rows share one
 * sideways position (LazyScrollHost): a row dragged or flung sideways moves the others with it.
 */
public class SelfScrollableContainer extends FrameLayout implements Checkable, LazyScrollHost {
	private static final int[] CHECKED_STATE = {android.R.attr.state_checked};
	private boolean checked;
	private final int touchSlop, maxFling;
	private float downX, downY, lastX;
	private boolean dragging, applying;
	// the sideways position of the content, moved by the project's scroll engine on a fling
	private final ScrollPhysics scroll = new ScrollPhysics(0);
	private final DualAxisScroller scroller;
	private VelocityTracker velocity;

	public SelfScrollableContainer(Context context) {
		this(context, null);
	}

	public SelfScrollableContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		maxFling = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
		scroller = new DualAxisScroller(context, scroll, new ScrollPosition());
	}

	//
	// ==== states =======================================================
	//

	@Override
	public void setChecked(boolean on) {
		if (checked == on) return;
		checked = on;
		refreshDrawableState();
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	public void toggle() {
		applySelection(!checked);
	}

	@Override
	protected int[] onCreateDrawableState(int extraSpace) {
		int[] state = super.onCreateDrawableState(extraSpace + 1);
		if (checked) mergeDrawableStates(state, CHECKED_STATE);
		return state;
	}

	/** Checks or unchecks the row; rows override it to pass the state on to their item. */
	protected void applySelection(boolean on) {
		setChecked(on);
	}

	/** Set by the list at each layout: whether the row holds the list's selected item. */
	public void setLazySelected(boolean selected) {
		setSelected(selected);
	}

	/** Selects the row's item in its list; rows override it to act on a click. */
	protected boolean onRowClicked() {
		return LazyListView.selector.select(this, this);
	}

	/** Shows the row's item anew (LazyListView.refreshItems); changed says its data changed. */
	public void refresh(boolean changed) {
		requestLayout();
		invalidate();
	}

	@Override
	public void setEnabled(boolean enabled) {
		boolean was = isEnabled();
		super.setEnabled(enabled);
		if (was == enabled) return;
		onToggle(enabled);
		onToggled(enabled);
	}

	/** Hooks: the row was switched on (it came into view) or off. */
	public void onToggle(boolean active) {
	}

	public void onToggled(boolean active) {
	}

	//
	// ==== scrolling the content ========================================
	//

	@Override
	protected void measureChildWithMargins(View child, int widthSpec, int widthUsed, int heightSpec,
	                                       int heightUsed) {
		MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
		if (lp.width != LayoutParams.WRAP_CONTENT) {
			super.measureChildWithMargins(child, widthSpec, widthUsed, heightSpec, heightUsed);
			return;
		}
		child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
			getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom() + lp.topMargin
				+ lp.bottomMargin + heightUsed, lp.height));
	}

	/** The sideways position: the content's width against the row's, the value its scroll. */
	@Override
	public ScrollPhysics getScroll() {
		int widest = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) widest = Math.max(widest, child.getRight());
		}
		scroll.setTarget(widest + getPaddingRight());
		scroll.setActual(getWidth());
		return scroll;
	}

	private int scrollRange() {
		return Math.round(getScroll().getMax());
	}

	@Override
	public void scrollTo(int x, int y) {
		x = Math.max(0, Math.min(x, scrollRange()));
		// set first: onScrollChanged hands the position on to the other rows
		scroll.setValue(x);
		super.scrollTo(x, 0);
	}

	/**
	 * Takes the controller's sideways position: instant jumps to it (a row already there keeps a
	 * running fling), else flings on from it with the velocity (pixels a second).
	 */
	@Override
	public void applyScroll(ScrollPhysics controller, boolean instant, int velocity) {
		int x = Math.round(controller.getValue());
		if (instant && x == getScrollX()) return;
		scroller.engine.forceFinished(true);
		applying = true;
		scrollTo(x, 0);
		applying = false;
		if (instant) return;
		scroller.fling(velocity, 0, -1, -1);
		postInvalidateOnAnimation();
	}

	@Override
	public void computeScroll() {
		if (!scroller.trySettle()) return;
		// shown unclamped: the fling may overshoot by up to the overscroll band (half the row)
		super.scrollTo(Math.round(scroll.getValue()), 0);
		postInvalidateOnAnimation();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// a scroll of its own (drag, fling) is handed to the other rows of the list
		if (!applying && getParent() instanceof LazyListView) ((LazyListView) getParent()).scrollRows(this);
	}

	private void track(MotionEvent ev) {
		if (velocity == null) velocity = VelocityTracker.obtain();
		velocity.addMovement(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		track(ev);
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// a touch stops a fling where it is, within the content
				scroller.settle();
				scrollTo(getScrollX(), 0);
				downX = lastX = ev.getX();
				downY = ev.getY();
				dragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				startDrag(ev);
				break;
		}
		return dragging;
	}

	private void startDrag(MotionEvent ev) {
		float dx = Math.abs(ev.getX() - downX);
		if (dragging || scrollRange() <= 0 || dx <= touchSlop || dx <= Math.abs(ev.getY() - downY)) return;
		dragging = true;
		lastX = ev.getX();
		ViewParent parent = getParent();
		if (parent != null) parent.requestDisallowInterceptTouchEvent(true);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		track(ev);
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = lastX = ev.getX();
				downY = ev.getY();
				dragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				boolean was = dragging;
				startDrag(ev);
				if (dragging) {
					if (!was) {
						// the press turns into a drag: the click it might have been is cancelled
						MotionEvent cancel = MotionEvent.obtain(ev);
						cancel.setAction(MotionEvent.ACTION_CANCEL);
						super.onTouchEvent(cancel);
						cancel.recycle();
					}
					scrollBy(Math.round(lastX - ev.getX()), 0);
					lastX = ev.getX();
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
				if (dragging) {
					velocity.computeCurrentVelocity(1000, maxFling);
					applyScroll(getScroll(), false, Math.round(-velocity.getXVelocity()));
				}
				// fall through
			case MotionEvent.ACTION_CANCEL:
				if (dragging) {
					dragging = false;
					return true;
				}
				break;
		}
		return super.onTouchEvent(ev) || scrollRange() > 0;
	}
}
