package com.JalnoVo.Parole.Android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.serial.ByteArrayStream;
import app.serial.MemoryStore;
import app.serial.Segment;

import com.JalnoVo.Parole.BinaryData;
import com.JalnoVo.Parole.Document;
import com.JalnoVo.Parole.DocumentRoot;
import com.JalnoVo.Parole.EncryptedNode;
import com.JalnoVo.Parole.MimeContent;
import com.JalnoVo.Parole.Node2;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * An encrypted attachment of a node, put in the cache of the local web server, is fetched over
 * HTTP with its bytes and type.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalWebServiceTest {

	private static byte[] body(HttpURLConnection c) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream in = c.getInputStream()) {
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) >= 0;) out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	@Test
	public void servesACachedAttachment() throws Exception {
		Document doc = DocumentRoot.documentFrom(new DocumentRoot(new MemoryStore()));
		assertNotNull(((EncryptedNode) doc.getFilter()).initCrypter("Kennwort-4711", 600000));
		byte[] data = new byte[3000];
		for (int i = 0; i < data.length; i++) data[i] = (byte) (i * 7);
		Segment segment = new Segment(doc.getContext(), new BinaryData(doc.getEncryptor(), null, false),
				new ByteArrayStream(data, false));
		Node2 node = new Node2(doc);
		assertTrue(node.attach(new MimeContent("image/png", 0, null), segment));

		LocalWebService web = new LocalWebService(RuntimeEnvironment.getApplication());
		String name = web.getAttachmentUrl(node.getLinks().get(0));
		assertTrue(web.isRunning());
		assertTrue(name.endsWith(".png"));

		HttpURLConnection c = (HttpURLConnection) new URL(web.resolveUrl(name)).openConnection();
		assertEquals(200, c.getResponseCode());
		assertEquals("image/png", c.getContentType());
		assertArrayEquals(data, body(c));

		web.clearCache();
		assertFalse(web.isRunning());
	}
}
