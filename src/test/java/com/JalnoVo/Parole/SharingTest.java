package com.JalnoVo.Parole;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.serial.DateTime;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Sharing records kept in a safe file: the share grants of the session manager with their expiry
 * and use counts, and the shares of the account with a peer.
 */
@RunWith(RobolectricTestRunner.class)
public class SharingTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private String path() {
		return new File(folder.getRoot(), "safe.psf").getPath();
	}

	private static AccountRefHolders.GroupItem grant(String name, long lifetime, int uses) {
		AccountRefHolders.GroupItem spec = new AccountRefHolders.GroupItem();
		spec.name = name;
		spec.type = 2;
		spec.expiry = DateTime.now().plusMillis(lifetime);
		spec.maxUses = uses;
		spec.key = UUID.randomUUID();
		return spec;
	}

	private DocumentRoot reopen(DocumentRoot root) throws IOException {
		root.flush();
		root.close();
		return Safes.open(path(), false);
	}

	@Test
	public void aGrantIsStoredAndCountsItsUses() throws IOException {
		DocumentRoot root = Safes.open(path(), true);
		Document doc = Safes.unlock(root);
		new Strings(doc).buildBasicTree();
		assertTrue(doc.getSessions().connect(doc.getAccount(), grant("anna", 3600000, 2)));
		assertTrue(doc.getSessions().connect(doc.getAccount(), grant("otto", -1000, 5)));

		root = reopen(root);
		SessionManager sessions = Safes.unlock(root).getSessions();
		SessionManager.Grant anna = sessions.findGrantByName("anna");
		assertNotNull(anna);
		assertEquals(2, anna.getRemainingUses());
		assertEquals(2, anna.getType());
		sessions.getSessions().get(0).notifyUsage();
		assertEquals(1, sessions.findGrantByName("anna").getRemainingUses());

		root = reopen(root);
		sessions = Safes.unlock(root).getSessions();
		assertEquals(1, sessions.findGrantByName("anna").getRemainingUses());
		assertEquals("anna", sessions.findValidGrant((byte) 2).getName());
		// the expired grant goes, the one in use stays until it is used up
		assertTrue(sessions.pruneInvalid());
		assertNull(sessions.findGrantByName("otto"));
		assertTrue(sessions.hasNamedGrant((byte) 2, "anna"));
		assertFalse(sessions.hasNamedGrant((byte) 2, "anna"));
		assertNull(sessions.findValidGrant((byte) 2));
		root.close();
	}

	@Test
	public void anAccountIsSharedWithAPeer() throws IOException {
		UUID peer = UUID.randomUUID();
		DocumentRoot root = Safes.open(path(), true);
		Document doc = Safes.unlock(root);
		new Strings(doc).buildBasicTree();
		Link account = doc.getAccount();
		assertTrue(account.shareWith(peer, "Anna"));
		assertFalse(account.isSharedWith(peer));
		assertFalse(account.updateShare(UUID.randomUUID(), "Otto", "fremd"));
		assertTrue(account.updateShare(peer, "Anna M.", "Notiz"));

		root = reopen(root);
		account = Safes.unlock(root).getAccount();
		assertTrue(account.isSharedWith(peer));
		UuidSession.Grant share = account.findShare(peer).getGrant();
		assertEquals("Anna", share.getTitle());
		assertEquals("Anna M.", share.getPendingTitle());
		root.close();
	}
}
