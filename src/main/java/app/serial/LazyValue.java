/*
 * Wraps one value that is held either as a live object or as Filter-transformed bytes, together
 * with the hydrator and registry version needed to read it back. dehydrate serializes and
 * transforms the value and drops the object, and load copies and reverses the bytes and reads the
 * object. The pinned flag decides whether the bytes survive a load. rebind moves the data to
 * another filter, and LazyValueCodec writes the bytes with their tag, pin flag and version,
 * re-transforming them for the stream's filter.
 */
package app.serial;

import app.serial.Session.Ref;
import app.util.ByteUtils;

import java.lang.reflect.Field;

public class LazyValue<T> {

	private Session.Ref<Filter> ref;
	private T value;
	/**
	 * When true, the bytes stay valid next to a loaded value, so dehydrate only drops the object
	 * and load keeps the bytes.
	 */
	private boolean pinned = false;
	/**
	 * Registry version at serialization time, handed to skipTagged when reading.
	 */
	private short key;
	private Property<T> hydrator;
	private byte[] bytes;

	public LazyValue(Filter filter, T value) {
		this.ref = filter.ref();
		this.value = value;
	}

	public LazyValue(Filter filter, T value, boolean pin) {
		this.ref = filter.ref();
		this.value = value;
		if (pin) {
			dehydrate();
			this.pinned = true;
		}
	}

	protected LazyValue(StoreTag options) {
	}

	public LazyValue<T> copy() {
		return new LazyValue<T>(this);
	}

	/**
	 * The bytes array is shared, not copied. When bytes exist the loaded object is not taken, so
	 * the copy loads its own object.
	 */
	public LazyValue(LazyValue<T> other) {
		if (other == null)
			return;
		this.ref = other.ref;
		this.pinned = other.pinned;
		if (other.bytes != null) {
			this.bytes = other.bytes;
			this.key = other.key;
			this.hydrator = other.hydrator;
		} else {
			this.value = other.value;
		}
	}

	/**
	 * Unlike the copy constructor, this always takes the other's loaded value, and it clears bytes
	 * and hydrator when the other has none.
	 */
	public boolean copyFrom(LazyValue<T> other) {
		if (other == null)
			return false;
		this.ref = other.ref;
		this.pinned = other.pinned;
		if (other.bytes != null) {
			this.bytes = other.bytes;
			this.key = other.key;
			this.hydrator = other.hydrator;
		} else {
			this.bytes = null;
			this.hydrator = null;
		}
		this.value = other.value;
		return true;
	}

	/**
	 * With bytes present, transformWith rebuilds them from the current filter for the new one. If
	 * there is no current filter, only an unpinned loaded value may switch. Without bytes, the
	 * value is unpinned and loaded, ref is switched, and the pin is restored, which dehydrates
	 * under the new filter.
	 */
	public boolean rebind(Filter filter) {
		if (Session.refersTo(filter, ref))
			return false;
		if (filter == null)
			return false;
		if (isEmpty())
			return setRef(Session.refOf(filter));
		if (bytes != null) {
			Filter crypter = getCrypter();
			if (crypter == null) {
				if (value != null && !this.pinned) {
					return setRef(Session.refOf(filter));
				}
				return false;
			}
			// The bytes may be shared with a copy, so the filter gets its own array to work on.
			byte[] reb = filter.transformWith(crypter, ByteUtils.copy(bytes));
			if (reb == null) {
				return false;
			}

			this.bytes = reb;
			return setRef(Session.refOf(filter));
		}
		boolean wasPinned = this.pinned;
		setPinned(false);
		load();
		this.ref = Session.refOf(filter);
		this.setPinned(wasPinned);
		return true;

	}

	public Filter getCrypter() {
		return Session.filterOf(ref);
	}

	/**
	 * Refuses the change when the current filter is absent or not valid. A pinned value is
	 * re-serialized at once, which leaves value null and only bytes set.
	 */
	public boolean set(T value) {

		Transform t = getCrypter();
		if (t == null || !t.isValid(true))
			return false;
		this.value = value;
		bytes = null;
		hydrator = null;
		if (this.pinned) {
			// recalculates bytes
			this.pinned = false;
			dehydrate();
			this.pinned = true;
		}
		return true;
	}

