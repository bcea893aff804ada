package com.JalnoVo.Parole.Android.Classic;

import com.JalnoVo.Parole.Document;
import com.JalnoVo.Parole.Node2;

/**
 * A role of the safe (a system node: the quick-add folder, the favourites, the inbox, ...) with its
 * title and the node that stands in it.
 */
public class KnotenInRolle {
	public final Document document;
	/** The role: the number of the system node. */
	public final int rolle;
	/** The string resource of the role's title. */
	public final int titleRes;

	public KnotenInRolle(Document document, int rolle, int titleRes) {
		this.document = document;
		this.rolle = rolle;
		this.titleRes = titleRes;
	}

	/** The node in the role, null when the role has none. */
	public Node2 getKnoten() {
		return document.getSystemNode(rolle);
	}

	/** Puts the node in the role (null leaves the role empty). */
	public void setKnoten(Node2 knoten) {
		document.setSystemNode(rolle, knoten);
	}
}
