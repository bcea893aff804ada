// Stand-in for Google Play services' DataItem (play-services-wearable), written for this project:
// no registry serves Play services.
package com.google.android.gms.wearable;

import android.net.Uri;

/**
 * An item of the data layer shared between phone and watch, named by its uri.
 */
public interface DataItem {
	Uri getUri();
}