	/**
	 * Unpinning a loaded value discards the bytes, because the object becomes the only form kept.
	 * Unpinning an unloaded value keeps its bytes.
	 */
	public void setPinned(boolean pin) {
		if (this.pinned == pin)
			return;
		if (pin) {
			dehydrate();
			this.pinned = true;
		} else {
			if (value != null) {
				bytes = null;
				hydrator = null;
				this.pinned = false;
			} else {
				this.pinned = false;
			}

		}
	}

	public boolean isEmpty() {
		return (bytes == null && value == null);
	}

	public boolean clearValue() {
		if (value != null || bytes != null) {
			value = null;
			bytes = null;
			return true;
		}
		return false;
	}

	/**
	 * Always drops the live object. When no hydrator is cached, one is chosen by the value's class
	 * from the current registry, and key records that registry's version.
	 */
	public void dehydrate() {
		if (value == null)
			return;
		if (pinned) {
			value = null;
			return;
		}
		if (hydrator == null) {
			TypeRegistry registry = ref.session().hydrators().getCurrent();
			key = (short) registry.version;
			hydrator = (Property<T>) registry.lookup((byte) 0, value.getClass());
		}
		if (hydrator == null)
			throw new HydrationException("Hydrator in Verschlag: Class<?> "
					+ String.valueOf(this.value.getClass()));
		// LazyValueCodec writes tag 0 to mean that there are no bytes, so a hydrator with that tag
		// could not be told apart from a missing value.
		if (hydrator.getTag() == 0)
			throw new HydrationException("Hydrator Key 0 : Class<?> "
					+ String.valueOf(this.value.getClass()));
		ByteWriter writer = new ByteWriter(ref.session());
		hydrator.writeValue(writer, value);
		Filter filter = Session.filterOf(ref);
		Filter next = filter.last();
		if (next != null) {
			ref = next.ref();
			filter = next;
		}
		bytes = filter.transform(writer.toByteArray(), true);
		value = null;
	}

	public boolean isDroppable() {
		return isEmpty() && Session.isNullRef(ref);
	}

	public boolean hasSameBytes(LazyValue<T> other) {
		if (isNullOrEmpty(other))
			return false;
		return ByteUtils.contentEquals(bytes, other.bytes);
	}

	public Ref<Filter> getRef() {
		return ref;
	}

	/**
	 * Afterwards the object has to be loaded again.
	 */
	public byte[] getBytes() {
		dehydrate();
		return bytes;
	}

	public Session getSession() {
		return ref == null ? null : ref.session();
	}

	public boolean setRef(Ref<Filter> ref) {
		if (Session.sameRef(ref, this.ref))
			return false;
		this.ref = ref;
		return true;
	}

	/**
	 * An unpinned load drops bytes and hydrator, so the object becomes the only copy.
	 */
	public T load() {
		if (value != null)
			return value;
		if (bytes == null)
			return null;
		if (Session.isNullRef(ref))
			throw new UnsupportedOperationException();
		// Bytes are copied before decoding so the filter transform cannot alter retained or
		// shared bytes.
		byte[] buff = ByteUtils.copy(bytes);
		buff = ref.filter().transform(buff, false);
		BinaryReader reader = new BinaryReader(ref.session(), buff);
		reader.skipTagged(key, (byte) 0);
		this.value = hydrator.readValue(reader);
		if (value == null)
			throw new HydrationException("late");
		if (!pinned) {
			bytes = null;
			hydrator = null;
		}
		return value;
	}

	public boolean isAttached() {
		if (Session.isNullRef(ref))
			return false;
		return ref.isAttached();
	}

	public boolean isPinned() {
		return pinned;
	}

	public static boolean isNullOrDroppable(LazyValue<?> value) {
		return value == null || value.isDroppable();
	}

