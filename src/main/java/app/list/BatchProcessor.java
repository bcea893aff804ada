/*
 * Walks a list once inside a postAction task. It calls onBegin, then visit on each element until
 * visit returns false or throws, then onFinish, then makes one removeIndices call for the
 * positions marked during the walk.
 */
package app.list;

import android.util.Log;

import app.callback.Completion;

import java.util.ArrayList;

public abstract class BatchProcessor<T> {
	private AbstractObjectList<T> list;
	protected int index;
	private ArrayList<Integer> removals;

	protected void markForRemoval() {
		if(removals == null) removals = new ArrayList<>();
		// Inserting at the front lists later positions first while index grows between calls; a
		// position already marked is ignored.
		if(!removals.contains(index)) removals.add(0, index);
	}

	void flushRemovals() {
		if(removals == null || removals.size() < 1) return;
		int[] indices = new int[removals.size()];
		for(int i = 0; i < indices.length; i++) indices[i] = removals.get(i);
		list.removeIndices(indices);
		removals.clear();
	}

	public void setList(AbstractObjectList<T> list) {
		if(list == null) throw new NullPointerException();
		this.list = list;
		this.list.postAction(iterationTask);
	}

	protected abstract void onFinish();

	protected abstract boolean visit(T object);

	protected abstract void onBegin();

	private Completion iterationTask = new Completion() {
		@Override
		public void run() {
			index = 0;
			if(removals != null) removals.clear();
			onBegin();
			// Size is read once, so elements added during the walk are not visited. A throwing
			// visit is logged and ends the walk, but onFinish and the removals still run.
			int n = list.size();
			while(index < n) {
				try {
					if(!visit(list.get(index))) break;
				}
				catch(Exception x) {
					Log.e("iterate", "i = " + index + "/" + n + " [" +
					                 list.size() + "]", x);
					break;
				}
				index++;
			}
			onFinish();
			flushRemovals();
		}
	};
}
