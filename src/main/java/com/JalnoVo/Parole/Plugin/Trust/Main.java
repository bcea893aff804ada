/*
 * An activity that adds nothing to ParoleActivity and keeps all of its behaviour.
 */
package com.JalnoVo.Parole.Plugin.Trust;

import com.JalnoVo.Parole.Android.ParoleActivity;

public class Main extends ParoleActivity {

}
