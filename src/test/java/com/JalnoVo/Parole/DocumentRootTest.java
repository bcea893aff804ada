package com.JalnoVo.Parole;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FileStore;
import app.serial.LazyValue;
import app.serial.MemoryStore;
import app.serial.Property;
import app.serial.StoreTag;
import app.serial.TransformException;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.TreeSet;
import java.util.UUID;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A safe as the app keeps it: a DocumentRoot over a file, its structure, an account with its
 * fields, the password that unlocks it and the lifetime after which it locks again.
 */
@RunWith(RobolectricTestRunner.class)
public class DocumentRootTest {

	private static final String PASSWORD = "Kennwort-4711";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static DocumentRoot open(String path, boolean create) throws IOException {
		MemoryStore store = new MemoryStore();
		store.open(new FileStore(path, create));
		return new DocumentRoot(store);
	}

	private static EncryptedNode key(Document doc) {
		return (EncryptedNode) doc.getFilter();
	}

	/** Creates a safe with one account (user name and password fields) and closes it. */
	private String createSafe() throws IOException {
		String path = new File(folder.getRoot(), "safe.psf").getPath();
		DocumentRoot root = open(path, true);
		Document doc = DocumentRoot.documentFrom(root);
		assertNotNull(key(doc).initCrypter(PASSWORD, 60000));
		assertFalse(doc.isLocked());

		Strings structure = new Strings(doc);
		structure.buildBasicTree();
		Node2 userData = doc.getSystemNode(11);
		Knoten account = new Knoten(userData);
		account.setName("Bank");
		PropertyList fields = account.getEntries();
		assertNotNull(fields.createEntry(new FlagEntry("username", "Benutzer", (short) 0, (byte) 1), "anna"));
		assertNotNull(fields.createEntry(new FlagEntry("password", "Kennwort", (short) 0, (byte) 2), "s3cret!"));
		fields.flush();

		root.flush();
		root.close();
		return path;
	}

	private static Node2 account(Document doc) {
		Node2 userData = doc.getSystemNode(11);
		assertNotNull(userData);
		for (Node2 n : userData.getChildren())
			if ("Bank".equals(n.getName())) return n;
		fail("the account is missing");
		return null;
	}

	@Test
	public void aSafeComesBackWithItsAccountForTheRightPassword() throws IOException {
		String path = createSafe();

		DocumentRoot root = open(path, false);
		Document doc = DocumentRoot.documentFrom(root);
		assertTrue(doc.isLocked());
		assertTrue(doc.isProtected());
		assertNotNull(key(doc).initCrypter(PASSWORD, 60000));
		assertFalse(doc.isLocked());

		PropertyList fields = account(doc).getEntries();
		assertEquals(2, fields.size());
		assertEquals("username", fields.get(0).getPath());
		assertEquals("anna", fields.get(0).getName());
		assertEquals("password", fields.get(1).getPath());
		assertEquals("s3cret!", fields.get(1).getName());
		root.close();
	}

	@Test
	public void theFieldsAreNotInTheFileInClearText() throws IOException {
		String path = createSafe();
		String file = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.ISO_8859_1);
		assertFalse(file.contains("s3cret!"));
		assertFalse(file.contains("anna"));
	}

	@Test
	public void theWrongPasswordIsRefusedAndShowsNothing() throws IOException {
		String path = createSafe();

		DocumentRoot root = open(path, false);
		Document doc = DocumentRoot.documentFrom(root);
		assertNull(key(doc).initCrypter("falsch", 60000));
		assertTrue(doc.isLocked());
		assertEquals(0, account(doc).getEntries().size());
		root.close();
	}

	@Test
	public void theCipherRefusesAfterItsLifetime() throws Exception {
		String path = createSafe();

		DocumentRoot root = open(path, false);
		Document doc = DocumentRoot.documentFrom(root);
		TimedCipher cipher = key(doc).initCrypter(PASSWORD, 50);
		assertNotNull(cipher);
		byte[] sealed = cipher.transform("geheim".getBytes("UTF-8"), true);
		Thread.sleep(120);

		assertFalse(cipher.isValid());
		assertTrue(doc.isLocked());
		try {
			cipher.transform(sealed, false);
			fail("an expired cipher decrypted");
		} catch (TransformException expected) {
		}
		root.close();
	}

	@Test
	public void aCopiedEncryptedValueAndItsOriginalBothLoad() throws IOException {
		String path = new File(folder.getRoot(), "copy.psf").getPath();
		DocumentRoot root = open(path, true);
		Document doc = DocumentRoot.documentFrom(root);
		// a safe made with an older cipher mode, whose cipher works on the bytes it is given
		key(doc).mode = 3;
		key(doc).keyBytes = EncryptedNode.createCipher(3, PASSWORD.substring(0, 7)).encodeString(PASSWORD.substring(7));
		assertNotNull(key(doc).initCrypter(PASSWORD, 60000));
		LazyValue<String> value = new LazyValue<String>(doc.getFilter(), "Bank");
		value.dehydrate();
		LazyValue<String> copy = value.copy();

		assertEquals("Bank", copy.load());
		assertEquals("Bank", value.load());
		root.close();
	}

	/** A stored record reads back only its own bytes, so what follows it in a page still reads. */
	@Test
	@SuppressWarnings("unchecked")
	public void aRecordReadsBackItsOwnBytesOnly() throws IOException {
		DocumentRoot root = new DocumentRoot(new MemoryStore());
		AccountRefHolders.UuidPairRecord pair = new AccountRefHolders.UuidPairRecord(root.storeTag());
		pair.first = UUID.randomUUID();
		pair.second = UUID.randomUUID();
		Object[] records = { pair, new Records2.RefRecord(root.storeTag()), new Records2.GroupRecord(root.storeTag()),
				new AccountRefHolders.Zone(root.storeTag()) };
		for (Object record : records) {
			Property<Object> codec = (Property<Object>) root.hydrators().getCurrent().getAdapter(record.getClass());
			ByteWriter out = new ByteWriter(root);
			codec.writeValue(out, record);
			out.writeInt(4711);
			BinaryReader in = new BinaryReader(root, out.toByteArray());
			Object back = codec.readValue(in);
			assertEquals(record.getClass().getSimpleName(), 4711, in.readInt());
			if (record == pair)
				assertEquals(pair.second, ((AccountRefHolders.UuidPairRecord) back).second);
		}
	}

	/** Two stamps of the same time but another sequence are both kept in a sorted set. */
	@Test
	public void stampsOfOneTimeAreOrderedBySequence() {
		VersionStamp first = new VersionStamp((StoreTag) null), second = new VersionStamp((StoreTag) null);
		first.time = second.time = 4711;
		second.sequence = 1;
		assertEquals(2, new TreeSet<>(Arrays.asList(first, second)).size());
	}
}
