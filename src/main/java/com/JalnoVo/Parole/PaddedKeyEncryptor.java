/*
 * Encrypts data for a Filter under an RSA key using a hybrid scheme. Each output begins with one
 * RSA block that carries a fresh random mask, whose last plaintext byte is set to SIGNATURE, and
 * the data itself passes through a BitPermuteCipher keyed by that mask. The public key is stored
 * as encoded bytes in seed and decoded by getKey on first use. The private part lives in payload,
 * a LazyValue guarded by another filter, and is merged into the key only when decryption needs it.
 * Array transforms run in one step, while stream transforms add or strip the header on the first
 * read. cloneInto copies the encryptor into another document.
 */
package com.JalnoVo.Parole;

import app.serial.ByteSource;
import app.serial.ByteSources;
import app.serial.Filter;
import app.serial.LazyValue;
import app.serial.Persistent;
import app.serial.Session;
import app.serial.StoreTag;
import app.serial.Transform;
import app.serial.TransformException;
import annotations.FieldSpec;
import annotations.Keyed;
import annotations.Shared;
import app.util.BlockMath;
import app.util.ByteUtils;
import app.util.WrappedException;
import com.JalnoVo.Parole.crypto.BitPermuteCipher;
import com.JalnoVo.Parole.crypto.KeyedTransform;
import com.JalnoVo.Parole.crypto.RsaKey;
import java.security.SecureRandom;

// ===========================================================================

