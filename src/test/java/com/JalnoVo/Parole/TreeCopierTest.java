package com.JalnoVo.Parole;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Tree copy and import as the transfer screen runs them: a copier copies a subtree of one safe,
 * with its entries, into another; a copy inside one safe is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class TreeCopierTest {

	private static Node2 folder(Document doc) {
		Node2 folder = Safes.entry(Safes.userData(doc), "Ordner");
		Safes.entry(folder, "Bank", "user", "anna", "password", "s3cret!");
		Safes.entry(folder, "Post", "user", "otto");
		return folder;
	}

	@Test
	public void aSubtreeIsCopiedIntoAnotherSafe() throws IOException {
		Node2 source = folder(Safes.create());
		Document other = Safes.create();
		Node2 target = Safes.userData(other);

		Node2 copy = new TreeCopier.HintedCopier(source, target).copy(true, true);
		assertNotNull(copy);
		assertSame(other, copy.getDocument());
		assertSame(target, copy.getParent());
		assertEquals("Ordner", copy.getName());
		assertEquals("Bank,Post", Safes.names(copy.getChildren()));
		PropertyList fields = copy.getChildren().get(0).getEntries();
		assertEquals("anna", fields.get(0).getName());
		assertEquals("s3cret!", fields.get(1).getName());
	}

	@Test
	public void onlyTheChildrenAreCopiedWhenTheStartNodeIsSkipped() throws IOException {
		Node2 source = folder(Safes.create());
		Document other = Safes.create();
		Node2 target = Safes.entry(Safes.userData(other), "Import");

		assertSame(target, new TreeCopier.HintedCopier(source, target).copy(true, false));
		assertEquals("Bank,Post", Safes.names(target.getChildren()));
	}

	@Test
	public void aCopyInsideOneSafeIsRefused() throws IOException {
		Document doc = Safes.create();
		Node2 source = folder(doc);
		assertNull(new TreeCopier.SimpleCopier(source, Safes.userData(doc)).copy(true, true));
	}
}
