/*
 * Represents a transform that re-encrypts data from one cipher to another, in one of two
 * serialized forms. ShortRecrypt is used when both ciphers are AbstractCrypters of the same class:
 * it keeps only the XOR of their keys and two block writers, and masks its bytes with a fresh
 * random byte each time it is serialized. CombinedRecrypt stores each cipher's type and key
 * encrypted under the other cipher, and recovers a cipher only through a Filter held in a Session
 * reference, which must still be valid. fromBytes picks the form by the leading byte, and combine
 * prefers the short form.
 */
package com.JalnoVo.Parole.crypto;

import android.util.Log;

import app.serial.BinaryReader;
import app.serial.ByteSource;
import app.serial.ByteSources;
import app.serial.ByteWriter;
import app.serial.Filter;
import app.serial.Session;
import app.serial.Transform;
import app.serial.TransformException;
import app.util.ByteStream;
import app.util.ByteUtils;

import java.util.Random;

/**
 * Re-encryption from one cipher to another; serialized with a leading
 * type byte of 1 (ShortRecrypt) or 2 (CombinedRecrypt).
 */
public abstract class Recrypt implements Transform {

	/**
	 * @return the serialized form with both directions swapped
	 */
	public abstract byte[] encodeForm();
	
	public abstract byte[] getBytes();
	
	/**
	 * Source of the mask that ShortRecrypt.getBytes draws on every call, so two serializations of
	 * the same object usually differ.
	 */
	private static final Random random = new Random();

	/**
	 * @param type cipher type id
	 * @param inKey key bytes
	 * @return the cipher for the type, or null for an unknown type
	 */
	private static AbstractCipher createCrypter(int type, byte[] inKey) {
		// The ids must match what each cipher's getBlockSize reports, since encryptWith stores
		// that value as the type: SimpleCrypter reports 1 and AbstractCrypter subclasses report
		// their format id.
		switch (type) {
		case 1:
			return new SimpleCrypter(inKey);
		case 3:
			return new PermutationCipher(inKey, true);
		case 5:
			return new PermutedCipher(inKey, true);
		case 6:
			return new PermuteCipher(inKey, true);
		case 4:
			return new BitPermuteCipher(inKey, true);
		case 15:
			return new BitShuffleCipher(inKey, true);
		case 20:
			return new PassphraseCipher(inKey);
		case 21:
			return new KeyedBlockCipher(inKey);
		default:
			break;
		}
		return null;
	}

	/**
	 * Null, too-short or unknown input returns null; constructor failures, such as
	 * TransformException, are logged and also return null.
	 */
	public static Recrypt fromBytes(byte[] inBytes, Filter filter) {
		if (inBytes == null || inBytes.length < 2) {
			return null;
		}
		try {
			int header = inBytes[0];
			if (header == 0x01) {
				return new ShortRecrypt(inBytes);
			}
			else if (header == 0x02) {
				return new CombinedRecrypt(inBytes, filter);
			}
		} catch (Exception e) {
			Log.e("recrypt", e.getMessage());
		}
		return null;
	}
	
	/**
	 * combineWith returns null when the classes differ. The fallback returns null when either
	 * cipher is null, has no key or fails to encrypt, because CombinedRecrypt then leaves its data
	 * unset.
	 */
	public static Recrypt combine(AbstractCipher first, AbstractCipher second) {
		if ((first instanceof AbstractCrypter) && (second instanceof AbstractCrypter)) {	
			ShortRecrypt s = ((AbstractCrypter) first).combineWith((AbstractCrypter) second);
			if (s != null) {
				return s;
			}
		}
		CombinedRecrypt r = new CombinedRecrypt(first,  second);
		return (r.getBytes() != null ? r : null);
	}

	/**
	 * Base default with no simpler form; CombinedRecrypt overrides it.
	 */
	public Transform simplify() {
		return null;
	}
	
	public Transform combine(Recrypt other) {
		return null;
	}

	/**
	 * Layout: type byte 2, an int length, the first cipher's record encrypted under the second,
	 * then the second's record encrypted under the first; each record is a type byte followed by
	 * the key.
	 */
	static class CombinedRecrypt  extends Recrypt {
		private DeferredRecrypt view;
		private byte[] data;
		/**
		 * Dereferencing may give null, which every caller treats as unusable.
		 */
		private Session.Ref<Filter> keyHolder;
		
