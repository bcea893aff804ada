/*
 * Pulls bytes from a SkipSource into a double-size buffer and releases them to readers only after
 * they pass through a ByteStream window, whose size sets the chunk granularity. read3 first hands
 * out bytes already released, then compacts the buffer, refills it from the source, and feeds full
 * windows to the window stream. skip either moves inside the released bytes or resets all indices,
 * maps the target through the window and advances the source.
 */
package app.serial;

import app.util.ByteStream;
import app.util.ByteUtils;
import app.util.WrappedException;

public class ReadAheadStream extends AbstractReader {
	public final ByteStream window;
	public final SkipSource source;
	private int position;
	private int available;
	private int readIndex;
	private int fillPos;
	private int windowSize;
	/**
	 * The buffer is sized to twice the window so a partly consumed window plus a fresh fill still
	 * fit.
	 */
	private byte[] buffer;
	private boolean eof;

	public ReadAheadStream(SkipSource source, ByteStream window) {
		this.source = source;
		this.window = window;
		windowSize = window.available();
		buffer = new byte[windowSize * 2];
	}

	@Override
	public int read3(byte[] buffer, int offset, int count) throws WrappedException {
		validateRange(buffer, offset, count);
		int copied = 0;
		while (count > 0) {
			// Bytes in readIndex..available have passed the window and can be returned. Bytes in
			// available..fillPos are still waiting for a full window.
			int pending = available - readIndex;
			if (eof && pending < 1) {
				break;
			}
			int chunk = Math.min(pending, count);
			if (chunk > 0) {
				ByteUtils.copyInto(this.buffer, readIndex, buffer, offset, chunk);
				offset += chunk;
				readIndex += chunk;
				count -= chunk;
				copied += chunk;
				if (count < 1) {
					break;
				}
			}
			if (eof) {
				break;
			}
			// Compacts the not-yet-released tail to the front. Example: available 4 and fillPos 10
			// give tail 6, so bytes 4..9 move to 0..5 and fillPos ends at 6.
			int tail = fillPos - available;
			for (fillPos = 0; fillPos < tail; fillPos++) {
				this.buffer[fillPos] = this.buffer[available++];
			}
			available = 0;
			readIndex = 0;
			boolean sourceDone = false;
			// Keeps reading until at least one window's worth is held, the source reports its end,
			// or a read returns nothing.
			while (fillPos < windowSize && !eof && !sourceDone) {
				int space = this.buffer.length - fillPos;
				int bytes = source.read3(this.buffer, fillPos, space);
				if (ByteSources.atEnd(source)) {
					eof = true;
				}
				if (bytes > 0) {
					fillPos += bytes;
				} else {
					sourceDone = true;
				}
			}
			// A full window is needed before any bytes are released. Once the source has ended, a
			// single byte is enough, so the final partial window is still delivered.
			int threshold = windowSize;
			if (eof) {
				threshold = 1;
			} else if (fillPos < threshold) {
				break;
			}
			while (fillPos - available >= threshold) {
				// The window decides how many bytes it takes. A result below 1 would stop
				// progress, so it is treated as an error.
				int chunkSize = window.skip(fillPos - available);
				if (chunkSize < 1) {
					throw new WrappedException();
				}
				window.write(this.buffer, available, chunkSize);
				available += chunkSize;
			}
			if (sourceDone) {
				break;
			}
		}
		position += copied;
		return copied;
	}

	@Override
	public int getPosition() {
		return position;
	}

	@Override
	public int skip(int n) throws WrappedException {
		int distance, got;
		if (n == position) {
			return n;
		}
		// A forward target inside the released bytes only moves readIndex. Example: position 100
		// with 20 released bytes makes a skip to 110 advance readIndex by 10.
		if (n > position && n < available - readIndex + position) {
			readIndex += n - position;
			return position = n;
		}
		available = 0;
		fillPos = 0;
		readIndex = 0;
		// The target is translated through the window before the source is moved. The source is
		// then skipped and any shortfall is read and discarded in buffer-sized pieces.
		n = window.read2(n);
		for (distance = source.skip(n); distance < n; distance += got) {
			got = source.read3(buffer, 0, Math.min(buffer.length, n - distance));
			// A source that ends before n would never move distance on.
			if (got < 1)
				throw new WrappedException();
		}
		if (distance > n) {
			throw new WrappedException();
		}
		position = n;
		eof = false;
		return position;
	}

	@Override
	public int available() {
		return source.available();
	}
}
