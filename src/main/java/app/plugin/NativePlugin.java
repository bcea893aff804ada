package app.plugin;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

/**
 * A plugin found by a scan in an installed package of its own, resolved at once.
 */
public class NativePlugin extends Plugin {

    public NativePlugin(String label, PackageManager pm, ActivityInfo info) {
        super(info.name, info.packageName, false);
        resolve(label, pm, info);
    }

}
