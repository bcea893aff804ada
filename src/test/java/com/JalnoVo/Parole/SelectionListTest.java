package com.JalnoVo.Parole;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.serial.FileStore;
import app.serial.MemoryStore;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A row dragged in a SelectionList lands at the row it is dropped on, among its siblings.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectionListTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static List<String> names(Node2 parent) {
		List<String> names = new ArrayList<String>();
		for (Node2 n : parent.getChildren()) names.add(n.getName());
		return names;
	}

	@Test
	public void aDraggedRowLandsWhereItIsDropped() throws IOException {
		MemoryStore store = new MemoryStore();
		store.open(new FileStore(new File(folder.getRoot(), "safe.psf").getPath(), true));
		DocumentRoot root = new DocumentRoot(store);
		Document doc = DocumentRoot.documentFrom(root);
		((EncryptedNode) doc.getFilter()).initCrypter("Kennwort-4711", 60000);
		new Strings(doc).buildBasicTree();
		Knoten parent = new Knoten(doc.getSystemNode(11));
		SelectionList rows = new SelectionList();
		for (String name : new String[] {"a", "b", "c", "d"}) {
			Knoten row = new Knoten(parent);
			row.setName(name);
			rows.add(row);
		}

		assertTrue(rows.moveForward(0, 2, false));
		assertEquals(List.of("b", "c", "a", "d"), names(parent));
		// a drop past the last row puts it behind the last one
		assertTrue(rows.moveForward(0, 3, false));
		assertEquals(List.of("b", "c", "d", "a"), names(parent));
		root.close();
	}
}
