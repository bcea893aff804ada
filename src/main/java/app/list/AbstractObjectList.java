package app.list;

import app.callback.Completion;
import app.callback.Supplier;
import app.callback.ValueCallback;
import app.jobs.StepSink;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * List whose reads and changes run under the lock of its SyncDomain; each change is spread through
 * the Links to the lists linked with it.
 * <p>
 * Subclasses keep the elements. They implement the storage hooks getAt, count, doInsert, doRemove,
 * doSet, doClear and doMove (doRemoveAndGet and doSwap have defaults built on them); the hooks run
 * under the domain's lock and must not lock again. A storage hook may tell a list sharing its storage
 * of the change through that list's public methods: while a storage hook runs, those only spread the
 * change and do not call the other list's hooks.
 * <p>
 * Once a change has ended and the domain's lock is released, each list of the domain whose
 * elements changed gets onChanged, each whose values were replaced gets onContentChanged, and every
 * list gets endUpdate. These run while the lock is being released: they may post work, but must
 * not read or change the lists.
 */
public abstract class AbstractObjectList<T> extends AbstractList<T> {
	private static final int INSERT = 0, REMOVE = 1, SET = 2, CLEAR = 3, MOVE = 4, SWAP = 5;

	SyncDomain domain;
	final List<Link<T, ?>> links = new ArrayList<>();
	final Executor executor = new Executor();

	private boolean changed, contentChanged;

	/**
	 * Starts a domain of its own, with this list as root.
	 */
	protected AbstractObjectList() {
		domain = new SyncDomain();
		domain.root = this;
	}

	/**
	 * Joins the domain of owner, linked to it by links that spread nothing.
	 */
	protected AbstractObjectList(AbstractObjectList<?> owner) {
		Link.attachDomain(owner, this);
	}

	protected abstract T getAt(int index);

	protected abstract int count();

	protected abstract void doInsert(int index, T item);

	protected abstract void doRemove(int index);

	/**
	 * Stores item at index and returns the element it replaced.
	 */
	protected abstract T doSet(int index, T item);

	protected abstract void doClear();

	/**
	 * Moves the element at from to to, counting to after the element has left its place.
	 */
	protected abstract void doMove(int from, int to);

	protected T doRemoveAndGet(int index) {
		T item = getAt(index);
		doRemove(index);
		return item;
	}

	protected void doSwap(int first, int second) {
		if(first == second) return;
		int low = Math.min(first, second), high = Math.max(first, second);
		doMove(high, low);
		doMove(low + 1, high);
	}

	/**
	 * Called after each change of the domain for a list whose elements were added, removed or
	 * moved.
	 */
	protected void onChanged() {
	}

	/**
	 * Called after each change of the domain for a list whose elements were replaced.
	 */
	protected void onContentChanged() {
	}

	/**
	 * Called after each change of the domain for every list of it.
	 */
	protected void endUpdate() {
	}

	/**
	 * Called for every list of the domain by invalidate.
	 */
	protected void onRefresh() {
	}

	/**
	 * Takes over the link from a list this one was bound to; only ShadowList uses it.
	 */
	void setLink(Link<?, T> link) {
	}

	void attachLink(Link<T, ?> link) {
		links.add(link);
	}

	/**
	 * Called on the domain's root by its DomainWatcher each time a writer releases the lock.
	 */
	void refresh() {
		Link.forEachLinked(this, null, new ValueCallback<AbstractObjectList<?>>() {
			@Override
			public void handle(AbstractObjectList<?> list) {
				list.update();
			}
		});
	}

	private void update() {
		boolean structure = changed, content = contentChanged;
		changed = false;
		contentChanged = false;
		if(structure) onChanged();
		if(content) onContentChanged();
		endUpdate();
	}

	/**
	 * Position of the first element the cursor of this list matches with item, without locking.
	 */
	int indexInSource(Object item) {
		Cursor cursor = newCursor();
		cursor.target = item;
		cursor.prepare();
		int n = count();
		for(int i = 0; i < n; i++) {
			if(cursor.matchesAt(i)) return i;
		}
		return -1;
	}

	protected Cursor newCursor() {
		return new Cursor();
	}

	/**
	 * Finds target in the list for indexOf; matches by equals unless a subclass says otherwise.
	 */
	protected class Cursor {
		protected Object target;

		protected void prepare() {
		}

		protected boolean matchesAt(int index) {
			Object item = getAt(index);
			return target == null ? item == null : target.equals(item);
		}
	}

	/**
	 * Runs each step of a TaskQueue under this list's write lock.
	 */
	public class Monitor implements StepSink {
		@Override
		public void accept(Completion step) {
			runLocked(step);
		}
	}

	/**
	 * Runs actions on the domain: run and post as a writer and as a reader, call as a reader.
	 */
	final class Executor {
		void run(Completion action) {
			domain.removeAction(action);
		}

		void post(Completion action) {
			domain.postAction(action);
		}

		<R> R call(Supplier<R> action) {
			return domain.evaluate(action);
		}
	}

