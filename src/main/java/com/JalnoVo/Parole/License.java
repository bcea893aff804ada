package com.JalnoVo.Parole;

import billing.AppStore;

/**
 * The licence state of an open safe, as the menus read it: the safe's lock (Lock or Unlock, and the
 * items shown only while locked) and the app store's purchase and subscription state.
 */
public class License {
	private final Document document;

	License(Document document) {
		this.document = document;
	}

	/** The safe's lock: locked before the password is given and after its lifetime ran out. */
	public boolean isLocked() {
		return document.isLocked();
	}

	/** The app is bought, as the app store tells. */
	public boolean isPaid() {
		return AppStore.isPaid();
	}

	/** The app can still be bought. */
	public boolean canPay() {
		return !AppStore.isPaid();
	}

	/** The app offers its shop (ActivityShop), where it is bought. */
	public final boolean shopEnabled = true;

	/** The app runs in its restricted form: it is neither bought nor subscribed. */
	public boolean isRestricted() {
		return !AppStore.isPaid() && !AppStore.isSubscribed();
	}

	/** The licence of a bought app (an active grant); null while the app store has no payment. */
	public Payload getPayload() {
		if (!AppStore.isPaid()) return null;
		return new Payload(new SessionManager.Grant((byte) 0, "app", app.serial.DateTime.FOREVER, Integer.MAX_VALUE));
	}

	/** A subscription can be taken: none runs. */
	public boolean canSubscribe() {
		return !AppStore.isSubscribed();
	}
}
