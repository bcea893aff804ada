/*
 * Keeps byte arrays as a list of chunks with their summed length and writes them out in the order
 * they were added.
 */
package com.JalnoVo.MiniWeb;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

class ChunkedBytes {

	private int totalLength;
	private ArrayList<byte[]> chunks;

	public ChunkedBytes() {
		chunks = new ArrayList<byte[]>();
	}   //constructor

	public void append(byte[] data, boolean copy) {
		if (data == null || data.length < 1) {
			return;
		}
		//else
		if (copy) {
			// The clone keeps later changes to the caller's array out of the stored data; with
			// copy false, the caller's array itself is stored.
			data = data.clone();
		}
		chunks.add(data);
		totalLength += data.length;
	}   //append

	public int size() {
		return totalLength;
	}   //size

	public void appendRange(byte[] data, int index, int count) {
		if (index < 0 || count < 0) {
			throw new IllegalArgumentException();
		}
		if (index + count > data.length) {
			throw new IllegalArgumentException();
		}
		if (count < 1) {
			return;
		}
		// A whole-array range goes through append with copy, so both branches store a private
		// array; for example, index 2 and count 3 of a 10-byte array copy bytes 2 to 4.
		if (index == 0 && count == data.length) {
			append(data, true);
		} else {
			byte[] data1 = new byte[count];

			for (int i = 0, j = index; i < count; i++, j++) {
				data1[i] = data[j];
			}
			chunks.add(data1);
			totalLength += count;
		}
	}   //appendRange

	public void writeTo(OutputStream s) throws IOException {
		for (byte[] chunk : chunks) {
			s.write(chunk);
		}
	}   //writeTo
}   //class ChunkedBytes
