package app.util;

/**
 * Lengths of the permutation keys cut from an RSA plain block: the whole 8-byte blocks that fit
 * in front of the block's last byte, which holds a marker and so stays out of the key.
 */
public class BlockMath {
	public static final int BLOCK = 8;

	public static int roundUp(int length) {
		return Math.max(0, length - 1) / BLOCK * BLOCK;
	}

	public static int maskSize(int length) {
		return roundUp(length);
	}
}
