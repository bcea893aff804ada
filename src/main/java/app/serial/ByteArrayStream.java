/*
 * Serves reads from an in-memory byte array through the AbstractReader interface, keeping a cursor
 * that read3 advances.
 */
package app.serial;

import app.util.ByteUtils;
import app.util.WrappedException;

public class ByteArrayStream extends AbstractReader {

    private int position; 
	private byte[] data;
	
	public ByteArrayStream(final byte[] aData, final boolean copy) {
		// A null array becomes empty. With copy false the caller's array is used directly, so
		// later changes to it show in reads.
		if (aData == null) 
			data = new byte[0];
		else if (copy)
			data = ByteUtils.copy(aData);
		else 
			data = aData;
	}

	@Override
	public int available() {
		
		return data.length;
	}

	@Override
	public int getPosition() {
		return position;
	}

	@Override
	public int read3(final byte[] buffer, final int offset, final int count) throws WrappedException {
		if (!ByteSources.checkRead(buffer, offset, count))
			return 0;
		// Clamps to what remains: 10 bytes, position 8 and count 5 copy 2.
		final int c = Math.min(data.length - position, count);
		ByteUtils.copyInto(data, position, buffer, offset, c);
		position += c;
		return c;
	}

	@Override
	public int skip(final int count) {
		position = Math.min(count, data.length);
		return position;
	}

}
