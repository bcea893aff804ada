// Stand-in for Google Play services' Status (play-services-base), written for this project: no
// registry serves Play services. Only the members the app calls.
package com.google.android.gms.common.api;

/**
 * Whether a Play services call succeeded, and its status code (0 on success).
 */
public final class Status implements Result {
	public static final Status RESULT_SUCCESS = new Status(0);

	private final int statusCode;

	public Status(int statusCode) {
		this.statusCode = statusCode;
	}

	public boolean isSuccess() {
		return statusCode <= 0;
	}

	public int getStatusCode() {
		return statusCode;
	}

	@Override
	public Status getStatus() {
		return this;
	}
}
