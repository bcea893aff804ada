// Stand-in for Google Play services' Node (play-services-wearable), written for this project: no
// registry serves Play services.
package com.google.android.gms.wearable;

/**
 * A device of the wearable network, such as a watch connected to the phone.
 */
public final class Node {
	private final String id;

	Node(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
