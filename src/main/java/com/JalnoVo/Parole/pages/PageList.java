/*
 * Root object holding the session's list of pages. A new list starts empty, while a restored one
 * has pages null until PageListCodec assigns it.
 */
package com.JalnoVo.Parole.pages;

import app.serial.Persistent;
import app.serial.PersistentList;
import app.serial.Session;
import app.serial.StoreTag;

public class PageList extends Persistent {
	PersistentList<PageData> pages;

	public PageList(Session session) {
		super(session, true);
		this.pages = new PersistentList<PageData>();
	}

	public PersistentList<PageData> getPages() {
		return pages;
	}

	protected PageList(StoreTag store) {
		super(store, true);
	}
}
