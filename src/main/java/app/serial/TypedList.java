/*
 * A list that accepts only non-null elements of one exact runtime class, fixed by the first
 * element added, with a nested hydrator that reads and writes it. The hydrator writes the size,
 * then a single adapter tag for the element class, then every element through that adapter.
 * Reading reverses this and takes the element class from the first item read.
 */
package app.serial;

import java.lang.reflect.Field;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Iterator;

public class TypedList<E> extends AbstractList<E> {
	private ArrayList<E> items;
	/**
	 * This is set by the first element checked or read and is never cleared, so removing every
	 * element still leaves the class fixed.
	 */
	private Class<?> elementType;

	public TypedList() {
		items = new ArrayList<E>();
	}

	@Override
	public void add(int index, E object) {
		checkType(object);
		items.add(index, object);
	}

	@Override
	public E get(int index) {
		return items.get(index);
	}

	@Override
	public E remove(int index) {
		return items.remove(index);
	}

	@Override
	public E set(int index, E object) {
		checkType(object);
		return items.set(index, object);
	}

	@Override
	public int size() {
		return items.size();
	}

	private void checkType(E object) {
		if (object == null) {
			throw new UnsupportedOperationException("null");
		}
		if (elementType == null) {
			elementType = object.getClass();
		} else if (elementType != object.getClass()) {
			throw new UnsupportedOperationException("type");
		}
	}
	static class ListHydrator extends Property<TypedList<Object>> {
		private final static Class<?> listClass = new TypedList<Object>().getClass();
		public ListHydrator() {
			super.setMode(FieldKind.VALUEREFERENCE);
			super.setValueType(listClass);
		}

		@Override
		public void writeValue(ByteWriter out, TypedList<Object> value) {
			// When writeNullMarker reports true, the value is fully written and nothing else
			// follows.
			if (out.writeNullMarker(value)) {
         return;
       }
			int size = value.size();
			out.writeInt(size);
			// An empty list is just a size of 0 with no tag, which the reader handles with its own
			// size check.
			if (size < 1)
				return;
			TypeRegistry metadata = metadata();
			Property adapter = metadata.getAdapter(value.elementType);
			// The adapter is looked up from the element class and canonicalised, and its tag is
			// written once for the whole list.
			adapter = metadata.canonicalize(adapter);
			if (adapter == null) {
				throw new HydrationException("kein Hydrator für Type " + value.elementType.getName());
			}
			out.writeShort(adapter.getTag());
			Iterator<Object> iterator = value.iterator();
			while (iterator.hasNext()) {
				Object item = iterator.next();
				adapter.writeObject(out, item);
			}
		}

		@Override
		protected void assignValue(BinaryReader in, TypedList<Object> value) {
			int size = in.readInt();
			if (size < 1)
				return;
			short key = in.readShort();
			Property<?> adapter = metadata().getAdapterByKey(key);
			if (adapter == null) {
				throw new HydrationException("kein Hydrator für Key " + key);
			}
			// Items go straight into the backing list, so checkType is not applied while reading.
			ArrayList<Object> items = value.items;
			Object first = adapter.readValue(in);
			// The first item's class becomes the element class. Later items are only checked for
			// null.
			value.elementType = first.getClass();
			items.add(first);
			while (--size > 0) {
				Object item = adapter.readValue(in);
				if (item == null) {
					throw new SerializationException("null");
				}
				items.add(item);
			}
		}

		@Override
		protected TypedList<Object> decodeValue(BinaryReader in) {
			// Returns an empty list. Its contents are filled in by assignValue.
			return new TypedList<Object>();
		}

		@Override
		protected void onField(Walker walker, Field field) {
			// Resolves the field's first generic type argument, which is the element type.
			resolveTypeArgument(walker, field, 0, false);
		}

	}
}
