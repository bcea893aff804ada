/*
 * Forwards plugin messages and data through static entry points to the most recently constructed
 * instance, whose empty protected hooks subclasses override. Calls are dropped until an instance
 * exists, and a null data array is reported as error code 0.
 */
package com.JalnoVo.Parole.Android.Trust;

import com.JalnoVo.Parole.Plugin.Trust.MessageState;

public class TrustBridge
{
	private static TrustBridge instance;

	public TrustBridge ()
	{
		instance = this;
	}

	public static void deliverResult (MessageState msg)
	{	// message update from plugin
		if (instance != null)
			instance.onResult(msg.error.get(),
					(String) msg.msg.get(),
					msg.what.get(),
					msg.extra.get());
	}

	public static void deliverData (byte[] data)
	{
		if (instance != null)
			instance.handleData(data);
	}

	private void handleData(byte[] data)
	{
		if (data == null)
			onError(0);
		else onData(data);
	}


	protected void onResult(boolean error, String msg, int what, int extra)
	{}

	protected void onError(int code)
	{}

	protected void onData(byte[] data)
	{}
}
