package com.JalnoVo.Parole;

import java.util.ArrayList;

import app.serial.Session;

/**
 * A group of the entries of a SyncedEntryList: the record node it stands for (its root) and the
 * record nodes under it.
 */
public class Query {
	private final RecordProxy root;

	public Query(RecordProxy root) {
		this.root = root;
	}

	/**
	 * One group for each record node directly under the node of rootRef.
	 */
	public static ArrayList<Query> listFor(Session.Ref<Node2> rootRef) {
		ArrayList<Query> groups = new ArrayList<Query>();
		Node2 node = Session.resolve(rootRef);
		if (node == null) return groups;
		for (Object child : node.getChildList())
			if (child instanceof RecordProxy) groups.add(new Query((RecordProxy) child));
		return groups;
	}

	public RecordProxy getRoot() {
		return root;
	}

	public RecordProxy getOwner() {
		return root;
	}

	public RecordProxy getSortKey() {
		return root;
	}

	/**
	 * A group is pinned when its record has the flag set.
	 */
	public boolean isPinned() {
		return root != null && root.hasFlagSet();
	}

	public boolean containsNode(RecordProxy node) {
		return node != null && root != null && (node == root || root.isAncestorOf(node));
	}
}
