/*
 * Shows an AbstractObjectList in a LazyListView, with one child view per item. setSource binds the
 * list into an ObservableList data set, and its change callbacks coalesce into a single posted
 * refresh. An AdaptedList bound to that data set keeps a view per item: it creates or reuses views
 * through obtainView and adds new ones to the list view. attach connects or disconnects the view,
 * and on null it clears all recycled views.
 */
package com.JalnoVo.Android.Widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import app.callback.ValueCallback;
import app.list.AbstractObjectList;
import app.list.AdaptedList;
import app.list.ObservableList;
import app.list.TwoWayAdapter;

public abstract class LazyListAdapter<V,W extends View>
{
	LazyListView listView;
	private AbstractObjectList<V> source;
	
	private class ListDataSet extends ObservableList<V>
	{
		/**
		 * Lets the next requestRefresh post at once, even if an earlier post never ran.
		 */
		public void cancelRefresh()
		{
			synchronized (refreshRunnable) {
				refreshPending = false;
			}
			}
		
		@Override protected void onChanged() {
			super.onChanged();
			requestRefresh(true);
		}
		@Override protected void onUpdate() {
			super.onUpdate();
			requestRefresh(false);
		}
		// A replaced item is only flagged in the data set; the next layout loads it again.
		@Override protected void onContentChanged() {
			super.onContentChanged();
			requestRefresh(false);
		}
		private boolean refreshPending = false, refreshRequested = false;
		private long lastRefreshTime;
		private Runnable refreshRunnable = new Runnable() {
			public void run() {
				boolean doLayout;
				// The flags are read and reset under the same lock requestRefresh uses, so a
				// request arriving during the run is not lost.
				synchronized (refreshRunnable) {
					refreshPending = false;
					doLayout = refreshRequested;
					refreshRequested = false;
				}
				refreshLayout(doLayout);
				}
			};
		/**
		 * Coalesces requests, and doLayout flags accumulate until the posted runnable takes them.
		 * Example: onUpdate then onChanged within 10 ms post once, and that run calls
		 * refreshLayout(true). With no view, or a failed post, nothing is marked pending, so the
		 * next request tries again.
		 */
		private void requestRefresh(boolean doLayout) {
			long time = System.currentTimeMillis();
			synchronized (refreshRunnable) {
				refreshRequested |= doLayout;
				// A pending refresh older than 10 ms is posted again.
				if ((time - lastRefreshTime) > 10) refreshPending = false;
				if (refreshPending) return;
				if (listView == null) return;
				if (!listView.post(refreshRunnable)) return;
				refreshPending = true;
				lastRefreshTime = time;
			}
			}
	}
		
	private ListDataSet dataSet = new ListDataSet();

	// Keeps one view per item of the data set, reusing views where possible.
	private AdaptedList<V,W> recycler = new AdaptedList<V,W>(new TwoWayAdapter<V,W>() {

		// Gets the item and the view it held before. A newly obtained view is added to the list
		// view if it has no parent, rejected if another parent holds it, and given the list's
		// current move mode.
		@Override public W update(V input, W prev) {
			W view = obtainView(input, prev, listView);
			if (prev != view && view != null) {
	        	ViewParent p = view.getParent();
	        	if (p == null)
	        		listView.addItemView(view);
	        	else if (p != listView) {
	        		throw new IllegalStateException();
	        		}
	        	if (view instanceof MoveModeTarget) {
	        		((MoveModeTarget)view).setMoveMode(listView.isMoveMode());
	        		}
				}
			return view;
		}

		@Override public V get(W output) {
			return getItemFromView(output);
		}});
	{{
		// Must follow both field initializers above, since it binds the recycler to the data set's
		// adapter.
		recycler.bind(dataSet.adapter);
	}}
	
	protected abstract V getItemFromView(W view);
	
	protected void refreshLayout(boolean doLayout) {
		LazyListView v = listView;
		if (v != null) {
			// invalidateItems runs only for structural changes; requestLayout and invalidate run
			// for any refresh.
			if (doLayout) v.invalidateItems();
			listView.requestLayout();
			listView.invalidate();
			}
		}
	
	public AbstractObjectList<V> getSource() {
		return source;
		}
	
	public int getCount() {
		return dataSet.size();
		}
	
	public void setMoveMode(final boolean on)
	{
        // Only views the recycler currently holds are changed; views placed later get the mode
        // from listView in update.
        recycler.forEachWrapper(new ValueCallback<W>() {
            public void handle(W value) {
				if (value instanceof MoveModeTarget) {
					((MoveModeTarget)value).setMoveMode(on);
					}
                }});
        }

	/** Return the view for the given value, reusing the given view if there is one.
	 * @param value - value to display.
	 * @param view - view to display it in, may be null.
	 * @param parent - parent of the view.
	 */
    protected W obtainView(V value, W view, ViewGroup parent) {
    	// A null item keeps a given view but binds it to null and hides it with GONE; with no view
    	// it returns null.
    	if (value == null) {
    		if (view != null) {
    			bindItem(view, null);
        		view.setVisibility(View.GONE);
        		}
    		return view;
    		}
    	if (view == null)
    		view = createView(value);
		bindItem(view, value);
		return view;
    	}

	protected W createView(V value) {
		// Needs listView to be attached, since inflation uses its context and uses it as layout
		// parent without adding to it.
		W view = (W)LayoutInflater.from(listView.getContext()).inflate(
			getLayoutId(value), listView, false);
		return view;
		}
	
	public void setSource(AbstractObjectList<V> list) {
		dataSet.bind(list);
		source = list;
		}
	
	void attach(LazyListView view)
		{
		listView = view;
		// Otherwise a refresh posted to the previous view would block new posts until its 10 ms
		// window passes.
		dataSet.cancelRefresh();
		if (view == null)
			recycler.clearAll();
		}
	
	public ObservableList<V> getDataSet() {
		return dataSet;
		}
	
    public W getViewAt(int i) { 
    	// Index into the recycler's view list; the cast is unchecked.
    	return (W)recycler.wrapperList.get(i); 
    }

	protected LazyListAdapter()
	{
	}

	protected abstract void bindItem(W view, V value);
	
	protected abstract int getLayoutId(V value);
}
