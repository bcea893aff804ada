package com.JalnoVo.Parole.Android.plugins;

/**
 * The plugin app that shows the state of the app and its safe outside the app.
 */
public class StatePlugin extends PluginApp {

	public StatePlugin() {
		super("State");
	}
}
