package com.JalnoVo.Parole.Android.plugins;

/**
 * The plugin app that syncs the safe with other devices.
 */
public class SyncPlugin extends PluginApp {

	public SyncPlugin() {
		super("Sync");
	}
}
