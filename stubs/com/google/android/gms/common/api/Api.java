// Stand-in for Google Play services' Api (play-services-base), written for this project: no
// registry serves Play services. It only names an API a GoogleApiClient is built with.
package com.google.android.gms.common.api;

/**
 * One API of Play services (such as Wearable.API), added to a GoogleApiClient.
 */
public final class Api<O> {
	private final String name;

	public Api(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
