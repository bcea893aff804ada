// Stand-in for Google Play services' ConnectionResult (play-services-base), written for this
// project: no registry serves Play services. Only what the app calls: whether a connect succeeded.
package com.google.android.gms.common;

/**
 * The outcome of connecting a GoogleApiClient to Play services.
 */
public class ConnectionResult {
	public static final int SUCCESS = 0;
	public static final int API_UNAVAILABLE = 16;

	private final int errorCode;

	public ConnectionResult(int errorCode) {
		this.errorCode = errorCode;
	}

	public boolean isSuccess() {
		return errorCode == SUCCESS;
	}
}
