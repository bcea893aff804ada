/*
 * Keeps a value list and a parallel wrapper list, wrapperList, over one shared entries list of
 * value/wrapper pairs, so both views have the same positions. Outer-list changes build wrappers
 * through a TwoWayAdapter, and wrapper-side changes map wrappers back with adapter.get. Each side
 * then reports the same change to the other. Wrappers that leave are reset with update(null,
 * wrapper) and pooled for reuse.
 */
package app.list;

import android.util.Log;

import app.callback.Completion;
import app.callback.ValueCallback;

import java.util.ArrayList;

/**
 * Diese Liste wendet einen TwoWayAdapter auf den Elemente der Liste an. Jedes Element
 * wird durch ein Wrapper-Objekt repräsentiert. Die wrapperList
 * stellt gewissermaßen ein Mapping zwischen jedem Wrapper-Objekt und dem repräsentierten
 * Daten-Objekt in der Backend-Liste dar.
 * <p>
 * Ebenso können direkt auf der wrapperList mit Hilfe der zugehörigen forward/backward
 * Operationen die Wrapper-Objekte ausgetauscht werden.
 * <p>
 * Die internen Daten-Positionen zu wrapperList sind übrigens identisch, so dass diese
 * unabhängig in Sync gehalten werden können.
 *
 * @param <C> Wrapper-Klasse
 * @param <T> Objekt-Klasse
 * @see #wrapperList
 * @see TwoWayAdapter
 */
public class AdaptedList<T, C> extends AbstractObjectList<T> {
	public final AbstractObjectList<C> wrapperList;

	private TwoWayAdapter<T, C> adapter;
	/**
	 * A null slot stands for a null element and has no wrapper.
	 */
	private ArrayList<Entry> entries;
	/**
	 * Released wrappers, taken oldest first by wrap and emptied by clearAll.
	 */
	private ArrayList<C> spares;

	public AdaptedList(TwoWayAdapter<T, C> adapter) {
		if(adapter == null) throw new NullPointerException("adapter");
		this.adapter = adapter;
		this.entries = new ArrayList<>();
		this.spares = new ArrayList<>();
		wrapperList = new WrapperView();
	}

	/**
	 * A null element gets a null slot; otherwise its wrapper is built or reused first.
	 */
	@Override
	protected void doInsert(int index, T element) {
		if(element == null) {
			entries.add(index, null);
			wrapperList.add(index, null);
		}
		else {
			Entry entry = wrap(element);
			// The ArrayList.add below then throws IndexOutOfBoundsException for this index.
			if(index > entries.size()) {
				Log.e("sal", "dahinter " + index + " / " + entries.size());
			}
			entries.add(index, entry);
			wrapperList.add(index, entry.wrapped);
		}
	}

	@Override
	protected void doRemove(int index) {
		Entry entry = entries.remove(index);
		// Read before release so wrapperList learns which wrapper left, though that wrapper now
		// sits reset in spares.
		C trash = entry == null ? null : entry.wrapped;
		release(entry);
		wrapperList.remove(index, trash);
	}

	@Override
	protected void doClear() {
		// Every wrapper goes to spares before the slots are cleared.
		for(Entry xm : entries) {
			release(xm);
		}

		entries.clear();
		wrapperList.clear();
	}

	@Override
	protected int count() {
		return entries.size();
	}

	/**
	 * Drops the pooled spares after the clear, so no wrapper survives for reuse.
	 */
	public void clearAll() {
		final AbstractObjectList<C> wrapper = this.wrapperList;
		runLocked(new Completion() {
			@Override
			public void run() {
				wrapper.clear();
				spares.clear();
			}
		});
	}

	/**
	 * Example: spares holds w1. If the adapter returns w1, it is reused; if it returns a new w2,
	 * w1 is reset and dropped instead of pooled.
	 */
	private Entry wrap(T element) {
		if(element == null) throw new NullPointerException("value");
		C spare = null;
		if(spares.size() > 0) spare = spares.remove(0);
		C wrapped = adapter.update(element, spare);
		if(wrapped == null) throw new NullPointerException("adapter returned null");
		if(spare != null && wrapped != spare)
			adapter.update(null, spare);
		return new Entry(element, wrapped);
	}

	@Override
	protected T getAt(int index) {
		return entries.get(index).value;
	}

	/**
	 * Compares by identity, with a linear scan.
	 */
	private boolean containsWrapper(C wrapped) {
		for(Entry entry : entries) {
			if(entry != null && entry.wrapped == wrapped)
				return true;
		}

		return false;
	}

	private void release(Entry entry) {
		if(entry == null || entry.wrapped == null) return;
		adapter.update(null, entry.wrapped);
		spares.add(entry.wrapped);
	}

	/**
	 * dst counts after removal: moving 0 to 2 in [a,b,c] gives [b,c,a].
	 */
	@Override
	protected void doMove(int src, int dst) {
		Entry entry = entries.remove(src);
		entries.add(dst, entry);
		wrapperList.move(src, dst);
	}

