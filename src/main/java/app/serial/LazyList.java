/*
 * Holds key/value pairs whose values can be packed into one Filter-transformed byte array and
 * rebuilt as objects when they are needed. pack writes the values through the current TypeRegistry
 * and stores the transformed bytes, with that registry's version in keyVersion. encode reverses
 * this, and add, remove, set and the Pair accessors other than getKey call encode first, so values
 * are live before they are used. LazyListCodec writes the keys in the clear next to the packed
 * value bytes, and re-transforms those bytes when the stream's filter differs from the list's.
 */
package app.serial;

import app.serial.Session.Ref;
import app.util.ByteUtils;

import java.lang.reflect.Field;
import java.util.AbstractList;
import java.util.ArrayList;

public class LazyList<E, L> extends AbstractList<LazyList<E, L>.Pair> {

	/**
	 * With a null ref, pack does nothing, encode throws, and an empty list refuses its first add.
	 */
	private Ref<Filter> ref;
	private ArrayList<Pair> items = new ArrayList<>();
	private short keyVersion;
	/**
	 * While this is non-null, encode overwrites every item's value from it before any access.
	 */
	private byte[] bytes;

	public LazyList(Filter filter) {
		this.ref = Session.refOf(filter);
	}

	protected LazyList(StoreTag options) {
	}

	public class Pair {
		protected Pair(E key, L value) {
			this.key = key;
			this.value = value;
		}

		private E key;
		private L value;

		public E getKey() {
			return key;
		}

		public L getValue() {
			encode();
			return this.value;
		}

		public void setValue(L value) {
			encode();
			this.value = value;
		}

		public void setKey(E key) {
			encode();
			this.key = key;
		}

		public boolean removeSelf() {
			return LazyList.this.remove(this);
		}

		public LazyList<E, L> getList() {
			return LazyList.this;
		}
	}

	protected Pair newItem(E k, L v) {
		return new LazyList.Pair(k, v);
	}

	public Pair addItem(E key, L value) {
		encode();
		Pair p = newItem(key, value);
		this.add(p);
		return p;
	}

	@Override
	public LazyList<E, L>.Pair get(int i) {
		return items.get(i);
	}

	@Override
	public int size() {
		return items.size();
	}

	@Override
	public void add(int i, Pair object) {
		if (i < 0 || i > items.size())
			throw new IndexOutOfBoundsException();
		// An empty list needs a filter before its first item, since pack and encode depend on ref.
		if (items.size() < 1 && Session.isNullRef(ref))
			throw new UnsupportedOperationException();
		encode();
		items.add(i, adopt(object));
	}

	@Override
	public LazyList<E, L>.Pair remove(int i) {
		encode();
		return items.remove(i);
	}

	/* Evtl. geladenes Objekt fuer diese Liste uebernehmen */
	private Pair adopt(Pair object) {
		if (object == null)
			throw new NullPointerException();
		if (object.getList() == this)
			return object;
		// A Pair belonging to another list is rebuilt with its key and its decoded value, because
		// a Pair is bound to the list that created it.
		return newItem(object.key, object.getValue());
	}

	@Override
	public void clear() {
		items.clear();
		// bytes must be cleared together with the items. Otherwise pack, which returns early while
		// bytes is set, would never pack items added later.
		bytes = null;
	}

	@Override
	public Pair set(int index, Pair object) {
		if (index < 0 || index >= items.size())
			throw new IndexOutOfBoundsException();
		encode();
		Pair replacement = adopt(object);
		Pair old = items.get(index);
		items.set(index, replacement);
		return old;
	}

	/**
	 * Pack and Encrypt
	 */
	public void pack() {
		// Packing does not clear the Pair values. keyVersion keeps the registry version, so encode
		// can find the same hydrators later.
		if (bytes != null)
			return;
		if (Session.isNullRef(ref))
			return;
		Filter filter = Session.filterOf(ref);
		// When filter.last() returns a filter, the list rebinds to it before writing, so the bytes
		// match the filter that ref names.
		Filter next = filter.last();
		if (next != null) {
			ref = next.ref();
			filter = next;
		}
		// An empty list keeps bytes null, and writeValue then writes a count of 0.
		if (items.size() < 1) {
			return;
		}
		ByteWriter writer = new ByteWriter(ref.session());
		TypeRegistry registry = ref.session().hydrators().getCurrent();
		if (items.size() > 0)
			writeItems(writer, false, registry);
		bytes = filter.transform(writer.toByteArray(), true);
		keyVersion = (short) registry.version;
	}

	/**
	 * Returns null if the list is empty, if any entry is null, or if two classes differ even by
	 * subclass. For example, Integer, Integer, Long gives null.
	 */
	private Class<?> commonClass(boolean keys) {
		if (items.size() < 1)
			return null;
		Class<?> result = getClassAt(0, keys);
		if (result == null)
			return null;
		for (int i = 1; i < items.size(); i++) {
			Class<?> c2 = getClassAt(i, keys);
			if (c2 == null)
				return null;
			if (c2 != result)
				return null;
		}
		return result;
	}

