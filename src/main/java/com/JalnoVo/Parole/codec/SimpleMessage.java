/*
 * Persistent object with no fields of its own, created in a session or restored from a store tag.
 */
package com.JalnoVo.Parole.codec;

import app.serial.Persistent;
import app.serial.Session;
import app.serial.StoreTag;

public class SimpleMessage extends Persistent {

	public SimpleMessage(Session session) {
		super(session, true);
	}

	protected SimpleMessage(StoreTag store) {
		super(store, true);
	}

}
