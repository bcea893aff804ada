package app.serial;

import java.io.EOFException;
import java.io.IOException;

/**
 * A byte stream with a position that can be moved, read and written at any place (FileStore on
 * a file, PagedBuffer in memory). A BlobStore keeps its pages in one through the little-endian
 * int and byte helpers below.
 */
public abstract class RandomAccessStream {

	protected boolean readOnly;

	protected abstract void writeData(byte[] buffer, int offset, int count) throws IOException;

	public abstract int read(byte[] buffer, int offset, int count) throws IOException;

	public abstract void close() throws IOException;

	public abstract long getLength() throws IOException;

	public abstract long getPosition() throws IOException;

	public abstract void seek(long position) throws IOException;

	protected abstract void truncate(long length) throws IOException;

	public boolean isReadOnly() {
		return readOnly;
	}

	public void writeBytes(byte[] data) throws IOException {
		writeData(data, 0, data.length);
	}

	public void writeInt(int value) throws IOException {
		writeBytes(Bytes.intToBytes(value));
	}

	/**
	 * Reads exactly count bytes; a stream that ends before is reported as truncated.
	 */
	public byte[] readBytes(int count) throws IOException {
		if (count < 0 || count > getLength() - getPosition())
			throw new EOFException("truncated: " + count + " bytes at " + getPosition());
		byte[] result = new byte[count];
		int done = 0;
		while (done < count) {
			int n = read(result, done, count - done);
			if (n < 1)
				throw new EOFException("truncated at " + getPosition());
			done += n;
		}
		return result;
	}

	public int readInt() throws IOException {
		return Bytes.bytesToInt(readBytes(4));
	}

}
