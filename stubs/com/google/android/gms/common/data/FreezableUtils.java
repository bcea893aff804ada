// Stand-in for Google Play services' FreezableUtils (play-services-base), written for this
// project: no registry serves Play services.
package com.google.android.gms.common.data;

import java.util.ArrayList;

/**
 * Copies buffer data that is only valid during a callback.
 */
public final class FreezableUtils {
	private FreezableUtils() {
	}

	public static <T, E extends Freezable<T>> ArrayList<T> freezeIterable(Iterable<E> iterable) {
		ArrayList<T> frozen = new ArrayList<T>();
		for (E item : iterable)
			frozen.add(item.freeze());
		return frozen;
	}
}
