package app.list;

import java.util.ArrayList;
import java.util.List;
import java.util.RandomAccess;

/**
 * Bare list backed by an ArrayList, with no mapping of its own.
 */
public class PlainList<T> extends AbstractObjectList<T> implements RandomAccess {
	List<T> items;

	public PlainList() {
		this.items = new ArrayList<>();
	}

	@Override
	protected T get(int index) {
		return items.get(index);
	}

	@Override
	protected void insert(int index, T element) {
		items.add(index, element);
	}

	@Override
	protected void removeAt(int index) {
		items.remove(index);
	}

	@Override
	protected void clear() {
		items.clear();
	}

	@Override
	protected int size() {
		return items.size();
	}

	@Override
	protected T extract(int index) {
		return items.remove(index);
	}

	@Override
	protected void relocate(int src, int dst) {
		// Removes first, so dst counts positions after the element has left; moving 0 to 2 in
		// [a,b,c] gives [b,c,a].
		T remove = items.remove(src);
		items.add(dst, remove);
	}

	@Override
	protected void exchange(int a, int b) {
		T aVal = items.get(a);
		items.set(a, items.get(b));
		items.set(b, aVal);
	}

	@Override
	protected T replace(int index, T object) {
		// Returns the element that was replaced.
		return items.set(index, object);
	}
}