	private Class<?> getClassAt(int i, boolean key) {
		Object item = getValueAt(i, key);
		if (item == null)
			return null;
		return item.getClass();
	}

	private Object getValueAt(int i, boolean key) {
		Pair item = items.get(i);
		return key ? item.key : item.value;
	}

	public Ref<Filter> getRef() {
		return ref;
	}

	public boolean setRef(Filter filter) {
		return rebind(Session.refOf(filter));
	}

	/**
	 * Unpacked values simply move to the new filter. Packed bytes are re-transformed directly when
	 * the old filter has a Transform to the new one, and are decoded first otherwise. A null
	 * target is rejected once items exist.
	 */
	public boolean rebind(Ref<Filter> ref) {
		if (Session.sameRef(ref, this.ref))
			return false;

		if (Session.isNullRef(this.ref) || items.size() < 1) {
			this.ref = ref;
			return true;
		}
		if (Session.isNullRef(ref))
			throw new UnsupportedOperationException();

		if (bytes == null) {
			this.ref = ref;
			return true;
		}
		Transform recordTypes = this.ref.filter().getTransformTo(
				ref.filter());
		if (recordTypes != null) {
			bytes = recordTypes.transform(bytes, true);
			this.ref = ref;
			return true;
		}
		encode();
		this.ref = ref;
		return true;
	}

	/**
	 * Transforms the bytes with false, skips the version tag, then reads values into the items in
	 * order. A nonzero header tag means one hydrator serves all values. A header of 0 means each
	 * value carries its own tag, with 0 for null, and the hydrator is looked up again only when
	 * the tag changes, so tags 7, 7, 0, 9 need two lookups.
	 */
	private void encode() {
		if (bytes == null)
			return;
		if (items.size() < 1)
			return;
		if (Session.isNullRef(ref))
			throw new UnsupportedOperationException();
		Filter filter = ref.filter();
		byte[] transformed = filter.transform(bytes, false);
		// From here on the decoded values are the only copy of the data.
		bytes = null;
		BinaryReader reader = new BinaryReader(ref.session(), transformed);

		reader.skipTagged(keyVersion, (byte) 0);
		HydratorFactory h = ref.session().hydrators();
		short tag = reader.readShort();

		if (tag != 0) {
			Property<?> hydrator = h.lookupByKey(keyVersion, (byte) 0,
					tag);
			if (hydrator == null)
				throw new HydrationException(
						"Hydrator in Verschlag: Key %d Version %d", tag,
						keyVersion);
			for (int i = 0; i < items.size(); i++) {
				Object value = hydrator.readValue(reader);
				LazyList<E, L>.Pair item = items.get(i);
				item.value = (L) value;
			}

			return;
		}
		int t = tag;
		Property<?> hydrator = null;
		for (int i = 0; i < items.size(); i++) {
			tag = reader.readShort();
			if (tag == 0) {
				items.get(i).value = null;
				continue;
			}

			if (tag != t) {
				hydrator = h.lookupByKey(keyVersion, (byte) 0, tag);
				if (hydrator == null)
					throw new HydrationException(
							"Hydrator in Verschlag: Key %d Version %d", t,
							keyVersion);
				t = tag;
			}
			Object value = hydrator.readValue(reader);
			LazyList<E, L>.Pair item = items.get(i);
			item.value = (L) value;
		}
	}

	/**
	 * Writes the keys when keysTyped is true and the values otherwise. With a common class, the
	 * adapter tag is written once and the entries follow untagged. Otherwise a header of 0 is
	 * written, and each entry is preceded by 0 for null or by its adapter's tag, with the adapter
	 * looked up only when the class changes from the previous entry.
	 */
	private void writeItems(ByteWriter writer, boolean keysTyped,
			TypeRegistry registry) {
		Class<?> valueClass = commonClass(keysTyped);
		if (valueClass == null) {
			// no common class or mixed nulls
			writer.writeShortValue(0);
			Property<?> hydrator = null;
			for (int i = 0; i < items.size(); i++) {
				Object value = getValueAt(i, keysTyped);
				if (value == null) {
					writer.writeShortValue(0);
					continue;
				}
				if (value.getClass() != valueClass) {
					valueClass = value.getClass();
					hydrator = registry.getAdapter(valueClass);

					if (hydrator == null)
						throw new HydrationException(
								"Hydrator in Verschlag: Type %s Version %d",
								valueClass, registry.version);
				}
				writer.writeShort(hydrator.getTag());
				hydrator.writeObject(writer, value);
			}
		}
		// all values are of same type
		else {
			Property<?> hydrator = registry.getAdapter(valueClass);
			if (hydrator == null)
				throw new HydrationException(
						"Hydrator in Verschlag: Type %s Version %d",
						valueClass, registry.version);
			writer.writeShortValue(hydrator.getTag());
			for (int i = 0; i < items.size(); i++)
				hydrator.writeObject(writer, getValueAt(i, keysTyped));
		}
	}

	final private void addRaw(Object value) {
		items.add(newItem((E) value, null));
	}

