// Stand-in for Google Play services' PendingResult (play-services-base), written for this
// project: no registry serves Play services. The stand-in's calls finish at once, so await()
// gives the result it was made with.
package com.google.android.gms.common.api;

/**
 * The result of a Play services call, to be awaited.
 */
public class PendingResult<R extends Result> {
	private final R result;

	public PendingResult(R result) {
		this.result = result;
	}

	/** Blocks until the result is there (never, in the stand-in) and returns it. */
	public R await() {
		return result;
	}
}
