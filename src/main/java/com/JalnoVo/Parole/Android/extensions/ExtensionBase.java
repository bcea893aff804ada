/*
 * Default extension hooks behind one shared instance. Every hook returns null or false, or does
 * nothing, so callers get inert behaviour until a subclass overrides it. Constructing any
 * instance, base or subclass, stores it as the instance that getInstance returns.
 */
package com.JalnoVo.Parole.Android.extensions;

import android.app.Activity;
import android.view.Menu;

import app.callback.Supplier;

import com.JalnoVo.Android.Tools.AppContext;
import com.JalnoVo.Android.Tools.DialogActivity;
import com.JalnoVo.Android.Widget.InfoBar;
import com.JalnoVo.Parole.Android.AppSettings;
import com.JalnoVo.Parole.Android.ParoleActivity;
import com.JalnoVo.Parole.Android.PluginRegistry;

public class ExtensionBase {

    protected static ExtensionBase instance;

    /**
     * Returns the most recently constructed extension. A plain base instance is created only when
     * none has been built yet.
     */
    public static ExtensionBase getInstance() {
        if (instance == null) {
            instance = new ExtensionBase();
        }
        return instance;
    }

    protected ExtensionBase() {
        new Supplier<String>() {
            @Override
            public String get() {
                PluginRegistry r = AppSettings.instance.pluginRegistry;
                if(r==null)
                    return null;
                return r.getVersionCode();
            }
        };

        // A subclass constructor runs this constructor first, so building any subclass replaces
        // whatever instance was stored before.
        instance = this;
        new EmptyExtension();
    }

    /**
     * Null means this extension supplies no info bar content.
     */
    public InfoBar.InfoProvider createInfoBar(ParoleActivity paroleActivity) {
        return null;
    }

    @SuppressWarnings("UnusedParameters")
    public String translate(String data,String format) {
        return null;
    }

    @SuppressWarnings("UnusedParameters")
    public void addMenuItems(DialogActivity dialog,Menu menu) {
    }

    @SuppressWarnings("UnusedParameters")
    public void handleAction(AppContext ctx) {
    }

    /**
     * The base reports itself unavailable and inactive, and canHandle refuses every activity, so a
     * subclass must override these to take part.
     */
    public boolean isAvailable() {return false;}

    @SuppressWarnings("UnusedParameters")
    public boolean canHandle(Activity activity) {
        return false;
    }

    public boolean isActive() {
        return false;
    }
}
