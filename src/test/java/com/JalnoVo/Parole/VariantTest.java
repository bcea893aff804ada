package com.JalnoVo.Parole;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.serial.DateTime;
import app.serial.Session;

import java.io.IOException;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The address variants of the owner's mail identity: the base address and one per permanent
 * share grant (its label); the first labelled one is picked at the start, and only a variant the
 * address store can open may be selected.
 */
@RunWith(RobolectricTestRunner.class)
public class VariantTest {

	@Test
	public void theFirstLabelIsPickedAndOnlyABoundVariantCanBeSelected() throws IOException {
		Document doc = Safes.create();
		MailIdentity me = new MailIdentity(new Strings(doc).fetchNode(19), "me@example.org", false);
		doc.defaultGroup = Session.refOf(me);
		AccountRefHolders.GroupItem spec = new AccountRefHolders.GroupItem();
		spec.name = "Anna";
		spec.type = 2;
		spec.expiry = DateTime.FOREVER;
		spec.maxUses = Integer.MAX_VALUE;
		spec.key = UUID.randomUUID();
		assertTrue(doc.getSessions().connect(doc.getAccount(), spec));

		Variant.VariantSet set = new Variant.VariantSet(doc);
		assertEquals(2, set.variants.length);
		assertEquals(1, set.indexOfSelected());
		Variant anna = set.getSelected();
		assertEquals("Anna", anna.getLabelOrNull());
		assertEquals(PathFormatter.toLowerDottedPath("Anna") + "@" + doc.profile.getUuid(),
				anna.getRef().getLowerAddress());

		// the base address is bound to no identity yet: it cannot be opened
		Variant base = set.variants[0];
		assertFalse(base.select());
		assertEquals(anna, set.getSelected());

		assertNotNull(doc.getAddresses().resolveMessage(base.getRef(), false, true));
		assertTrue(base.select());
		assertTrue(base.isSelected());
		assertFalse(anna.isSelected());
		assertEquals(0, set.indexOfSelected());
	}
}
