/*
 * Keeps StoreItems grouped in an ordered PersistentList of SpatialNode buckets keyed by DateTime.
 * insert uses findSlot to pick a bucket, adds the item to it, and puts any node returned by split
 * just before the original. consume walks the buckets to remove an item and drops a bucket once it
 * is empty. Every structural change to the list calls setPersisted. A separate list records
 * DeferredLoadTask objects without duplicates.
 */
package com.JalnoVo.Parole;

import app.serial.DateTime;
import app.serial.Persistent;
import app.serial.PersistentList;
import app.serial.Session;
import app.serial.StoreTag;
import java.util.Iterator;

public class EntryIndex extends Persistent {

	PersistentList<SpatialNode> entries;

	protected EntryIndex(Session session) {
		super(session, true);
	}

	/**
	 * Creates the list lazily on the first call and then reports no slot. With no nodes there is
	 * also no slot, and with one node that node is chosen. Otherwise the first node whose
	 * isBeyondEnd accepts the key wins, and the last node is the fallback.
	 */
	private SpatialNode findSlot(DateTime key) {
		if (entries == null) {
			entries = new PersistentList<SpatialNode>();
			setPersisted();
			return null;
		}
		int s = entries.size();
		if (s < 1) return null;
		if (s < 2) return entries.get(0);
		for (SpatialNode node : (Iterable<SpatialNode>) entries) {
			if (node.isBeyondEnd(key)) return node;
		}
		return entries.last();
	}

	void insert(StoreItem s) {
		if (s == null) return;
		SpatialNode node = findSlot(s.getKey());
		// Also reached when the list exists but is empty, because findSlot returns null for size
		// 0.
		if (node == null) {
			// no entries yet - create new node
			node = new SpatialNode(getContext());
			node.insert(s);
			entries.add(node);
			setPersisted();
		}
		else {
			node.insert(s);
			SpatialNode split = node.split();
			if (split == null) return;
			// indexOf gives the original node's position, so the split part goes in front of it;
			// for example, nodes [A,B] where B splits off C become [A,C,B].
			entries.add(entries.indexOf(node), split);
			setPersisted();
		}
	}

	void consume(StoreItem item) {
		SpatialNode node;
		DateTime key = item.getKey();
		// entries must already exist from an earlier insert, or iterator() is called on null. The
		// scan stops at the first node that intersects the key and skips nodes that are not
		// disjoint. It also stops after the first successful removeItem.
		Iterator<SpatialNode> iter = entries.iterator();
		while (iter.hasNext()) {
			node = iter.next();
			if (node.intersects(key)) break;
			if (!node.isDisjoint(key)) continue;
			if (!node.removeItem(item)) continue;
			if (node.size() < 1) {
				entries.remove(node);
				setPersisted();
			}
			// Breaking right after remove means the iterator is never advanced over the changed
			// list.
			break;
		}
	}

	protected EntryIndex(StoreTag tag) {
		super(tag, true);
	}

	/**
	 * Tasks waiting for data; register ignores a task that is already present by equals.
	 */
	private final java.util.ArrayList<DeferredLoadTask> tasks = new java.util.ArrayList<DeferredLoadTask>();

	/**
	 * A load task that waits for its data.
	 */
	void register(DeferredLoadTask task) {
		if (!tasks.contains(task)) tasks.add(task);
	}

	void unregister(DeferredLoadTask task) {
		tasks.remove(task);
	}
}
