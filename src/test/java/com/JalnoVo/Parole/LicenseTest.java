package com.JalnoVo.Parole;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.serial.MemoryStore;
import billing.AppStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The licence state the menus read: the lock follows the safe's password, the purchase state is
 * the app store's, which answers unpaid unless a test says otherwise.
 */
@RunWith(RobolectricTestRunner.class)
public class LicenseTest {

	@After
	public void resetStore() {
		AppStore.setPaid(false);
	}

	@Test
	public void theLockFollowsThePassword() throws Exception {
		Document doc = DocumentRoot.documentFrom(new DocumentRoot(new MemoryStore()));
		assertTrue(doc.license.isLocked());
		EncryptedNode filter = (EncryptedNode) doc.getFilter();
		assertNotNull(filter.initCrypter(Safes.PASSWORD, 600000));
		assertFalse(doc.license.isLocked());
		filter.getCrypter().expire();
		assertTrue(doc.license.isLocked());
	}

	@Test
	public void unpaidUntilTheStoreSaysPaid() throws Exception {
		License license = Safes.create().license;
		assertFalse(license.isPaid());
		assertTrue(license.canPay());
		assertTrue(license.canSubscribe());
		assertFalse(AppStore.requestPurchase("datasafe"));
		assertTrue(license.canPay());
		AppStore.setPaid(true);
		assertTrue(license.isPaid());
		assertFalse(license.canPay());
	}
}
