/*
 * A view group that shows at most two neighbouring children, picked by a fractional slidePosition.
 * The integer part selects the base child and, if there is a fractional part, the next child sits
 * beside it along the orientation's primary axis. Each measure and layout pass builds a fresh
 * SlideChildren snapshot. Measuring makes those children visible, and layout sets every other
 * child to GONE. The panel takes the sizes from its specs.
 */
package com.JalnoVo.Android.Widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.JalnoVo.Android.Tools.Orientation;

public class PanoramaSlider extends ViewGroup {

	/**
	 * Snapshot of which children a pass shows. For slidePosition 2.25, baseIndex is 2, nextIndex 3
	 * and fraction 2 - 2.25 = -0.25; for exactly 2.0 there is no next child and fraction is 0.
	 */
	private class SlideChildren {
		private int childCount = PanoramaSlider.this.getChildCount();
		public final int baseIndex;
		public final View baseChild;
		public final int nextIndex;
		public final View nextChild;
		public final float fraction;

		public SlideChildren () {
			baseIndex = (int) slidePosition;
			baseChild = findChild(baseIndex);

			if (baseIndex != slidePosition) {
				nextIndex = baseIndex + 1;
				nextChild = findChild(nextIndex);
				fraction = baseIndex - slidePosition;
			} else {
				nextIndex = -1;
				nextChild = null;
				fraction = 0f;
			}
		}
		
		/**
		 * Out-of-range positions yield null, and measureSlide and layoutChild skip null children.
		 */
		private View findChild (int position) {
			if (position < 0 || position >= childCount)
				return null;
			
			View child = PanoramaSlider.this.getChildAt(position);
			return (child != null) ? child : null;
		}
	}

	/**
	 * The panel's own params type, required by checkLayoutParams, so children added with other
	 * params are converted through generateLayoutParams.
	 */
	public static class LayoutParams extends MarginLayoutParams {
		public LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);

			TypedArray a = c.obtainStyledAttributes(attrs,
					Styleables.PanoramaSlider_Layout);
			boolean weight = a
					.getBoolean(Styleables.RelativePanel_Layout_layout_weight,
							true);
			a.recycle();
		}

		public LayoutParams(int width, int height, boolean weight) {
			super(width, height);
		}

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}
	}

	private Orientation orientation = Orientation.DEFAULT;
	private float slidePosition = 0;

	public PanoramaSlider(Context context) {
	    this(context, null);
    }

	public PanoramaSlider(Context context, AttributeSet attrs) {
	    super(context, attrs);

	    TypedArray a = context.obtainStyledAttributes(attrs,
			    Styleables.PanoramaSlider_1);
	    // A missing attribute passes -1 to Orientation.fromValue.
	    setOrientation(a.getInt(Styleables.PanoramaSlider_1_android_orientation,
			    -1));
	    a.recycle();

	    a = context.obtainStyledAttributes(attrs, Styleables.PanoramaSlider_2);
	    slidePosition = a.getFloat(Styleables.PanoramaSlider_2_slideposition,
	    		    0f);

	    // In a layout editor the design-time position overrides the runtime one.
	    if (this.isInEditMode())
	    	slidePosition = a.getFloat(
	    			Styleables.PanoramaSlider_2_slidepositionDesign,
	    			slidePosition);

	    a.recycle();
    }

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
	    return p instanceof LayoutParams;
	}
	
	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		// Vertical orientation stretches children across the width and wraps their height;
		// horizontal does the reverse.
		if (orientation.vertical)
			return new LayoutParams(LayoutParams.MATCH_PARENT,
			    LayoutParams.WRAP_CONTENT, true);
		else
			return new LayoutParams(LayoutParams.WRAP_CONTENT,
			    LayoutParams.MATCH_PARENT, true);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
	    return new LayoutParams(getContext(), attrs);
	}

	public int getOrientation() {
	    return orientation.getValue();
    }

	public float getSlidePosition() {
	    return slidePosition;
    }

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		SlideChildren slider = new SlideChildren();
		// pivot's primary is used as the panel's extent along the slide axis.
		Orientation.Slot pivot = orientation.createSize(r - l, b - t,
			true);

		// With a primary extent of 400 and fraction -0.25, the base child spans -100 to 300, and
		// the next child, at offset 0.75, spans 300 to 700.
		layoutChild(slider.baseChild, slider.fraction, pivot);
		layoutChild(slider.nextChild, slider.fraction + 1, pivot);
		pivot.recycle();

		int childCount = this.getChildCount();
		// Hidden children become visible again only when a later measure selects them.
		for (int i = 0; i < childCount; i++)
			if ((slider.baseIndex != i) && (slider.nextIndex != i))
				getChildAt(i).setVisibility(GONE);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The spec modes are ignored, and children get the same specs unchanged, without their
		// margins removed.
		this.setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
			MeasureSpec.getSize(heightMeasureSpec));

		SlideChildren slider = new SlideChildren();
		measureSlide(slider.baseChild, widthMeasureSpec, heightMeasureSpec);
		measureSlide(slider.nextChild, widthMeasureSpec, heightMeasureSpec);
	}

	public void setOrientation(int orientationId) {
		Orientation newOrientation = Orientation.fromValue(orientationId);

		if (orientation == newOrientation)
			return;

	    orientation = newOrientation;
	    requestLayout();
    }

	public void setSlidePosition(float slidePosition) {
		// Only an actual change triggers relayout and redraw.
		if (this.slidePosition == slidePosition)
			return;

	    this.slidePosition = slidePosition;
	    requestLayout();
	    invalidate();
    }

	private void measureSlide(View child, int widthMeasureSpec,
			int heightMeasureSpec) {
		if (child == null)
			return;

		child.setVisibility(VISIBLE);
		child.measure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected LayoutParams generateLayoutParams(
			ViewGroup.LayoutParams p) {
		return new LayoutParams(p);
	}

	/**
	 * Places the child from offset times the primary extent to that start plus the full extent.
	 * toAbsolute turns both slots into x and y before layout, and both slots are recycled
	 * afterwards.
	 */
	private void layoutChild(View child, final float offset, Orientation.Slot pivot) {
		if (child == null)
			return;

		Orientation.Slot childBox = orientation.createPoint(0, 0);
		Orientation.Slot nextBox = pivot.copy();

		// The cast truncates toward zero.
		childBox.primary = (int) (pivot.primary * offset);
		nextBox.primary += childBox.primary;

		childBox.toAbsolute();
		nextBox.toAbsolute();

		child.layout(childBox.primary, childBox.secondary, nextBox.primary,
				nextBox.secondary);

		childBox.recycle();
		nextBox.recycle();
	}
}