	/**
	 * Queued with postAction; visits live wrappers first, then pooled spares.
	 */
	public void forEachWrapper(final ValueCallback<C> callback) {
		if(callback == null) return;

		postAction(new Completion() {
			@Override
			public void run() {
				for(C wrapped : wrapperList) callback.handle(wrapped);
				for(C spare : spares) callback.handle(spare);
			}
		});
	}

	/**
	 * Entfernt an Stelle <i>index</i> das Objekt und liefert es zurück. Hierbei wird ebenso
	 * das Wrapper-Objekt assoziiert entfernt.
	 */
	@Override
	protected T doRemoveAndGet(int index) {
		Entry entry = entries.remove(index);
		C trash = entry == null ? null : entry.wrapped;
		release(entry);
		wrapperList.remove(index, trash);
		return entry == null ? null : entry.value;
	}

	/**
	 * The slot's wrapper is offered to the adapter. If the adapter returns that same object,
	 * wrapperList is not told; otherwise the old wrapper is reset but not pooled. Returns the
	 * previous value, or null for a null slot.
	 */
	@Override
	protected T doSet(int index, T newObject) {
		if(newObject == null) throw new NullPointerException("value");
		Entry entry = entries.get(index);
		C spare = entry == null ? null : entry.wrapped;
		C wrapped = adapter.update(newObject, spare);
		if(wrapped == null) throw new NullPointerException("adapter returned null");
		entries.set(index, new Entry(newObject, wrapped));

		if(wrapped != spare) {
			if(spare != null) adapter.update(null, spare);
			wrapperList.set(index, wrapped);
		}

		return entry == null ? null : entry.value;
	}

	@Override
	protected void doSwap(int a, int b) {
		Entry entry = entries.get(a);
		entries.set(a, entries.get(b));
		entries.set(b, entry);
		wrapperList.swap(a, b);
	}

	private class WrapperView extends AbstractObjectList<C> {
		public WrapperView() {
			super(AdaptedList.this);
		}

		@Override
		protected C getAt(int index) {
			Entry en = entries.get(index);
			return en == null ? null : en.wrapped;
		}

		@Override
		protected void doInsert(int index, C wrapped) {
			// Accepts only a wrapper that adapter.get maps to a value and that is not already
			// present; a duplicate raises IndexOutOfBoundsException.
			if(wrapped == null) throw new NullPointerException("value");
			T element = adapter.get(wrapped);
			if(element == null) throw new NullPointerException("adapter: kein Wert " +
			                                                   "für Wrapper");
			if(containsWrapper(wrapped))
				throw new IndexOutOfBoundsException("value schon in liste");
			Entry entry = new Entry(element, wrapped);
			entries.add(index, entry);
			AdaptedList.this.add(index, entry.value);
		}

		@Override
		protected void doRemove(int index) {
			Entry entry = entries.remove(index);
			// The wrapper goes into spares, as with a removal from the outer list.
			release(entry);
			AdaptedList.this.remove(index, entry.value);
		}

		@Override
		protected void doClear() {
			for(Entry xm : entries) release(xm);
			entries.clear();
			AdaptedList.this.clear();
		}

		@Override
		protected int count() {
			return entries.size();
		}

		@Override
		protected void doMove(int src, int dst) {
			Entry entry = entries.remove(src);
			entries.add(dst, entry);
			AdaptedList.this.move(src, dst);
		}

		@Override
		protected C doSet(int index, C wrapped) {
			// The duplicate check runs before replacement, so setting the wrapper already at index
			// throws too. The outer list is told only when the value differs by identity.
			if(wrapped == null) throw new NullPointerException("value");
			if(containsWrapper(wrapped))
				throw new IndexOutOfBoundsException("value schon in liste");
			T element = adapter.get(wrapped);
			if(element == null)
				throw new NullPointerException("adapter returned null");
			Entry entry = entries.get(index);
			// The old wrapper is handed back to the caller, so it is not released.
			entries.set(index, new Entry(element, wrapped));
			T previous = entry == null ? null : entry.value;
			if(element != previous)
				AdaptedList.this.set(index, element);
			return entry == null ? null : entry.wrapped;
		}

		@Override
		protected C doRemoveAndGet(int index) {
			Entry entry = entries.remove(index);
			C wrapped = entry.wrapped;
			AdaptedList.this.remove(index, entry.value);
			return wrapped;
		}

		@Override
		protected void doSwap(int a, int b) {
			Entry entry = entries.get(a);
			entries.set(a, entries.get(b));
			entries.set(b, entry);
			AdaptedList.this.swap(a, b);
		}
	}

	/**
	 * Pairs a value with its current wrapper.
	 */
	private class Entry {
		T value;
		C wrapped;

		public Entry(T value, C wrapped) {
			this.value = value;
			this.wrapped = wrapped;
		}
	}
}
