// Stand-in for androidx.percentlayout.widget.PercentLayoutHelper (AndroidX percent layout), written
// for this project: the library is served only by Google's Maven. It holds just what
// com.JalnoVo.Android.Widget.PercentPanel uses: the percent layout params and their width/height
// percentages.
package androidx.percentlayout.widget;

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
}
