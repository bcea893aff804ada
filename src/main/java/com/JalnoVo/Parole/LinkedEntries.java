/*
 * Holds a persisted list of PageAccessCheck entries and drops each one once the open document's
 * current identity passes it. getEntries creates the list lazily and marks the object persisted;
 * addLink goes through addEntry, which skips duplicates, and removeStale walks the list removing
 * passed checks, stopping early if the dispatcher reports cancellation.
 */
package com.JalnoVo.Parole;

import app.jobs.Dispatcher;
import app.serial.Persistent;
import app.serial.PersistentList;
import app.serial.Session;
import app.serial.StoreTag;

/** Persistent list of page access checks still to be applied. */
public class LinkedEntries extends Persistent {
	public LinkedEntries(Session context) {
		super(context, true);
	}

	PersistentList<PageAccessCheck> entries;

	public PersistentList<PageAccessCheck> getEntries() {
		PersistentList<PageAccessCheck> list = this.entries;
		if (list != null) return list;
		this.entries = new PersistentList<>();
		this.setPersisted();
		return this.entries;
	}

	public void removeStale() {
		if (this.entries == null) return;
		Document doc = DocumentRoot.documentFrom(this.getContext());
		if (doc == null) return;
		if (!doc.isOpen()) return;
		EmailAddress us = doc.identity.getCurrent();
		if (us == null) return;
		int i = 0;
		// i advances only when the entry stays, because removal shifts the next entry into slot i.
		// Example: [A, B] with A passing: A is removed, B moves to 0 and is checked next.
		while (i < this.entries.size() && !Dispatcher.isCancelled()) {
			PageAccessCheck ent = this.entries.get(i);
			if (ent != null && ent.canAccess(us)) {
				this.entries.remove(i);
				this.setPersisted();
				continue;
			}
			++i;
		}
	}

	void addLink(final ArticleData article, ExportSession session) {
		if (article == null || session == null) return;
		this.addEntry(new PageAccessCheck(article, session));
	}

	/**
	 * Like {@link #getEntries()}, but avoids creating a new object.
	 */
	public int size2() {
		// Returns 0 for a list never created, so a count alone does not create and persist an
		// empty list.
		return (this.entries == null) ? 0 : this.getEntries().size();
	}

	protected LinkedEntries(StoreTag parseContext) {
		super(parseContext, true);
	}

	private void addEntry(PageAccessCheck entry) {
		if (entry == null) return;
		PersistentList<PageAccessCheck> list = this.getEntries();
		if (list.contains(entry)) return;
		list.add(entry);
		this.setPersisted();
	}

}
