package com.JalnoVo.Parole.Android;

import com.JalnoVo.Parole.Document;
import com.JalnoVo.Parole.Node2;

/**
 * What ActivityClassic is started with to show a role of the safe (ActivityRollen): the node
 * standing in the role, and the role, a system node number.
 */
public class ClassicRequest {
	public final Node2 node;
	public final int rolle;

	public ClassicRequest(Node2 node, int rolle) {
		this.node = node;
		this.rolle = rolle;
	}

	/** The node to show: the one given, else the one now standing in the role. */
	public Node2 getNode(Document document) {
		if (node != null || document == null) return node;
		return document.getSystemNode(rolle);
	}
}
