/*
 * Holds a lazily created list of ItemStatus wrappers around child MailIdentity objects, calling
 * setPersisted whenever the list is created or grows, and reports whether any child is active.
 */
package com.JalnoVo.Parole;

import app.serial.Persistent;
import app.serial.PersistentList;
import app.serial.Session;
import app.serial.StoreTag;

public class NodeContainer extends Persistent {

	PersistentList<ItemStatus> nodes;

	protected NodeContainer (StoreTag tag) {
		super(tag, true);
	}

	public NodeContainer (Session session) {
		super(session, true);
	}

	/**
	 * A null or empty list gives false; otherwise it stops at the first active node.
	 */
	public boolean anyChildSatisfies() {
		if (childCount() < 1) return false;

		for (ItemStatus node : (Iterable<ItemStatus>) nodes) {
			if (node.isActive()) return true;
		}

		return false;
	}

	public int childCount() { return (nodes == null) ? 0 : nodes.size(); }

	private PersistentList<ItemStatus> ensureNodes () {
		if (nodes != null) return nodes;

		nodes = new PersistentList<> ();
		setPersisted();
		return nodes;
	}

	/**
	 * A null child is ignored, and a duplicate child gets a second wrapper.
	 */
	public void addChild (MailIdentity child) {
		if (child == null) return;

		ensureNodes().add(new ItemStatus(child));
		setPersisted();
	}
}
