package com.JalnoVo.Parole.pages;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.serial.AccessMode;
import app.serial.BinaryReader;
import app.serial.ByteSource;
import app.serial.ByteWriter;
import app.serial.FileStore;
import app.serial.Filter;
import app.serial.HydrationException;
import app.serial.HydratorConfig;
import app.serial.HydratorFactory;
import app.serial.LazyValue;
import app.serial.MemoryStore;
import app.serial.Persistent;
import app.serial.Property;
import app.serial.SerializationException;
import app.serial.Session;
import app.serial.StoreTag;
import app.serial.Transform;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A ParoleMessage stores its PageList of PageData in a BlobStore and reads it back.
 */
@RunWith(RobolectricTestRunner.class)
public class ParoleMessageTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static PageData page(Session s, String name, String title, String text, boolean compressed) {
		PageData p = new PageData(s);
		p.name = name;
		p.title = title;
		p.content = text.getBytes(StandardCharsets.UTF_8);
		p.compressed = compressed;
		return p;
	}

	private static void writePages(ParoleMessage m) throws IOException {
		PageList list = ParoleMessage.payloadOf(m);
		list.getPages().add(page(m, "index", "Start", "<h1>Hallo</h1>", false));
		list.getPages().add(page(m, "help", "Hilfe: äöü", "", true));
		m.flush();
	}

	private static void assertPages(ParoleMessage m) {
		PageList list = ParoleMessage.payloadOf(m);
		assertEquals(2, list.getPages().size());
		PageData first = list.getPages().get(0);
		PageData second = list.getPages().get(1);
		assertEquals("index", first.name);
		assertEquals("Start", first.getTitle());
		assertArrayEquals("<h1>Hallo</h1>".getBytes(StandardCharsets.UTF_8), first.getContent());
		assertFalse(first.compressed);
		assertEquals("help", second.name);
		assertEquals("Hilfe: äöü", second.getTitle());
		assertEquals(0, second.getContent().length);
		assertTrue(second.compressed);
	}

	@Test
	public void pagesComeBackFromAFileAfterClosing() throws IOException {
		String path = new File(folder.getRoot(), "message.bin").getPath();
		MemoryStore store = new MemoryStore();
		store.open(new FileStore(path, true));
		ParoleMessage written = new ParoleMessage(store);
		writePages(written);
		written.close();

		MemoryStore again = new MemoryStore();
		again.open(new FileStore(path, false));
		ParoleMessage read = new ParoleMessage(again);
		assertPages(read);
		read.close();
	}

	@Test
	public void aDamagedPageIsReported() throws IOException {
		MemoryStore store = new MemoryStore();
		ParoleMessage written = new ParoleMessage(store);
		writePages(written);
		int id = ParoleMessage.payloadOf(written).getPages().get(0).getTypeId();
		store.readRange(id, -1)[3] ^= 0x40;

		PageList list = ParoleMessage.payloadOf(new ParoleMessage(store));
		try {
			list.getPages().get(0);
			fail("a damaged page was read");
		} catch (HydrationException expected) {
			assertTrue(expected.getMessage(), expected.getMessage().contains("corrupt"));
		}
	}

	@Test
	public void aTruncatedFileIsReported() throws IOException {
		String path = new File(folder.getRoot(), "short.bin").getPath();
		MemoryStore store = new MemoryStore();
		store.open(new FileStore(path, true));
		ParoleMessage written = new ParoleMessage(store);
		writePages(written);
		written.close();
		try (RandomAccessFile f = new RandomAccessFile(path, "rw")) {
			f.setLength(f.length() - 5);
		}

		FileStore file = new FileStore(path, false);
		try {
			new MemoryStore().open(file);
			fail("a truncated store was read");
		} catch (IOException expected) {
			assertTrue(expected.getMessage(), expected.getMessage().contains("truncated"));
		} finally {
			file.close();
		}
	}

	/**
	 * Adds 1 to each byte on the way in, takes it off on the way out.
	 */
	static class ShiftFilter extends Filter {
		ShiftFilter(Session session) {
			super(session, false);
		}

		@Override
		public byte[] transform(byte[] data, boolean forward) {
			byte[] out = new byte[data.length];
			for (int i = 0; i < data.length; i++)
				out[i] = (byte) (data[i] + (forward ? 1 : -1));
			return out;
		}

		@Override
		public ByteSource transform(ByteSource data, boolean forward) {
			throw new UnsupportedOperationException();
		}

		@Override
		public boolean isValid(boolean forward) {
			return true;
		}

		@Override
		protected Transform createTransform(Filter target) {
			return null;
		}
	}

	@Test
	@SuppressWarnings("unchecked")
	public void aLazyValueBehindAFilterRoundTrips() throws IOException {
		ParoleMessage m = new ParoleMessage(new MemoryStore());
		LazyValue<String> value = new LazyValue<String>(new ShiftFilter(m), "geheim", true);
		assertFalse(new String(value.getBytes(), StandardCharsets.ISO_8859_1).contains("geheim"));

		Property<LazyValue<String>> codec = (Property<LazyValue<String>>) m.hydrators().getCurrent().getAdapterByKey((short) -45);
		ByteWriter out = new ByteWriter(m);
		codec.writeValue(out, value);
		LazyValue<String> back = codec.readValue(new BinaryReader(m, out.toByteArray()));

		assertTrue(back.isPinned());
		assertEquals("geheim", back.load());
	}

	/** A stored class holding a PageData in a field not marked Keyed. */
	static class PageHolder extends Persistent {
		PageData page;

		protected PageHolder(StoreTag tag) {
			super(tag);
		}
	}

	@Test
	public void aStoredClassInAFieldNotMarkedKeyedIsRefused() {
		HydratorConfig cfg = new HydratorConfig();
		cfg.mode = AccessMode.REFLECTION;
		cfg.addType(PageHolder.class);
		try {
			new HydratorFactory(cfg).getRoot();
			fail("no error for the field page");
		} catch (SerializationException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("Persistant must be referenced"));
		}
	}
}
