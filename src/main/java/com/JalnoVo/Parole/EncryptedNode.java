/*
 * A filter that protects data with a password-derived cipher, either directly or through a chain
 * of parent nodes. A root node (empty parent) keeps a cipher mode and a check value derived from
 * the password. initCrypter or initWithCipher checks or sets that value and installs a
 * TimedCipher, which transform then uses. A child node keeps key bytes and a parent reference. Its
 * transforms combine a Recrypt step built from those bytes with the parent's own transform, and
 * createTransform builds that step recursively up the chain. Root-only operations return null on a
 * child.
 */
package com.JalnoVo.Parole;

import app.serial.ByteSource;
import app.serial.Filter;
import app.serial.Session;
import app.serial.StoreTag;
import app.serial.Transform;
import app.serial.TransformException;
import annotations.FieldSpec;
import annotations.Keyed;
import app.util.ByteUtils;
import com.JalnoVo.Parole.crypto.AbstractCipher;
import com.JalnoVo.Parole.crypto.BitPermuteCipher;
import com.JalnoVo.Parole.crypto.BitShuffleCipher;
import com.JalnoVo.Parole.crypto.KeyedBlockCipher;
import com.JalnoVo.Parole.crypto.PassphraseCipher;
import com.JalnoVo.Parole.crypto.PermutationCipher;
import com.JalnoVo.Parole.crypto.PermuteCipher;
import com.JalnoVo.Parole.crypto.PermutedCipher;
import com.JalnoVo.Parole.crypto.Recrypt;
import com.JalnoVo.Parole.crypto.SimpleCrypter;
import java.io.UnsupportedEncodingException;

public class EncryptedNode extends Filter {
	@Keyed
	private TimedCipher crypter;
	/**
	 * 0 means no password has been set yet; initCrypter then chooses 21 and stores it.
	 */
	int mode;
	/**
	 * On a root this holds the password check value; on a child it holds the bytes passed to
	 * Recrypt.fromBytes to build the step to the parent.
	 */
	byte[] keyBytes;
	@FieldSpec(2)
	Session.Ref<EncryptedNode> parent;

	public EncryptedNode(Session session) {
		super(session, true);
	}

	@Override
	public Filter getParent() {
		return Session.resolve(this.parent);
	}

	/**
	 * Returns null when there is no crypter or it is no longer valid, so callers must check the
	 * result; the block pairs the live crypter with the key bytes that setCrypter compares later.
	 */
	public EncryptedBlock createSession() {
		TimedCipher current = this.crypter;
		return current != null && current.isValid() ? new EncryptedBlock(this.crypter, this.keyBytes) : null;
	}

	public TimedCipher getCrypter() {
		return this.crypter;
	}

	int getMode() {
		return this.mode;
	}

	/** What the node's key is: the cipher mode its password was set with. */
	public KeyInfo keyInfo() {
		return new KeyInfo(this.mode);
	}

	/** The cipher mode of a key. */
	public static class KeyInfo {
		private final int mode;

		KeyInfo(int mode) {
			this.mode = mode;
		}

		/** The mode a new safe gets (21), or none set yet. */
		public boolean isDefault() {
			return mode == 0 || mode == 21;
		}

		/** A mode this app has a cipher for. */
		public boolean isKnown() {
			return mode != 0 && createCipher(mode, "known") != null;
		}
	}

	EncryptedNode getParent2() {
		return Session.resolve(this.parent);
	}

	byte[] getKeyBytes() {
		return this.keyBytes;
	}

	protected EncryptedNode(StoreTag tag) {
		super(tag, true);
	}

	/**
	 * True only when both nodes are roots with the same mode and byte-equal key bytes, meaning
	 * both accept the same password; a child on either side gives false.
	 */
	public boolean cachedTransform(Filter other) {
		if (!Session.isEmpty(this.parent)) {
			return false;
		} else if (!(other instanceof EncryptedNode)) {
			return false;
		} else {
			EncryptedNode otherNode = (EncryptedNode) other;
			return !Session.isEmpty(otherNode.parent) ? false : this.mode == otherNode.mode && ByteUtils.contentEquals(this.keyBytes, otherNode.keyBytes);
		}
	}

	/**
	 * The new node shares the source's session and points its parent at the source, which makes it
	 * a child for every later root check.
	 */
	EncryptedNode(EncryptedNode source, byte[] keyBytes) {
		this(source.getSession());
		this.keyBytes = keyBytes;
		this.parent = Session.refOf(source);
	}