	public void postAction(Completion action) {
		domain.postAction(action);
	}

	public void runLocked(Completion action) {
		domain.removeAction(action);
	}

	public <R> R guarded(Supplier<R> action) {
		return domain.evaluate(action);
	}

	/** The same as runLocked. */
	public void execute(Completion action) {
		runLocked(action);
	}

	/** The same as postAction: action runs now, as a reader. */
	public void executeRead(Completion action) {
		postAction(action);
	}

	/** The same as postAction. */
	public void post(Completion action) {
		postAction(action);
	}

	/** Moves the element in this list's storage only (doMove), for code that holds the lock. */
	protected void moveItem(int from, int to) {
		doMove(from, to);
	}

	/** The element at index, read without locking (getAt), for code that holds the lock. */
	protected T getItem(int index) {
		return getAt(index);
	}

	private <R> R changeWith(Supplier<R> action) {
		return domain.evaluateNow(action);
	}

	/**
	 * Follows source: this list is linked with it both ways, and elements pass unchanged.
	 */
	public void bind(AbstractObjectList<T> source) {
		Converter<T, T> same = new Converter<T, T>() {
			@Override
			public T get(T item) {
				return item;
			}
		};
		Link.bindSync(source, this, same, same);
	}

	public void removeListener(AbstractObjectList<?> list) {
		Link.detach(this, list);
	}

	/**
	 * Tells every list of the domain to refresh, through onRefresh.
	 */
	public void invalidate() {
		runLocked(new Completion() {
			@Override
			public void run() {
				Link.forEachLinked(AbstractObjectList.this, null,
				                   new ValueCallback<AbstractObjectList<?>>() {
					@Override
					public void handle(AbstractObjectList<?> list) {
						list.onRefresh();
					}
				});
			}
		});
	}

	@Override
	public T get(final int index) {
		return guarded(new Supplier<T>() {
			@Override
			public T get() {
				return getAt(index);
			}
		});
	}

	@Override
	public int size() {
		return guarded(new Supplier<Integer>() {
			@Override
			public Integer get() {
				return count();
			}
		});
	}

	@Override
	public int indexOf(final Object item) {
		return guarded(new Supplier<Integer>() {
			@Override
			public Integer get() {
				return indexInSource(item);
			}
		});
	}

	@Override
	public boolean contains(Object item) {
		return indexOf(item) >= 0;
	}

	/**
	 * Null on an empty list.
	 */
	public T first() {
		return guarded(new Supplier<T>() {
			@Override
			public T get() {
				return count() < 1 ? null : getAt(0);
			}
		});
	}

	/**
	 * Null on an empty list.
	 */
	public T lastItem() {
		return guarded(new Supplier<T>() {
			@Override
			public T get() {
				int n = count();
				return n < 1 ? null : getAt(n - 1);
			}
		});
	}

	@Override
	public boolean add(final T item) {
		runLocked(new Completion() {
			@Override
			public void run() {
				change(INSERT, count(), 0, item);
			}
		});
		return true;
	}

	@Override
	public void add(final int index, final T item) {
		runLocked(new Completion() {
			@Override
			public void run() {
				change(INSERT, index, 0, item);
			}
		});
	}

	/**
	 * Inserts item after the last element that does not sort after it.
	 */
	public void addSorted(final T item, final Comparator<? super T> comparator) {
		runLocked(new Completion() {
			@Override
			public void run() {
				int n = count(), index = 0;
				while(index < n && comparator.compare(getAt(index), item) <= 0) index++;
				change(INSERT, index, 0, item);
			}
		});
	}

	/**
	 * Spreads an insert that the storage already holds; the list's own doInsert is not called.
	 */
	void insert(final int index, final T item) {
		runLocked(new Completion() {
			@Override
			public void run() {
				spread(INSERT, index, 0, item);
			}
		});
	}

	@Override
	public T remove(final int index) {
		return changeWith(new Supplier<T>() {
			@Override
			public T get() {
				return change(REMOVE, index, 0, null);
			}
		});
	}

	/**
	 * Removes the element at index; item is that element, passed by storage hooks whose storage has
	 * already dropped it.
	 */
	public void remove(final int index, final T item) {
		runLocked(new Completion() {
			@Override
			public void run() {
				change(REMOVE, index, 0, item);
			}
		});
	}

	@Override
	public boolean remove(final Object item) {
		return changeWith(new Supplier<Boolean>() {
			@Override
			public Boolean get() {
				int index = indexInSource(item);
				if(index < 0) return false;
				change(REMOVE, index, 0, null);
				return true;
			}
		});
	}

	/**
	 * Removes the elements at the given indices, one after the other in the given order.
	 */
	public void removeIndices(final int[] indices) {
		runLocked(new Completion() {
			@Override
			public void run() {
				for(int index : indices) change(REMOVE, index, 0, null);
			}
		});
	}

	@Override
	public T set(final int index, final T item) {
		return changeWith(new Supplier<T>() {
			@Override
			public T get() {
				return change(SET, index, 0, item);
			}
		});
	}