		/**
		 * Cached after the first successful resolveCrypter.
		 */
		private AbstractCipher activeCrypter;
		
		@Override
		public byte[] encodeForm() {
			// Writes the same layout with the two records swapped, so the length prefix now
			// describes the former second record.
			if (data == null) {
				return null;
			}
			
			BinaryReader bReader = new BinaryReader(data);		
			ByteWriter bWriter = new ByteWriter();
			bWriter.writeByte(bReader.readByte());
			byte[] first = bReader.readBytes(bReader.readInt());
			// The second record runs to the end of data, so its length is never stored.
			byte[] second = bReader.readBytes(data.length - bReader.getPosition());
			bWriter.writeInt(second.length);
			bWriter.writeRaw(second);
			bWriter.writeRaw(first);
			return bWriter.toByteArray();
		}
		
		@Override
		public byte[] getBytes() {
			return data;
		}
			
		/**
		 * Any exception during encryption returns null instead of propagating, as does a missing
		 * key.
		 */
		private byte[] encryptWith(AbstractCipher encryptWith, 
																AbstractCipher payload) {
			byte[] msgBytes = encryptWith.getKey();
			if (msgBytes == null) {
				return null;
			}
			ByteWriter bWriter = new ByteWriter();
			bWriter.writeByte((byte)encryptWith.getBlockSize());
			bWriter.writeCopy(msgBytes);
			try {
				return payload.encrypt(bWriter.toByteArray());
			} catch (Exception e) {
				return null;
			}
		}
		
		public CombinedRecrypt(byte [] bytes, Filter filter) {
			// Only the minimum length is checked here; the contents are parsed later by
			// resolveCrypter.
			if (bytes == null || bytes.length < 5) {
				throw new TransformException("recrypter data");
			}
			data = bytes;
			keyHolder = Session.ref(filter);
		}
		
		public CombinedRecrypt( AbstractCipher crypter1, 
								AbstractCipher crypter2 ) {
			// Returning early leaves data null, which Recrypt.combine detects through getBytes.
			if (crypter1 == null || crypter2 == null) {
				return;
			}
			byte[] first = encryptWith(crypter1, crypter2);
			if (first == null) {
				return;
			}
			byte[] second = encryptWith(crypter2, crypter1);
			if (second == null) {
				return;
			}
			ByteWriter bWriter = new ByteWriter();
			bWriter.writeByte((byte) 2);
			bWriter.writeInt(first.length);
			bWriter.writeRaw(first);
			bWriter.writeRaw(second);
			data = bWriter.toByteArray();
		}

		@Override
		public byte[] transform(byte[] source, boolean isDecode) {
			return Filter.applyTransform(this,  source,  isDecode);
		}

		@Override
		public boolean isValid(boolean isSendSide) {
			// Valid only if the filter still exists and reports valid both for false and for the
			// direction opposite to isSendSide.
			Transform filter = Session.deref(keyHolder);
			if (filter == null) {
				return false;
			}
			if (!filter.isValid(false)) {
				return false;
			}
			return (filter != null && filter.isValid(!isSendSide));
		}
		
		@Override
		public ByteSource transform(ByteSource streamSource, boolean encrypting) {
			activeCrypter = resolveCrypter();
			if (activeCrypter == null) {
				throw new TransformException("target");
			}
			Transform filter = Session.deref(keyHolder);
			// Encrypting decrypts with the recovered cipher and then lets the filter encrypt;
			// decoding runs the filter first and then the recovered cipher, the mirrored order.
			if (encrypting) {
				return filter.transform(activeCrypter.transform(streamSource, false), true);
			}
			return activeCrypter.transform(filter.transform(streamSource, false), true);
		}
		
		/**
		 * Applies the recovered cipher directly, without the filter, and resolves it again on
		 * every call, so it stops working once the filter becomes invalid.
		 */
		private class DeferredRecrypt implements Transform {

			@Override
			public byte[] transform(byte[] source, boolean isDecode) {
				return Filter.applyTransform(this,  source,  isDecode);
			}
			
			@Override
			public boolean isValid(boolean isSendSide) {
				AbstractCipher crypter = resolveCrypter();
				return (crypter != null && crypter.isValid(isSendSide));
			}
			
			@Override
			public ByteSource transform(ByteSource streamSource, boolean encrypting) {
				AbstractCipher crypter = resolveCrypter();
				if (crypter == null) {
					throw new TransformException("target");
				}
				return crypter.transform(streamSource, encrypting);
			}
		}
		
