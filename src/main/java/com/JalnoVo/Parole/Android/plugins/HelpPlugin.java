package com.JalnoVo.Parole.Android.plugins;

/**
 * The plugin app that adds help pages.
 */
public class HelpPlugin extends PluginApp {

	public HelpPlugin() {
		super("Help");
	}
}
