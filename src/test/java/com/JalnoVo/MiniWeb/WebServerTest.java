package com.JalnoVo.MiniWeb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebServerTest {

	/** Handler named by the test page's Page directive. */
	public static class Greeting extends ResponseHandler {
		@Override
		protected void handle() {
			writer.setValue("name", "Ann & Bob");
		}
	}

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private WebServer server;
	private String base;

	@Before
	public void startServer() throws Exception {
		final String root = tmp.getRoot().getAbsolutePath();
		int port;
		try (ServerSocket probe = new ServerSocket(0)) {
			port = probe.getLocalPort();
		}
		ServerConfig config = new ServerConfig();
		config.setPort(port);
		config.registerDefaultMimes();
		config.registerAspRoute();
		config.addFilter(new FileSource("") {
			@Override
			protected DataSource openRemote(String name, ClientSession session) {
				return openFile(name, root);
			}

			@Override
			protected boolean isDirectoryPath(String name) {
				return fileExists(name, root);
			}
		});
		// A second mount, whose name begins the name of a file in the root.
		config.addFilter(new FileSource("doc") {
			@Override
			protected DataSource openRemote(String name, ClientSession session) {
				return openFile(name, root + "/doc");
			}
		});
		server = new WebServer(config);
		server.start();
		assertTrue(server.isRunning());
		base = "http://127.0.0.1:" + port;
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private HttpURLConnection get(String path, String range) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
		c.setConnectTimeout(5000);
		c.setReadTimeout(5000);
		if (range != null) {
			c.setRequestProperty("Range", range);
		}
		return c;
	}

	private static byte[] body(HttpURLConnection c) throws Exception {
		InputStream in = c.getResponseCode() >= 400 ? c.getErrorStream() : c.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) >= 0;) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	@Test
	public void servesFileWithItsBytes() throws Exception {
		byte[] data = "hello, file".getBytes(StandardCharsets.US_ASCII);
		Files.write(tmp.newFile("a.txt").toPath(), data);

		HttpURLConnection c = get("/a.txt", null);
		assertEquals(200, c.getResponseCode());
		assertEquals("text/plain", c.getContentType());
		assertArrayEquals(data, body(c));
	}

	/** A name that begins like the "doc" mount is served from the root; one holding "HTTP" is not cut. */
	@Test
	public void filesWhoseNamesLookLikeAMountOrTheProtocolAreServed() throws Exception {
		for (String name : new String[] { "docs.txt", "HTTP.txt" }) {
			byte[] data = name.getBytes(StandardCharsets.US_ASCII);
			Files.write(tmp.newFile(name).toPath(), data);

			HttpURLConnection c = get("/" + name, null);
			assertEquals(name, 200, c.getResponseCode());
			assertArrayEquals(data, body(c));
		}
	}

	@Test
	public void missingFileIs404() throws Exception {
		HttpURLConnection c = get("/missing.txt", null);
		assertEquals(404, c.getResponseCode());
		assertTrue(new String(body(c), StandardCharsets.UTF_8).contains("404 Not Found"));
	}

	@Test
	public void fileOutsideTheFolderIs404() throws Exception {
		File secret = new File(tmp.getRoot().getParentFile(), tmp.getRoot().getName() + "-secret.txt");
		Files.write(secret.toPath(), new byte[] {1});
		try {
			HttpURLConnection c = get("/../" + secret.getName(), null);
			assertEquals(404, c.getResponseCode());
		} finally {
			secret.delete();
		}
	}

	@Test
	public void rangeRequestGets206AndTheSlice() throws Exception {
		Files.write(tmp.newFile("v.txt").toPath(), "0123456789".getBytes(StandardCharsets.US_ASCII));

		HttpURLConnection c = get("/v.txt", "bytes=2-5");
		assertEquals(206, c.getResponseCode());
		assertEquals("bytes 2-5/10", c.getHeaderField("Content-Range"));
		assertEquals("2345", new String(body(c), StandardCharsets.US_ASCII));

		assertEquals(416, get("/v.txt", "bytes=8-20").getResponseCode());
	}

	@Test
	public void templatePageFillsItsValues() throws Exception {
		String page = "<%@ Page Inherits=\"" + Greeting.class.getName() + "\" %>\n"
				+ "<p>Hello <%name%>, raw <%:name%></p>";
		Files.write(tmp.newFile("hello.asp").toPath(), page.getBytes(StandardCharsets.UTF_8));

		HttpURLConnection c = get("/hello.asp", null);
		assertEquals(200, c.getResponseCode());
		assertEquals("<p>Hello Ann &amp; Bob, raw Ann & Bob</p>", new String(body(c), StandardCharsets.UTF_8));
	}
}