		private AbstractCipher resolveCrypter() {
			Filter filter = Session.deref(keyHolder);
			if (filter == null) {
				return null;
			}
			// Validity is checked before the cache, so a cached cipher is withheld once the filter
			// turns invalid.
			if (!filter.isValid(false)) {
				return null;
			}
			if (activeCrypter != null) {
				return activeCrypter;
			}
			
			BinaryReader bReader = new BinaryReader(data);
			byte fType = bReader.readByte();
			int firstCryptLen = bReader.readInt();
			// Only the first record is read here; the second matters only after encodeForm swaps
			// the records.
			byte[] inStream = bReader.readBytes(firstCryptLen);
			byte[] unsalted = filter.transform(inStream, false);
			// The stored type byte is replaced: the real type is the first byte of the record
			// after the filter pass, and the rest is the key.
			fType = unsalted[0];
			inStream = ByteUtils.copyRange(unsalted, 1, unsalted.length - 1);
			// An unknown type gives null, which transform turns into a TransformException.
			activeCrypter = createCrypter(fType, inStream);
			return activeCrypter;
		}
		
		@Override
		public Transform simplify() {
			// The view is built once and reused; building it needs a cipher that resolves at that
			// moment.
			if (view != null) {
				return view;
			}
			activeCrypter = resolveCrypter();
			if (activeCrypter == null) {
				return null;
			}
			view = new DeferredRecrypt();
			return view;
		}
	}
	
	/**
	 * Layout: byte 1, formatId XOR mask, the mask, then the payload XORed with the mask; when the
	 * payload length is a multiple of 7, the mask's two low bits also carry the view sizes.
	 */
	static class ShortRecrypt extends Recrypt  {
		private SplitWriter forwardView;
		private SplitWriter reverseView;
		/**
		 * XOR of the two combined keys; its length sets the cycle of the XOR in transform and
		 * MaskedStream.
		 */
		private byte[] payload;
		private byte formatId;
		
		public ShortRecrypt(byte[] data) {
			int payloadLen = data.length - 3;
			if (payloadLen < 1) {
				throw new TransformException("recrypter data");
			}
			// Both bytes are sign-extended before the XOR, so high bits set in both cancel: 0x98
			// and 0x9D give 5.
			int maskValue = (data[1] ^ data[2]);
			// The cipher only supplies block writers through newTransform; its key is not used
			// here. A type that does not map to an AbstractCrypter throws ClassCastException,
			// which fromBytes catches.
			AbstractCrypter easyCrypter = (AbstractCrypter) createCrypter(maskValue, new byte[2]);
			if (easyCrypter == null) {
				throw new TransformException("recrypter data");
			}
			
			formatId = (byte) maskValue;
			payload = ByteUtils.copyRange(data, 3, payloadLen);
			ByteUtils.xorWith(payload, data[2]);
			
			// With a payload length that is a multiple of 7, the two low mask bits
			// tell which views use block size 5.
			if (payloadLen % 7 == 0) {
				// Low bits 01 give a forward view of 5 and a reverse view of 7; bits 11 give one
				// shared view of 5.
				boolean hasCompressed = ((data[2] & 1) != 0);
				boolean hasFiles = ((data[2] & 2) != 0);
				if (!hasCompressed && !hasFiles) {
					throw new TransformException("recrypter data");
				}
				else if (hasCompressed && hasFiles) {
					forwardView = easyCrypter.newTransform(5);
					reverseView = forwardView;
				}
				else {
					forwardView = easyCrypter.newTransform(hasCompressed ? 5 : 7);
					reverseView = easyCrypter.newTransform(hasFiles ? 5 : 7);
				}
			}
			else {
				// Other lengths always use 7 in both directions, whatever the mask bits.
				forwardView = easyCrypter.newTransform(7);
				reverseView = forwardView;
			}
		}
		
