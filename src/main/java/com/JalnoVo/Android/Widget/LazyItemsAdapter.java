/*
 * Binds an AbstractObjectList to a LazyItemsView. setSource follows the list with an ItemCache,
 * whose change callbacks post a refresh of the attached view. createView and bindView inflate and
 * fill item views through the subclass's getLayoutId and bindItem. attach must have been given a
 * non-null view before createView runs, because inflation takes its context and its parent from
 * that view.
 */
package com.JalnoVo.Android.Widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import app.list.AbstractObjectList;
import app.list.ShadowList;

public abstract class LazyItemsAdapter<V,W extends View>
{
	LazyItemsView itemsView;
	private AbstractObjectList<V> source;
	
	// Follows the source list and remembers up to 100 inserted items.
	private class ItemCache extends ShadowList<V>
	{
		/**
		 * Holds values in insertion order, duplicates included; doInsert ignores the index and
		 * stops appending once 100 are held, and only clearItems empties it.
		 */
		private ArrayList<V> items = new ArrayList<V>();

		public boolean containsItem(Object item) {
			return items.contains(item);
		}

		@Override
		protected void doInsert(int index, V value) {
			final int max_size = 100;
			int n = items.size();
			if (n < max_size) {
				items.add(value);
				}
			}

		@Override
		protected V doSet(int index, V value) {
			return null;
			}

		@Override
		protected void doClear() {
			}

		@Override
		protected void doMove(int fromIndex, int toIndex) {
			}

		@Override
		protected void removeRange(int fromIndex, int toIndex) {
			}

		/**
		 * A content change posts refresh(false) to the view, while a structural change (onChanged)
		 * posts refresh(true).
		 */
		@Override
		protected void onContentChanged() {
			super.onContentChanged();
			scheduleUpdate(false);
			}

		@Override
		protected void onChanged() {
			super.onChanged();
			scheduleUpdate(true);
			}
		
		@Override
		protected void doRemove(int index) {
			}

		@Override
		protected V doRemoveAndGet(int index) {
			return null;
			}

		public void clearItems() {
			items.clear();
			}
		}
	
	private ItemCache itemCache;

	private Runnable hideRunnable = new Runnable() {
		public void run() {
			// Rechecked when the posted runnable runs, since attach may have replaced the view in
			// the meantime.
			if (itemsView != null)
				itemsView.refresh(false);
			}
		};
	
	private Runnable showRunnable = new Runnable() {
		public void run() {
			if (itemsView != null)
				itemsView.refresh(true);
			}
		};

	/**
	 * Clears the cache of remembered items.
	 */
	public void clearCache() {
		if (itemCache != null)
			itemCache.clearItems();
		}
	
	/** Return true if the item is present in the cache. */
	public boolean containsItem(Object item) {
		return itemCache != null && itemCache.containsItem(item);
	}

	void attach(LazyItemsView view)
	{
		itemsView = view;
	}
	
	public void setSource(AbstractObjectList<V> newSource)
	// Changes the data model of this adapter.
    {
    	if (source == newSource) return;
    	
        // The old cache is unhooked from the old list and dropped, so items remembered for the
        // previous source are lost.
        if (source != null)
            source.removeListener(itemCache);
        
        itemCache = null;
        source = newSource;
        
        if (itemsView != null)
        	itemsView.setSource(source);
        
        if (source != null) {
            itemCache = new ItemCache();
            itemCache.bind(source);
        }
    }
	
	public AbstractObjectList<V> getSource() {
		return source;
		}
	
	protected W createView(V v) {
		// Inflated with the items view as layout parent but not attached to it; the unchecked cast
		// assumes the layout's root is a W.
		W view = (W)LayoutInflater.from(itemsView.getContext()).inflate(
			getLayoutId(v), itemsView, false);
		return view;
		}

	protected abstract int getLayoutId(V item); 

	
	protected abstract void bindItem(W view, V item);
		
	public void bindView(View view, Object item) {
		if (view == null) return;
		bindItem((W)view, (V)item);
		}
	
	private void scheduleUpdate(boolean b) {
		// post queues the runnable on the view's thread, so the refresh runs later rather than
		// inside the list callback.
		ViewGroup vg = itemsView;
		if (vg != null) {
			vg.post(b ? showRunnable : hideRunnable);
			}
		}
}
