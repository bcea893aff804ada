/*
 * Finds the app's plugins by querying activities that answer a register intent action. It admits
 * only the host package and packages signed like the host, then sorts Plugin objects by the host's
 * version code into loaded, waiting, retry and disabled. scan does this once and lazily, and most
 * public accessors call it first. Plugins passed to discover are resolved against their activity,
 * and unknown activities from prefixed packages become NativePlugin objects. register checks and
 * adds a single plugin later, and callbacks stored by key go to each plugin as it is loaded.
 */
package app.plugin;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.view.Menu;

import app.util.StringUtils;

import com.JalnoVo.Android.Tools.DialogActivity;
import com.JalnoVo.Android.Tools.MenuListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class PluginRegistry {

    /**
     * Null until scan has run; this null also serves as the not-yet-scanned marker.
     */
    private HashMap<String, Plugin> plugins;
    /**
     * Every remembered Plugin by class name, whether loaded or not.
     */
    private HashMap<String, Plugin> discovered = new HashMap<>();
    /**
     * Kept by plugin key, so plugins that are loaded later still receive their callback.
     */
    private HashMap<String, Plugin.PluginCallback> callbacks = new HashMap<>();
    private ArrayList<Plugin> waiting = new ArrayList<>();
    private ArrayList<Plugin> retry = new ArrayList<>();
    private ArrayList<Plugin> disabled = new ArrayList<>();
    final Context context;
    private String packageName;
    String pluginPrefix;

    public PluginRegistry(Context ctx, String name){
        Context appContext = null;
        // Prefers the application context and falls back to ctx when that is null or the call
        // throws.
        if (ctx != null) {
            try {
                appContext = ctx.getApplicationContext();
            } catch (Throwable e) {
                // fall back to the given context
            }
        }
        this.context = appContext != null ? appContext : ctx;
        this.packageName = this.context.getApplicationInfo().packageName;
        // Class names of non-external plugins, and packages that scan auto-detects, must start
        // with this prefix.
        this.pluginPrefix = "com.JalnoVo." + name + ".Plugin.";
    }

    private int getVersionCode() {
        try {
            // Version code of the host app, checked against each plugin's isCompatible and
            // isWaiting; it falls back to 100 if the host package can't be found.
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 100;
    }

    public boolean register(Plugin pl) {
        if (pl == null) {
            return false;
        }
        String pluginName = pl.getClassName();
        // Before the first scan, only scan runs, and the result says whether a plugin with this
        // class name was loaded by it.
        if(plugins == null)
        {
            scan();
            return plugins.containsKey(pluginName);
        }

        if (StringUtils.isEmpty(pluginName)) {
            return false;
        }

        // Built-in plugins skip all package checks and report their own isActive().
        if (pl.isBuiltIn()) {
            return pl.isActive();
        }

        String pluginPackage = pl.getPackageName();
        // Without a package to check, only an existing registration counts.
        if (pluginPackage == null)
        {
            return plugins.containsKey(pluginName);
        }
        PackageManager pm = context.getPackageManager();

        // Explicit intent aimed at the plugin's own activity class in its package.
        Intent intent = new Intent("jalnovo.intent.action.REGISTER");
        intent.setClassName(pluginPackage, pluginName);

        List<ResolveInfo> ri = pm.queryIntentActivities(intent,PackageManager.MATCH_DEFAULT_ONLY | PackageManager.GET_META_DATA);
        if (ri.size() < 1)
        {
            // ist das externe Plugin installiert? - nur aktivieren.
            PackageInfo pi = pl.getPackageInfo();
            // As a second chance, if the plugin's PackageInfo names another package, the same
            // class is looked up there, and that package is used from then on.
            if (pi == null || pluginPackage.equals(pi.packageName) ) {
                pi = null;
            }else{
                pluginPackage = pi.packageName;
                intent = new Intent("jalnovo.intent.action.REGISTER");
                intent.setClassName(pi.packageName, pluginName);
                ri = pm.queryIntentActivities(intent,PackageManager.MATCH_DEFAULT_ONLY | PackageManager.GET_META_DATA);
            }

            if (pi == null || ri.size() < 1)
            {
                // When the plugin is not installed, any earlier registration is dropped and the
                // plugin is told through onMissing.
                if (plugins.containsKey(pluginName)) {
                    plugins.remove(pluginName);
                }
                pl.onMissing();
                return false;
            }
        }

        if (plugins.containsKey(pluginName)) {
            return true;
        }

        //nur Plugins der eigenen Originatoren
        if(pm.checkSignatures(packageName,pluginPackage)!= PackageManager.SIGNATURE_MATCH) {
            return false;
        }

        int clientVersion = getVersionCode();

        if (!pl.isResolved()) {
            // Only the first matching activity is used. When its label is just its class name, the
            // application label is taken instead.
            ResolveInfo resolveInfo = ri.get(0);
            String label = resolveInfo.activityInfo.loadLabel(pm).toString();
            if (StringUtils.equalsNullSafe(label, resolveInfo.activityInfo.name)) {
                label = resolveInfo.activityInfo.applicationInfo.loadLabel(pm).toString();
            }
            pl.resolve(label, pm, resolveInfo.activityInfo);
        }
        // A compatible plugin is loaded, linked to this registry, given any stored callback and
        // taken off waiting and retry.
        if (pl.isCompatible(clientVersion)) {
            pluginName = pl.getClassName();
            plugins.put(pluginName, pl);
            pl.setRegistry(this);
            if(callbacks.containsKey(pluginName)) {
                pl.setCallback(callbacks.get(pluginName));
            }
            waiting.remove(pl);
            retry.remove(pl);
        }
        else if(pl.isWaiting(clientVersion))
        {
            waiting.add(pl);
            pl.showNotice(context);
        }
        else if(pl.needsRetry())
        {
            retry.add(pl);
            pl.showNotice(context);
        }
        // Once the signature check passes, true is returned whichever list the plugin lands in, or
        // none.
        return true;
    }

    protected void discover(Plugin plugin)
    {
        // Only plugins that yield a key are remembered: external ones, or those whose class name
        // has the prefix.
        String name = getPluginKey(plugin);
        if(name != null) {
            discovered.put(plugin.getClassName(), plugin);
        }
    }

    public String getPrefix()
    {
        return pluginPrefix;
    }

    public Collection<Plugin> getRetry()
    {
        scan();
        // The registry's own list is returned, not a copy.
        return retry;
    }

    public Collection<Plugin> getLoaded()
    {
        scan();
        return plugins.values();
    }

    public boolean hasPending()
    {
        scan();
        return waiting.size() > 0 || disabled.size() > 0 || retry.size() > 0;
    }

    public void resumeAll()
    {
        scan();
        for(Plugin p : plugins.values())
        {
            p.resume();
        }
    }

    public void retryAll()
    {
        // Before the first scan, scan alone already sorts every discovered plugin.
        if(plugins == null){
            scan();
            return;
        }
        // A copy is iterated so that any change to discovered during register cannot disturb the
        // loop.
        List<Plugin> clone = new ArrayList<>(discovered.values());
        for(Plugin p : clone)
        {
            register(p);
        }
    }

    private String getPluginKey(Plugin plugin)
    {
        if(plugin == null)
        {
            return null;
        }

        String name = plugin.getClassName();
        // External plugins are keyed by class name with no prefix check; other plugins are keyed
        // only if their class name has the prefix, and otherwise get null.
        if(plugin.isExternal()) {
            return name;
        }

        if (name != null && name.startsWith(pluginPrefix)) {
            return name;
        }
        return null;
    }

    public void setContext(Context ctx)
    {
        WeakReference<Context> ref = new WeakReference<>(ctx);
    }

    public void setCallback(Plugin plugin, Plugin.PluginCallback callback) {
        String pluginName = getPluginKey(plugin);
        if (pluginName == null) {
            return;
        }
        // A plugin that is already loaded gets the callback right away.
        callbacks.put(pluginName, callback);
        if (plugins != null && plugins.containsKey(pluginName)) {
            plugins.get(pluginName).setCallback(callback);
        }
    }

    protected void readAttributes(String pluginName, TypedArray attributes) {
        throw null;
    }

    public Collection<Plugin> getDisabled() {
        scan();
        return disabled;
    }

    private void populateMenu(final DialogActivity activity, Menu menu)
    {
        scan();
        for(Plugin p : plugins.values())
        {
            p.addMenuItems(activity, menu);
        }
    }

    public boolean isLoaded(Plugin plugin) {
        if (plugin == null) {
            return false;
        }
        scan();
        return plugins.containsKey(plugin.getClassName());
    }

    public void attach(final DialogActivity activity) {
        // The listener adds plugin items each time onMenu(Menu) fires; the featureId variant does
        // nothing.
        activity.menuHandler.addListener(new MenuListener() {

            @Override
            public void onMenu(int featureId, Menu menu) {

            }

            @Override
            public void onMenu(Menu menu) {
                populateMenu(activity, menu);
            }
        });
        scan();
        // Each loaded plugin also hooks into the activity's menu handler directly.
        for(Plugin p : plugins.values())
        {
            p.attachMenu(activity.menuHandler);
        }
    }

    public void scan(){

        // Runs once. plugins is assigned before any work, so later or nested calls return at once,
        // even if this pass threw.
        if(plugins != null)
        {
            return;
        }

        plugins = new HashMap<>();
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent("jalnovo.intent.action.REGISTER");
        String pluginPackage, pluginName, pluginLabel;
        int clientVersion = getVersionCode();

        // Every remembered plugin is reset before being resolved afresh.
        for(Plugin p : discovered.values())
        {
            p.reset();
        }
        // Implicit intent with only the action, so every activity answering it with the default
        // category is found.
        List<ResolveInfo> ri = pm.queryIntentActivities(intent,PackageManager.MATCH_DEFAULT_ONLY | PackageManager.GET_META_DATA);
        for(ResolveInfo resolveInfo : ri)
        {
            pluginPackage = resolveInfo.activityInfo.applicationInfo.packageName;
            pluginName = resolveInfo.activityInfo.name;
            boolean internal = false;

            // The host's own activities skip the signature check; all others must be signed like
            // the host.
            if(pluginPackage.equals(packageName)) {
                internal = true;
            }else if(pm.checkSignatures(packageName,pluginPackage) != PackageManager.SIGNATURE_MATCH) {
                continue;
            }

            pluginLabel = resolveInfo.activityInfo.loadLabel(pm).toString();
            if (StringUtils.equalsNullSafe(pluginLabel, resolveInfo.activityInfo.name)) {
                pluginLabel = resolveInfo.activityInfo.applicationInfo.loadLabel(pm).toString();
            }
            // A remembered plugin is resolved against its activity. An unknown activity in a
            // prefixed package is wrapped as a NativePlugin, but if that package is the host's
            // own, InternalError is thrown.
            if (discovered.containsKey(pluginName)) {
                discovered.get(pluginName).resolve(pluginLabel, pm, resolveInfo.activityInfo);
            }
            else if(pluginPackage.startsWith(pluginPrefix)) {
                if(internal) {
                    throw new InternalError("internal Plugin Definition missing " + pluginName);
                }
                discovered.put(pluginName, new NativePlugin(pluginLabel, pm, resolveInfo.activityInfo));
            }

        }
        for(Plugin p : discovered.values())
        {

            // The first matching state wins, in the order compatible, waiting, needs retry,
            // disabled. Every state except compatible shows a notice, and a plugin matching none
            // stays only in discovered.
            if(p.isCompatible(clientVersion)) {
                pluginName = p.getClassName();
                plugins.put(pluginName, p);
                p.setRegistry(this);
                if(callbacks.containsKey(pluginName)) {
                    p.setCallback(callbacks.get(pluginName));
                }
            }
            else if(p.isWaiting(clientVersion))
            {
                waiting.add(p);
                p.showNotice(context);
            }
            else if(p.needsRetry())
            {
                retry.add(p);
                p.showNotice(context);
            }
            else if (p.isDisabled())
            {
                disabled.add(p);
                p.showNotice(context);
            }

        }
    }

    public Collection<Plugin> getWaiting() {
        scan();
        return waiting;
    }
}
