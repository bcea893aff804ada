package com.JalnoVo.Parole.Android.File;

import com.JalnoVo.Parole.Document;
import com.JalnoVo.Parole.Link;
import com.JalnoVo.Parole.Android.ParoleActivity;

/**
 * A question asked of the safes the app has open, in turn, until one answers yes (execute).
 */
abstract class SessionQuery {

	protected abstract boolean query(Document document);

	/** True when a safe answers yes. */
	boolean execute() {
		Document open = ParoleActivity.document;
		return open != null && open.isOpen() && query(open);
	}

	/**
	 * Connects target to the sync server other is connected to: target's account there, null
	 * when other has none or the server can't be reached.
	 */
	protected Link connect(Document other, Document target) {
		Link server = other.getServerLink();
		return server == null ? null : target.connect(server.getUrl());
	}
}
