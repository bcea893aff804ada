// Stand-in for Google Play services' MessageApi (play-services-wearable), written for this
// project: no registry serves Play services. A message reaches a watch only while that watch is
// connected (Wearable.connectWatch); what reached one is kept (Wearable.getMessagesSent).
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

/**
 * Sends messages to other nodes.
 */
public class MessageApi {
	/** The status code of a message to a node that is not connected. */
	public static final int TARGET_NODE_NOT_CONNECTED = 4000;

	MessageApi() {
	}

	public PendingResult<SendMessageResult> sendMessage(GoogleApiClient client, String nodeId, String path, byte[] data) {
		final Status status;
		if (client == null || !client.isConnected()) status = new Status(8);
		else if (Wearable.receive(nodeId, new MessageEvent(path, data, Wearable.PHONE_NODE_ID))) status = Status.RESULT_SUCCESS;
		else status = new Status(TARGET_NODE_NOT_CONNECTED);
		return new PendingResult<SendMessageResult>(new SendMessageResult() {
			@Override
			public Status getStatus() {
				return status;
			}
		});
	}

	public interface SendMessageResult extends Result {
	}
}
