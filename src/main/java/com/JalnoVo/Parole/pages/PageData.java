/*
 * Persistent record for one page, holding a name, a title, raw content and a compressed flag; when
 * a page is restored from a store tag, the PageData codecs fill these fields.
 */
package com.JalnoVo.Parole.pages;

import app.serial.Persistent;
import app.serial.Session;
import app.serial.StoreTag;

public class PageData extends Persistent {
	String name;
	String title;
	byte[] content;
	boolean compressed;

	protected PageData(StoreTag store) {
		super(store, true);
	}

	/**
	 * A new page of the session.
	 */
	protected PageData(Session session) {
		super(session, false);
	}

	public byte[] getContent() {
		return content;
	}

	public String getTitle() {
		return title;
	}
}
