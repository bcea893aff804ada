/*
 * Collects written bytes in a list of chunks and joins them only when toByteArray is called. Small
 * pieces are packed into a shared 1024-byte tail chunk, and pieces over 512 bytes become chunks of
 * their own. totalBytes counts every byte, so the final array is allocated once and the chunks are
 * copied into it in list order. Length-prefixed writers use an int -1 for null, and strings are
 * written as a byte count followed by the bytes.
 */
package app.serial;

import android.util.Log;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class ByteWriter extends ReaderBase {

	private class ByteChunk {

		public ByteChunk() {
			data = new byte[1024];
		}

		public ByteChunk(byte[] buffer) {
			data = buffer;
			length = buffer.length;
		}

		byte[] data;

		/**
		 * Fills this chunk in place and adds to the writer's totalBytes. Once the chunk is exactly
		 * full it clears the writer's tail, so the next write starts a new chunk.
		 */
		public boolean tryAppend(byte[] buffer) {
			if (length + buffer.length > data.length)
				return false;
			System.arraycopy(buffer, 0, data, length, buffer.length);
			length += buffer.length;
			totalBytes += buffer.length;
			if (length >= data.length)
				tail = null;
			return true;
		}

		public boolean tryAppendByte(byte value) {
			if (length >= data.length)
				return false;
			data[length++] = value;
			totalBytes += 1;
			return true;
		}

		public void appendByte(byte value) {
			data[length++] = value;
			totalBytes += 1;
			if (length >= data.length)
				tail = null;
		}

		int length;
	}

	private ByteChunk tail;
	private int totalBytes;

	/**
	 * A 600-byte array is kept by reference as its own chunk, so later changes to the caller's
	 * array show up in the output. A 20-byte array starts a fresh 1024-byte tail.
	 */
	private void appendChunk(byte[] buffer) {
		if (buffer.length > 512) {
			chunks.add(new ByteChunk(buffer));
			tail = null;
			totalBytes += buffer.length;
		} else {
			tail = new ByteChunk();
			chunks.add(tail);
			tail.tryAppend(buffer);
		}
	}

	public ByteWriter(Session session) {
		this(session, null);
	}

	public ByteWriter(Session session, StoreTag options) {
		super(session, options);
	}

	private ArrayList<ByteChunk> chunks = new ArrayList<>();

	public ByteWriter() {
		this(null, null);
	}

	public void reset() {
		chunks.clear();
		totalBytes = 0;
		tail = null;
	}

	/**
	 * An OutOfMemoryError on the single allocation sized by totalBytes is logged and rethrown.
	 */
	public byte[] toByteArray() {
		byte[] bts;
		try {
			bts = new byte[totalBytes];
		} catch (OutOfMemoryError oom) {
			Log.e("writer", "toByteArray", oom);
			throw oom;
		}

		if (totalBytes < 1)
			return bts;
		int offset = 0;
		for (ByteChunk b : chunks) {
			if (b.length < 1)
				continue;
			System.arraycopy(b.data, 0, bts, offset, b.length);
			offset += b.length;
		}
		return bts;
	}

	private byte[] copyOf(byte[] buffer) {
		byte[] result = new byte[buffer.length];
		System.arraycopy(buffer, 0, result, 0, buffer.length);
		return result;
	}

	/**
	 * Use this when the caller reuses the array, since writeRaw may keep a large array by
	 * reference.
	 */
	public void writeCopy(byte[] buffer) {

		if (buffer == null || buffer.length < 1)
			return;
		writeRaw(copyOf(buffer));
	}

	public void writeRaw(byte[] buffer) {

		if (buffer == null || buffer.length < 1)
			return;
		if (tail == null || !tail.tryAppend(buffer)) {
			appendChunk(buffer);
		}
	}

	public void writeString(String value) {
		if (value == null) {
			writeInt(-1);
		} else if (value.length() < 1) {
			writeInt(0);
		} else {
			// writeBuffer puts the byte count in front, as BinaryReader.readString expects.
			writeBuffer(Bytes.stringToBuffer(value));
		}
	}

	public void writeBytes(byte[] value) {
		writeRaw(value);
	}

	public void writeByteArray(byte[] value) {
		if (value == null) {
			writeInt(-1);
		} else {
			writeInt(value.length);
			writeRaw(value);
		}
	}

	public void writeInt(int value) {
		writeRaw(Bytes.intToBytes(value));
	}

	public void writeShort(short value) {
		writeRaw(Bytes.shortToBytes(value));
	}

	public void writeLong(long value) {
		writeRaw(Bytes.longToBytes(value));
	}

	public void writeByte(byte value) {
		if (tail == null || !tail.tryAppendByte(value)) {
			tail = new ByteChunk();
			chunks.add(tail);
			tail.appendByte(value);
		}
	}

	public void writeShortValue(int value) {
		writeShort((short) value);
	}

	/**
	 * Writes the limit as the count, then reads that many bytes from the buffer's current
	 * position, which advances it. A limit of 0 writes only the count.
	 */
	public void writeBuffer(ByteBuffer value) {
		if (value == null) {
			writeInt(-1);
		} else {
			int i = value.limit();
			writeInt(i);
			if (i < 1)
				return;
			byte[] copy = new byte[i];
			value.get(copy);
			writeRaw(copy);
		}
	}

	/**
	 * Writes a short 0 for null and reports whether it did, so a caller can stop right after the
	 * marker.
	 */
	public boolean writeNullRef(Object value) {
		if (value != null)
			return false;
		writeShort((short) 0);
		return true;
	}

	public boolean writeNullMarker(Object value) {
		if (value != null)
			return false;
		writeInt(-1);
		return true;
	}

	public int size() {
		return totalBytes;
	}

}
