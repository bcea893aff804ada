// Stand-in for Google Play services' DataEvent (play-services-wearable), written for this
// project: no registry serves Play services.
package com.google.android.gms.wearable;

import com.google.android.gms.common.data.Freezable;

/**
 * A change of a data item.
 */
public interface DataEvent extends Freezable<DataEvent> {
	DataItem getDataItem();
}
