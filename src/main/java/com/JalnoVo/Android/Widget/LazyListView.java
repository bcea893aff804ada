package com.JalnoVo.Android.Widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;

import app.callback.Completion;
import app.callback.Supplier;
import app.list.AbstractObjectList;
import app.list.ObservableList;

import java.util.ArrayList;

/**
 * Vertical list showing one row view (made by its LazyListAdapter) per item of the adapter's source.
 * Rows are made only around the window in view: the adapter's data set loads that range, and rows
 * that leave it are dropped and reused. All rows have one height (the item size, which a UnitResizer
 * changes by a pinch); the list scrolls and flings, keeps a selected item (Selector), lets the user
 * drag that item to another place in move mode and reports its first row to ScrollTrackers.
 */
public class LazyListView extends ViewGroup {
	/** Selects, in the list holding a view, the row that contains it. */
	public static final RowSelector selector = new RowSelector();

	private LazyListAdapter<?, ?> adapter;
	private Selector itemSelector = new Selector();
	private UnitResizer resizer;
	private final ArrayList<ScrollTracker> trackers = new ArrayList<>();
	private int itemSize;
	private final RectF scrollPadding = new RectF();
	private boolean moveMode, showLeere = true;
	// the vertical position, moved by the project's scroll engine on a fling
	private final ScrollPhysics position = new ScrollPhysics(0);
	private final DualAxisScroller scroller;
	// the sideways position the rows share: a row scrolled sideways hands it to the others
	private final ScrollPhysics sideways = new ScrollPhysics(0);
	private final ScaleGestureDetector scaleDetector;
	private VelocityTracker velocity;
	private final int touchSlop, minFling, maxFling;
	private float downX, downY, lastY;
	private boolean dragging, flinging, inLayout;
	// window of source indexes laid out last
	private int shownFirst, shownEnd;
	private final Paint leerePaint = new Paint();

	public LazyListView(Context context) {
		this(context, null);
	}

