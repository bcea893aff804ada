/*
 * Reads exact-length byte arrays from a ByteSource and turns source errors and short reads into
 * SerializationException; readShort builds on readBytes.
 */
package app.serial;

import app.util.WrappedException;

/**
 * used to read bytes from a data source.
 */
public class DataReader {
	
	private ByteSource source;

	public DataReader(ByteSource data) {
		this.source = data;
	}
	
	public byte[] readBytes(int len) {
		if (len < 0) 
			throw new IllegalArgumentException("len < 0");
		if (len == 0)
			return new byte[0];
		
		byte[] result = new byte[len];
		
		int bytesRead;
		try {
			bytesRead = source.read3(result, 0, len);
		} catch (WrappedException ex) {
			ex.printStackTrace();
			throw new SerializationException(ex);
		}
		// read3 is called only once and never retried, so a source that returns fewer than len
		// bytes fails here.
		if (bytesRead != len) {
			throw new SerializationException("length");
		}
		return result;
	}
	
	public short readShort() {
		
		byte[] buffer = readBytes(2);
		
		return Bytes.bytesToShort(buffer);
	}
	
}
