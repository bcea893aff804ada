/*
 * Implements a cipher that reverses each 13-byte block, the last one possibly shorter, and XORs
 * every byte with a fixed mask and with the key, both indexed by the byte's position in the
 * encoded output. transformBytes converts whole arrays into a new array; the two stream classes do
 * the same per written range and keep the position across calls. The reported block size 1 is also
 * its type id in Recrypt.createCrypter.
 */
package com.JalnoVo.Parole.crypto;

import app.serial.ByteSource;
import app.serial.ByteSources;
import app.util.ByteStream;
import app.util.ByteUtils;

import java.io.UnsupportedEncodingException;

/**
 *  Reverses the bytes within blocks of 13 and XORs them with a fixed
 *  mask and with the key.
 */
public class SimpleCrypter extends AbstractCipher {
	/**
	 * Stays null if the String constructor cannot encode the key.
	 */
	private byte[] data;
	
	/**
	 * A second XOR stream cycled alongside the key; empty if encoding fails.
	 */
	private static final byte[] maskKey = keyBytes();
	private static byte[] keyBytes() {
		try {
			return ("PyTzweMGhul89Dse").getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return new byte[0];
		}
	}
	
	@Override
	public int getBlockSize() {
		return 1;
	}
	
	@Override
	public byte[] getKey() {
		return data;
	}
	
	public SimpleCrypter(String keyString) {
		try {
			data = keyString.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public byte[] encrypt(byte[] payload) {
		return (payload == null ? null : transformBytes(payload, false));
	}
	
	@Override
	public byte[] decrypt(byte[] payload) {
		return (payload == null ? null : transformBytes(payload, true));
	}
	
	@Override
	public ByteSource transform(ByteSource streamSource, boolean encrypting) {
		ByteStream stream = 
				(encrypting ? new BlockEncodeStream() : new BlockDecodeStream());
		return new ByteSources.TransformSource(streamSource, stream);
	}
	
	/**
	 * Returns a new array and leaves payload untouched. With 15 bytes, encoding puts inputs 12
	 * down to 0 at outputs 0 to 12, then inputs 14 and 13 at outputs 13 and 14. Decoding swaps the
	 * cursors, so the XOR is still indexed by encoded position.
	 */
	private byte[] transformBytes(byte[] payload, boolean isDecode) {
		byte[] result = new byte[payload.length];
		int keyStart = -13;
		int addOn = -1;
		
		int keyPos = 0;
		int inputPos = 0;

		BlockCursor dest = new BlockCursor(payload.length);
		BlockCursor currPos = new BlockCursor();
		BlockCursor sourcePos = (isDecode ? dest : currPos);
		BlockCursor destPos = (isDecode ? currPos : dest);
		
		while (dest.advance()) {
			if (addOn < 0) {
				keyStart += 13;
				addOn = 12;
				// The last block shrinks to what remains: keyStart 13 with 15 bytes gives addOn 1.
				if ((keyStart + addOn) >= payload.length) {
					addOn = payload.length - keyStart - 1;
				} 
			}
			currPos.setIndex(keyStart + addOn);
			--addOn;
			
			result[destPos.getIndex()] = (byte) 
					(payload[sourcePos.getIndex()] ^ maskKey[keyPos] ^ data[inputPos]);
			++keyPos;
			keyPos %= maskKey.length;
			++inputPos;
			inputPos %= data.length;
		}
		return result;
	}
	
	SimpleCrypter(byte[] keyBytes) {
		data = keyBytes;
	}
	
	/**
	 * The length constructor starts at -1 so the first advance yields 0; the no-argument form is
	 * only positioned through setIndex.
	 */
	private class BlockCursor {
		private int limit;
		private int index;
		
		public BlockCursor(int byteCount) {
			limit = byteCount;
			index = -1;
		}
		
		public BlockCursor() {}
		
		public void setIndex(int newIndex) {
			this.index = newIndex;
		}
		
		/**
		 * Moves to the next index.
		 * @return whether the index is still below the limit
		 */
		public boolean advance() {
			++index;
			return (index < limit);
		}
		
		public int getIndex() {
			return index;
		}
	}
	
	/**
	 * Reverses the whole given range, so it matches transformBytes when the range is one 13-byte
	 * block; pos is the encoded-stream position that indexes mask and key.
	 */
	private class BlockDecodeStream implements ByteStream {
		int pos = 0;
		
		@Override
		public int skip(int maxLen) {
			return Math.min(maxLen, 13); 
		}
		
		@Override
		public int read2(int maxCt) {
			// Rounds down to whole 13-byte blocks and drops one: 40 gives 26, and anything under
			// 26 gives 0.
			int byteCt = Math.max(0, (maxCt / 13) - 1) * 13;
			pos = byteCt;
			return byteCt;
		}
		
		@Override
		public void write(byte[] target, int offset, int byteCt) {
			byte[] temp = ByteUtils.copyRange(target, offset, byteCt);
			int targetIndex = offset + byteCt - 1;
			for (int i = 0; i < byteCt; i++) {
				target[targetIndex--] = (byte) 
						(temp[i] ^ maskKey[pos % maskKey.length] ^ data[pos % data.length]);
				++pos;
			}
		}
		
		@Override
		public int available() {
			return 13;
		}
	}

	/**
	 * Output byte i takes the mirrored byte of the range, XORed at the output position pos, the
	 * inverse of BlockDecodeStream.
	 */
	private class BlockEncodeStream implements ByteStream {
		int pos = 0;
		
		@Override
		public int skip(int maxLen) {
			return Math.min(maxLen, 13); 
		}
		
		@Override
		public int read2(int maxCt) {
			int byteCt = Math.max(0, (maxCt / 13) - 1) * 13;
			pos = byteCt;
			return byteCt;
		}
		
		@Override
		public void write(byte[] source, int offset, int byteCt) {
			byte[] temp = ByteUtils.copyRange(source, offset, byteCt);
			int sourceIndex = byteCt - 1;
			for (int i = 0; i < byteCt; i++) {
				source[i + offset] = (byte) 
						(temp[sourceIndex--] ^ maskKey[pos % maskKey.length] ^ data[pos % data.length]);
				++pos;
			}
		}
		
		@Override
		public int available() {
			return 13;
		}
	}
}
