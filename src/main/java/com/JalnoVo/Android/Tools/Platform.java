package com.JalnoVo.Android.Tools;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * What the device offers; asked through the application context that the first DialogActivity
 * leaves here.
 */
public class Platform {

  static Context context;

  /** True when some app opens web links. */
  public static boolean hasBrowser() {
    Context c = context;
    if (c == null) return false;
    Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("http://")).addCategory(Intent.CATEGORY_BROWSABLE);
    return !c.getPackageManager().queryIntentActivities(view, 0).isEmpty();
  }

}
