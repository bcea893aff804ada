package com.JalnoVo.Parole.Android;

import android.widget.ImageView;

import com.JalnoVo.DataSafe.R;
import com.JalnoVo.Parole.Node2;

/**
 * The icons of the nodes: a node's icon number (Node2.getDisplayIcon) is its level; level 0 is a node
 * without an icon of its own. The images are plain placeholders, one colour per level, repeating.
 */
public final class StatusIcons {
	private static final StatusIcons[] ICONS = {
		new StatusIcons(R.drawable.rows_icon_0), new StatusIcons(R.drawable.rows_icon_1),
		new StatusIcons(R.drawable.rows_icon_2), new StatusIcons(R.drawable.rows_icon_3),
		new StatusIcons(R.drawable.rows_icon_4), new StatusIcons(R.drawable.rows_icon_5)};

	/** The drawable shown for the level. */
	public final int imageId;

	private StatusIcons(int imageId) {
		this.imageId = imageId;
	}

	public static StatusIcons forLevel(int level) {
		if (level <= 0) return ICONS[0];
		return ICONS[1 + (level - 1) % (ICONS.length - 1)];
	}

	/**
	 * Shows the icon of the node in the view; returns false, leaving the view as it is, when the node
	 * (null or without an icon) has none to show.
	 */
	public static boolean setIcon(Node2 knoten, ImageView view) {
		int level = knoten == null ? 0 : knoten.getDisplayIcon();
		if (level <= 0) return false;
		view.setImageResource(forLevel(level).imageId);
		return true;
	}
}
