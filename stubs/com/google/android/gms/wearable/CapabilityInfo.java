// Stand-in for Google Play services' CapabilityInfo (play-services-wearable), written for this
// project: no registry serves Play services.
package com.google.android.gms.wearable;

import java.util.Set;

/**
 * A capability (a name a watch app declares) and the nodes that offer it.
 */
public final class CapabilityInfo {
	private final String name;
	private final Set<Node> nodes;

	CapabilityInfo(String name, Set<Node> nodes) {
		this.name = name;
		this.nodes = nodes;
	}

	public String getName() {
		return name;
	}

	public Set<Node> getNodes() {
		return nodes;
	}
}