	public static boolean isNullOrEmpty(LazyValue<?> value) {
		return value == null || value.isEmpty();
	}

	public static <T> T valueOrNull(LazyValue<T> value) {
		return isNullOrEmpty(value) ? null : value.tryGet();
	}

	/**
	 * Any Throwable, errors included, is swallowed and turned into null.
	 */
	public T tryGet() {
		try {
			return load();
		} catch (Throwable t) {
		}
		return null;
	}

	static class LazyValueCodec extends
			Property<LazyValue<Object>> {

		private Property<?> valueCodec;

		LazyValueCodec(Property<?> oc) {
			this();
			this.valueCodec = oc;
		}

		LazyValueCodec() {
			this.setMode(FieldKind.VALUE);
			this.setValueType(LazyValue.class);
		}

		protected void assignValue(BinaryReader reader, LazyValue<Object> t) {
		}

		@Override
		protected void onField(Walker walker, Field f) {
			resolveTypeArgument(walker, f, 0, true);
		}

		private void updateAccessors() {
			if (valueCodec == null)
				valueCodec = metadata.getAdapter(Session.Ref.class);
		}

		/**
		 * Reads ref and a short tag, where 0 means there are no bytes. Otherwise the pin flag, key
		 * and byte array follow, and the hydrator is found by key and tag. Bytes made under
		 * another filter are moved to the reader's filter when a valid Transform exists.
		 */
		@Override
		protected LazyValue<Object> decodeValue(BinaryReader reader) {
			LazyValue<Object> result = new LazyValue<Object>(reader.options);
			updateAccessors();
			Ref<Filter> ref = (Ref<Filter>) valueCodec.readValue(reader);
			short hydVer = reader.readShort();
			byte[] bytes = null;

			if (hydVer == 0) {
			} else {
				result.pinned = reader.readByte() != 0;
				result.key = reader.readShort();
				result.hydrator = reader.context.hydrators().lookupByKey(
						result.key, (byte) 0, hydVer);
				if (result.hydrator == null)
					throw new HydrationException(
							"Hydrator in Verschlag: Key %d Version %d",
							result.key, hydVer);
				bytes = reader.readByteArray();
			}

			if (reader.options instanceof FilterSource) {
				Filter t = ((FilterSource) reader.options).getFilter();
				if (t != null && !Session.refersTo(t, ref)
						&& !Session.isNullRef(ref)) {
					Filter last = ref.filter();
					Transform recordTypes = last == null ? null : last
							.getTransformTo(t);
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
			result.bytes = bytes;
			result.ref = ref;
			return result;
		}

		/**
		 * Writes in decodeValue's order: ref, then short 0 when there are no bytes, otherwise
		 * hydrator tag, pin byte, key and bytes. Because dehydrate runs first, the wrapper's live
		 * object is dropped by writing.
		 */
		@Override
		public void writeValue(ByteWriter writer, LazyValue<Object> value) {
			updateAccessors();
			if (value == null) {
				valueCodec.writeObject(writer, null);
				writer.writeShort((short) 0);
				return;
			}
			value.dehydrate();
			Ref<Filter> ref = value.ref;
			byte[] bufferBytes = value.bytes;
			if (bufferBytes != null && writer.options instanceof FilterSource) {
				// re-encrypt on write
				Filter t = ((FilterSource) writer.options).getFilter();

				if (t != null && !Session.refersTo(t, ref)
						&& !Session.isNullRef(ref)) {
					Filter last = ref.filter();
					Transform recordTypes = last == null ? null : last
							.getTransformTo(t);
					if (recordTypes != null && recordTypes.isValid(true)) {
						if (bufferBytes.length > 0) {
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
			if (writer.writeNullRef(bufferBytes))
				return;
			int tag = value.pinned ? 1 : 0;
			writer.writeShort(value.hydrator.getTag());
			writer.writeByte((byte) tag);
			writer.writeShort(value.key);
			writer.writeByteArray(bufferBytes);
		}

	}

	public Filter getFilter() {
		return getCrypter();
	}
}
