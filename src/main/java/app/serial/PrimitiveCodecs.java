package app.serial;

import java.lang.reflect.Array;
import java.util.List;
import java.util.UUID;

/**
 * The built-in adapters every TypeRegistry starts with, under negative keys. The codecs ask for
 * them by these keys (AbstractHydrator.lookupHydrator): -1 boolean, -3 byte, -7 short, -9 int,
 * -11 long, -20 byte[], -27 String[], -29 String, -30 UUID, -33 PersistentList, -34 Session.Ref,
 * -35 ObjectList, -36 Persistent (the base of every stored object), -37 TypedList, -44 Filter,
 * -45 LazyValue, -46 LazyList, -54 TypedTrie, -55 DateTime. The even key below each primitive
 * one is its boxed type (null allowed); the stored classes of this package that no codec asks
 * for by number get the keys left free (-38 to -53) so that a Session can store them.
 */
public final class PrimitiveCodecs {

	private PrimitiveCodecs() {
	}

	public static final Property<Integer> INT = new IntAdapter(int.class);
	public static final Property<Integer> INT_ADAPTER = INT;
	public static final Property<Short> SHORT_ADAPTER = new ShortAdapter(short.class);
	public static final Property<Long> LONG = new LongAdapter(long.class);
	public static final Property<UUID> UUID_CODEC = new UuidAdapter();

	static void init(TypeRegistry registry) {
		add(registry, -1, new BooleanAdapter(boolean.class));
		add(registry, -2, new BooleanAdapter(Boolean.class));
		add(registry, -3, new ByteAdapter(byte.class));
		add(registry, -4, new ByteAdapter(Byte.class));
		add(registry, -7, new ShortAdapter(short.class));
		add(registry, -8, new ShortAdapter(Short.class));
		add(registry, -9, new IntAdapter(int.class));
		add(registry, -10, new IntAdapter(Integer.class));
		add(registry, -11, new LongAdapter(long.class));
		add(registry, -12, new LongAdapter(Long.class));
		add(registry, -20, new BytesAdapter());
		add(registry, -27, new StringsAdapter());
		add(registry, -29, new StringAdapter());
		add(registry, -30, new UuidAdapter());
		add(registry, -33, new PersistentList.PersistentListAdapter(new Session.Basic(0)));
		add(registry, -34, new Session.Basic(0));
		ObjectList.typeId = -35;
		add(registry, -35, new ObjectList.ListSerializer(new Session.Basic(0)));
		add(registry, -36, typed(Persistent.ADAPTER, Persistent.class));
		add(registry, -37, new TypedList.ListHydrator());
		add(registry, -38, Blob.BLOB_ADAPTER);
		add(registry, -39, new ChunkedBuffer.ChunkedBufferCodec());
		add(registry, -40, new Segment.Serializer());
		add(registry, -41, new TransformBlock.TransformBlockCodec());
		add(registry, -42, typed(PagedIntBuffer.ADAPTER, PagedIntBuffer.class));
		add(registry, -43, typed(PagedIntBuffer.PAGE_ADAPTER, PagedIntBuffer.IntPage.class));
		add(registry, -44, typed(Filter.serializer, Filter.class));
		add(registry, -45, new LazyValue.LazyValueCodec());
		add(registry, -46, new LazyList.LazyListCodec());
		add(registry, -47, new Trie.TrieSerializer());
		add(registry, -48, new Trie.BranchSerializer());
		add(registry, -49, new Trie.NodeSerializer());
		add(registry, -50, typed(UuidIndex.SERIALIZER, UuidIndex.class));
		add(registry, -51, typed(UuidIndex.BranchNode.SERIALIZER, UuidIndex.BranchNode.class));
		add(registry, -52, typed(UuidIndex.LeafNode.SERIALIZER, UuidIndex.LeafNode.class));
		add(registry, -53, typed(UuidIndex.UuidLeaf.SERIALIZER, UuidIndex.UuidLeaf.class));
		add(registry, -54, new TypedTrie.Serializer(registry));
		add(registry, -55, new DateTime.DateTimeAdapter());
		registry.primitiveArray = new ArrayAdapter2(true);
		registry.objectArray = new ArrayAdapter2(false);
		registry.primitiveArray.setMetadata(registry);
		registry.objectArray.setMetadata(registry);
	}

	private static <T> Property<T> typed(Property<T> adapter, Class<?> type) {
		if (adapter.getValueType() == null)
			adapter.setValueType(type);
		return adapter;
	}

	private static void add(TypeRegistry registry, int key, Property<?> adapter) {
		adapter.setTag((short) key);
		registry.register(adapter, (short) key);
	}

	/**
	 * The key of the adapter for the boxed type of a primitive key; other keys stay.
	 */
	public static short canonicalKey(short key) {
		switch (key) {
		case -1:
		case -3:
		case -7:
		case -9:
		case -11:
			return (short) (key - 1);
		default:
			return key;
		}
	}

	/**
	 * A list of refs (or of any values the adapter writes): its size, -1 for none, then each
	 * item.
	 */
	public static void writeRefs(ByteWriter out, List<?> items, Property<?> adapter) {
		if (items == null) {
			out.writeInt(-1);
			return;
		}
		out.writeInt(items.size());
		for (Object item : items)
			adapter.writeObject(out, item);
	}

	/**
	 * Reads what writeRefs wrote into items; a missing list reads as an empty one.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static void readRefs(BinaryReader in, List items, Property<?> adapter) {
		int n = in.readInt();
		items.clear();
		for (int i = 0; i < n; i++)
			items.add(adapter.readValue(in));
	}

	/**
	 * Adapter of a primitive (null written as 0) or, for the boxed class, of a value that may be
	 * null (a flag byte first).
	 */
	private static abstract class ValueAdapter<T> extends Property<T> {
		private final boolean boxed;