public class PaddedKeyEncryptor
		extends Filter {

	// -----------

	private static final byte SIGNATURE = 1;

	@FieldSpec(2) byte[] seed;                 // encoded public key
	@FieldSpec(2) @Shared LazyValue<byte[]> payload;   // if present, this is the filtered private key

	/**
	 * Decoded from seed by getKey, or set directly by the key constructor; reset clears it so that
	 * the next getKey call decodes it again.
	 */
	@Keyed private RsaKey key;
	@Keyed private KeyedTransform readSession;
	@Keyed private KeyedTransform writeSession;
	/**
	 * Created once by getKeySource and passed to every KeyedTransform that getSession builds.
	 */
	@Keyed private KeyedTransform.KeyHolder keySource;
	/**
	 * When true and a key is present, access checks look at the in-memory key instead of the
	 * payload.
	 */
	@Keyed private boolean locked;

	// -----------

	public PaddedKeyEncryptor(Session session, RsaKey rsaKey) {
		this(session, rsaKey, false);
	}

	public PaddedKeyEncryptor(Session session, RsaKey rsaKey, boolean detached) {
		super(session, true);

		this.key = rsaKey;
		Document doc = DocumentRoot.documentFrom(session);
		this.seed = this.key.encodePublic();

		byte[] privateKey = key.encodePrivate();
		if (privateKey != null) {
			// Unless the encryptor is detached, the document's own filter is tried first; the
			// default filter is used when none is found or when the encryptor is detached.
			Filter filter = detached ? null : doc.findFilter(false);
			if (filter == null) {
				filter = doc.getDefaultFilter();
			}
			this.payload = new LazyValue<byte[]>(filter, privateKey);
			this.payload.setPinned(true);
		}
	}

	/**
	 * Builds an encryptor from a stored tag with seed, payload and key left unset.
	 */
	public PaddedKeyEncryptor(StoreTag tag) {
		super(tag, true);
	}

	/**
	 * Used by cloneInto to share the existing seed bytes and a copied payload without encoding the
	 * key again.
	 */
	private PaddedKeyEncryptor(Session session, byte[] seed, LazyValue<byte[]> payload) {
		super(session, true);
		this.seed = seed;
		this.payload = payload;
	}

	// -----------

	private KeyedTransform.KeyHolder getKeySource() {
		if (keySource == null) {
			keySource = new KeyedTransform.KeyHolder() {

				@Override
				public boolean isReady() {
					// The holder is ready when a locked key has a private part; otherwise the
					// payload must hold data and its guarding filter must grant access.
					return locked && key != null
							? !key.isPublic()
							: !isExhausted() && payload.getFilter().canAccess(false);
				}

				@Override
				public byte[] getKey() {
					// A locked key is encoded directly; otherwise the private key is loaded from
					// the payload, and a failed load returns null instead of throwing.
					if (locked && key != null) {
						return key.encodePrivate();
					}
					if (payload == null) {
						return null;
					}
					try {
						return payload.load();
					}
					catch (Exception ignore) {}
					return null;
				}

			};
		}
		return keySource;
	}

	@Override
	public boolean canAccess(boolean decls) {
		// Declarations are always accessible; otherwise access follows the same rule as the key
		// holder's isReady check.
		if (decls) {
			return true;
		}
		return locked
				? !key.isPublic()
				: !isExhausted() && payload.getFilter().canAccess(false);
	}

	public boolean isExhausted() {
		// A missing payload and an empty payload both count as exhausted, meaning no private key
		// can be obtained.
		return payload == null || payload.isEmpty();
	}

	/**
	 * Does nothing without a payload; otherwise it drops the payload, the key and both cached
	 * sessions so they are rebuilt, then notifies listeners.
	 */
	void reset() {
		if (payload == null) {
			return;
		}
		payload = null;
		key = null;
		readSession = null;
		writeSession = null;
		locked = false;
		notifyChanged();
	}

	@Override
	public byte[] transform(byte[] source, boolean encrypting) {
		// publicOnly is passed as encrypting, so a decrypt call also imports the private exponent
		// from the payload before decryptPayload runs.
		getKey(encrypting);
		return encrypting ? encryptPayload(source) : decryptPayload(source);
	}

	@Override
	protected Transform createTransform(Filter source) {
		return null;
	}

	@Override
	public ByteSource transform(ByteSource filterStream, boolean encrypting) {
		return encrypting
				? new EncryptingStream(filterStream)
				: new DecryptingStream(filterStream);
	}

	// -----------

	void cachedTransform(Filter source) {
		// Skipped for a null source or a missing payload, and when the payload already uses that
		// filter; listeners are notified only when rebind reports a change.
		if (source == null || payload == null) {
			return;
		}

		if (source == payload.getFilter()) {
			return;
		}
		if (payload.rebind(source)) {
			notifyChanged();
		}
	}

	/**
	 * Each KeyedTransform is built on first request and cached until reset clears it.
	 */
	KeyedTransform getSession(boolean read) {
		if (read) {
			if (writeSession == null) {
				writeSession = new KeyedTransform(getKey(true), getKeySource(), read);
			}
			return writeSession;
		}
		if (readSession == null) {
			readSession = new KeyedTransform(getKey(true), getKeySource(), read);
		}
		return readSession;
	}

	public RsaKey getKey(boolean publicOnly) {

		if (key == null) {
			key = RsaKey.decodePublicKey(seed);
		}

		// the private part of the key is filled in from the payload on demand
		if (!publicOnly && key.isPublic() && payload != null) {
			// The private exponent is imported only when it is asked for and the key is still
			// public-only, so repeated calls load it at most once per key.
			key.importPrivateExponent(payload.tryGet());
		}
		return key;
	}

	// --------------

	private byte[] encryptPayload(byte[] data) {

		RsaKey key = getKey(true);

		// For a maximum plain size of 100, plain holds mask bytes 0 to 98, followed by SIGNATURE
		// at index 99.
		int maxPlain = key.getMaxPlainSize();
		byte[] mask = new byte[BlockMath.maskSize(maxPlain)];
		new SecureRandom().nextBytes(mask);

		// The first block is created according to an RSA public transform
		byte[] plain = ByteUtils.copyRange(mask, 0, maxPlain);
		plain[maxPlain - 1] = SIGNATURE;
		byte[] rsaBlock = key.encryptBlock(plain);

		// The masked payload is appended to the RSA-encrypted mask block
		(new BitPermuteCipher(mask)).encrypt(data);

		// Output is the RSA block followed by the masked data; for example, a 128-byte block and
		// 10 data bytes give 138 bytes.
		byte[] updatedKey = new byte[rsaBlock.length + data.length];
		int writeLoc = 0;
		for(int i = 0; i < rsaBlock.length; i++) {
			updatedKey[writeLoc++] = rsaBlock[i];
		}
		for(int i = 0; i < data.length; i++) {
			updatedKey[writeLoc++] = data[i];
		}

		return updatedKey;
	}

	private byte[] decryptPayload(byte[] data) {

		RsaKey key = getKey(false);

		int blockSize = key.getSize();

		// Input shorter than one RSA block cannot contain the header and is rejected.
		if (data.length < blockSize) {
			throw new TransformException("data");
		}

		byte[] rsaBlock = ByteUtils.copyRange(data, 0, blockSize);
		byte[] rawKey = key.sign(rsaBlock);

		// A recovered block whose last byte is not SIGNATURE is rejected as bad data before any
		// unmasking is attempted.
		if (rawKey[rawKey.length - 1] != SIGNATURE) {
			throw new TransformException("data");
		}
		// The mask is rebuilt from the first maskSize bytes of the recovered plaintext, the same
		// length that encryption drew at random.
		byte[] mask = ByteUtils.copyRange(rawKey, 0, BlockMath.maskSize(rawKey.length));

		// remaining data are encrypted with the mask
		data = ByteUtils.copyRange(data, blockSize, data.length - blockSize);
		(new BitPermuteCipher(mask)).decrypt(data);

		return data;
	}

	/**
	 * Creates a copy of this encryptor in the given document root, sharing the
	 * private key payload re-bound to the target's root filter. Returns null if
	 * that is not possible.
	 */
	public PaddedKeyEncryptor cloneInto(DocumentRoot root) {
		// Any failed precondition returns null with nothing changed: the target must be writable,
		// a payload must exist, and the owner's root filter must be an EncryptedNode that guards
		// the payload.
		Document target = DocumentRoot.documentFrom(root);
		if (target == null) {
			return null;
		}
		if (target.isReadOnly()) {
			return null;
		}
		if (payload == null) {
			return null;
		}
		Document owner = DocumentRoot.ownerDocument(this);
		if (owner == null) {
			return null;
		}
		Filter ownerFilter = owner.getRootFilter();
		if (!(ownerFilter instanceof EncryptedNode)) {
			return null;
		}
		if (ownerFilter != payload.getFilter()) {
			return null;
		}
		EncryptedNode rootFilter = (EncryptedNode) ownerFilter;
		Filter targetFilter = target.getRootFilter();
		// The owner's root filter must accept the target's root filter before the payload is
		// copied.
		if (!rootFilter.cachedTransform(targetFilter)) {
			return null;
		}
		LazyValue<byte[]> copy = payload.copy();
		// The copy is pointed at the target's root filter, and the clone is then registered in the
		// target together with an entry that refers back to it.
		copy.setRef(Session.refOf(targetFilter));
		PaddedKeyEncryptor clone = new PaddedKeyEncryptor(root, seed, copy);
		EncryptorEntry entry = new EncryptorEntry(clone);
		target.register(Session.refOf(clone), Session.refOf(entry));
		return clone;
	}

	// ========================

	private class EncryptingStream
			implements ByteSource {

		protected ByteSource inner;
		private ByteSources.ByteArraySource headerStream;
		/**
		 * Stage 0 means the header is not yet built, 1 means header bytes are being sent, and 2
		 * means only inner data remains.
		 */
		private int stage = 0;

		public EncryptingStream(ByteSource innerStream) {
			this.inner = innerStream;
		}

		// ------------

		@Override
		public int available() {
			// Header length is the RSA key size, counted in full before the header is built; once
			// it is being sent only its unsent bytes count.
			return inner.available() + (stage < 1 ? headerLength() : stage < 2 ? headerStream.remaining() : 0);
		}

		/**
		 * Draws a fresh mask and, as a side effect, wraps inner in the mask cipher, so it must run
		 * once, before any inner byte is read.
		 */
		protected byte[] writeHeader() {

			RsaKey key = getKey(true);

			int maxPlain = key.getMaxPlainSize();
			byte[] mask = new byte[BlockMath.maskSize(maxPlain)];
			new SecureRandom().nextBytes(mask);

			// The first block is created according to an RSA public transform
			byte[] plain = ByteUtils.copyRange(mask, 0, maxPlain);
			plain[plain.length - 1] = SIGNATURE;
			inner = (new BitPermuteCipher(mask)).transform(inner, true);

			return key.encryptBlock(plain);
		}

		/**
		 * The header is exactly one RSA block, so its length equals the key size.
		 */
		protected int headerLength() {
			RsaKey key = getKey(true);
			return key.getSize();
		}

		@Override
		public int getPosition() {
			if (stage < 1) {
				return 0;
			}
			else if (stage < 2) {
				return headerStream.getPosition();
			}
			return headerLength() + inner.getPosition();
		}

		@Override
		public int read3(byte target[], int offset, int length)
				throws WrappedException {
			// Invalid buffer arguments read nothing and return 0.
			if (!ByteSources.checkRead(target, offset, length)) {
				return 0;
			}

			if (stage < 1) {
				this.headerStream = new ByteSources.ByteArraySource(writeHeader(), false);
				this.stage = 1;
			}
			int count = 0;

			if (stage < 2) {
				// Header bytes are served first; with a 128-byte header, a 200-byte request takes
				// all 128 header bytes and 72 bytes from inner.
				count = Math.min(headerStream.remaining(), length);
				count = headerStream.read3(target, offset, count);

				offset += count;
				length -= count;

				if (headerStream.remaining() <= 0) {
					headerStream = null;
					stage = 2;
				}
			}

			// When the header alone filled the request, inner is not touched on this call.
			if (length <= 0) {
				return count;
			}
			return count + inner.read3(target, offset, length);
		}
	}

	// ========================

	private class DecryptingStream
			implements ByteSource {

		private boolean headerDone = false;
		protected ByteSource inner;

		public DecryptingStream(ByteSource innerStream) {
			this.inner = innerStream;
		}

		// ------------

		private void readHeader()
				throws WrappedException {

			if (headerDone) {
				return;
			}
			// The flag is set before the block is read, so the header body runs at most once even
			// if it throws.
			headerDone = true;

			RsaKey key = getKey(false);

			int blockSize = key.getSize();
			byte[] encMask = new byte[blockSize];
			// A short read of the RSA block is reported as a data error.
			if (inner.read3(encMask, 0, blockSize) != blockSize) {
				throw new WrappedException(new TransformException("data"));
			}
			byte[] plain = key.sign(encMask);

			if (plain[plain.length - 1] != SIGNATURE) {
				throw new WrappedException(new TransformException("data"));
			}

			byte[] mask = ByteUtils.copyRange(plain, 0, BlockMath.maskSize(plain.length));
			// Replacing inner with the unmasking stream makes every later read return plain data.
			this.inner = (new BitPermuteCipher(mask)).transform(inner, false);
		}

		@Override
		public int available() {
			// Until the header is consumed, its block size is subtracted from what inner reports.
			return headerDone ? inner.available() : inner.available() - headerLength();
		}

		protected int headerLength() {
			RsaKey key = getKey(false);
			return key.getSize();
		}

		@Override
		public int getPosition() {
			return headerDone ? inner.getPosition() - headerLength() : 0;
		}

		@Override
		public int read3(byte target[], int offset, int length)
				throws WrappedException {
			// The header is consumed on the first read, so callers see only unmasked payload
			// bytes.
			readHeader();
			return inner.read3(target, offset, length);
		}
	}


	/**
	 * A filter is usable in the direction in which the key is accessible.
	 */
	@Override
	public boolean isValid(boolean decrypt) {
		// Validity in either direction is the same check as canAccess.
		return canAccess(decrypt);
	}

	public boolean checkKey(boolean decrypt) {
		return canAccess(decrypt);
	}

	/**
	 * The record a document keeps of an encryptor copied into it.
	 */
	static class EncryptorEntry extends Persistent {
		/**
		 * Held as a session reference to the clone that cloneInto registers in the target
		 * document.
		 */
		final Session.Ref<PaddedKeyEncryptor> encryptor;

		EncryptorEntry(PaddedKeyEncryptor encryptor) {
			super(encryptor.getContext());
			this.encryptor = Session.refOf(encryptor);
		}
	}
}
