/*
 * A frame layout that, when its own layout params carry percent information, scales each AT_MOST
 * spec by its own width or height percentage before the normal frame measuring. Exact and
 * unspecified specs pass through unchanged, as do specs on a panel whose params are not percent
 * params.
 */
package com.JalnoVo.Android.Widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.percentlayout.widget.PercentLayoutHelper;

public class PercentPanel extends FrameLayout {

	public PercentPanel(Context context) {
	    super(context);
    }

	public PercentPanel(Context context, AttributeSet attrs) {
	    super(context, attrs);
    }

	public PercentPanel(Context context, AttributeSet attrs, int defStyleAttr) {
	    super(context, attrs, defStyleAttr);
    }
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Limit AT_MOST specs by the percentages of this panel's own layout params

		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);

		if (widthMode == MeasureSpec.AT_MOST
				|| heightMode == MeasureSpec.AT_MOST) {
			final ViewGroup.LayoutParams params = getLayoutParams();

			// Only params from a percent-aware parent carry the info; with other params no scaling
			// happens.
			if (params instanceof PercentLayoutHelper.PercentLayoutParams) {
				PercentLayoutHelper.PercentLayoutInfo info =
						((PercentLayoutHelper.PercentLayoutParams) params).getPercentLayoutInfo();

				// For example an AT_MOST height of 800 with heightPercent 0.5 becomes AT_MOST 400;
				// a negative percent leaves the spec alone.
				if (heightMode == MeasureSpec.AT_MOST) {
					if (info.heightPercent >= 0)
						heightMeasureSpec = MeasureSpec.makeMeasureSpec(
							(int) (MeasureSpec.getSize(heightMeasureSpec)
								* info.heightPercent),
							MeasureSpec.AT_MOST);
				}

				if (widthMode == MeasureSpec.AT_MOST) {
					if (info.widthPercent >= 0)
						widthMeasureSpec = MeasureSpec.makeMeasureSpec(
							(int) (MeasureSpec.getSize(widthMeasureSpec)
								* info.widthPercent),
							MeasureSpec.AT_MOST);
				}
			}
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
