/*
 * Stores its elements in an ArrayList and carries out each list operation directly on it; null
 * elements and duplicates are kept as given.
 */
package app.list;

import java.util.ArrayList;
import java.util.List;
import java.util.RandomAccess;

public class PlainList<T> extends AbstractObjectList<T> implements RandomAccess {
	List<T> items;

	public PlainList() {
		this.items = new ArrayList<>();
	}

	@Override
	protected T getAt(int index) {
		return items.get(index);
	}

	@Override
	protected void doInsert(int index, T element) {
		items.add(index, element);
	}

	@Override
	protected void doRemove(int index) {
		items.remove(index);
	}

	@Override
	protected void doClear() {
		items.clear();
	}

	@Override
	protected int count() {
		return items.size();
	}

	@Override
	protected T doRemoveAndGet(int index) {
		return items.remove(index);
	}

	@Override
	protected void doMove(int src, int dst) {
		// dst counts after removal: moving 2 to 0 in [a,b,c] gives [c,a,b].
		T remove = items.remove(src);
		items.add(dst, remove);
	}

	@Override
	protected void doSwap(int a, int b) {
		T aVal = items.get(a);
		items.set(a, items.get(b));
		items.set(b, aVal);
	}

	@Override
	protected T doSet(int index, T object) {
		// Returns the element that was replaced.
		return items.set(index, object);
	}
}
