package app.serial;

import app.util.ByteStream;
import app.util.ByteUtils;
import app.util.WrappedException;

import java.io.ByteArrayOutputStream;

/**
 * Helpers and wrappers for ByteSource. On a ByteSource available() is the count of bytes still to
 * come; on a SkipSource it is the end offset, so what remains is available() - getPosition().
 */
public final class ByteSources {

	private ByteSources() {
	}

	/**
	 * Same test as AbstractReader.validateRange: false for an empty request, true for a valid one,
	 * an exception for a null array or a range outside it.
	 */
	public static boolean checkRead(byte[] buffer, int offset, int count) throws WrappedException {
		if (buffer == null || offset < 0 || count < 0 || offset + count > buffer.length)
			throw new WrappedException("range");
		return count > 0;
	}

	public static byte[] readAll(ByteSource source) throws WrappedException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = source.read3(buffer, 0, buffer.length)) > 0)
			out.write(buffer, 0, n);
		return out.toByteArray();
	}

	public static int remaining(SkipSource source) {
		return source.available() - source.getPosition();
	}

	public static boolean atEnd(SkipSource source) {
		return remaining(source) <= 0;
	}

	/**
	 * Reads up to count bytes, fewer when the source ends first.
	 */
	public static byte[] readAtMost(SkipSource source, int count) throws WrappedException {
		byte[] buffer = new byte[Math.max(0, count)];
		int done = 0;
		while (done < count) {
			int n = source.read3(buffer, done, count - done);
			if (n < 1)
				break;
			done += n;
		}
		return done == count ? buffer : ByteUtils.copyRange(buffer, 0, done);
	}

	/**
	 * Base of sources that cannot skip.
	 */
	public static abstract class AbstractByteSource implements ByteSource {
		protected boolean checkRead(byte[] buffer, int offset, int count) throws WrappedException {
			return ByteSources.checkRead(buffer, offset, count);
		}
	}

	public static class ByteArraySource extends AbstractByteSource {
		private final byte[] data;
		private int position;

		public ByteArraySource(byte[] data, boolean copy) {
			this.data = data == null ? new byte[0] : copy ? ByteUtils.copy(data) : data;
		}

		@Override
		public int available() {
			return remaining();
		}

		public int remaining() {
			return data.length - position;
		}

		@Override
		public int getPosition() {
			return position;
		}

		@Override
		public int read3(byte[] buffer, int offset, int count) throws WrappedException {
			if (!checkRead(buffer, offset, count))
				return 0;
			int n = Math.min(remaining(), count);
			ByteUtils.copyInto(data, position, buffer, offset, n);
			position += n;
			return n;
		}
	}

	public static class DelegatingSource extends AbstractByteSource {
		public final ByteSource source;

		public DelegatingSource(ByteSource source) {
			this.source = source;
		}

		@Override
		public int available() {
			return source.available();
		}

		@Override
		public int getPosition() {
			return source.getPosition();
		}

		@Override
		public int read3(byte[] buffer, int offset, int count) throws WrappedException {
			return source.read3(buffer, offset, count);
		}
	}

	/**
	 * A source of the given length whose reads fail (its bytes cannot be decoded).
	 */
	public static class FailingSource extends AbstractByteSource {
		private final int length;

		public FailingSource(int length) {
			this.length = length;
		}

		@Override
		public int available() {
			return length;
		}

		@Override
		public int getPosition() {
			return 0;
		}

		@Override
		public int read3(byte[] buffer, int offset, int count) throws WrappedException {
			throw new WrappedException("no filter for these bytes");
		}
	}

	/**
	 * The first limit bytes of the source.
	 */
	public static class LimitedSource extends DelegatingSource {
		private int left;

		public LimitedSource(ByteSource source, int limit) {
			super(source);
			left = limit;
		}

		@Override
		public int available() {
			return Math.min(left, source.available());
		}

		@Override
		public int read3(byte[] buffer, int offset, int count) throws WrappedException {
			if (!checkRead(buffer, offset, Math.min(count, left)))
				return 0;
			int n = source.read3(buffer, offset, Math.min(count, left));
			if (n > 0)
				left -= n;
			return n;
		}
	}

	/**
	 * The source without its first count bytes.
	 */
	public static class SkippingSource extends DelegatingSource {
		private int toSkip;

		public SkippingSource(ByteSource source, int count) {
			super(source);
			toSkip = count;
		}

		private void skipStart() throws WrappedException {
			byte[] scratch = new byte[Math.min(Math.max(toSkip, 1), 1024)];
			while (toSkip > 0) {
				int n = source.read3(scratch, 0, Math.min(toSkip, scratch.length));
				if (n < 1)
					throw new WrappedException("source shorter than its skipped start");
				toSkip -= n;
			}
		}

		@Override
		public int available() {
			return Math.max(0, source.available() - toSkip);
		}

		@Override
		public int getPosition() {
			return Math.max(0, source.getPosition() - toSkip);
		}

		@Override
		public int read3(byte[] buffer, int offset, int count) throws WrappedException {
			skipStart();
			return source.read3(buffer, offset, count);
		}
	}

	/**
	 * count zero bytes, then the source; SkippingSource takes them off again.
	 */
	public static class PrependSource extends DelegatingSource {
		private int prefix;
		private int position;

		public PrependSource(ByteSource source, int count) {
			super(source);
			prefix = count;
		}

		@Override
		public int available() {
			return prefix + source.available();
		}

		@Override
		public int getPosition() {
			return position;
		}

		@Override
		public int read3(byte[] buffer, int offset, int count) throws WrappedException {
			if (!checkRead(buffer, offset, count))
				return 0;
			int n = Math.min(prefix, count);
			for (int i = 0; i < n; i++)
				buffer[offset + i] = 0;
			prefix -= n;
			if (n < count) {
				int m = source.read3(buffer, offset + n, count - n);
				if (m > 0)
					n += m;
			}
			position += n;
			return n;
		}
	}

	/**
	 * Passes the source through a ByteStream window, as ReadAheadStream does for a SkipSource:
	 * window.available() is the window size, window.skip(n) tells how many of n pending bytes can
	 * be converted now, window.write converts them in place. Before the end of the source only
	 * whole windows are converted.
	 */
	public static class TransformSource extends AbstractByteSource {
		private final ByteSource source;
		private final ByteStream window;
		private final int windowSize;
		private final byte[] buffer;
		private int start;
		private int ready;
		private int end;
		private int position;
		private boolean eof;

		public TransformSource(ByteSource source, ByteStream window) {
			this.source = source;
			this.window = window;
			windowSize = Math.max(1, window.available());
			buffer = new byte[windowSize * 2];
		}

		/**
		 * The source through the first window, then through the second.
		 */
		public TransformSource(ByteSource source, ByteStream first, ByteStream second) {
			this(new TransformSource(source, first), second);
		}

		@Override
		public int available() {
			return end - start + source.available();
		}

		@Override
		public int getPosition() {
			return position;
		}

		private void fill() throws WrappedException {
			System.arraycopy(buffer, start, buffer, 0, end - start);
			ready -= start;
			end -= start;
			start = 0;
			while (!eof && end < buffer.length) {
				int n = source.read3(buffer, end, buffer.length - end);
				if (n < 1)
					eof = true;
				else
					end += n;
			}
			int threshold = eof ? 1 : windowSize;
			while (end - ready >= threshold) {
				int n = window.skip(end - ready);
				if (n < 1 || n > end - ready)
					throw new WrappedException("window");
				window.write(buffer, ready, n);
				ready += n;
			}
		}

		@Override
		public int read3(byte[] target, int offset, int count) throws WrappedException {
			if (!checkRead(target, offset, count))
				return 0;
			int done = 0;
			while (done < count) {
				if (start == ready) {
					if (eof)
						break;
					fill();
					if (start == ready)
						break;
				}
				int n = Math.min(ready - start, count - done);
				System.arraycopy(buffer, start, target, offset + done, n);
				start += n;
				done += n;
			}
			position += done;
			return done;
		}
	}

	/**
	 * Reads the source a block at a time and hands each block to processBlock before passing it
	 * on. The source must end on a block boundary.
	 */
	public static abstract class BlockSource extends AbstractByteSource {
		protected final ByteSource source;
		protected final int blockSize;
		private final byte[] block;
		private int blockPos;
		private int blockEnd;
		private int position;

		public BlockSource(ByteSource source, int blockSize) {
			this.source = source;
			this.blockSize = blockSize;
			block = new byte[blockSize];
		}

		protected abstract void processBlock(byte[] block) throws WrappedException;

		@Override
		public int available() {
			return blockEnd - blockPos + outputLength(source.available());
		}

		protected int outputLength(int inputLength) {
			return inputLength;
		}

		@Override
		public int getPosition() {
			return position;
		}

		/**
		 * Fills the block from the source; returns how many bytes came, 0 at the end.
		 */
		private int readBlock() throws WrappedException {
			int n = 0;
			while (n < blockSize) {
				int m = source.read3(block, n, blockSize - n);
				if (m < 1)
					break;
				n += m;
			}
			return n;
		}

		/**
		 * Called for a last block of n bytes, 0 < n < blockSize; returns how many bytes of the
		 * block are passed on after processBlock.
		 */
		protected int lastBlock(byte[] block, int n) throws WrappedException {
			throw new WrappedException("data does not end on a block boundary");
		}

		@Override
		public int read3(byte[] target, int offset, int count) throws WrappedException {
			if (!checkRead(target, offset, count))
				return 0;
			int done = 0;
			while (done < count) {
				if (blockPos == blockEnd) {
					int n = readBlock();
					if (n == 0)
						break;
					blockPos = 0;
					blockEnd = n < blockSize ? lastBlock(block, n) : blockSize;
					processBlock(block);
				}
				int n = Math.min(blockEnd - blockPos, count - done);
				System.arraycopy(block, blockPos, target, offset + done, n);
				blockPos += n;
				done += n;
			}
			position += done;
			return done;
		}
	}

	/**
	 * BlockSource that fills a short last block with zero bytes, so its output is always a whole
	 * number of blocks.
	 */
	public static abstract class FixedBlockSource extends BlockSource {
		public FixedBlockSource(ByteSource source, int blockSize) {
			super(source, blockSize);
		}

		@Override
		protected int outputLength(int inputLength) {
			return (inputLength + blockSize - 1) / blockSize * blockSize;
		}

		@Override
		protected int lastBlock(byte[] block, int n) {
			for (int i = n; i < block.length; i++)
				block[i] = 0;
			return block.length;
		}
	}

}
