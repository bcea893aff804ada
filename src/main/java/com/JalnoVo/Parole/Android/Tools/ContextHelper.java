package com.JalnoVo.Parole.Android.Tools;

import android.content.Context;

import com.JalnoVo.Parole.Android.AppSettings;

/**
 * Sets up the app's context-bound helpers from any context of it (a dialog, a screen that is no
 * ParoleActivity): the main-thread handler and the settings.
 */
public class ContextHelper {

    /**
     * @param context maybe {@code null}, does nothing then
     */
    public static void setup(Context context) {
        if (context == null) return;
        MainHandler.initialize(context);
        AppSettings.instance.setContext(context);
    }
}
