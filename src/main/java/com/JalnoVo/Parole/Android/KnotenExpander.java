package com.JalnoVo.Parole.Android;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.JalnoVo.DataSafe.R;

/**
 * The open/closed marker of a node with children in a row of the tree: level 0 shows the node
 * closed, level 1 open. A click on it is left to its click listener.
 */
public class KnotenExpander extends ImageView {

	public KnotenExpander(Context context) {
		this(context, null);
	}

	public KnotenExpander(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (getDrawable() == null) setImageResource(R.drawable.rows_expander);
	}

	public void setLevel(int level) {
		setImageLevel(level);
	}
}
