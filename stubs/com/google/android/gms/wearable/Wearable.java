// Stand-in for Google Play services' Wearable (play-services-wearable), written for this project:
// no registry serves Play services. Besides the APIs the app calls it is the watch side: the
// watches connected to the phone with the capabilities they offer (none until connectWatch), the
// messages the phone sent each of them (getMessagesSent), and deliver, which hands a connected
// watch's message to the app's listener service as Play services do.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Api;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The entry point of the wearable APIs.
 */
public final class Wearable {
	public static final Api<Void> API = new Api<Void>("Wearable.API");
	public static final MessageApi MessageApi = new MessageApi();
	public static final CapabilityApi CapabilityApi = new CapabilityApi();

	/** The node id the phone's messages come from. */
	static final String PHONE_NODE_ID = "phone";

	private static final LinkedHashMap<String, List<MessageEvent>> watches = new LinkedHashMap<String, List<MessageEvent>>();
	/** The capabilities each connected watch offers. */
	private static final LinkedHashMap<String, Set<String>> capabilities = new LinkedHashMap<String, Set<String>>();

	private Wearable() {
	}

	/** Connects a watch of that node id to the phone; it offers the capabilities named. */
	public static synchronized Node connectWatch(String nodeId, String... offered) {
		if (!watches.containsKey(nodeId)) watches.put(nodeId, new ArrayList<MessageEvent>());
		capabilities.put(nodeId, new LinkedHashSet<String>(Arrays.asList(offered)));
		return new Node(nodeId);
	}

	public static synchronized void disconnectWatch(String nodeId) {
		watches.remove(nodeId);
		capabilities.remove(nodeId);
	}

	/** The connected watches that offer capability. */
	static synchronized Set<Node> getNodesOffering(String capability) {
		Set<Node> nodes = new LinkedHashSet<Node>();
		for (String id : watches.keySet())
			if (capabilities.get(id).contains(capability)) nodes.add(new Node(id));
		return nodes;
	}

	/** A message of the phone reaches the watch nodeId; false when no such watch is connected. */
	static synchronized boolean receive(String nodeId, MessageEvent message) {
		List<MessageEvent> inbox = watches.get(nodeId);
		if (inbox == null) return false;
		inbox.add(message);
		return true;
	}

	/** The messages the phone sent the watch nodeId, oldest first. */
	public static synchronized List<MessageEvent> getMessagesSent(String nodeId) {
		List<MessageEvent> inbox = watches.get(nodeId);
		return inbox == null ? new ArrayList<MessageEvent>() : new ArrayList<MessageEvent>(inbox);
	}

	/**
	 * The connected watch nodeId sends a message: Play services hand it to the app's listener
	 * service. False when no such watch is connected.
	 */
	public static boolean deliver(WearableListenerService service, String nodeId, String path, byte[] data) {
		synchronized (Wearable.class) {
			if (!watches.containsKey(nodeId)) return false;
		}
		service.onMessageReceived(new MessageEvent(path, data, nodeId));
		return true;
	}
}
