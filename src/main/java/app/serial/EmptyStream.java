/*
 * A SkipSource with no content: every read, skip and position query returns 0, so it never yields
 * a byte.
 */
package app.serial;

public class EmptyStream implements SkipSource {

	@Override
	public int available() {
		return 0;
	}

	@Override
	public int skip(int n) {
		return 0;
	}

	@Override
	public int read3(byte[] b, int offset, int count) {
		return 0;
	}

	@Override
	public int getPosition() {
		return 0;
	}
}