		@Override
		public byte[] getBytes() {
			byte[] result = new byte[payload.length + 3];
			result[0] = 0x01;
			int mask = 0;
			// The random byte is sign-extended here; the XOR loop and the casts keep only its low
			// eight bits.
			mask = (byte) random.nextInt();	
			if (payload.length % 7 == 0) {
				int bits = (forwardView.getBlockSize() == 5 ? 1 : 0);
				// Example: mask 0x9E with forward 5 and reverse 7 becomes 0x9D, and formatId 5 is
				// then stored as 0x98.
				mask &= 0xFC;
				bits |= (reverseView.getBlockSize() == 5 ? 2 : 0);
				mask |= bits;
			}
			for (int i = 0; i < payload.length; i++) {
				result[i + 3] = (byte) (payload[i] ^ mask);
			}
			result[2] = (byte)mask;
			result[1] = (byte)(formatId ^ mask);
			
			return result;
		}
		
		@Override
		public byte[] encodeForm() {
			// Exchanging the views gives the recrypt for the opposite direction with the same
			// payload.
			ShortRecrypt swapped = new ShortRecrypt(formatId, payload, reverseView, forwardView);
			return swapped.getBytes();
		}
		
		@Override
		public boolean isValid(boolean isSendSide) {
			return true;
		}
		
		@Override
		public byte[] transform(byte[] source, boolean isDecode) {
			// Encoding undoes reverseView, XORs with the payload and applies forwardView; decoding
			// mirrors this. It works in place and restarts the payload cycle at index 0.
			if (isDecode) {
				forwardView.apply(source, true);
			}
			else {
				reverseView.apply(source, true);
			}
			
			for (int i = 0; i < source.length; i++) {
				source[i] = (byte) (source[i] ^ payload[i % payload.length]);
			}
			
			if (isDecode) {
				reverseView.apply(source, false);
			}
			else {
				forwardView.apply(source, false);
			}
			return source;
		}
		
		@Override
		public Transform combine(Recrypt other) {
			if (!(other instanceof ShortRecrypt)) {
				return null;
			}
			ShortRecrypt that = (ShortRecrypt)other;
			if (that.formatId != formatId) {
				return null;
			}
			// The other's forward view must match this reverse view in size; the result keeps the
			// other's forward view and this reverse view, with the payloads XORed.
			if (that.forwardView.getBlockSize() != reverseView.getBlockSize()) {
				return null;
			}
			byte[] combined = ByteUtils.xor(payload, that.payload);
			return new ShortRecrypt(formatId, combined, that.forwardView, reverseView);
		}
	
		ShortRecrypt(byte format, byte[] payload,
							SplitWriter forwardView, SplitWriter reverseView) {
			formatId = format;
			this.payload = payload;
			this.forwardView = forwardView;
			this.reverseView = reverseView;
		}
		
		/**
		 * masked true undoes the writer and then XORs with the payload; masked false only applies
		 * the writer forward. pos carries the payload cycle across write calls.
		 */
		private class MaskedStream implements ByteStream {
			private SplitWriter transform;
			private boolean masked;
			private int pos = 0;
			
			public MaskedStream(SplitWriter transform, boolean masked) {
				this.transform = transform;
				this.masked = masked;
			}
			
			@Override
			public int skip(int maxLen) {
				return transform.clampSize(maxLen);
			}
			
			@Override
			public int read2(int maxCt) {
				int blockSize = transform.getBlockSize();
				// Same rounding as AbstractCrypter.paddedLength: block size 7 and maxCt 30 give 21
				// bytes, and with a 10-byte payload pos becomes 1.
				int byteCt = Math.max(0, (maxCt / blockSize) - 1) * blockSize;
				pos = byteCt % payload.length;
				return byteCt;
			}
			
			@Override
			public void write(byte[] source, int offset, int byteCt) {
				transform.apply(source, offset, byteCt, masked);
				if (!masked) {
					return;
				}
				int end = offset + byteCt;
				for (int i=offset; i < end; i++) {
					source[i] ^= payload[pos % payload.length];
					pos = (pos+1) % payload.length;
				}
			}
			
			@Override
			public int available() {
				return transform.getBlockCount();
			}
		}

		/**
		 * The first stream undoes d1 and removes the payload XOR, and the second applies d2
		 * forward; encryption undoes forwardView and applies reverseView.
		 */
		@Override
		public ByteSource transform(ByteSource streamSource, boolean encrypting) {
			SplitWriter d1 = (encrypting ? forwardView : reverseView);
			SplitWriter d2 = (encrypting ? reverseView : forwardView);
			MaskedStream ms1 = new MaskedStream(d1, true);
			MaskedStream ms2 = new MaskedStream(d2, false);
			return new ByteSources.TransformSource(streamSource, ms1, ms2);
		}
	}
}
