package com.JalnoVo.Parole;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import app.serial.ByteArrayStream;
import app.serial.ByteSources;
import app.serial.Segment;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The attachments of a node are stored with it: after the safe is saved and opened again each
 * link has its content and its data, in the order the links had.
 */
@RunWith(RobolectricTestRunner.class)
public class NodeAttachmentsTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static void attach(Node2 node, String name) {
		Document doc = node.getDocument();
		byte[] data = name.getBytes(StandardCharsets.UTF_8);
		Segment segment = new Segment(doc.getContext(), new BinaryData(doc.getEncryptor(), null, false), new ByteArrayStream(data, false));
		node.attach(new MimeContent("text/plain", 0, null, name, -1, null), segment);
	}

	@Test
	public void attachmentsComeBackInTheirOrderWithTheirData() throws Exception {
		String path = new File(folder.getRoot(), "safe.psf").getPath();
		DocumentRoot root = Safes.open(path, true);
		Document doc = Safes.unlock(root);
		new Strings(doc).buildBasicTree();
		Knoten entry = Safes.entry(Safes.userData(doc), "Brief");
		attach(entry, "eins.txt");
		attach(entry, "zwei.txt");
		attach(entry, "drei.txt");
		entry.getContents().remove(1);
		root.flush();
		root.close();

		root = Safes.open(path, false);
		doc = Safes.unlock(root);
		Node2.ChildList links = Safes.userData(doc).getChildren().get(0).getLinks();
		assertEquals(2, links.size());
		for (int i = 0; i < 2; i++) {
			String name = i == 0 ? "eins.txt" : "drei.txt";
			assertEquals(name, links.get(i).getContent().getName());
			assertArrayEquals(name.getBytes(StandardCharsets.UTF_8), ByteSources.readAll(links.get(i).openSource()));
		}
		root.close();
	}
}
