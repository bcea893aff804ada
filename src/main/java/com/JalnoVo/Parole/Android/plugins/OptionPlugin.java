package com.JalnoVo.Parole.Android.plugins;

/**
 * The plugin app that adds options to the app's settings.
 */
public class OptionPlugin extends PluginApp {

	public OptionPlugin() {
		super("Option");
	}
}
