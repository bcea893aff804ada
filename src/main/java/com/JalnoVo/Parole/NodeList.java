/*
 * Holds an ordered chain of RecordProxy nodes whose first entry, the root, answers the depth and
 * type queries. A chain is either a node with its RecordProxy ancestors, topmost first, or a node
 * with all its RecordProxy descendants in depth-first order. NodeListBuilder collects descendant
 * chains along a node's ancestor path, orders them by root level and caches them per document
 * revision.
 */
package com.JalnoVo.Parole;

import app.serial.Session;
import java.util.ArrayList;
import java.util.List;

public class NodeList {
	private ArrayList<RecordProxy> nodes = new ArrayList<RecordProxy>();

	private byte getDepthByte() {
		RecordProxy r = getRoot();
		// An empty list counts as depth 0.
		return r == null ? 0 : r.getLevel();
	}

	public RecordProxy getRoot() {
		return nodes.size() < 1 ? null : nodes.get(0);
	}

	public FlagEntry getRootType() {
		RecordProxy r = getRoot();
		return r == null ? null : r.getRecordOrDefault();
	}

	public NodeList(RecordProxy node) {
		this(node, false);
	}

	private void addDescendants(RecordProxy node) {
		if (node == null) return;
		nodes.add(node);
		List<Node2> col = node.getChildren();
		for (Node2 b : col)
			if (b instanceof RecordProxy) {
				addDescendants((RecordProxy)b);
			}
	}

	public boolean containsNode(RecordProxy node) {
		return nodes.contains(node);
	}

	private NodeList(RecordProxy node, boolean addAll) {
		// A null node gives an empty list, so getRoot and getRootType return null for it.
		if (node == null) return;
		if (addAll)
			addDescendants(node);
		else
			addAncestors(node);
	}

	private void addAncestors(RecordProxy node) {
		if (node == null) return;
		// Inserting at index 0 while climbing keeps the topmost ancestor first. For C under B
		// under A, the list grows [C], [B, C], [A, B, C]. The climb stops at the first parent that
		// is not a RecordProxy.
		nodes.add(0, node);
		Node2 n = node.getParent();
		if (n instanceof RecordProxy) {
			addAncestors((RecordProxy)n);
		}
	}

	public RecordProxy findNode(FlagEntry t) {
		if (t == null) return null;
		for (RecordProxy n : nodes) {
			if (t.matchesLoose(n.getRecordOrDefault()))
				return n;
		}
		return null;
	}

	public boolean hasVisibleChild() {
		FlagEntry type = getRootType();
		if (type == null)
			return false;
		if (!type.hasMask(192))
			return true;
		return false;
	}
	
	public static ArrayList<NodeList> buildNodeLists(Session.Ref<Node2> source) {
		return new NodeListBuilder(source).build();
	}
	
	/**
	 * Inner utility class to build the NodeLists from the tree
	 */
	private static class NodeListBuilder {
		
		public final Session.Ref<Node2> source;
		private ArrayList<NodeList> lists;
		
		public NodeListBuilder(Session.Ref<Node2> source) {
			this.source = source;
		}
		
		public ArrayList<NodeList> build() {
			lists = new ArrayList<NodeList>();
			Node2 root = Session.resolve(source);
			if (root == null)
				return lists;
			if (!root.isValid())
				return lists;
			Document d = root.getDocument();
			int revision = d.revision;
			// The cached result is returned as the same list instance, and only while the document
			// revision is unchanged.
			if (root.cachedLists != null)
				if (root.cachedRevision == revision)
					return root.cachedLists;
			addTree(Session.resolve(source));
			for (int i=0; i < lists.size();) {
				i = partition(i);
			}

			root.cachedLists = lists;
			root.cachedRevision = revision;
			return lists;
		}

		private int partition(int start) {
			// moves the items with the lowest level in [start...size) to the
			// front of that range and returns the index after them
			int size = lists.size();
			if (start >= size-1)
				return size;
			byte min = lists.get(start).getDepthByte();
			byte max = min;
			for (int i=start+1; i<size; i++) {
				byte d = lists.get(i).getDepthByte();
				if (d < min) min = d;
				if (d > max) max = d;
			}
			if (min == max)
				return size;

			// The move is stable: items at the lowest level move forward in their original order,
			// so calling partition again from each returned index sorts the lists by level. For
			// example, depths [2,1,3,1] become [1,1,2,3], with the calls returning 2, 3 and 4.
			int done = start;
			for (int i=done; i<size;) {
				if (lists.get(i).getDepthByte() <= min) {
					if (i != done) {
						lists.add(done, lists.remove(i));
						done++;
						continue;
					}
					done++;
				}
				i++;
			}

			return done;
		}

		private void addTree(Node2 node) {
			if (node == null)
				return;
			// Recursing on the parent first means the topmost ancestor's children are added before
			// those of the node itself.
			addTree(node.getParent());
			List<Node2> nodes = node.getChildren();
			for (Node2 n : nodes)
				if (n instanceof RecordProxy) {
					RecordProxy r = (RecordProxy)n;
					lists.add(new NodeList(r, true));
				}
			
			for (int i=0; i < lists.size();) {
				i = partition(i);
			}
		}
	}
}
