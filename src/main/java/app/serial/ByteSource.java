package app.serial;

import app.util.WrappedException;

/**
 * A readable run of bytes. read3 and read are the same operation under two names: an
 * implementation overrides one of them and the other passes the call on.
 */
public interface ByteSource {

	int available();

	int getPosition();

	default int read3(byte[] buffer, int offset, int count) throws WrappedException {
		return read(buffer, offset, count);
	}

	default int read(byte[] buffer, int offset, int count) throws WrappedException {
		return read3(buffer, offset, count);
	}

}
