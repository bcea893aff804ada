package lib.core.util;

import app.util.BlockMath;

/**
 * Seed length for a number of free bytes; never more than that number
 * (the same rule as {@link BlockMath#roundUp}).
 */
public class MathUtils {
	public static int seedSize(int free) {
		return BlockMath.roundUp(free);
	}
}
