package com.JalnoVo.Parole;

import app.serial.ByteSource;
import app.serial.ByteSources;
import app.serial.Filter;
import app.serial.Session;
import app.serial.StoreTag;
import app.serial.Transform;
import app.serial.TransformException;
import annotations.FieldSpec;
import app.util.BlockMath;
import app.util.ByteUtils;
import app.util.WrappedException;
import com.JalnoVo.Parole.crypto.BitPermuteCipher;
import com.JalnoVo.Parole.crypto.RsaKey;

import java.security.SecureRandom;

/**
 * Filter that transforms the stream with a cipher keyed by a random
 * block. The block, encrypted with the key of the referenced key
 * holder, is written ahead of the data as a header.
 */
public class CipherStream extends Filter {

	// the holder of the key used for the header block
	@FieldSpec Session.Ref<PaddedKeyEncryptor> keyRef;

	/**
	 * Rounds a length up to the block size; both directions must use it so the permutation key has
	 * the same length.
	 */
	private static int roundUpToBlock(int length) { return BlockMath.roundUp(length); }

	RsaKey paramsFor(boolean encrypt) { return resolveKey().getKey(encrypt); }
	public PaddedKeyEncryptor resolveKey () { return Session.referenced(keyRef); }

	public CipherStream(PaddedKeyEncryptor pkec) {
		super(pkec.getContext(), true);
		keyRef = Session.ref(pkec);
	}

	public CipherStream(StoreTag tag) {
		super(tag, true);
	}

	@Override protected Transform createTransform(Filter filter) { return null; }

	@Override public boolean isValid(boolean encrypt) {
		PaddedKeyEncryptor pkec = resolveKey();
		return (pkec != null) && pkec.checkKey(!encrypt);
	}
	/**
	 * Encryption prepends an encrypted random key block; decryption reads and removes it before
	 * the data.
	 */
	@Override public ByteSource transform(ByteSource src, boolean encrypt) {
		if (encrypt) return new EncryptingStream(src);
		return new DecryptingStream(src);
	}

	@Override
	public byte[] transform(byte[] src, boolean encrypt) {
		return Filter.applyTransform(this, src, encrypt);
	}

	private class EncryptingStream implements ByteSource {

		protected ByteSource wrapped;

		private int phase = 0;
		private ByteSources.ByteArraySource encoder;

		public EncryptingStream(ByteSource stream) { wrapped = stream; }

		public int available() {
			// Only the header bytes not yet read count.
			return wrapped.available() + (phase < 1 ? headerLength() : phase < 2 ? encoder.remaining() : 0);
		}

		protected byte[] writeHeader() {
			RsaKey params = paramsFor(false);
			int plainSize = params.getMaxPlainSize();

			// generate a random key block
			byte[] src = new byte[roundUpToBlock(plainSize)];
			// A fresh random key is made for every encrypting stream, so equal input gives
			// different output.
			new SecureRandom().nextBytes(src);

			// copy the part that goes into the header and mark its end
			byte[] block = ByteUtils.copyRange(src, 0, plainSize);
			// The last header byte is set to 1 as a marker; DecryptingStream rejects any header
			// that does not end in 1.
			block[plainSize - 1] = 1;

			// use the random data to transform the wrapped stream
			wrapped = new BitPermuteCipher(src).transform(wrapped, true);

			// encrypt the header block
			return params.recoverBlock(block);
		}

		@Override public int read(byte[] dst, int off, int len) throws WrappedException {
			if (!ByteSources.checkRead(dst, off, len)) return 0;
			int bytesRead = 0;

			// Phase 0 builds the header on the first read, phase 1 serves header bytes, phase 2
			// passes through to the wrapped stream.
			if (phase < 1) {
				byte[] header = writeHeader();

				// the encrypted header is served first
				encoder = new ByteSources.ByteArraySource(header, false);

				phase = 1;
			}

			// return encrypted header data
			if (phase < 2) {
				int readCount = Math.min(encoder.remaining(), len);
				bytesRead += encoder.read(dst, off, readCount);

				// Since bytesRead is zero before this block, the offset and length advance by the
				// header bytes just copied.
				off += bytesRead;
				len -= bytesRead;

				if (encoder.remaining() <= 0) {
					encoder = null;
					phase = 2;
				}
			}

			// the request was filled by the header
			if (len <= 0) { return bytesRead; }

			// read the wrapped ByteSource
			// to fill the remaining request
			return bytesRead + wrapped.read(dst, off, len);
		}

		protected int headerLength() { return paramsFor(false).getSize(); }

		@Override public int getPosition() {
			// nothing has been read yet
			if (phase < 1) return 0;

			// while the header is being read out the
			// position is the header buffer's position
			if (phase < 2) { return encoder.getPosition(); }

			// after the header the position is the header
			// length plus the wrapped ByteSource's position
			return headerLength() + wrapped.getPosition();
		}
	}

	private class DecryptingStream implements ByteSource {

		protected ByteSource wrapped;
		private boolean headerDone = false;

		public DecryptingStream(ByteSource stream) { wrapped = stream; }

		private void readHeader() throws WrappedException {
			if (headerDone) return;
			headerDone = true;

			RsaKey params = paramsFor(true);
			int size = params.getSize();
			byte[] src = new byte[size];
			// A short read of the header means truncated or foreign data and is reported as a
			// transform failure.
			int length = wrapped.read(src, 0, size);
			if (length != size) { throw new WrappedException(new TransformException("data")); }

			src = params.verifyBlock(src);
			if (src[src.length - 1] != 1) { throw new WrappedException(new TransformException("data")); }
			// The recovered key is padded to the block size, as on the encrypting side, to rebuild
			// the same permutation.
			src = ByteUtils.copyRange(src, 0, roundUpToBlock(src.length));

			wrapped = new BitPermuteCipher(src).transform(wrapped, false);
		}

		@Override public int available() {
			// The header is subtracted until it is read; afterwards wrapped no longer holds it.
			return headerDone ? wrapped.available() : wrapped.available() - headerLength();
		}

		protected int headerLength() { return paramsFor(true).getSize(); }
		@Override public int getPosition() {
			// Positions are reported relative to the data after the header.
			if (headerDone) return wrapped.getPosition() - headerLength();
			return 0;
		}

		@Override public int read(byte[] dst, int off, int len) throws WrappedException {
			readHeader();

			return wrapped.read(dst, off, len);
		}
	}

}
