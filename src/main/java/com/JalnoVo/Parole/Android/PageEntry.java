package com.JalnoVo.Parole.Android;

import com.JalnoVo.Parole.Node2;

/**
 * A page the tree screen (ActivityClassic.openPage) shows for a node: its name and its fields. The
 * page is closed by saving or dropping what was entered on it.
 */
public abstract class PageEntry {
	/** The node the page is about. */
	public abstract Node2 getNode();

	/** Whether the page holds changes not saved yet. */
	public abstract boolean isModified();

	/** The page was closed: save keeps what was entered on it, else it is dropped. */
	protected abstract void onClosed(boolean save);

	/** The page's heading; null shows the node's name. */
	public abstract String getTitle();
}