	/**
	 * Refuses with null passwords shorter than two characters and child nodes. A node with mode 0
	 * is initialised: it takes mode 21, stores the check value and marks itself modified. A node
	 * that already has a mode only compares the check value and returns null on a mismatch. On
	 * success the TimedCipher expires lifetime units after Document.currentTime().
	 */
	public TimedCipher initCrypter(String password, int lifetime) {
		if (password != null && password.length() >= 2) {
			if (!Session.isEmpty(this.parent)) {
				return null;
			} else {
				int length = password.length();
				// split rounds up: for length 5 it is 5 - 2 = 3, so "abcde" splits into "abc" and
				// "de"; for length 6 both halves have 3 characters.
				int split = length - length / 2;
				boolean isNew;
				if (this.mode == 0) {
					isNew = true;
				} else {
					isNew = false;
				}

				int cipherMode;
				if (isNew) {
					cipherMode = 21;
				} else {
					cipherMode = this.mode;
				}

				// createCipher has no case for an unknown stored mode, so such a mode makes every
				// password fail here.
				AbstractCipher cipher = createCipher(cipherMode, password);
				if (cipher == null) {
					return null;
				} else {
					// the first half of the password keys a cipher that encodes the second half as the check value
					AbstractCipher checkCipher = createCipher(cipherMode, password.substring(0, split));

					byte[] encoded;
					try {
						// checkCipher cannot be null here, because the same cipherMode already
						// produced a cipher above.
						encoded = checkCipher.encodeString(password.substring(split));
					}
					catch (UnsupportedEncodingException e) { return null; }

					// The comparison is byte for byte, so a wrong password gives a different
					// encoding and the method returns null without touching the crypter.
					if (isNew) {
						this.mode = cipherMode;
						this.keyBytes = encoded;
						this.markModified();
					} else if (!ByteUtils.contentEquals(this.keyBytes, encoded)) {
						return null;
					}

					// The sum is computed as a long, so a large lifetime cannot overflow int
					// arithmetic.
					long expiry = Document.currentTime() + (long) lifetime;
					this.crypter = new TimedCipher(cipher, expiry);
					return this.crypter;
				}
			}
		} else {
			return null;
		}
	}

	/**
	 * Each listed mode gets a fresh cipher keyed by password. Every other value returns null,
	 * including 0, negatives, 2, 7 to 14, 16 to 19 and anything above 21.
	 */
	static AbstractCipher createCipher(int cipherMode, String password) {
		switch (cipherMode) {
			case 1:
				return new SimpleCrypter(password);
			case 3:
				return new PermutationCipher(password);
			case 4:
				return new BitPermuteCipher(password);
			case 5:
				return new PermutedCipher(password);
			case 6:
				return new PermuteCipher(password);
			case 15:
				return new BitShuffleCipher(password);
			case 20:
				return new PassphraseCipher(password);
			case 21:
				return new KeyedBlockCipher(password);
			default:
				return null;
		}
	}

	/**
	 * Builds a probe cipher for each mode from 1 to 21 and returns the first mode whose class is
	 * exactly the cipher's class; subclasses do not match. For example, a KeyedBlockCipher yields
	 * 21, and an unlisted class yields 0.
	 */
	private static int modeOf(AbstractCipher cipher) {
		for (int m = 1; m <= 21; m++) {
			AbstractCipher known = createCipher(m, "known");
			if (known != null && known.getClass() == cipher.getClass()) {
				return m;
			}
		}
		return 0;
	}

	EncryptedNode(Session session, int mode, byte[] keyBytes) {
		this(session);
		this.mode = mode;
		this.keyBytes = keyBytes;
	}

	/**
	 * Factory form of the three-argument constructor; no parent is set, so the result is a root.
	 */
	static EncryptedNode create(Session session, int mode, byte[] keyBytes) {
		EncryptedNode node = new EncryptedNode(session);
		node.mode = mode;
		node.keyBytes = keyBytes;
		return node;
	}

	/**
	 * Sets up a root that has no mode yet from an existing cipher: the mode is inferred with
	 * modeOf and the check value is derived from the password as in initCrypter. Returns null for
	 * short passwords, child nodes, nodes that already have a mode, a null cipher, or a cipher
	 * class with no mode.
	 */
	TimedCipher initWithCipher(AbstractCipher cipher, String password) {
		if (password != null && password.length() >= 2) {
			if (!Session.isEmpty(this.parent)) {
				return null;
			} else if (this.mode != 0) {
				return null;
			} else if (cipher == null) {
				return null;
			} else {
				int length = password.length();
				int split = length - length / 2;
				int cipherMode = modeOf(cipher);
				if (cipherMode == 0) {
					return null;
				}
				AbstractCipher checkCipher = createCipher(cipherMode, password.substring(0, split));
				try {
					byte[] encoded = checkCipher.encodeString(password.substring(split));
					this.mode = cipherMode;
					this.keyBytes = encoded;
					this.markModified();
				} catch (UnsupportedEncodingException e) {
					return null;
				}

				this.crypter = new TimedCipher(cipher, Document.currentTime());
				return this.crypter;
			}
		} else {
			return null;
		}
	}

