/*
 * Receives a connected Google API client for work to run, or an error signal instead.
 */
package com.JalnoVo.Parole.wear;

import com.google.android.gms.common.api.GoogleApiClient;

public interface ClientCallback {
	void onConnected(GoogleApiClient client);

	void onError();
}
