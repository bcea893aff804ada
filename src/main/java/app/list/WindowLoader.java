package app.list;

import app.callback.Completion;

import java.util.ArrayList;

/**
 * Attaches the entries of a loaded window that ObservableList found missing or flagged: a flagged
 * entry, whose source element was replaced, is dropped and attached afresh.
 */
class WindowLoader<T> implements Completion {
	final ObservableList<T> list;
	final ArrayList<ObservableList<T>.ListEntry> flagged;
	final int first, last;
	final boolean[] exists;

	WindowLoader(ObservableList<T> list, ArrayList<ObservableList<T>.ListEntry> flagged, int first,
	             int last, boolean[] exists) {
		this.list = list;
		this.flagged = flagged;
		this.first = first;
		this.last = last;
		this.exists = exists;
	}

	@Override
	public void run() {
		for(ObservableList<T>.ListEntry entry : flagged) {
			int position = list.entries.indexOf(entry);
			if(position < 0) continue;
			list.adapter.remove(position);
			list.attachEntry(entry.index);
		}
		for(int index = first; index < last; index++) {
			if(!exists[index - first]) list.attachEntry(index);
		}
	}
}
