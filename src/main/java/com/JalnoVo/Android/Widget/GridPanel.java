package com.JalnoVo.Android.Widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * LazyItemsView placing its views in a grid: as many columns as views of the widest one's width fit
 * side by side, filled row by row.
 */
public class GridPanel extends LazyItemsView {
	public GridPanel(Context context) {
		super(context);
	}

	public GridPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected int columnsFor(int width, int cellWidth) {
		return width / cellWidth;
	}
}
