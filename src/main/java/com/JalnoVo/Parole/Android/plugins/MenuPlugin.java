package com.JalnoVo.Parole.Android.plugins;

/**
 * The plugin app that adds items to the app's menus; while it is loaded the local web service
 * serves the texts of TokenText's file over the app's own resources.
 */
public class MenuPlugin extends PluginApp {

	public MenuPlugin() {
		super("Menu");
	}
}
