/*
 * Collects single bytes into fixed-size chunks, so growing never copies earlier data, and joins
 * them into one array on request.
 */
package com.JalnoVo.MiniWeb;

import java.util.ArrayList;

class ByteAccumulator {
	private int chunkSize;
	private byte[] current;
	private int currentLength;
	private ArrayList<byte[]> fullChunks;
	private int totalLength;

	public ByteAccumulator(int chunkSize) {
		// Sizes below 2 are raised to 2; for example, 0 or -5 both give 2-byte chunks.
		this.chunkSize = Math.max(2, chunkSize);
		fullChunks = new ArrayList<byte[]>();
	}   //constructor

	public ByteAccumulator() {
		this(1024);
	}   //constructor

	public void write(byte data) {
		if (current == null) {
			current = new byte[chunkSize];
			currentLength = 0;
		}
		//else
		current[currentLength++] = data;
		totalLength++;
		// A full chunk moves to fullChunks and current becomes null, so the next write allocates a
		// fresh one.
		if (currentLength >= current.length) {
			fullChunks.add(current);
			current = null;
		}
	}   //write

	public byte[] toByteArray() {
		if (totalLength < 1) {
			return new byte[0];
		}   // ohne Bytes
		byte[] result = new byte[totalLength];
		int i = 0;

		for (byte[] chunk : fullChunks) {
			for (int j = 0; j < chunk.length; j++) {
				result[i++] = chunk[j];
			}
		}   // for byte[] chunk

		// current is null when the last chunk was exactly full; for example, chunk size 4 and 8
		// bytes leave two full chunks and nothing partial.
		if (current == null) {
			return result;
		}   // volle Chunks
		//else
		for (int j = 0; j < currentLength; j++) {
			result[i++] = current[j];
		}
		return result;
	}   //toByteArray
}   //class ByteAccumulator