	@Override
	protected Transform createTransform(Filter target) {
		if (Session.isEmpty(this.parent)) {
			return null;
		} else {
			EncryptedNode parentNode = Session.resolve(this.parent);
			if (parentNode == null) {
				return null;
			} else if (parentNode == target) {
				return Recrypt.fromBytes(this.keyBytes, target);
			} else {
				Transform inner = parentNode.createTransform(target);
				if (inner == null) {
					return null;
				} else {
					Recrypt step = Recrypt.fromBytes(this.keyBytes, parentNode);
					if (inner instanceof Recrypt) {
						Transform merged = ((Recrypt) inner).combine(step);
						if (merged != null) {
							return merged;
						}
					}

					return new Filter.Chain(step, inner);
				}
			}
		}
	}

	/**
	 * Copies mode and key bytes into a new root in another session. The array is shared rather
	 * than copied, and the crypter is not carried over, so the copy needs its own password.
	 */
	public EncryptedNode cloneFor(Session session) {
		if (session == null) {
			return null;
		} else if (!Session.isEmpty(this.parent)) {
			return null;
		} else {
			EncryptedNode node = new EncryptedNode(session);
			node.mode = this.mode;
			node.keyBytes = this.keyBytes;
			return node;
		}
	}

	/**
	 * Adopts the block's cipher only when the block is non-null, its cipher is still valid and its
	 * payload byte-equals this node's key bytes. Every path returns whatever crypter the node
	 * holds afterwards, which may be null.
	 */
	public TimedCipher setCrypter(EncryptedBlock payload) {
		if (payload != null && payload.header.isValid()) {
			if (ByteUtils.contentEquals(payload.payload, this.keyBytes)) {
				this.crypter = payload.header;
			}
			return this.crypter;
		} else {
			return this.crypter;
		}
	}

	@Override
	public boolean isValid(boolean encrypt) {
		if (Session.isEmpty(this.parent)) {
			return this.crypter != null && this.crypter.isValid(encrypt);
		} else {
			EncryptedNode parentNode = Session.resolve(this.parent);
			Transform step = this.getTransformTo(parentNode);
			if (step == null) {
				return false;
			} else if (step instanceof Recrypt) {
				Transform simplified = ((Recrypt) step).simplify();
				if (simplified != null) {
					return simplified.isValid(encrypt);
				}
				return parentNode.isValid(encrypt) && step.isValid(!encrypt);
			} else {
				return parentNode.isValid(encrypt) && step.isValid(!encrypt);
			}
		}
	}

	@Override
	public byte[] transform(byte[] data, boolean encrypt) {
		if (Session.isEmpty(this.parent)) {
			if (this.crypter == null) {
				throw new TransformException("no crypter");
			}
			return this.crypter.transform(data, encrypt);
		} else {
			EncryptedNode parentNode = Session.resolve(this.parent);
			Transform step = this.getTransformTo(parentNode);
			if (step == null) {
				throw new TransformException("no crypter");
			} else if (step instanceof Recrypt) {
				Transform simplified = ((Recrypt) step).simplify();
				if (simplified != null) {
					return simplified.transform(data, encrypt);
				}
				return encrypt ? step.transform(parentNode.transform(data, true), false)
					: parentNode.transform(step.transform(data, true), false);
			} else {
				return encrypt ? step.transform(parentNode.transform(data, true), false)
					: parentNode.transform(step.transform(data, true), false);
			}
		}
	}

	@Override
	public ByteSource transform(ByteSource source, boolean encrypt) {
		if (Session.isEmpty(this.parent)) {
			if (this.crypter == null) {
				throw new TransformException("no crypter");
			}
			return this.crypter.transform(source, encrypt);
		} else {
			EncryptedNode parentNode = Session.resolve(this.parent);
			Transform step = this.getTransformTo(parentNode);
			if (step == null) {
				throw new TransformException("no crypter");
			} else if (step instanceof Recrypt) {
				Transform simplified = ((Recrypt) step).simplify();
				if (simplified != null) {
					return simplified.transform(source, encrypt);
				}
				return encrypt ? step.transform(parentNode.transform(source, true), false)
					: parentNode.transform(step.transform(source, true), false);
			} else {
				return encrypt ? step.transform(parentNode.transform(source, true), false)
					: parentNode.transform(step.transform(source, true), false);
			}
		}
	}

	/**
	 * Turns this node into a child of parentNode and records the change with markModified.
	 */
	void setParentAndKey(EncryptedNode parentNode, byte[] keyBytes) {
		this.parent = Session.refOf(parentNode);
		this.keyBytes = keyBytes;
		this.markModified();
	}

	/**
	 * Returns a registered root copy, or null when root is null, this node is a child, root yields
	 * no document, or the document is locked.
	 */
	public EncryptedNode attachTo(DocumentRoot root) {
		if (root == null) {
			return null;
		} else if (!Session.isEmpty(this.parent)) {
			return null;
		} else {
			EncryptedNode node = null;
			Document document = DocumentRoot.documentFrom(root);
			if (document != null && !document.isLocked()) {
				node = new EncryptedNode(root);
				node.mode = this.mode;
				node.keyBytes = this.keyBytes;
				document.register(node);
			}
			return node;
		}
	}
}