	static class LazyListCodec extends
			Property<LazyList<Object, Object>> {

		private Property<?> valueCodec;

		LazyListCodec() {
			this.setMode(FieldKind.VALUEREFERENCE);
			this.setValueType(LazyList.class);
		}

		/**
		 * Reads in writeValue's order: ref and count, then, for a nonzero count, keyVersion, the
		 * key header, the keys, and the packed value bytes.
		 */
		@Override
		protected void assignValue(BinaryReader reader,
				LazyList<Object, Object> result) {
			updateAccessors();
			Ref<Filter> ref = (Ref<Filter>) valueCodec.readValue(reader);
			if (Session.isNullRef(ref))
				return;
			int count = reader.readInt();
			if (count < 0)
				throw new HydrationException("lateList");
			if (count == 0) {
				// An empty list has no bytes to convert, so it just takes over the reader's filter
				// when a Transform to it exists.
				if (reader.options instanceof FilterSource) {
					Filter t = ((FilterSource) reader.options).getFilter();
					if (t != null && !Session.refersTo(t, ref)) {
						Transform recordTypes = ref.filter()
								.getTransformTo(t);
						if (recordTypes != null) {
							ref = t.ref();
						}
					}
				}
				result.ref = ref;
				return;
			}
			result.keyVersion = reader.readShort();
			short tag = reader.readShort();
			if (tag != 0) {
				Property<?> hydrator = metadata
						.getAdapterByKey(tag);
				if (hydrator == null)
					throw new HydrationException(
							"Hydrator in Verschlag: Key %d Version %d", tag,
							metadata.version);
				for (int i = 0; i < count; i++) {
					Object value = hydrator.readValue(reader);
					result.addRaw(value);
				}
			} else {
				int t = tag;
				Property<?> hydrator = null;
				for (int i = 0; i < count; i++) {
					tag = reader.readShort();
					if (tag == 0) {
						result.addRaw(null);
						continue;
					}
					if (tag != t) {
						hydrator = metadata
								.getAdapterByKey(tag);
						t = tag;
						if (hydrator == null)
							throw new HydrationException(
									"Hydrator in Verschlag: Key %d Version %d",
									tag, metadata.version);
					}
					Object value = hydrator.readValue(reader);
					result.addRaw(value);
				}
			}
			byte[] bytes = reader.readByteArray();
			// Bytes written under another filter are moved to the reader's filter only when a
			// valid Transform exists. Otherwise ref and bytes are kept as they were read.
			if (reader.options instanceof FilterSource) {
				Filter t = ((FilterSource) reader.options).getFilter();
				if (t != null && !Session.refersTo(t, ref)) {
					Transform recordTypes = ref.filter().getTransformTo(t);
					if (recordTypes != null && recordTypes.isValid(true)) {
						if (bytes != null && bytes.length > 0) {
							bytes = recordTypes.transform(bytes, true);
							if (bytes == null) {
								throw new HydrationException("retransform");
							}
						}
						ref = t.ref();
					}
				}
			}
			result.ref = ref;
			result.bytes = bytes;
		}

		@Override
		protected void onField(Walker walker, Field f) {
			resolveTypeArgument(walker, f, 0, true);
			resolveTypeArgument(walker, f, 1, true);
		}

		/**
		 * Fetches the Ref codec from metadata on first use. assignValue and writeValue call this
		 * before they touch valueCodec.
		 */
		private void updateAccessors() {
			if (valueCodec == null)
				valueCodec = metadata.getAdapter(Session.Ref.class);
		}

		@Override
		protected LazyList<Object, Object> decodeValue(BinaryReader reader) {
			return new LazyList<Object, Object>(reader.options);
		}

		@Override
		public void writeValue(ByteWriter writer,
				LazyList<Object, Object> value) {
			updateAccessors();
			if (value == null || Session.isNullRef(value.ref)) {
				valueCodec.writeValue(writer, null);
				return;
			}
			// Packing first makes count, keyVersion and bufferBytes describe the same state.
			value.pack();

			Ref<Filter> ref = value.ref;
			byte[] bufferBytes = value.bytes;
			int count = value.items.size();
			if (!Session.isNullRef(ref)
					&& writer.options instanceof FilterSource) {
				// on write re-encrypt
				Filter t = ((FilterSource) writer.options).getFilter();
				if (t != null && !Session.refersTo(t, ref)) {
					Transform recordTypes = ref.filter().getTransformTo(t);
					if (recordTypes != null && recordTypes.isValid(true)) {
						if (bufferBytes != null && bufferBytes.length > 0) {
							// The copy keeps the list's own bytes and ref unchanged when it is
							// written to a stream with another filter.
							bufferBytes = recordTypes.transform(
									ByteUtils.copy(bufferBytes), true);
							if (bufferBytes == null) {
								throw new HydrationException("retransform");
							}
						}
						ref = t.ref();
					}
				}
			}
			valueCodec.writeObject(writer, ref);
			writer.writeInt(count);
			if (count < 1)
				return;
			writer.writeShort(value.keyVersion);
			value.writeItems(writer, true, metadata);
			writer.writeByteArray(bufferBytes);

		}

	}
}
