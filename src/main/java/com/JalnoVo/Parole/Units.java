package com.JalnoVo.Parole;

/**
 * Scales of measure for PiecewiseScale: one row a unit, {multiplier, boundaries in that unit...},
 * the boundaries rising across the rows. The unit names come from the resources in the same order.
 */
public class Units {

	/** Times in seconds (names: R.array.unitsZeit), from 10 s to a day; 5 min is the default lock time. */
	public static final int[][] TIME = {
		{ 1, 10, 30 },
		{ 60, 1, 2, 5, 10, 30 },
		{ 3600, 1, 2, 4, 8, 24 },
	};
}
