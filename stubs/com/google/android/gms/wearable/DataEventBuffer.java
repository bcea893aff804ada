// Stand-in for Google Play services' DataEventBuffer (play-services-wearable), written for this
// project: no registry serves Play services.
package com.google.android.gms.wearable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The data item changes handed to a listener at once.
 */
public class DataEventBuffer implements Iterable<DataEvent> {
	private final List<DataEvent> events;

	DataEventBuffer(List<DataEvent> events) {
		this.events = new ArrayList<DataEvent>(events);
	}

	@Override
	public Iterator<DataEvent> iterator() {
		return events.iterator();
	}
}
