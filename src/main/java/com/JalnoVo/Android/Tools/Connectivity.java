package com.JalnoVo.Android.Tools;

import android.content.Context;

import app.device.NetworkHelper;

/**
 * The network state as last read by update().
 */
public class Connectivity extends NetworkHelper {

  private static volatile int networkType;

  public static void update(Context context) { networkType = getCurrentNetworkType(context); }

  public static boolean isOnline() { return networkType > 0; }

}
