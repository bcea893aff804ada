/*
 * A view group that lays every visible child over its full bounds. While a target string is set,
 * it makes itself clickable and offers each click to the shared targetRouter. If the router
 * matches, the click is consumed there and normal click handling, including any OnClickListener,
 * is skipped. Otherwise it falls back to the usual performClick.
 */
package com.JalnoVo.Android.Widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import app.util.StringUtils;
import com.JalnoVo.Android.Tools.GridHelper;
import com.JalnoVo.Android.Tools.ItemListView;
import com.JalnoVo.Android.Tools.MeasureHelper;

public class NavigatePanel extends ViewGroup {

	/**
	 * Static, so one router serves every panel.
	 */
	public static ItemListView<String> targetRouter = new ItemListView<String>();

	private MeasureHelper measureBox = new MeasureHelper();

	private GridHelper panelGrid = new GridHelper(3, 3);
	private String target;
	private boolean defaultClickable;

	public NavigatePanel(Context context, AttributeSet attrs) {
	    this(context, attrs, 0);
    }

	public NavigatePanel(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);

	    TypedArray a = context
			    .obtainStyledAttributes(attrs, Styleables.NavigatePanel,
					    AttrIds.navigatePanelStyle, defStyle);
	    target = a.getString(Styleables.NavigatePanel_target);
	    a.recycle();
	    
	    // Remembered before updateClickable changes it, so clearing the target restores the
	    // clickable state from XML or style.
	    defaultClickable = isClickable();
	    updateClickable();
    }

	public NavigatePanel(Context context) {
	    this(context, null);
    }

	public String getTarget() {
	    return target;
    }

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childCount = this.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = this.getChildAt(i);

			if (child.getVisibility() == GONE)
				continue;

			// Children overlap, each stretched to the panel's size with no padding or margins
			// applied.
			child.layout(0, 0, r - l, b - t);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureBox.setSpecs(widthMeasureSpec, heightMeasureSpec);
		panelGrid.reset();

		// Measure children
		int childCount = this.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = this.getChildAt(i);

			if (child.getVisibility() == GONE)
				continue;

			// Each child is measured directly with the panel's own specs.
			measureBox.measure(child);

			panelGrid.addChild(child);
		}

		panelGrid.applySpecs(measureBox);
		setMeasuredDimension(panelGrid.horizontal.size, panelGrid.vertical.size);
	}

	@Override
    public boolean performClick() {
		if (StringUtils.isEmpty(target))
			return super.performClick();

		// A match means the router handled the click, so super.performClick is not called.
		if (targetRouter.matches(this, target))
			return true;

		return super.performClick();
    }

	public void setTarget(String target) {
	    this.target = target;
	    
	    updateClickable();
    }
	
	private void updateClickable () {
		setClickable(StringUtils.isEmpty(target) ? defaultClickable : true);
	}
}
