/*
 * Serves reads from a SkipSource through a 1024-byte buffer that is created on first use, while
 * tracking the logical position itself rather than asking the delegate. The first call to
 * available, getPosition or read3 runs ensureBuffer, which records the delegate's available count
 * and position at that moment. read3 copies out of the buffer and refills it through the delegate
 * when it runs dry. skip passes the seek to the delegate and then drops whatever is still
 * buffered.
 */
package app.serial;

import app.util.ByteUtils;
import app.util.WrappedException;

public class BufferedStream extends DelegatingReader {
	private byte[] buffer;
	private int bufferSize = 1024;
	private int length;
	private int offset;
	private int bufferLimit;
	private int bufferPos;

	public BufferedStream(SkipSource source) {
		super(source);
	}

	private void fillBuffer() throws WrappedException {
		// When the delegate returns fewer than one byte, the method reads once more and then
		// throws, so bufferPos is reset only after a fill that produced data.
		bufferLimit = super.read3(buffer, 0, bufferSize);
		if (bufferLimit < 1) {
			bufferLimit = super.read3(buffer, 0, bufferSize);
			throw new WrappedException("eod");
		}
		bufferPos = 0;
	}

	private void ensureBuffer() {
		if (buffer == null) {
			buffer = new byte[bufferSize];
			// length is captured once and then used as the end offset, so reads stop at length no
			// matter what the delegate could still supply.
			length = super.available();
			offset = super.getPosition();
		}
	}

	@Override
	public int available() {
		ensureBuffer();
		return length;
	}

	@Override
	public int getPosition() {
		ensureBuffer();
		return offset;
	}

	@Override
	public int read3(byte[] buf, int off, int len) throws WrappedException {
		ensureBuffer();
		if (!validateRange(buf, off, len)) {
			return 0;
		}
		int start = offset;
		// Example: length 100, offset 90, len 50 gives remaining 10, so at most 10 bytes are
		// copied even though the caller asked for 50.
		int remaining = Math.min(len, length - offset);
		while (remaining > 0) {
			if (bufferPos >= bufferLimit) {
				this.fillBuffer();
			}
			int chunk = Math.min(remaining, bufferLimit - bufferPos);
			ByteUtils.copyInto(buffer, bufferPos, buf, off, chunk);
			bufferPos += chunk;
			this.offset += chunk;
			off += chunk;
			remaining -= chunk;
		}
		// The result is the number of bytes copied. It is 0 when the range check fails or offset
		// has already reached length.
		return offset - start;
	}

	@Override
	public int skip(int n) throws WrappedException {
		int v = super.skip(n);
		// Before the first read there is no buffer and no snapshot, so the delegate's result is
		// returned unchanged.
		if (buffer == null) {
			return v;
		}
		// After any seek, the buffered bytes are dropped so the next read refills the buffer.
		if (v == offset) {
			bufferPos = bufferLimit;
			return v;
		}
		offset = v;
		bufferPos = bufferLimit;
		return offset;
	}
}
