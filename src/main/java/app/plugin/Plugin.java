package app.plugin;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.JalnoVo.Android.Tools.DialogActivity;
import com.JalnoVo.Android.Tools.MenuAction;
import com.JalnoVo.Android.Tools.MenuHandler;
import com.JalnoVo.DataSafe.R;

/**
 * One plugin: built into the app, or an activity answering jalnovo.intent.action.REGISTER in a
 * package of its own. The registry resolves it against the installed packages; it suits this app
 * when the meta-data "minClientVersion" of its activity is not above the app's version code.
 */
public class Plugin {

    /**
     * Told when the registry has loaded the plugin.
     */
    public interface PluginCallback {
        void onLoaded(Plugin plugin);
    }

    public static final String ACTION_REGISTER = "jalnovo.intent.action.REGISTER";
    public static final String MIN_CLIENT_VERSION = "minClientVersion";

    private final String className;
    private final String packageName;
    private final boolean builtIn;
    private final int menuId = View.generateViewId();
    private boolean resolved;
    private String label;
    private ActivityInfo activityInfo;
    private PackageInfo packageInfo;
    private PluginRegistry registry;
    private PluginCallback callback;

    /**
     * @param packageName the package expected to hold the plugin; null for plugins known to the
     *                    registry only by class name
     */
    protected Plugin(String className, String packageName, boolean builtIn) {
        this.className = className;
        this.packageName = packageName;
        this.builtIn = builtIn;
    }

    public String getClassName() { return className; }

    public String getPackageName() { return packageName; }

    public boolean isBuiltIn() { return builtIn; }

    /** Accepted under any class name, as it lives in another package than the app. */
    public boolean isExternal() { return !builtIn && packageName != null; }

    public boolean isActive() { return builtIn || (resolved && !isDisabled()); }

    public boolean isResolved() { return resolved; }

    /** The installed package of the plugin, once resolved; null when it could not be read. */
    public PackageInfo getPackageInfo() { return packageInfo; }

    public String getLabel() { return label != null ? label : className; }

    public void resolve(String label, PackageManager pm, ActivityInfo info) {
        this.label = label;
        this.activityInfo = info;
        this.packageInfo = readPackageInfo(pm, info.packageName);
        this.resolved = true;
    }

    private static PackageInfo readPackageInfo(PackageManager pm, String name) {
        try {
            return pm.getPackageInfo(name, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** Forgets what resolve() found, so the next scan resolves the plugin anew. */
    public void reset() {
        resolved = false;
        label = null;
        activityInfo = null;
        packageInfo = null;
    }

    /** Its package is not installed (any more). */
    public void onMissing() { reset(); }

    private int minClientVersion() {
        if (activityInfo == null || activityInfo.metaData == null) return 0;
        return activityInfo.metaData.getInt(MIN_CLIENT_VERSION, 0);
    }

    public boolean isCompatible(int clientVersion) {
        if (builtIn) return isActive();
        return resolved && packageInfo != null && !isDisabled() && minClientVersion() <= clientVersion;
    }

    /** Installed, but waiting for a newer version of the app. */
    public boolean isWaiting(int clientVersion) {
        return resolved && packageInfo != null && minClientVersion() > clientVersion;
    }

    /** Found, but its package could not be read; worth another try. */
    public boolean needsRetry() { return resolved && packageInfo == null; }

    public boolean isDisabled() {
        return activityInfo != null && !(activityInfo.enabled && activityInfo.applicationInfo.enabled);
    }

    void setRegistry(PluginRegistry registry) { this.registry = registry; }

    void setCallback(PluginCallback callback) {
        this.callback = callback;
        if (callback != null && registry != null) callback.onLoaded(this);
    }

    /** Reads the package again, as the plugin may have been updated meanwhile. */
    public void resume() {
        if (activityInfo != null && registry != null)
            packageInfo = readPackageInfo(registry.context.getPackageManager(), activityInfo.packageName);
    }

    /** Tells the user, in a toast, why the plugin is not loaded. */
    public void showNotice(final Context context) {
        int text = isDisabled() ? R.string.kit_tools_pluginDisabled
                 : needsRetry() ? R.string.kit_tools_pluginRetry : R.string.kit_tools_pluginWaiting;
        final String notice = context.getString(text, getLabel());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() { Toast.makeText(context, notice, Toast.LENGTH_LONG).show(); }
        });
    }

    /** A plugin with an activity gets a menu item opening it. */
    public void addMenuItems(DialogActivity activity, Menu menu) {
        if (activityInfo == null) return;
        Intent open = new Intent(ACTION_REGISTER).setClassName(activityInfo.packageName, activityInfo.name);
        menu.add(Menu.NONE, menuId, Menu.CATEGORY_SECONDARY, getLabel()).setIntent(open);
    }

    /** Greys the plugin's item out while the plugin is not active. */
    public void attachMenu(MenuHandler handler) {
        handler.addAction(menuId, new MenuAction() {
            @Override
            public boolean isEnabled(MenuItem item) { return isActive(); }

            @Override
            public boolean execute(MenuItem item) {
                // Not handled here: the item's intent then opens the plugin's activity.
                return false;
            }
        });
    }

}
