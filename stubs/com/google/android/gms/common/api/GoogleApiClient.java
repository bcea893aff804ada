// Stand-in for Google Play services' GoogleApiClient (play-services-base), written for this
// project: no registry serves Play services. Play services are taken to be on the device: a
// client built with an API connects at once; one without any API fails, as the real one does.
package com.google.android.gms.common.api;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * A connection to Play services for the APIs it was built with.
 */
public class GoogleApiClient {
	private final Context context;
	private final List<Api<?>> apis;
	private volatile boolean connected;

	GoogleApiClient(Context context, List<Api<?>> apis) {
		this.context = context;
		this.apis = apis;
	}

	public Context getContext() {
		return context;
	}

	public ConnectionResult blockingConnect(long time, TimeUnit unit) {
		if (apis.isEmpty()) return new ConnectionResult(ConnectionResult.API_UNAVAILABLE);
		connected = true;
		return new ConnectionResult(ConnectionResult.SUCCESS);
	}

	public boolean isConnected() {
		return connected;
	}

	public void disconnect() {
		connected = false;
	}

	public static class Builder {
		private final Context context;
		private final List<Api<?>> apis = new ArrayList<Api<?>>();

		public Builder(Context context) {
			this.context = context;
		}

		public Builder addApi(Api<?> api) {
			apis.add(api);
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(context, new ArrayList<Api<?>>(apis));
		}
	}
}
