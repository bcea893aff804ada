package com.JalnoVo.Android.Widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.Checkable;
import android.widget.FrameLayout;

/**
 * Row of a LazyListView (or a part of one): holds views that may be wider than itself (children laid
 * out wrap_content get all the width they want) and scrolls them sideways by a drag. It carries the
 * row's checked state, its (lazy) selection set by the list, and is switched off by the list while
 * out of view (ToggleListener), which the on-toggle hooks report.
 */
public class SelfScrollableContainer extends FrameLayout implements Checkable {
	private static final int[] CHECKED_STATE = {android.R.attr.state_checked};
	private boolean checked;
	private final int touchSlop;
	private float downX, downY, lastX;
	private boolean dragging;

	public SelfScrollableContainer(Context context) {
		this(context, null);
	}

	public SelfScrollableContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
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

	private int scrollRange() {
		int widest = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) widest = Math.max(widest, child.getRight());
		}
		return Math.max(0, widest + getPaddingRight() - getWidth());
	}

	@Override
	public void scrollTo(int x, int y) {
		super.scrollTo(Math.max(0, Math.min(x, scrollRange())), 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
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
