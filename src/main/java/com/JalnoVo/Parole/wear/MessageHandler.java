/*
 * Handles messages for one normalized path. process decodes the incoming bytes into a DataMap and
 * passes it to the subclass's handle. When replies is set, process returns the output map's bytes;
 * otherwise it returns null. stripPrefix gives the part of an incoming path after this handler's
 * prefix, or null when the path does not start with it.
 */
package com.JalnoVo.Parole.wear;

import android.content.Context;

import com.google.android.gms.wearable.DataMap;

public abstract class MessageHandler {
	private String path;
	private boolean replies;
	private boolean enabled = false;
	
	public MessageHandler(String path, boolean replies) {
		this.path = WearPaths.normalize(path);
		this.replies = replies;
	}
	
	public String getPath() {
		return WearPaths.build(path, true, null);
	}

	public boolean isEnabled() {
		return enabled;
	}

	byte[] process(Context context, byte[] data) {
		DataMap input, output;
		if (replies)
			output = new DataMap();
		else
			output = null;
		input = DataMap.fromByteArray(data);
		handle(context, input, output);
		return output != null ? output.toByteArray() : null;
	}
	
	String buildPath(String part) {
		return WearPaths.build(path, false,part);
	}

	protected abstract boolean handle(Context context, DataMap input, DataMap output);
	
	public String stripPrefix(String send) {
		String prefix = WearPaths.build(path, replies, null);
		int cut = prefix.length();
		if (!send.startsWith(prefix))
			return null;
		return send.substring(cut);
	}

}
