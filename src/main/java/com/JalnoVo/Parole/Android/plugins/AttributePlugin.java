package com.JalnoVo.Parole.Android.plugins;

/**
 * The plugin app that adds attributes (field kinds) to the entries of a safe.
 */
public class AttributePlugin extends PluginApp {

	public AttributePlugin() {
		super("Attribute");
	}
}
