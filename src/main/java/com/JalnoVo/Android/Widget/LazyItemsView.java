package com.JalnoVo.Android.Widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import app.callback.Supplier;
import app.list.AbstractObjectList;

import java.util.ArrayList;

/**
 * Shows one view (made and bound by its LazyItemsAdapter) per item of the adapter's source, one
 * below the other; subclasses place them in more columns. The adapter calls refresh when its source
 * changes: a change of the items makes the views anew, a change of their content binds them again.
 */
public class LazyItemsView extends ViewGroup {
	private LazyItemsAdapter<?, ?> adapter;
	private AbstractObjectList<?> source;
	private int columns = 1;

	public LazyItemsView(Context context) {
		this(context, null);
	}

	public LazyItemsView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(LazyItemsAdapter<?, ?> items) {
		if (adapter != null) adapter.attach(null);
		adapter = items;
		if (adapter != null) adapter.attach(this);
		setSource(adapter == null ? null : adapter.getSource());
	}

	public void setSource(AbstractObjectList<?> items) {
		source = items;
		refresh(true);
	}

	public void refresh(boolean rebuild) {
		final AbstractObjectList<?> list = source;
		Object[] items = list == null || adapter == null ? new Object[0]
			: list.guarded(new Supplier<Object[]>() {
				@Override
				public Object[] get() {
					return list.toArray();
				}
			});
		if (rebuild) {
			removeAllViews();
			for (Object item : items) addView(create(adapter, item));
		}
		for (int i = 0; i < items.length && i < getChildCount(); i++)
			adapter.bindView(getChildAt(i), items[i]);
		requestLayout();
		invalidate();
	}

	@SuppressWarnings("unchecked")
	private static <V, W extends View> View create(LazyItemsAdapter<V, W> a, Object item) {
		return a.createView((V) item);
	}

	/** Number of columns the views take in the given width, each the width of the widest view. */
	protected int columnsFor(int width, int cellWidth) {
		return 1;
	}

	private ArrayList<View> shown() {
		ArrayList<View> out = new ArrayList<>();
		for (int i = 0; i < getChildCount(); i++)
			if (getChildAt(i).getVisibility() != GONE) out.add(getChildAt(i));
		return out;
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		int padX = getPaddingLeft() + getPaddingRight();
		int cellWidth = 0;
		ArrayList<View> views = shown();
		for (View v : views) {
			measureChild(v, widthSpec, heightSpec);
			cellWidth = Math.max(cellWidth, v.getMeasuredWidth());
		}
		int width = MeasureSpec.getMode(widthSpec) == MeasureSpec.UNSPECIFIED ? cellWidth + padX
			: MeasureSpec.getSize(widthSpec);
		columns = Math.max(1, columnsFor(width - padX, Math.max(1, cellWidth)));
		int height = getPaddingTop() + getPaddingBottom();
		for (int i = 0; i < views.size(); i += columns) height += rowHeight(views, i);
		setMeasuredDimension(resolveSize(width, widthSpec), resolveSize(height, heightSpec));
	}

	private int rowHeight(ArrayList<View> views, int first) {
		int h = 0;
		for (int i = first; i < first + columns && i < views.size(); i++)
			h = Math.max(h, views.get(i).getMeasuredHeight());
		return h;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		ArrayList<View> views = shown();
		int cellWidth = (r - l - getPaddingLeft() - getPaddingRight()) / columns;
		int y = getPaddingTop();
		for (int i = 0; i < views.size(); i += columns) {
			for (int j = i; j < i + columns && j < views.size(); j++) {
				View v = views.get(j);
				int x = getPaddingLeft() + (j - i) * cellWidth;
				v.layout(x, y, x + Math.min(cellWidth, v.getMeasuredWidth()), y + v.getMeasuredHeight());
			}
			y += rowHeight(views, i);
		}
	}
}
