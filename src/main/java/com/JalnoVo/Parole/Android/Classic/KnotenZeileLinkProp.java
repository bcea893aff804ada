package com.JalnoVo.Parole.Android.Classic;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.JalnoVo.Parole.Node2;

/**
 * The node a screen is about, shown as a header line: its name.
 */
public class KnotenZeileLinkProp extends TextView {
	private Node2 knoten;

	public KnotenZeileLinkProp(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Node2 getKnoten() {
		return knoten;
	}

	public void setKnoten(Node2 knoten) {
		this.knoten = knoten;
		setText(knoten == null ? null : knoten.getName());
	}
}
