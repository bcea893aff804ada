/*
 * Sends a DataMap payload to Wear nodes over the Wearable MessageApi. A subclass fills the payload
 * in onReceive, and sendMessage then hands the send to WearClient to run with a connected client.
 * Results come back through hooks: onSent when the message could not be sent, onSendComplete when
 * no reply is needed, or registration with WatchListenerService to await a reply. findNodes looks
 * up nodes by capability name and sends to all of them or only to the first.
 */
package com.JalnoVo.Parole.wear;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.CapabilityApi;
import com.google.android.gms.wearable.CapabilityInfo;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;

import java.util.Set;

public abstract class WearMessenger {
	private static final String TAG = "h";
	
	private String path;

	private WearClient connection;
	private boolean replyRequired;
	
	public WearMessenger(Context ctx, String path) {
		this(ctx, path, true);
	}

	private String pathFor(WearMessage.Builder target) {
		return WearPaths.build(this.path, true, target.id);
	}

	public WearMessenger(Context ctx, String path, boolean useReply) {
		this.path = WearPaths.normalize(path);
		connection = new WearClient(ctx);
		replyRequired = useReply;
	}

	private boolean fallbackDeliver(final WearMessage.Builder target) {
		onSent(target.build());
		return false;
	}

	boolean handleSent(WearMessage.Builder target) {
		onSendComplete(target.build());
		return true;
	}

	String bufferPath(WearMessage.Builder target) {
		return WearPaths.build(this.path, false, target.id);
	}

	public boolean findNodeForResource(int resourceId) {
		Context ctx = connection.getContext();
		if (ctx == null)
			return false;
		// The resource string is used as the capability name, and only the first reachable node
		// gets the message.
		String path = ctx.getResources().getString(resourceId);
		return findNodes(path, true);
	}

	boolean isConnected() { return connection.isAvailable(); }

	/**
	 * tag is passed to MessageApi as the node id; a null tag or path sends nothing.
	 */
	public boolean sendMessage(final String tag) {
		if (tag == null || path == null)
			return false;
		final WearMessage.Builder target = new WearMessage.Builder(path);

		try {
			// The subclass fills the payload before the connection check, so the fallback path
			// also receives a complete message.
			onReceive(target.payload);
		} catch (Exception e) {
			Log.e(TAG, "create", e);
			return false;
		}
		
		// Without a connection the message goes to onSent and false is returned. Otherwise the
		// method returns true once the callback is handed over, whatever the send's outcome.
		if (!connection.isAvailable()) {
			return fallbackDeliver(target);
		}

		ClientCallback cb = new ClientCallback() {
			@Override
			public void onConnected(GoogleApiClient client) {
				String targetPath = pathFor(target);
				byte[] msgBytes = target.payload.toByteArray();
				// await blocks this callback until the send finishes.
				MessageApi.SendMessageResult res = Wearable.MessageApi.sendMessage(client, tag, targetPath, msgBytes).await();
				if (!res.getStatus().isSuccess()) {
					Log.e(TAG, String.format("Error sending data using MessageApi (error code = %d)", res.getStatus().getStatusCode()));
					fallbackDeliver(target);
				} else if (!replyRequired)
					handleSent(target);
				else
					WatchListenerService.addHandler(WearMessenger.this,target);
			}

			@Override
			public void onError() {
				fallbackDeliver(target);
			}
		};

		connection.execute(cb);
		return true;
	}

	private boolean findNodes(final String path, final boolean single) {
		if (path == null || !connection.isAvailable())
			return false;

		connection.execute(new ClientCallback() {
			@Override
			public void onConnected(GoogleApiClient client) {
				// The flag FILTER_REACHABLE asks the CapabilityApi for reachable nodes only.
				CapabilityApi.GetCapabilityResult result = Wearable.CapabilityApi.getCapability(client, path, CapabilityApi.FILTER_REACHABLE).await();
				// A failed lookup goes through this callback's own onError, which reports
				// onNoNodes.
				if (!result.getStatus().isSuccess())
					onError();
				else {
					CapabilityInfo capability = result.getCapability();
					Set<Node> nodes = capability.getNodes();
					// An empty node set reports a count of 0 and sends nothing; onNoNodes runs
					// only when the lookup itself fails.
					onNodeCount(nodes.size());
					// sends to every node, or only to the first one when single is set
					for (Node n : nodes) {
						String nodeId = n.getId();
						sendMessage(nodeId);
						if (single)
							break;
					}
				}
			}

			@Override
			public void onError() {
				onNoNodes();
			}
		});
		return true;
	}

	public boolean findNodesForResource(int resourceId) {
		Context ctx = connection.getContext();
		if (ctx == null)
			return false;

		String path = ctx.getResources().getString(resourceId);
		return findNodes(path, false);
	}

	protected void onSent(WearMessage p) {
	}

	protected abstract void onReceive(DataMap data);
	protected void onNoNodes() {
	}

	protected abstract void onSendComplete(WearMessage p);

	protected void onNodeCount(int i) {
	}

}
