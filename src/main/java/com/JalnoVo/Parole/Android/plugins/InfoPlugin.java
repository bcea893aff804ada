package com.JalnoVo.Parole.Android.plugins;

import android.content.Context;

import com.JalnoVo.Parole.Android.PluginRegistry;

/**
 * The info plugin app. The registry takes it in only when it installs, i.e. when its package is
 * on the device.
 */
public class InfoPlugin extends PluginApp {

	public InfoPlugin() {
		super("Info");
	}

	/** Whether the plugin can join the registry: its package is installed. */
	public boolean install(Context context, PluginRegistry registry) {
		return isInstalled(context);
	}
}
