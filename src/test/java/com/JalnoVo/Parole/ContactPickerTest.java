package com.JalnoVo.Parole;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Picking the recipients of a mail: the contacts of a safe (made from their addresses by its
 * address store) are listed by ContactPicker and each gets To or Bcc.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactPickerTest {

	@Test
	public void contactsAreListedAndPickedAsToOrBcc() throws IOException {
		Document doc = Safes.create();
		MailIdentity anna = doc.getAddresses().resolveMessage(new EmailAddress("anna@example.org"), false, true);
		MailIdentity otto = doc.getAddresses().resolveMessage(new EmailAddress("otto@example.org"), false, true);
		ContactPicker picker = new ContactPicker(null, anna.getParent(), null, true) {
			@Override
			protected void onChanged() {
			}

			@Override
			protected void onDone() {
			}
		};
		picker.setFilter("");
		picker.getScheduler();
		assertEquals("anna,otto", Safes.names(picker.items));

		picker.setState(anna, ContactPicker.RecipientMode.To);
		picker.setState(otto, ContactPicker.RecipientMode.Bcc);
		assertEquals(ContactPicker.RecipientMode.To, picker.getState(anna));
		assertEquals(ContactPicker.RecipientMode.Bcc, picker.getState(otto));
		picker.setState(otto, null);
		assertNull(picker.getState(otto));
	}
}