		ValueAdapter(Class<?> type) {
			boxed = !type.isPrimitive();
			setMode(boxed ? FieldKind.VALUEREFERENCE : FieldKind.VALUE);
			setValueType(type);
		}

		@Override
		public void writeValue(ByteWriter out, T value) {
			if (boxed)
				out.writeByte((byte) (value == null ? 0 : 1));
			if (value != null || !boxed)
				put(out, value);
		}

		@Override
		protected T decodeValue(BinaryReader in) {
			if (boxed && in.readByte() == 0)
				return null;
			return take(in);
		}

		abstract void put(ByteWriter out, T value);

		abstract T take(BinaryReader in);
	}

	static class BooleanAdapter extends ValueAdapter<Boolean> {
		BooleanAdapter(Class<?> type) {
			super(type);
		}

		@Override
		void put(ByteWriter out, Boolean value) {
			out.writeByte((byte) (value != null && value ? 1 : 0));
		}

		@Override
		Boolean take(BinaryReader in) {
			return in.readByte() != 0;
		}
	}

	static class ByteAdapter extends ValueAdapter<Byte> {
		ByteAdapter(Class<?> type) {
			super(type);
		}

		@Override
		void put(ByteWriter out, Byte value) {
			out.writeByte(value == null ? 0 : value);
		}

		@Override
		Byte take(BinaryReader in) {
			return in.readByte();
		}
	}

	static class ShortAdapter extends ValueAdapter<Short> {
		ShortAdapter(Class<?> type) {
			super(type);
		}

		@Override
		void put(ByteWriter out, Short value) {
			out.writeShort(value == null ? 0 : value);
		}

		@Override
		Short take(BinaryReader in) {
			return in.readShort();
		}
	}

	static class IntAdapter extends ValueAdapter<Integer> {
		IntAdapter(Class<?> type) {
			super(type);
		}

		@Override
		void put(ByteWriter out, Integer value) {
			out.writeInt(value == null ? 0 : value);
		}

		@Override
		Integer take(BinaryReader in) {
			return in.readInt();
		}
	}

	static class LongAdapter extends ValueAdapter<Long> {
		LongAdapter(Class<?> type) {
			super(type);
		}

		@Override
		void put(ByteWriter out, Long value) {
			out.writeLong(value == null ? 0 : value);
		}

		@Override
		Long take(BinaryReader in) {
			return in.readLong();
		}
	}

	static class UuidAdapter extends ValueAdapter<UUID> {
		UuidAdapter() {
			super(UUID.class);
		}

		@Override
		void put(ByteWriter out, UUID value) {
			out.writeRaw(Bytes.uuidToBytes(value));
		}

		@Override
		UUID take(BinaryReader in) {
			return Bytes.bytesToUuid(in.readBytes(16));
		}
	}

	static class StringAdapter extends Property<String> {
		StringAdapter() {
			setMode(FieldKind.VALUEREFERENCE);
			setValueType(String.class);
		}

		@Override
		public void writeValue(ByteWriter out, String value) {
			out.writeString(value);
		}

		@Override
		protected String decodeValue(BinaryReader in) {
			return in.readString();
		}
	}

	static class BytesAdapter extends Property<byte[]> {
		BytesAdapter() {
			setMode(FieldKind.VALUEREFERENCE);
			setValueType(byte[].class);
		}

		@Override
		public void writeValue(ByteWriter out, byte[] value) {
			out.writeByteArray(value);
		}

		@Override
		protected byte[] decodeValue(BinaryReader in) {
			return in.readByteArray();
		}
	}

	static class StringsAdapter extends Property<String[]> {
		StringsAdapter() {
			setMode(FieldKind.VALUEREFERENCE);
			setValueType(String[].class);
		}

		@Override
		public void writeValue(ByteWriter out, String[] value) {
			if (out.writeNullMarker(value))
				return;
			out.writeInt(value.length);
			for (String s : value)
				out.writeString(s);
		}

		@Override
		protected String[] decodeValue(BinaryReader in) {
			int n = in.readInt();
			if (n < 0)
				return null;
			String[] result = new String[n];
			for (int i = 0; i < n; i++)
				result[i] = in.readString();
			return result;
		}
	}

	/**
	 * Any array whose component type has an adapter: the component adapter's key, the length
	 * (-1 for null), then each element. TypeRegistry keeps one for value and one for reference
	 * components.
	 */
	static class ArrayAdapter2 extends Property<Object> {
		ArrayAdapter2(boolean values) {
			setMode(values ? FieldKind.VALUE : FieldKind.VALUEREFERENCE);
		}

		@Override
		public void writeValue(ByteWriter out, Object array) {
			if (array == null) {
				out.writeShort((short) 0);
				return;
			}
			Property<?> component = metadata.getAdapter(array.getClass().getComponentType());
			if (component == null || component.getTag() == 0)
				throw new HydrationException("no keyed adapter for %s", array.getClass().getComponentType());
			out.writeShort(component.getTag());
			int n = Array.getLength(array);
			out.writeInt(n);
			for (int i = 0; i < n; i++)
				component.writeObject(out, Array.get(array, i));
		}

		@Override
		protected Object decodeValue(BinaryReader in) {
			short key = in.readShort();
			if (key == 0)
				return null;
			Property<?> component = metadata.getAdapterByKey(key);
			if (component == null)
				throw new HydrationException("no adapter with key %d", key);
			int n = in.readInt();
			Object array = Array.newInstance(component.getValueType(), n);
			for (int i = 0; i < n; i++)
				Array.set(array, i, component.readValue(in));
			return array;
		}
	}

}
