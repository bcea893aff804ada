package com.JalnoVo.Parole;

import static org.junit.Assert.assertNotNull;

import app.serial.FileStore;
import app.serial.MemoryStore;

import java.io.IOException;

/**
 * Makes the safes the job tests work on, through the app's own classes: an unlocked safe in
 * memory with the basic structure, and entries with fields under its user data (system node 11).
 */
final class Safes {
	static final String PASSWORD = "Kennwort-4711";

	private Safes() {
	}

	/** A new, unlocked safe with the basic structure. */
	static Document create() throws IOException {
		Document doc = DocumentRoot.documentFrom(new DocumentRoot(new MemoryStore()));
		assertNotNull(((EncryptedNode) doc.getFilter()).initCrypter(PASSWORD, 600000));
		new Strings(doc).buildBasicTree();
		return doc;
	}

	/** A safe kept in a file: a new one (create) or the one stored there, still locked. */
	static DocumentRoot open(String path, boolean create) throws IOException {
		MemoryStore store = new MemoryStore();
		store.open(new FileStore(path, create));
		return new DocumentRoot(store);
	}

	/** Unlocks the safe of root with the password. */
	static Document unlock(DocumentRoot root) {
		Document doc = DocumentRoot.documentFrom(root);
		assertNotNull(((EncryptedNode) doc.getFilter()).initCrypter(PASSWORD, 600000));
		return doc;
	}

	/** The user data node of the safe, where the entries go. */
	static Node2 userData(Document doc) {
		return doc.getSystemNode(11);
	}

	/**
	 * A new entry under parent with fields given as label, value pairs; fields whose label starts
	 * with '*' are searchable (flag 256).
	 */
	static Knoten entry(Node2 parent, String name, String... fields) {
		Knoten entry = new Knoten(parent);
		entry.setName(name);
		PropertyList list = entry.getEntries();
		for (int i = 0; i + 1 < fields.length; i += 2) {
			boolean searchable = fields[i].startsWith("*");
			String label = searchable ? fields[i].substring(1) : fields[i];
			list.createEntry(new FlagEntry(label, label, (short) (searchable ? 256 : 0), (byte) 1), fields[i + 1]);
		}
		list.flush();
		return entry;
	}

	/** The names of the nodes, in order. */
	static String names(Iterable<Node2> nodes) {
		StringBuilder b = new StringBuilder();
		for (Node2 n : nodes) b.append(b.length() == 0 ? "" : ",").append(n.getName());
		return b.toString();
	}
}
