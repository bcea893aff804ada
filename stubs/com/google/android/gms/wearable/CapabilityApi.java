// Stand-in for Google Play services' CapabilityApi (play-services-wearable), written for this
// project: no registry serves Play services. A connected watch offers the capabilities it was
// connected with (Wearable.connectWatch).
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

/**
 * Finds the nodes that offer a capability.
 */
public class CapabilityApi {
	public static final int FILTER_ALL = 0;
	public static final int FILTER_REACHABLE = 1;

	CapabilityApi() {
	}

	public PendingResult<GetCapabilityResult> getCapability(GoogleApiClient client, String capability, int nodeFilter) {
		final Status status = client != null && client.isConnected() ? Status.RESULT_SUCCESS : new Status(8);
		final CapabilityInfo info = new CapabilityInfo(capability, Wearable.getNodesOffering(capability));
		return new PendingResult<GetCapabilityResult>(new GetCapabilityResult() {
			@Override
			public Status getStatus() {
				return status;
			}

			@Override
			public CapabilityInfo getCapability() {
				return info;
			}
		});
	}

	public interface GetCapabilityResult extends Result {
		CapabilityInfo getCapability();
	}
}