	@Override
	public void clear() {
		runLocked(new Completion() {
			@Override
			public void run() {
				change(CLEAR, 0, 0, null);
			}
		});
	}

	/**
	 * Moves the element at from to to, counting to after the element has left its place.
	 */
	public void move(final int from, final int to) {
		runLocked(new Completion() {
			@Override
			public void run() {
				change(MOVE, from, to, null);
			}
		});
	}

	/**
	 * Sorts the elements by comparator, keeping equal ones in their order, moving one at a time.
	 */
	public void reorder(final Comparator<? super T> comparator) {
		runLocked(new Completion() {
			@Override
			public void run() {
				for(int i = 1, n = count(); i < n; i++) {
					T item = getAt(i);
					int to = i;
					while(to > 0 && comparator.compare(getAt(to - 1), item) > 0) to--;
					if(to != i) change(MOVE, i, to, null);
				}
			}
		});
	}

	public void swap(final int first, final int second) {
		runLocked(new Completion() {
			@Override
			public void run() {
				change(SWAP, first, second, null);
			}
		});
	}

	//
	// The user's moves (a row dragged to another place). A list whose rows stand for other things
	// (the nodes of a tree) moves those in onMove, moveForward or move; a read-only one refuses.
	//

	/**
	 * Whether the row at index is shown to the user; a hidden row is neither dragged nor dropped on.
	 */
	public boolean isVisible(int index) {
		return true;
	}

	/**
	 * Whether the user may change the element at index; false in a read-only list.
	 */
	public boolean isEditable(int index) {
		return true;
	}

	/**
	 * Whether the row at index may be dragged or dropped on: an editable row in view.
	 */
	public boolean isMovable(int index) {
		return isVisible(index) && isEditable(index);
	}

	/**
	 * Whether the row at from may go to to: both are movable.
	 */
	public boolean acceptMove(int from, int to, boolean content) {
		return isMovable(from) && isMovable(to);
	}

	/**
	 * Whether a drag from from to to is allowed; by default what acceptMove says.
	 */
	public boolean canMove(int from, int to, boolean content) {
		return acceptMove(from, to, content);
	}

	/**
	 * The user moves the row at from to to (a drag): done through onMove when canMove allows it.
	 */
	public void move(int from, int to, boolean content) {
		if (canMove(from, to, content)) onMove(from, to, content);
	}

	/**
	 * Carries out the user's move; by default through moveForward.
	 */
	public void onMove(int from, int to, boolean content) {
		moveForward(from, to, content);
	}

	/**
	 * Puts the element at from at to, counting to after it has left its place; true when it moved.
	 */
	public boolean moveForward(int from, int to, boolean wrapped) {
		move(from, to);
		return true;
	}

	/**
	 * Exchanges the elements at from and to.
	 */
	public void moveBackward(int from, int to, boolean wrapped) {
		swap(from, to);
	}

	/**
	 * Whether the element at index holds something the user has not seen; none here.
	 */
	public boolean hasUnread(int index) {
		return false;
	}

	/**
	 * Applies a change to this list's storage, unless a storage hook is running in the domain, and
	 * spreads it; returns what the hook returned.
	 */
	private T change(int op, int index, int other, T item) {
		T result = domain.applying > 0 ? null : apply(op, index, other, item, true);
		spread(op, index, other, item);
		return result;
	}

	private void spread(int op, int index, int other, T item) {
		mark(op);
		domain.removeSyncNode(new Change<>(this, op, index, other, item));
	}

	private T apply(int op, int index, int other, T item, boolean origin) {
		SyncDomain current = domain;
		T result = null;
		current.applying++;
		try {
			switch(op) {
				case INSERT:
					doInsert(index, item);
					break;
				case REMOVE:
					if(origin) result = doRemoveAndGet(index);
					else doRemove(index);
					break;
				case SET:
					result = doSet(index, item);
					break;
				case CLEAR:
					doClear();
					break;
				case MOVE:
					doMove(index, other);
					break;
				case SWAP:
					doSwap(index, other);
					break;
			}
		}
		finally {
			current.applying--;
		}
		return result;
	}

	private void mark(int op) {
		modCount++;
		if(op == SET) contentChanged = true;
		else changed = true;
	}

	/**
	 * One change, applied to a list and spread from it to the lists linked with it.
	 */
	private static final class Change<T> extends SyncNode<T> {
		final AbstractObjectList<T> list;
		final int op, index, other;
		final T item;

		Change(AbstractObjectList<T> list, int op, int index, int other, T item) {
			this.list = list;
			this.op = op;
			this.index = index;
			this.other = other;
			this.item = item;
		}

		@Override
		public <U> SyncNode<U> linkTo(AbstractObjectList<U> target, Converter<T, U> converter) {
			U value = item == null ? null : converter.get(item);
			target.apply(op, index, other, value, false);
			target.mark(op);
			return new Change<>(target, op, index, other, value);
		}

		@Override
		AbstractObjectList<T> getSource() {
			return list;
		}
	}
}
