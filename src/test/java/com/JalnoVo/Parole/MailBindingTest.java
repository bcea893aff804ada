package com.JalnoVo.Parole;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Mail identities of a safe: an address gets a contact identity under the identities node
 * (system node 19) and is bound to it, found by the address, moved to another identity, and pairs
 * of identities waiting to be merged are pruned.
 */
@RunWith(RobolectricTestRunner.class)
public class MailBindingTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void anAddressIsBoundFoundAndMoved() throws IOException {
		String path = new File(folder.getRoot(), "safe.psf").getPath();
		DocumentRoot root = Safes.open(path, true);
		Document doc = Safes.unlock(root);
		new Strings(doc).buildBasicTree();
		EMailBindingStore bindings = doc.getAddresses();

		MailIdentity anna = bindings.resolveMessage(new EmailAddress("Anna Muster <anna@example.org>"), false, true);
		assertNotNull(anna);
		assertSame(doc.getSystemNode(19), anna.getParent());
		assertEquals("Anna Muster", anna.getName());
		assertSame(anna, bindings.findByAddress("ANNA@example.org", false));
		assertNull(bindings.findByAddress("anna muster", false));
		root.flush();
		root.close();

		root = Safes.open(path, false);
		bindings = Safes.unlock(root).getAddresses();
		anna = bindings.findByAddress("anna@example.org", false);
		assertNotNull(anna);
		assertEquals("anna@example.org", anna.getPrimaryAddress());
		MailIdentity otto = bindings.resolveMessage(new EmailAddress("otto@example.org"), false, true);
		assertSame(anna, bindings.moveAddress(otto, "anna@example.org", true));
		assertSame(otto, bindings.findByAddress("anna@example.org", false));
		assertFalse(anna.hasAddress("anna@example.org", false));

		// a pair of identities to merge: otto takes anna's addresses; a pair whose identity is
		// gone is dropped
		anna.addAddress("a.muster@example.org");
		bindings.addBinding(otto.getUuid(), anna.getUuid());
		bindings.addBinding(otto.getUuid(), java.util.UUID.randomUUID());
		assertTrue(bindings.pruneExpired());
		assertTrue(otto.hasAddress("a.muster@example.org", false));
		assertFalse(bindings.pruneExpired());
		root.close();
	}
}
