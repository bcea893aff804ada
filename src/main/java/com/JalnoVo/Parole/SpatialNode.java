package com.JalnoVo.Parole;

import app.serial.DateTime;
import app.serial.ObjectList;
import app.serial.Persistent;
import app.serial.Session;
import app.serial.StoreTag;

/**
 * Node of a spatial index holding items sorted by key; firstKey and lastKey cache the keys of the
 * first and last item, both null when the node is empty.
 */
public class SpatialNode extends Persistent {

	DateTime firstKey; // first key
	DateTime lastKey; // last key
	ObjectList<StoreItem> items;

	/**
	 * Constructor - To be called only by the serializer
	 *
	 * @param c Store context
	 */
	protected SpatialNode(StoreTag c) {
		// Serializer path: items stays null until the fields are read, so callers that touch items
		// must tolerate null.
		super(c, true);
	}


	/**
	 * Constructor - create empty node for a given store
	 *
	 * @param store The relevant store
	 */
	protected SpatialNode(Session store) {
		super(store, true);
		items = new ObjectList<StoreItem>();
	}

	/**
	 * Determines if the item is the last item of this node
	 *
	 * @return true if the item is the last item of this node
	 */
	private boolean isLast(StoreItem item) {
		return items != null && Session.equalItems(item, items.last());
	}

	/**
	 * Determines if the item is the first item of this node
	 *
	 * @return true if the item is the first item of this node
	 */
	private boolean isFirst(StoreItem item) {
		return items != null && Session.equalItems(item, items.itemAt(0));
	}

	/**
	 * Adjust first and last keys from items
	 *
	 * @return true if keys were adjusted or set
	 */
	private boolean refreshKeys() {
		// An empty node clears both keys and always reports a change, even when they were already
		// null.
		StoreItem first = items.first();
		if (first == null) {
			lastKey = firstKey = null;
			return true;
		} else {
			DateTime newfirstKey = first.getKey();
			DateTime newlastKey = items.lastItem().getKey();
			// Returns without setPersisted when neither bound moved, so an unchanged node is not
			// marked for writing.
			if (DateTime.areEqual(newfirstKey, firstKey) && DateTime.areEqual(newlastKey, lastKey))
				return false;
            firstKey = newfirstKey;
            lastKey = newlastKey;
		}
		setPersisted();
		return true;
	}

	/**
	 * Delete an item
	 *
	 * @param item The item to remove
	 * @return True if item is actually removed
	 */
	boolean removeItem(StoreItem item) {
		if (!items.remove(item))
			return false;
		// refreshKeys may already call setPersisted; the second call makes the node persisted even
		// when the bounds stayed the same.
		refreshKeys();
		setPersisted();
		return true;
	}

	/**
	 * Determines if the first key of this node lies after the given key
	 *
	 * @param key The key of the item
	 * @return true if the first key is after the given key
	 */
	boolean intersects(DateTime key) {
		// Throws if firstKey is null, which is the case for an empty node.
		return firstKey.isAfter(key);
	}

	/**
	 * Determines if the key does not fall after the lastKey of this node
	 *
	 * @param key The key
	 * @return true if the key is not after the last key
	 */
	boolean isBeyondEnd(DateTime key) {
		// Throws if lastKey is null, so this must not be called on an empty node.
		return !key.isAfter(lastKey);
	}

	/**
	 * Insert an item into this node
	 *
	 * @param item the item to insert
	 */
	void insert(StoreItem item) {
		if (item == null)
			return;
		// Items are kept sorted by key
		if (items == null)
			items = new ObjectList<StoreItem>();
		// Only the end the item landed on needs its key refreshed; an item inserted in the middle
		// leaves both bounds unchanged.
		items.addSorted(item, StoreItem.BY_KEY);
		if (isFirst(item))
			firstKey = item.getKey();
		if (isLast(item))
			lastKey = item.getKey();
		setPersisted();
	}

	public int size() {
		return items.size();
	}

	public SpatialNode split() {
		return splitHalf(64);
	}

	/**
	 * Split a node in half if it is large enough
	 *
	 * @param max Maximum number of items to pleasantly contain in a node
	 * @return The new sibling moved items belong to, or null if splitting is not required/allowed
	 */
	private SpatialNode splitHalf(int max) {
		// Nodes with fewer than max items are never split; for example 63 items with max 64
		// returns null.
		if (items.size() < max)
			return null;

		SpatialNode sibling = new SpatialNode(getContext());
		// We split half way through the items
		int halfPoint = items.size() / 2;
		for (int i = 0; i < halfPoint; i++) {
			// Removing from index 0 moves the lowest keys in order, so the sibling stays sorted
			// and holds the lower key range.
			StoreItem transferred = items.remove(0);
			sibling.items.add(transferred);
		}

		// Both nodes recompute their bounds because each now holds only part of the old range.
		sibling.refreshKeys();
		refreshKeys();

		setPersisted();

		return sibling;
	}

	/**
	 * Determines if the key lies within the key range of this node
	 *
	 * @param key The key of the crumb
	 * @return true if the key is neither before the first key nor after the last key
	 */
	boolean isDisjoint(DateTime key) {
		return !key.isBefore(firstKey) && !key.isAfter(lastKey);
	}
}
