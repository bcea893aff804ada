// Stand-in for androidx.percentlayout.widget.PercentLayoutHelper (AndroidX percent layout), written
// for this project: the library is served only by Google's Maven. It holds just what
// com.JalnoVo.Android.Widget.PercentPanel uses: the percent layout params and their width/height
// percentages, read from the app:layout_widthPercent / layout_heightPercent attributes.
package androidx.percentlayout.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.JalnoVo.DataSafe.R;

public class PercentLayoutHelper {

	/** Layout params that carry percentages. */
	public interface PercentLayoutParams {
		PercentLayoutInfo getPercentLayoutInfo();
	}

	/** Percentages as fractions of the parent's size (0.5 for 50%); negative when unset. */
	public static class PercentLayoutInfo {
		public float widthPercent = -1f;
		public float heightPercent = -1f;
	}

	/** Reads the percentages of a child's layout attributes; null when it sets none. */
	public static PercentLayoutInfo getPercentLayoutInfo(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PercentLayout_Layout);
		PercentLayoutInfo info = new PercentLayoutInfo();
		info.widthPercent = a.getFraction(R.styleable.PercentLayout_Layout_layout_widthPercent, 1, 1, -1f);
		info.heightPercent = a.getFraction(R.styleable.PercentLayout_Layout_layout_heightPercent, 1, 1, -1f);
		a.recycle();

		return (info.widthPercent < 0 && info.heightPercent < 0) ? null : info;
	}
}
