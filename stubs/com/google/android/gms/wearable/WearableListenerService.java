// Stand-in for Google Play services' WearableListenerService (play-services-wearable), written
// for this project: no registry serves Play services. Play services bind the app's service and
// hand it what the watches send; here Wearable.deliver hands it a watch's message.
package com.google.android.gms.wearable;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.util.List;

/**
 * The app's listener for the wearable network: each event arrives at its method, which does
 * nothing unless the app overrides it.
 */
public abstract class WearableListenerService extends Service {
	private final IBinder binder = new Binder();

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	public void onCapabilityChanged(CapabilityInfo capabilityInfo) {
	}

	public void onChannelOpened(Channel channel) {
	}

	public void onConnectedNodes(List<Node> connectedNodes) {
	}

	public void onDataChanged(DataEventBuffer dataEvents) {
	}

	public void onMessageReceived(MessageEvent messageEvent) {
	}

	public void onPeerConnected(Node peer) {
	}

	public void onPeerDisconnected(Node peer) {
	}
}
