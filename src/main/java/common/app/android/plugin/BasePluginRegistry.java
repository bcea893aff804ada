package common.app.android.plugin;

import android.content.Context;

import app.plugin.PluginRegistry;

/**
 * The plugin registry of app.plugin under the name the app's own registry
 * (com.JalnoVo.Parole.Android.PluginRegistry) extends.
 */
public class BasePluginRegistry extends PluginRegistry {

    public BasePluginRegistry(Context context, String name) {
        super(context, name);
    }
}
