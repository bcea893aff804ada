package com.JalnoVo.Parole.Android.plugins;

import android.content.Context;
import android.content.res.Resources;

import com.JalnoVo.Parole.Android.PluginAttributeReader;

/**
 * A plugin app named in the app's resources: an item of R.array.plugin_list refers to an array
 * holding the plugin's package and, optionally, its activity (PluginAttributeReader).
 */
public class ResourcePlugin extends PluginApp {
	private final Context context;

	public ResourcePlugin(Context context, int resourceId) {
		this(context, read(context.getResources(), resourceId));
	}

	private ResourcePlugin(Context context, String[] names) {
		super(names[0], names[1]);
		this.context = context;
	}

	private static String[] read(Resources resources, int resourceId) {
		return PluginAttributeReader.read(resources.getResourceEntryName(resourceId),
				resources.obtainTypedArray(resourceId), true);
	}

	/** Whether the plugin app is installed. */
	public boolean isAvailable() {
		return isInstalled(context);
	}
}
