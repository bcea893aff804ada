package app.util;

/**
 * Key length for a plain block of the given size; the same rule as {@link BlockMath#roundUp}.
 */
public class Padding {
	public static int paddedLength(int size) {
		return BlockMath.roundUp(size);
	}
}
