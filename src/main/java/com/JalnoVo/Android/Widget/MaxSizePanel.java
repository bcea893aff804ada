/*
 * A view group that measures its children within at most maxWidth by maxHeight pixels and centres
 * that capped area inside any larger bounds it is given. A negative limit, the default, means no
 * limit. Measuring clamps the parent's specs, removes padding, and measures each visible child in
 * the space left after its margins. Each child is fed to panelGrid, whose horizontal and vertical
 * sizes become the measured size. Layout splits the surplus over the limit between both sides,
 * removes padding, and lets insetHelper place each visible child.
 */
package com.JalnoVo.Android.Widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.JalnoVo.Android.Tools.GridHelper;
import com.JalnoVo.Android.Tools.LayoutHelper;
import com.JalnoVo.Android.Tools.MeasureHelper;

public class MaxSizePanel extends ViewGroup {
	private LayoutHelper insetHelper = new LayoutHelper();
	private MeasureHelper measuredSize = new MeasureHelper();
	private MeasureHelper previousSize = new MeasureHelper();
	private MeasureHelper childSize = new MeasureHelper();
	private GridHelper panelGrid = new GridHelper(3, 3);
	private Rect innerRect = new Rect();

	private Rect childRect = new Rect();

	private int maxWidth;

	private int maxHeight;

	public MaxSizePanel(Context context, AttributeSet attrs) {
	    this(context, attrs, 0);
    }

	public MaxSizePanel(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
	    TypedArray a = context
			    .obtainStyledAttributes(attrs, Styleables.MaxSizePanel,
					    AttrIds.maxSizePanelStyle, defStyle);

	    maxWidth = a.getDimensionPixelSize(Styleables.MaxSizePanel_maxWidth, -1);
	    maxHeight = a.getDimensionPixelSize(Styleables.MaxSizePanel_maxHeight, -1);

	    boolean wrapOnly = a.getBoolean(Styleables.MaxSizePanel_wrapOnly,
	    		true);

	    // When wrapOnly is false the grid is 1 by 1 instead of 3 by 3.
	    if (!wrapOnly)
	    	panelGrid = new GridHelper(1, 1);

	    a.recycle();
    }

	public MaxSizePanel(Context context) {
	    this(context, null);
	}

	@Override
    protected LayoutParams generateDefaultLayoutParams() {
	    return new MarginLayoutParams(LayoutParams.MATCH_PARENT,
	    		LayoutParams.MATCH_PARENT);
    }

	@Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
    }

	public int getMaxHeight() {
    	return maxHeight;
    }

	public int getMaxWidth() {
    	return maxWidth;
    }

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		insetHelper.setBounds(l, t, r, b);

		// Surplus beyond the limit; for example a width of 501 with maxWidth 300 gives xExtra 201,
		// split as 100 on the left and 101 on the right.
		int xExtra = (maxWidth >= 0) ? Math.max(0, (r - l) - maxWidth) : 0;
		int yExtra = (maxHeight >= 0) ? Math.max(0, (b - t) - maxHeight) : 0;

		innerRect.left = xExtra / 2;
		innerRect.right = xExtra - innerRect.left;
		innerRect.top = yExtra / 2;
		innerRect.bottom = yExtra - innerRect.top;

		// innerRect is applied twice: first as the centring surplus, then again after being
		// refilled with this view's padding.
		insetHelper.inset(innerRect);
		MeasureHelper.readPadding(this, innerRect);
		insetHelper.inset(innerRect);

		// Lay out children

		int childCount = this.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);

			if (child.getVisibility() == GONE)
				continue;

			insetHelper.layoutChild(child, childRect);
		}
    }

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measuredSize.setSpecs(widthMeasureSpec, heightMeasureSpec);
		// Snapshot of the parent's specs taken before clamping and shrinking, so both the original
		// and the clamped specs are applied to the grid's size.
		previousSize.copyFrom(measuredSize);

		// Read paddings

		MeasureHelper.readPadding(this, innerRect);
		panelGrid.reset();

		// An unspecified spec has no size to clamp, so the limit is not applied to it.
		if (maxWidth >= 0 && !measuredSize.width.isUnspecified())
			measuredSize.width.setSize(Math.min(measuredSize.width.getSize(), maxWidth));

		if (maxHeight >= 0 && !measuredSize.height.isUnspecified())
			measuredSize.height.setSize(Math.min(measuredSize.height.getSize(), maxHeight));

		measuredSize.shrink(innerRect);

		// Measure children

		int childCount = this.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE)
				continue;

			childSize.copyFrom(measuredSize);

			// childRect is reused for each child to hold that child's margins.
			MeasureHelper.readMargins(child, childRect);
			childSize.shrink(childRect);
			childSize.measure(child);
			panelGrid.addChildWithMargins(child, childRect);
		}

		// Set measured size for this view

		panelGrid.addPadding(innerRect);
		panelGrid.applySpecs(previousSize);
		panelGrid.applySpecs(measuredSize);
		setMeasuredDimension(panelGrid.horizontal.size, panelGrid.vertical.size);
	}

	public void setMaxHeight(int maxHeight) {
		// Setting the same limit again skips the relayout.
		if (this.maxHeight == maxHeight)
			return;
		
    	this.maxHeight = maxHeight;
    	requestLayout();
    }

	public void setMaxWidth(int maxWidth) {
		if (this.maxWidth == maxWidth)
			return;
		
    	this.maxWidth = maxWidth;
    	requestLayout();
    }
}
