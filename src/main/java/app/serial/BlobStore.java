package app.serial;

import java.io.IOException;

/**
 * A store of numbered pages, the storage under a Session. The pages themselves are kept by the
 * subclass (MemoryStore holds them in memory); open() and commit() read and write the whole store
 * from and to a RandomAccessStream, such as a FileStore, so that it outlives the process.
 * Layout of the stream: the format number, then what computeLength() writes.
 */
public abstract class BlobStore {

	private final int format;
	private int count;
	protected RandomAccessStream stream;

	protected BlobStore(int format) {
		this.format = format;
	}

	/**
	 * The number kept with the pages; a Session keeps its next object id here.
	 */
	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void writePage(int key, byte[] data) {
		if (isClosed())
			throw new IllegalStateException("store closed");
		writePageData(key, data);
	}

	public abstract void writePageData(int key, byte[] data);

	protected abstract SkipSource loadPage(int key);

	public abstract boolean isClosed();

	protected abstract void writeIndex();

	/**
	 * Reads the pages from the stream.
	 */
	protected abstract void flushData() throws IOException;

	/**
	 * Writes the pages to the stream and returns the stream length after them.
	 */
	public abstract long computeLength() throws IOException;

	protected abstract boolean verify();

	public abstract void flush();

	public abstract byte[] readRange(int key, int len);

	protected abstract boolean hasPage(int key);

	protected abstract void deletePage(int key);

	/**
	 * Reads the store kept in the stream; an empty stream gives an empty store. The stream is
	 * kept, commit() writes to it.
	 */
	public void open(RandomAccessStream source) throws IOException {
		stream = source;
		if (source.getLength() == 0)
			return;
		source.seek(0);
		if (source.readInt() != format)
			throw new IOException("not a store of this format");
		flushData();
		if (source.getPosition() != source.getLength())
			throw new IOException("trailing bytes after the pages");
	}

	/**
	 * Writes every page to the stream given to open(); without one there is nothing to do. The
	 * store is put together in a PagedBuffer first and then written in one piece.
	 */
	public void commit() throws IOException {
		if (stream == null)
			return;
		if (stream.isReadOnly())
			throw new IOException("read only");
		RandomAccessStream target = stream;
		PagedBuffer buffer = new PagedBuffer();
		stream = buffer;
		try {
			buffer.writeInt(format);
			computeLength();
			writeIndex();
		} finally {
			stream = target;
		}
		buffer.seek(0);
		byte[] all = buffer.readBytes((int) buffer.getLength());
		target.seek(0);
		target.writeBytes(all);
		target.truncate(all.length);
	}

	/**
	 * Commits, closes the stream and then the store.
	 */
	public void close() throws IOException {
		if (isClosed())
			return;
		try {
			if (stream != null) {
				try {
					commit();
				} finally {
					stream.close();
				}
			}
		} finally {
			stream = null;
			flush();
		}
	}

}
