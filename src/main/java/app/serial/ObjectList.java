/*
 * A list of persistent objects that stores each element as a Session.Ref and turns it back into
 * the object on access through Persistent.dereference. The do… overrides change the items list and
 * wrap values with Persistent.refOf on the way in, while itemAt, last and toArray2 hand out the
 * refs themselves. ListSerializer writes the list as refs through PrimitiveCodecs; its factory
 * makes an empty ObjectList, and assignValue fills its items from the stream.
 */
package app.serial;

import app.callback.Supplier;
import app.list.AbstractObjectList;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

public class ObjectList<P extends Persistent> extends AbstractObjectList<P> {
	static class ListSerializer extends Property<ObjectList<Persistent>> {
		private Property<Session.Ref<Persistent>> refAdapter;

		ListSerializer(Property<Session.Ref<Persistent>> refAdapter) {
			this.refAdapter = refAdapter;
			setMode(FieldKind.VALUEREFERENCE);
			setValueType(ObjectList.class);
			// The tag is read from the static typeId at construction, so typeId must be set before
			// a serializer is built; later changes don't reach an existing one.
			int tag = ObjectList.typeId;
			setTag((short)tag);
		}

		@Override
		public void writeValue(ByteWriter out, ObjectList<Persistent> value) {
			// A null list is passed on as null items, not as an empty list.
			PrimitiveCodecs.writeRefs(out, value == null ? null : value.items, this.refAdapter);
		}

		@Override
		protected void assignValue(BinaryReader ctx, ObjectList<Persistent> v) {
			// Fills v.items in place; a value from decodeValue starts with an empty ArrayList.
			PrimitiveCodecs.readRefs(ctx, v.items, this.refAdapter);
		}

		@Override
		protected ObjectList<Persistent> decodeValue(BinaryReader ctx) {
			return new ObjectList<Persistent>();
		}

	}

	private class ElementCursor extends AbstractObjectList<P>.Cursor {
		private Session.Ref<P> ref;

		@Override
		protected boolean matchesAt(int index) {
			return Persistent.sameRef(ElementCursor.this.ref, ObjectList.this.items.get(index));
		}

		@Override
		protected void prepare() {
			// The ref is taken from the target once, before super.prepare, so matchesAt compares
			// refs at each index without dereferencing any element.
			P obj = (P)super.target;
			ElementCursor.this.ref = Persistent.refOf(obj);
			super.prepare();
		}
	}

	private List<Session.Ref<P>> items;

	static short typeId;

	public ObjectList() {
		this.items = new ArrayList<Session.Ref<P>>();
	}

	@Override
	protected P doSet(final int index, P value) {
		return Persistent.dereference(this.items.set(index, Persistent.refOf(value)));
	}

	public Session.Ref<P> itemAt(final int index) {
		return super.guarded(new Supplier<Session.Ref<P>>() {
			@Override
			public Session.Ref<P> get() {
				// An index below 0 or past the end gives null instead of an exception.
				return (index >= 0 && index < ObjectList.this.items.size()) ? ObjectList.this.items.get(index) : null;
			}
		});
	}

	@Override
	protected void doClear() {
		this.items.clear();
	}

	@Override
	protected int count() {
		return this.items.size();
	}

	public Session.Ref<P> last() {
		return super.guarded(new Supplier<Session.Ref<P>>() {
			@Override
			public Session.Ref<P> get() {
				// An empty list gives null.
				return (ObjectList.this.items.size() < 1) ? null : ObjectList.this.items.get(ObjectList.this.items.size() - 1);
			}
		});
	}

	@SuppressWarnings("unchecked")
	public Session.Ref<P>[] toArray2() {
		// Array.newInstance builds a real Session.Ref[], because a generic array can't be created
		// directly.
		Session.Ref<P>[] result = (Session.Ref<P>[]) Array.newInstance(Session.Ref.class, this.items.size());
		return this.items.toArray(result);
	}

	@Override
	protected void doInsert(int index, P value) {
		this.items.add(index, Persistent.refOf(value));
	}

	@Override
	protected P getAt(int index) {
		return Persistent.dereference(this.items.get(index));
	}

	@Override
	protected void doRemove(int index) {
		this.items.remove(index);
	}

	protected ObjectList(StoreTag flag) {
	}

	@Override
	protected AbstractObjectList<P>.Cursor newCursor() {
		return new ElementCursor();
	}

	@Override
	protected void doMove(int index, int newIndex) {
		// newIndex counts in the list after the removal; e.g. moving 0 to 2 in [a, b, c] removes a
		// to leave [b, c], then inserts it at 2 for [b, c, a].
		Session.Ref<P> obj = this.items.remove(index);
		this.items.add(newIndex, obj);
	}

	protected ObjectList(List<Session.Ref<P>> value) {
		// The given list is used as is, not copied, so later changes to it show through; null
		// gives a new empty list.
		this.items = value == null ? new ArrayList<Session.Ref<P>>() : value;
	}

	@Override
	protected P doRemoveAndGet(int index) {
		return Persistent.dereference(this.items.remove(index));
	}

	@Override
	protected void doSwap(int index0, int index1) {
		Session.Ref<P> tmp = this.items.get(index0);
		this.items.set(index0, this.items.get(index1));
		this.items.set(index1, tmp);
	}

	/**
	 * The index of the selected element, -1 when none is.
	 */
	protected int selectedIndex = -1;

	protected void onSelectionChanged() {
	}

	/**
	 * Elements were added, removed or moved: onItemsChanged is told.
	 */
	@Override
	protected void onChanged() {
		// The parent's handling runs before the onItemsChanged hook.
		super.onChanged();
		onItemsChanged();
	}

	protected void onItemsChanged() {
	}

	/**
	 * Runs action while the list is locked.
	 */
	protected void perform(app.callback.Completion action) {
		runLocked(action);
	}
}
