/*
 * Collects Node2 items for a page into items, either directly or through a buffer that is later
 * sorted and compared. Once onRelease starts a buffer, addItem fills it. lazySortTask later picks
 * the next step: sort the buffer when a comparator is set, then hand items and the buffer to a
 * ListDiffer. With no buffer, items are added straight to items, kept in order when a comparator
 * exists.
 */
package com.JalnoVo.Parole;

import app.jobs.Chainable;
import app.list.AbstractObjectList;
import app.list.ListDiffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public abstract class SortableItemList extends PageTaskController {

	public SortableItemList(Document doc, AbstractObjectList<Node2> out) {
		super(doc, out);
	}

	private ArrayList<Node2> items2;
	private ListDiffer<Node2> sorter;

	protected Comparator<Node2> comparator;

	/**
	 * Sorts the buffer in place with the comparator, then returns the differ's task that compares
	 * items with the buffer.
	 */
	private final Chainable sortTask = new Chainable() {
		@Override
		public Chainable next() {
			Collections.sort(items2, comparator);
			return sorter.start(items, items2, null);
		}
	};

	/**
	 * Defers the choice until the chain runs, so it sees the buffer as it has been filled by then.
	 */
	protected final Chainable lazySortTask = new Chainable() {
		@Override
		public Chainable next() {
			return SortableItemList.this.createSortTask();
		}
	};

	/**
	 * With no buffer, this only prepares one when items is non-empty and returns no task. An empty
	 * buffer means nothing was re-added, so items is cleared and the buffer dropped. Otherwise
	 * sortTask is used if a comparator exists; if not, the differ starts on the unsorted buffer.
	 */
	private Chainable createSortTask() {
		if (items2 == null) {
			if (items.size() > 0) {
				sorter = new ListDiffer<Node2>();
				items2 = new ArrayList<Node2>();
			}
			return null;
		}
		if (items2.size() < 1) {
			items.clear();
			items2 = null;
			return null;
		}
		if (comparator != null) return sortTask;
		return sorter.start(items, items2, null);
	}

	protected void addItem(Node2 item) {
		if (item == null) return;
		if (items2 != null) items2.add(item);
		else {
			if (comparator != null) items.addSorted(item, comparator);
			else items.add(item);
		}
	}

	protected boolean containsItem(Node2 item) {
		if (items2 == null) return items.contains(item);
		return items2.contains(item);
	}

	@Override
	protected void onDetach() {
		// Drops the buffer, the differ and the comparator before the superclass detaches.
		items2 = null;
		sorter = null;
		comparator = null;
		super.onDetach();
	}

	@Override
	protected void onRelease() {
		super.onRelease();
		// Example: items holds three nodes and there is no buffer. Release creates an empty
		// buffer, two nodes are then added to it, and the next sort step compares the three in
		// items against those two.
		if (items2 != null) items2.clear();
		else if (items.size() > 0) {
			if (sorter == null) sorter = new ListDiffer<Node2>();
			items2 = new ArrayList<Node2>();
		}
	}

	/**
	 * Adds item if it is not yet contained
	 */
	protected void addIfAbsent(Node2 item) {
		if (item != null && !containsItem(item)) addItem(item);
	}

}
