// Stand-in for Google Play services' MessageEvent (play-services-wearable), written for this
// project: no registry serves Play services. Wearable makes them: for a message a watch sends the
// phone (Wearable.deliver), and for one the phone sends a watch (Wearable.getMessagesSent).
package com.google.android.gms.wearable;

/**
 * A message between two nodes: its path, its data and the node that sent it.
 */
public final class MessageEvent {
	private final String path;
	private final byte[] data;
	private final String sourceNodeId;

	MessageEvent(String path, byte[] data, String sourceNodeId) {
		this.path = path;
		this.data = data;
		this.sourceNodeId = sourceNodeId;
	}

	public String getPath() {
		return path;
	}

	public byte[] getData() {
		return data;
	}

	public String getSourceNodeId() {
		return sourceNodeId;
	}
}
