// Stand-in for Google Play services' Result (play-services-base), written for this project: no
// registry serves Play services.
package com.google.android.gms.common.api;

/**
 * The answer of a Play services call, with its status.
 */
public interface Result {
	Status getStatus();
}
