package com.JalnoVo.Parole.Android;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.JalnoVo.DataSafe.R;

/**
 * The status of a node in a row of the tree: level 0 shows nothing, 1 a flagged node, 2 a node
 * changed since it was saved, 3 both. A click on it is left to its click listener.
 */
public class KnotenStatusIndicator extends ImageView {

	public KnotenStatusIndicator(Context context) {
		this(context, null);
	}

	public KnotenStatusIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (getDrawable() == null) setImageResource(R.drawable.rows_status);
	}

	public void setStatusLevel(int level) {
		setImageLevel(level);
	}

}
