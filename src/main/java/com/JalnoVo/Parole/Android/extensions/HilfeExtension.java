/*
 * The extension's only override gives the info bar a QuickInfoRotator bound to the calling
 * activity. As with every extension, constructing it replaces the shared instance through the base
 * constructor.
 */
package com.JalnoVo.Parole.Android.extensions;

import android.app.Application;

import com.JalnoVo.Android.Widget.InfoBar;
import com.JalnoVo.Parole.Android.ParoleActivity;
import com.JalnoVo.Parole.Android.settings.ParoleSettings;

/**
 * Extension that supplies the info bar content of the Hilfe plugin.
 */
public class HilfeExtension extends ExtensionBase {


    public HilfeExtension(Application app) {
        new ParoleSettings();
    }

    @Override
    public InfoBar.InfoProvider createInfoBar(ParoleActivity paroleActivity) {
        // Each call builds a new rotator for the given activity; no rotator is kept between calls.
        return new com.JalnoVo.Parole.Android.Hilfe.QuickInfoRotator(paroleActivity);
    }

}