	public LazyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemSize = Math.round(48 * density());
		scroller = new DualAxisScroller(context, new ScrollPosition(), position);
		ViewConfiguration vc = ViewConfiguration.get(context);
		touchSlop = vc.getScaledTouchSlop();
		minFling = vc.getScaledMinimumFlingVelocity();
		maxFling = vc.getScaledMaximumFlingVelocity();
		scaleDetector = new ScaleGestureDetector(context, new Pinch());
		leerePaint.setColor(0x40808080);
		setWillNotDraw(false);
	}

	private float density() {
		return getResources().getDisplayMetrics().density;
	}

	//
	// ==== content ======================================================
	//

	/** Shows the rows of the given adapter; setting an adapter again rebuilds all rows. */
	public void setItems(LazyListAdapter<?, ?> items) {
		if (adapter != null) adapter.attach(null);
		removeAllViews();
		adapter = items;
		if (adapter != null) adapter.attach(this);
		requestLayout();
		invalidate();
	}

	/** Adds a row made by the adapter; it is placed at the next layout. */
	void addItemView(View view) {
		LayoutParams lp = view.getLayoutParams();
		if (lp == null) lp = generateDefaultLayoutParams();
		if (inLayout) addViewInLayout(view, -1, lp, true);
		else addView(view, lp);
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.MATCH_PARENT, itemSize);
	}

	/** Drops every row and makes the rows in view again from the source. */
	public void reload() {
		if (adapter == null) return;
		final AbstractObjectList<?> loaded = adapter.getDataSet().adapter;
		loaded.clear();
		requestLayout();
		invalidate();
	}

	/** Drops the rows whose items left the source; the next layout loads what came in. */
	public void invalidateItems() {
		if (adapter != null) dropRows(adapter.getDataSet(), 0, Integer.MAX_VALUE);
	}

	/** Lays the rows out again; items says the source changed its items (added, removed, moved). */
	public void refresh(boolean items) {
		if (items) invalidateItems();
		requestLayout();
		invalidate();
	}

	/** Has each row show its item anew: rows of this kit refresh, other rows are bound again. */
	public void refreshItems() {
		if (adapter == null) return;
		for (Row row : rows(adapter.getDataSet())) {
			if (row.view instanceof SelfScrollableContainer)
				((SelfScrollableContainer) row.view).refresh(true);
			else if (row.item != null)
				bind(adapter, row.view, row.item);
		}
	}

	@SuppressWarnings("unchecked")
	private static <V, W extends View> void bind(LazyListAdapter<V, W> a, View view, Object item) {
		a.bindItem((W) view, (V) item);
	}

	@SuppressWarnings("unchecked")
	private static <V, W extends View> V itemOf(LazyListAdapter<V, W> a, View view) {
		return a.getItemFromView((W) view);
	}

	/** Height of each row in pixels. */
	public void setItemSize(int size) {
		itemSize = Math.max(1, size);
		requestLayout();
		invalidate();
	}

	/** Room kept around the rows, in pixels: left and right inset the rows, top and bottom add to
	 * the scrolled height. */
	public RectF getScrollPadding() {
		return new RectF(scrollPadding);
	}

	public void setScrollPadding(RectF padding) {
		scrollPadding.set(padding);
		requestLayout();
		invalidate();
	}

	/** Whether an empty list shows blank row lines (as while its items are still being loaded). */
	public void setShowLeere(boolean show) {
		showLeere = show;
		invalidate();
	}

	public void setSelector(Selector selector) {
		itemSelector = selector != null ? selector : new Selector();
		requestLayout();
	}

	public void setUnitResizer(UnitResizer unitResizer) {
		resizer = unitResizer;
	}

	/** In move mode a drag moves the selected item to the row under the finger (as the source's
	 * move rule allows) and a tap selects the row; lifting the finger ends move mode. */
	public void setMoveMode(boolean on) {
		moveMode = on;
		if (adapter != null) adapter.setMoveMode(on);
	}

	public boolean isMoveMode() {
		return moveMode;
	}

	/** Move mode for item: it is selected, without telling the Selector's onSelect, and a drag
	 * moves it. */
	public void startMove(Object item) {
		itemSelector.selected = item;
		requestLayout();
		setMoveMode(true);
	}

	private boolean selectRow(View view) {
		View row = view;
		while (row != null && row.getParent() != this) {
			ViewParent p = row.getParent();
			row = p instanceof View ? (View) p : null;
		}
		if (row == null || adapter == null) return false;
		return itemSelector.select(itemOf(adapter, row));
	}

	//
	// ==== rows =========================================================
	//

	/** A loaded row: its source index (-1 once its item left the source), view and item. */
	private static class Row {
		final int index;
		final View view;
		final Object item;

		Row(int index, View view, Object item) {
			this.index = index;
			this.view = view;
			this.item = item;
		}
	}

	private ArrayList<Row> rows(final ObservableList<?> data) {
		final LazyListAdapter<?, ?> a = adapter;
		return data.adapter.guarded(new Supplier<ArrayList<Row>>() {
			@Override
			public ArrayList<Row> get() {
				ArrayList<Row> out = new ArrayList<>();
				for (int i = 0, n = data.adapter.size(); i < n; i++)
					out.add(new Row(data.getItemIndex(i), a.getViewAt(i), data.adapter.get(i)));
				return out;
			}
		});
	}

	/** Drops the loaded rows whose source index lies outside from..to; their views are kept for
	 * reuse. */
	private void dropRows(final ObservableList<?> data, final int from, final int to) {
		data.adapter.runLocked(new Completion() {
			@Override
			public void run() {
				for (int i = data.adapter.size() - 1; i >= 0; i--) {
					int index = data.getItemIndex(i);
					if (index < from || index >= to) data.adapter.remove(i);
				}
			}
		});
	}

	private int count() {
		return adapter == null ? 0 : adapter.getCount();
	}

	private int contentTop() {
		return getPaddingTop() + Math.round(scrollPadding.top);
	}

	private int contentHeight(int count) {
		return contentTop() + count * itemSize + Math.round(scrollPadding.bottom) + getPaddingBottom();
	}

	private int maxScroll() {
		return Math.max(0, contentHeight(count()) - getHeight());
	}

	private int firstIndex() {
		return Math.max(0, (getScrollY() - contentTop()) / itemSize);
	}

	private int endIndex(int count) {
		int end = (getScrollY() + getHeight() - contentTop() + itemSize - 1) / itemSize;
		return Math.max(0, Math.min(count, end));
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec),
			resolveSize(contentHeight(count()), heightSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (adapter == null) return;
		inLayout = true;
		try {
			// a fling may run into the overscroll band; it springs back by itself
			if (!flinging) scrollTo(0, getScrollY());
			int count = count(), first = firstIndex(), end = endIndex(count);
			shownFirst = first;
			shownEnd = end;
			ObservableList<?> data = adapter.getDataSet();
			data.loadRange(first, end);
			// rows up to one window above and below stay loaded, so scrolling finds them ready
			int span = Math.max(1, end - first);
			dropRows(data, first - span, end + span);
			int left = getPaddingLeft() + Math.round(scrollPadding.left);
			int right = r - l - getPaddingRight() - Math.round(scrollPadding.right);
			int widthSpec = MeasureSpec.makeMeasureSpec(Math.max(0, right - left), MeasureSpec.EXACTLY);
			int heightSpec = MeasureSpec.makeMeasureSpec(itemSize, MeasureSpec.EXACTLY);
			int top = contentTop();
			Object selected = itemSelector.selected;
			for (Row row : rows(data)) {
				View v = row.view;
				if (v == null || row.index < 0) continue;
				if (v.getVisibility() != VISIBLE) v.setVisibility(VISIBLE);
				// rows out of view are switched off and on again when they come into view
				boolean shown = row.index >= first && row.index < end;
				if (v instanceof ToggleListener && v.isEnabled() != shown)
					((ToggleListener) v).setEnabled(shown);
				v.measure(widthSpec, heightSpec);
				int y = top + row.index * itemSize;
				v.layout(left, y, left + v.getMeasuredWidth(), y + v.getMeasuredHeight());
				boolean isSelected = row.item != null && row.item.equals(selected);
				if (v instanceof LazyScrollHost) {
					((LazyScrollHost) v).setLazySelected(isSelected);
					((LazyScrollHost) v).applyScroll(sideways, true, 0);
				}
				else
					v.setSelected(isSelected);
			}
		}
		finally {
			inLayout = false;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!showLeere || count() > 0) return;
		int left = getPaddingLeft() + Math.round(scrollPadding.left);
		int right = getWidth() - getPaddingRight() - Math.round(scrollPadding.right);
		for (int y = contentTop() + itemSize; y < getScrollY() + getHeight(); y += itemSize)
			canvas.drawLine(left, y, right, y, leerePaint);
	}

	//
	// ==== scrolling ====================================================
	//

	@Override
	public void scrollTo(int x, int y) {
		super.scrollTo(0, Math.max(0, Math.min(y, maxScroll())));
	}

	/** Stops a fling and scrolls back to the first row. */
	public void resetScroll() {
		stopFling();
		scrollTo(0, 0);
	}

	/** Stops a fling where it is, within the content. */
	private void stopFling() {
		scroller.settle();
		flinging = false;
		scrollTo(0, getScrollY());
	}

	/** Hands the sideways position of a row to the other rows, so they scroll together. */
	void scrollRows(LazyScrollHost from) {
		sideways.copyFrom(from.getScroll());
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			if (v != from && v instanceof LazyScrollHost) ((LazyScrollHost) v).applyScroll(sideways, true, 0);
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (firstIndex() != shownFirst || endIndex(count()) != shownEnd) requestLayout();
		for (ScrollTracker tracker : trackers) tracker.scrolled(false, flinging);
	}

	private void scrollStopped() {
		for (ScrollTracker tracker : trackers) tracker.scrolled(true, false);
	}

	@Override
	public void computeScroll() {
		if (!flinging) return;
		if (scroller.trySettle()) {
			// shown unclamped: the fling may overshoot by up to the overscroll band (half the view)
			super.scrollTo(0, Math.round(position.getValue()));
			postInvalidateOnAnimation();
		}
		else {
			flinging = false;
			scrollTo(0, getScrollY());
			scrollStopped();
		}
	}

	private float speed() {
		return trackers.isEmpty() ? 1f : trackers.get(trackers.size() - 1).speedFactor;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (moveMode) return true;
		if (resizer != null) {
			scaleDetector.onTouchEvent(ev);
			if (scaleDetector.isInProgress()) return true;
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downY = lastY = ev.getY();
				// a touch on a flinging list stops it and belongs to the list
				dragging = flinging;
				stopFling();
				track(ev);
				break;
			case MotionEvent.ACTION_MOVE:
				float dy = Math.abs(ev.getY() - downY);
				if (dy > touchSlop && dy > Math.abs(ev.getX() - downX)) {
					dragging = true;
					lastY = ev.getY();
				}
				track(ev);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				dragging = false;
				break;
		}
		return dragging;
	}

	private void track(MotionEvent ev) {
		if (velocity == null) velocity = VelocityTracker.obtain();
		velocity.addMovement(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (moveMode) {
			int action = ev.getActionMasked();
			if (action == MotionEvent.ACTION_DOWN) {
				downY = ev.getY();
				dragging = false;
			}
			else if (Math.abs(ev.getY() - downY) > touchSlop) dragging = true;
			if (dragging) moveSelected(ev.getY());
			// a tap, with no drag, selects the row under it as outside move mode
			else if (action == MotionEvent.ACTION_UP) selectAt(ev.getY());
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				dragging = false;
				setMoveMode(false);
			}
			return true;
		}
		if (resizer != null) {
			scaleDetector.onTouchEvent(ev);
			if (scaleDetector.isInProgress()) {
				dragging = false;
				return true;
			}
		}
		track(ev);
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downY = lastY = ev.getY();
				stopFling();
				break;
			case MotionEvent.ACTION_MOVE:
				if (!dragging && Math.abs(ev.getY() - downY) > touchSlop) dragging = true;
				if (dragging) {
					scrollBy(0, Math.round((lastY - ev.getY()) * speed()));
					lastY = ev.getY();
				}
				break;
			case MotionEvent.ACTION_UP:
				velocity.computeCurrentVelocity(1000, maxFling);
				float vy = velocity.getYVelocity() * speed();
				if (dragging && Math.abs(vy) > minFling && maxScroll() > 0) {
					position.setTarget(contentHeight(count()));
					position.setActual(getHeight());
					position.setValue(getScrollY());
					scroller.fling(0, -vy, -1, -1);
					flinging = true;
					postInvalidateOnAnimation();
				}
				else if (dragging) scrollStopped();
				// fall through
			case MotionEvent.ACTION_CANCEL:
				dragging = false;
				velocity.recycle();
				velocity = null;
				break;
		}
		return true;
	}

	/** The source index of the row at y, within the source. */
	private int indexAt(float y, int count) {
		return Math.max(0, Math.min(count - 1, (int) ((y + getScrollY() - contentTop()) / itemSize)));
	}

	private void selectAt(float y) {
		AbstractObjectList<?> source = adapter == null ? null : adapter.getSource();
		int count = source == null ? 0 : source.size();
		if (count > 0) itemSelector.select(source.get(indexAt(y, count)));
	}

	private void moveSelected(float y) {
		Object item = itemSelector.selected;
		AbstractObjectList<?> source = adapter == null ? null : adapter.getSource();
		if (item == null || source == null) return;
		int count = source.size();
		int to = indexAt(y, count);
		int from = source.indexOf(item);
		// the source's rule decides: a read-only list refuses, a list of nodes moves the node
		if (from >= 0 && from != to) source.move(from, to, false);
	}

	/** Turns a pinch into a new unit of the list's UnitResizer. */
	private class Pinch extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		private float start, scale;

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			start = resizer.unit;
			scale = 1f;
			return true;
		}

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			scale *= detector.getScaleFactor();
			if (resizer.realTime) resizer.resizeTo(Math.round(start * scale));
			return true;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			if (!resizer.realTime) resizer.resizeTo(Math.round(start * scale));
		}
	}

	//
	// ==== inner types ==================================================
	//

	/**
	 * Size of the list's rows as a unit (density-independent pixels, kept within min..max) times a
	 * factor, changed by a pinch on the list or by setUnit. Each change is applied (applyUnit sets the
	 * row height) and reported through the on...Changed hooks; screens override them to store the
	 * unit or to apply it otherwise (for example as scroll padding).
	 */
	public class UnitResizer {
		private final float min, max;
		final boolean realTime;
		private float factor = 1f;
		int unit;

		/**
		 * @param realTime true applies the unit while the pinch goes on, false when it ends.
		 */
		public UnitResizer(float min, float max, boolean realTime) {
			this.min = min;
			this.max = max;
			this.realTime = realTime;
			unit = clamp(Math.round(itemSize / density()));
		}

		private int clamp(int value) {
			return Math.round(Math.max(min, Math.min(max, value)));
		}

		void resizeTo(int value) {
			if (clamp(value) != unit) setUnit(value);
		}

		public void setUnit(int value) {
			unit = clamp(value);
			applyUnit(unit);
			onUnitChanged(unit);
			onUnitsChanged(unit);
			onZoomChanged(unit);
			int size = getUnitSize();
			onUnitSizeChanged(size);
			onResize(size);
		}

		public int getUnit() {
			return unit;
		}

		/** Row height in pixels that the unit gives. */
		public int getUnitSize() {
			return Math.round(unit * factor * density());
		}

		public void setUnitSize(int size) {
			setUnit(Math.round(size / (factor * density())));
		}

		/** Multiplies the unit into the row height. */
		public void setFactor(float factor) {
			this.factor = factor;
			applyUnit(unit);
		}

		/** Applies the unit to the list; by default as its row height. */
		public void applyUnit(int unit) {
			setItemSize(Math.round(unit * factor * density()));
		}

		/** Sets the left and right scroll padding of the list to the given pixels. */
		public void applyScrollPadding(int units) {
			RectF padding = getScrollPadding();
			padding.left = padding.right = units;
			setScrollPadding(padding);
		}

		public void applyZoom(int zoom) {
			applyUnit(zoom);
		}

		// hooks: told each new unit, or (onUnitSizeChanged, onResize) the row height in pixels
		public void onUnitChanged(int unit) {
		}

		public void onUnitsChanged(int units) {
		}

		public void onZoomChanged(int zoom) {
		}

		public void onUnitSizeChanged(int size) {
		}

		public void onResize(int size) {
		}

		// the unit under the other names the screens use
		public void setUnits(int units) {
			setUnit(units);
		}

		public int getUnits() {
			return unit;
		}

		public void setZoom(int zoom) {
			setUnit(zoom);
		}

		public void setScale(int scale) {
			setUnit(scale);
		}

		public int getScale() {
			return unit;
		}
	}

	/** A UnitResizer under the name some screens use. */
	public class Document extends UnitResizer {
		public Document(float min, float max, boolean realTime) {
			super(min, max, realTime);
		}
	}

	/**
	 * Keeps the selected item of the list; its row shows as (lazily) selected from the next layout.
	 */
	public class Selector {
		Object selected;

		public Selector() {
		}

		/** By default an item of the list's source can be selected. */
		public boolean isSelectable(Object item) {
			return adapter != null && adapter.getSource() != null && adapter.getSource().contains(item);
		}

		/** Told of each selection (null for none); returns whether it was handled. */
		public boolean onSelect(Object item) {
			return true;
		}

		public boolean select(Object item) {
			if (item != null && !isSelectable(item)) return false;
			selected = item;
			requestLayout();
			return onSelect(item);
		}
	}

	/** Selects the row of a view in the LazyListView holding it. */
	public static class RowSelector {
		/**
		 * @param anchor a view inside the list.
		 * @param row the row, or a view inside it, whose item gets selected.
		 */
		public boolean select(View anchor, View row) {
			for (ViewParent p = anchor.getParent(); p != null; p = p.getParent())
				if (p instanceof LazyListView) return ((LazyListView) p).selectRow(row);
			return false;
		}
	}

	/**
	 * Follows the scrolling of the list: onScroll with each new first row, onScrollStop when the
	 * scrolling ends. Made, it joins the list.
	 */
	public class ScrollTracker {
		final float speedFactor;
		private final float minVisible;
		private final boolean tablet;
		private int position;

		/**
		 * @param speedFactor multiplies the scrolling of the list by touch.
		 * @param minVisiblePercent share of a row that must be in view for it to count as the first.
		 * @param tablet true also reports the rows passed by a fling, not only those scrolled by touch.
		 */
		public ScrollTracker(float speedFactor, float minVisiblePercent, boolean tablet) {
			this.speedFactor = speedFactor;
			this.minVisible = minVisiblePercent;
			this.tablet = tablet;
			position = firstVisible();
			trackers.add(this);
		}

		/** Source index of the first row in view. */
		public int getPosition() {
			return position;
		}

		public void onScroll(int first) {
		}

		public void onScrollStop(int first) {
		}

		private int firstVisible() {
			float at = (getScrollY() - contentTop()) / (float) itemSize;
			int first = (int) Math.floor(at);
			if ((1 - (at - first)) * 100 < minVisible) first++;
			return Math.max(0, Math.min(first, count() - 1));
		}

		void scrolled(boolean stopped, boolean fling) {
			int first = firstVisible();
			if (stopped) {
				position = first;
				onScrollStop(first);
			}
			else if (first != position && (tablet || !fling)) {
				position = first;
				onScroll(first);
			}
		}
	}
}
