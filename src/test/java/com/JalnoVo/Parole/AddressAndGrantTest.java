package com.JalnoVo.Parole;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.serial.DateTime;

import java.io.IOException;
import java.util.UUID;

import org.junit.Test;

/**
 * The parts of mail identities and sharing the jobs check before they act: a mail address is
 * parsed into name, local part and domain (or refused), and a share grant is usable only before
 * its expiry and while it has uses left.
 */
public class AddressAndGrantTest {

	@Test
	public void anAddressIsParsedIntoItsParts() {
		EmailAddress a = new EmailAddress("Anna Muster <Anna@Example.org>");
		assertTrue(a.isValid());
		assertEquals("Anna Muster", a.getDisplayName());
		assertEquals("Anna", a.localPart);
		assertEquals("Example.org", a.domain);
		assertTrue(a.matchesAddress("anna@example.org"));
	}

	@Test
	public void anAddressWithoutDomainDoesNotParse() {
		assertFalse(new EmailAddress("anna muster").isValid());
	}

	@Test
	public void anAddressEndingInItsAtSignDoesNotParse() {
		assertFalse(new EmailAddress("anna@").isValid());
	}

	@Test
	public void aGrantIsUsableUntilItExpiresOrIsUsedUp() {
		DateTime now = DateTime.now();
		SessionManager.Grant grant = new SessionManager.Grant((byte) 1, "anna", now.plusMillis(60000), 3);
		assertTrue(grant.isUsableAt(now));
		assertFalse(grant.isUsableAt(now.plusMillis(120000)));

		assertTrue(grant.exhaust());
		assertFalse(grant.isUsableAt(now));
		assertFalse(grant.exhaust());
	}

	@Test
	public void aShareSummaryShowsThePendingTitleWithTheNote() throws IOException {
		UUID peer = UUID.randomUUID();
		Link account = Safes.create().getAccount();
		assertTrue(account.shareWith(peer, "Anna"));
		assertTrue(account.updateShare(peer, "Anna M.", "Notiz"));
		UuidSession.SessionSummary summary = account.findShare(peer).getSummary();
		assertEquals("Anna M.", summary.title);
		assertEquals("Notiz", summary.note);
	}
}
