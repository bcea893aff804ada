package com.JalnoVo.Parole;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import app.serial.ByteArrayStream;
import app.serial.Segment;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Export of an article for a peer identity: its fields go into the payload, and each attachment
 * is handed over under its content key wrapped with the identity's public key, from which the
 * peer reads the attachment back.
 */
@RunWith(RobolectricTestRunner.class)
public class ExportSessionTest {

	@Test
	public void anArticleIsExportedAndTheAttachmentReadsBack() throws Exception {
		Document doc = Safes.create();
		ArticleData article = new ArticleData(Safes.userData(doc));
		article.setName("Brief");
		article.getEntries().createEntry(new FlagEntry("subject", "Betreff", (short) 0, (byte) 1), "Hallo");
		article.getEntries().flush();
		byte[] text = "Anlage für Otto".getBytes(StandardCharsets.UTF_8);
		BinaryData key = new BinaryData(doc.getEncryptor(), null, false);
		Segment data = new Segment(doc.getContext(), key, new ByteArrayStream(text, false));
		article.attach(new MimeContent("text/plain", 0, text), data);

		MailIdentity owner = new MailIdentity(new Strings(doc).fetchNode(19), "anna@example.org", false);
		ExportSession export = new ExportSession(owner);
		assertEquals(0, export.build(article));
		// a second build finds the export made
		assertEquals(65536, export.build(article));

		PayloadWriter payload = export.getData().load();
		assertEquals("Hallo", payload.getRecords().get(0).getLabel());
		assertEquals(1, payload.getEntries().size());
		assertEquals(1, export.getEntries().size());
		Segment handed = export.getEntries().get(0);
		assertNotEquals(key, handed.getFilter());
		assertArrayEquals(text, handed.toByteArray());

		byte[] out = new byte[64];
		assertNotEquals(0, export.write(out, 0));
	}
}
