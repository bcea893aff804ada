package com.JalnoVo.Parole.Android.plugins;

/**
 * The plugin app that searches the safe from outside the app.
 */
public class SearchPlugin extends PluginApp {

	public SearchPlugin() {
		super("Search");
	}
}
