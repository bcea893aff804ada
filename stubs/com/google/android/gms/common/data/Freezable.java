// Stand-in for Google Play services' Freezable (play-services-base), written for this project: no
// registry serves Play services.
package com.google.android.gms.common.data;

/**
 * Data of a buffer that is only valid during a callback; freeze() gives a copy that stays.
 */
public interface Freezable<T> {
	T freeze();
}
