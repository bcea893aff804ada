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

	/** A subscription can be taken: none runs. */
	public boolean canSubscribe() {
		return !AppStore.isSubscribed();
	}
}
