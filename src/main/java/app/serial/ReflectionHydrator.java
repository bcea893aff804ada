/*
 * Serialises and deserialises objects by reflection from a cached class description. The
 * constructor links a parent hydrator for a non-Object superclass and takes on its VALUEREFERENCE
 * mode. onChanged builds one FieldBinding per field whose type resolves to a hydrator, sorted by
 * order when strictness is above 0. writeValue and assignValue walk the bindings in that order,
 * writing fields either directly through the field's own hydrator or with a short adapter tag in
 * front, so both sides must use the same binding list.
 */
package app.serial;

import android.util.Log;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;

class ReflectionHydrator<T> extends Property<T> {
	private TypeKeyResolver registry;
	private ReflectCache.ClassInfo descriptor;
	private byte strictness;
	/**
	 * Holds only the fields that resolved to a hydrator. The list order is the wire order for
	 * writing and reading.
	 */
	private ArrayList<FieldBinding> bindings = new ArrayList<ReflectionHydrator<T>.FieldBinding>();

	public ReflectionHydrator(TypeKeyResolver registry, ReflectCache.ClassInfo descriptor, byte strictness) {
		if (descriptor == null) {
			throw new NullPointerException();
		}
		if (registry == null) {
			throw new NullPointerException();
		}
		this.registry = registry;
		this.descriptor = descriptor;
		setValueType(descriptor.type);
		this.strictness = strictness;
		FieldKind memberKind = this.descriptor.kind;
		Class<?> superclass = descriptor.type.getSuperclass();
		if (superclass != null && superclass != Object.class) {
			Property parent = this.registry.createFieldType(superclass, (byte) 0, 0);
			if (parent != null) {
				FieldKind parentKind = parent.getMode();
				FieldKind valueRef = FieldKind.VALUEREFERENCE;
				// A VALUEREFERENCE parent makes this hydrator VALUEREFERENCE as well, overriding
				// the mode from the class description.
				if (parentKind == valueRef) {
					memberKind = valueRef;
				}
			}
			setParent(parent);
		}
		setMode(memberKind);
	}

	/**
	 * Moves every later binding whose order is lower than the current one in front of it, keeping
	 * their relative order, and repeats at the same index until nothing moves. Example: orders
	 * [3,1,2] become [1,3,2], then [1,2,3], and the position only advances once a pass makes no
	 * move.
	 */
	private void sortBindings() {
		int i = 0;
		while (i < bindings.size() - 1) {
			FieldBinding current = bindings.get(i);
			int next = i + 1;
			int insertAt = i;
			boolean moved = false;
			for (int j = next; j < bindings.size(); j++) {
				if (bindings.get(j).getOrder() < current.getOrder()) {
					FieldBinding other = bindings.remove(j);
					bindings.add(insertAt, other);
					insertAt++;
					moved = true;
				}
			}
			if (!moved) {
				i = next;
			}
		}
	}

	@Override
	public Descriptor.PropertyDescriptor getDescriptor() {
		Descriptor.PropertyDescriptor result = super.getDescriptor();
		// The descriptor flags mirror the class description: optional when it has a no-arg
		// constructor, repeated when it is persistent.
		result.optional = this.descriptor.hasNoArgCtor();
		result.repeated = this.descriptor.isPersistent();
		// Hidden is only reported for replicators when a strictness above zero was given.
		result.hidden = strictness > 0 && this.descriptor.isReplicator();
		ArrayList<Descriptor.FieldDescriptor> list = new ArrayList<Descriptor.FieldDescriptor>();
		for (FieldBinding binding : bindings) {
			list.add(binding.toDescriptor());
		}
		result.fields = list.toArray(new Descriptor.FieldDescriptor[list.size()]);
		return result;
	}

	/**
	 * Bindings are collected here rather than in the constructor, and only fields whose hydrator
	 * resolved are kept. Sorting happens only when strictness is above zero, so strictness 0 keeps the
	 * declared field order.
	 */
	@Override
	protected void onChanged() {
		if (!isValid()) {
			throw new SerializationException("not a HytraterClass<?> class %1$s", getValueType().getName());
		}
		ReflectCache.FieldInfo[] fields = descriptor.fields;
		int length = fields.length;
		for (int index = 0; index < length; ++index) {
			ReflectCache.FieldInfo info = fields[index];
			FieldBinding binding = new FieldBinding(info);
			if (binding.hasHydrator()) {
				bindings.add(binding);
			}
		}
		if (strictness > 0) {
			sortBindings();
		}
	}

	int getBindingCount() {
		return bindings.size();
	}

	Collection<Byte> getFieldKeys() {
		ArrayList<Byte> list = new ArrayList<Byte>();
		for (FieldBinding binding : bindings) {
			// Keys are de-duplicated in binding order. At strictness 0 every key is 0, so the
			// result is at most one element.
			byte key = binding.getKey();
			if (!list.contains(key)) {
				list.add(key);
			}
		}
		return list;
	}

	static ReflectionHydrator<?> create(TypeKeyResolver registry, ReflectCache.ClassInfo descriptor, byte strictness) {
		return new ReflectionHydrator(registry, descriptor, strictness);
	}

	@Override
	public void writeValue(ByteWriter out, T value) {
		// A null value is accepted only in VALUEREFERENCE mode. The parent is still asked to write
		// it before returning.
		if (value == null && getMode() != FieldKind.VALUEREFERENCE) {
			throw new NullPointerException();
		}
		Property<?> parent = getParent();
		if (parent != null) {
			parent.writeObject(out, value);
		}
		if (value == null) {
			return;
		}
		for (FieldBinding binding : bindings) {
			binding.writeField(out, value);
		}
	}

	@Override
	protected void assignValue(BinaryReader in, T value) {
		try {
			// readValue reads the parent first, except in PARENT mode, where it is read here.
			Property parent = getParent();
			if (parent != null && getMode() == FieldKind.PARENT) {
				parent.applySetter(in, value);
			}
			for (FieldBinding binding : bindings) {
				binding.readField(in, value);
			}
			return;
		} catch (Exception e) {
			Log.e("reflectionHydrator", "update", e);
			throw new SerializationException(e);
		}
	}

	@Override
	protected T decodeValue(BinaryReader in) {
		// Instantiation uses the reader's args. At strictness 1, a replicator instance is
		// registered with the reader's args, which are cast to a Session.Tracker.
		T value = instantiate(in.args);
		if (strictness == 1 && descriptor.isReplicator()) {
			((Session.Tracker) in.args).register((Resolver) value);
		}
		// Only VALUE mode fills fields here. In the other modes the fields are assigned later
		// through assignValue.
		if (getMode() == FieldKind.VALUE) {
			assignValue(in, value);
		}
		return value;
	}

	T instantiate(StoreTag args) {
		return (T) descriptor.create(args);
	}

	@Override
	protected void onCollect(Walker walker) {
		propagate(getParent(), walker, false);
		for (FieldBinding binding : bindings) {
			Property<?> adapter = binding.getHydrator();
			// A binding that does not use a reference field is passed on with the flag set.
			propagate(adapter, walker, !binding.isReferenceField());
			if (adapter != null) {
				adapter.onField(walker, binding.field);
			}
		}
	}

	FieldBinding findBinding(String name) {
		if (name == null) {
			return null;
		}
		for (FieldBinding binding : bindings) {
			if (name.equals(binding.getName())) {
				return binding;
			}
		}
		return null;
	}

	ObjectHydrator<T> create(TypeDescriptor typeDescriptor) {
		// Both methods return a new ObjectHydrator over this hydrator for the given type
		// descriptor.
		return createView(typeDescriptor);
	}

	ObjectHydrator<T> createView(TypeDescriptor typeDescriptor) {
		return new ObjectHydrator(typeDescriptor, this);
	}

	class FieldBinding {
		Field field;
		private ReflectCache.ReplicateSpec meta;
		private Property<?> hydrator;
		private boolean isReference = false;
		private ReflectCache.FieldInfo source;

		FieldBinding(ReflectCache.FieldInfo source) {
			this.source = source;
			resolve();
		}

		private void writeValue(ByteWriter out, Object value) {
			hydrator.writeObject(out, value);
		}

		/**
		 * Writes tag 0 for null, otherwise the runtime class's adapter tag and then the value. The
		 * tag is already written when a PARENT-mode adapter is rejected.
		 */
		private void writeNullableValue(ByteWriter out, Object value) {
			if (value == null) {
				out.writeShort((short) 0);
			} else {
				Property<?> adapter = registry.getAdapter(value.getClass());
				out.writeShort(adapter.getTag());
				if (adapter.getMode() == FieldKind.PARENT) {
					throw new HydrationException("parent");
				}
				adapter.writeObject(out, value);
			}
		}

		private final void resolve() {
			// Without a spec for the current strictness, or without a hydrator for the field type,
			// field stays null and hasHydrator is false, so onChanged drops this binding.
			meta = this.source.specFor(strictness);
			if (meta == null) {
				return;
			}
			Class type = source.field.getType();
			hydrator = registry.createFieldType(type, getKey(), meta.kind);
			if (hydrator == null) {
				return;
			}
			registry.addField(source.field);
			// isReference comes from the field info and the hydrator's value-type flag. It selects
			// between the untagged and the tagged encoding for this field.
			isReference = source.resolveValueMode(hydrator.isValueType());
			field = source.field;
		}

		public void writeField(ByteWriter out, T value) {
			try {
				Object fieldValue = field.get(value);
				// Reference fields are written with the declared hydrator and no tag. Other fields
				// carry the runtime adapter's tag so the reader can pick the adapter.
				if (isReference) {
					writeValue(out, fieldValue);
				} else {
					writeNullableValue(out, fieldValue);
				}
				return;
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				throw new SerializationException(e);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				throw new SerializationException(e);
			}
		}

		public int getOrder() {
			ReflectCache.ReplicateSpec spec = meta;
			return spec == null ? 0 : spec.kind;
		}

		public String getName() {
			return field.getName();
		}

		/**
		 * The slot is only used when strictness is at least 1; otherwise every key is 0.
		 */
		public byte getKey() {
			// Example: a spec with slot 3 gives key 3 at strictness 1 and key 0 at strictness 0.
			return meta != null && strictness >= 1 ? meta.slot : (byte) 0;
		}

		public boolean hasHydrator() {
			return hydrator != null;
		}

		public boolean isReferenceField() {
			return isReference;
		}

		public Descriptor.FieldDescriptor toDescriptor() {
			Descriptor.FieldDescriptor desc = new Descriptor.FieldDescriptor();
			desc.name = field.getName();
			desc.order = this.getHydratorKey();
			desc.flag = isReference;
			desc.type = new Descriptor.TypeName(field.getType());
			desc.tag = getKey();
			// meta is non-null here because only bindings with a resolved hydrator are kept, and
			// resolving a hydrator requires a spec.
			desc.index = meta.kind;
			return desc;
		}

		public short getHydratorKey() {
			Property<?> adapter = hydrator;
			return adapter == null ? 0 : adapter.getTag();
		}

		public void readField(BinaryReader in, Object value) {
			// Mirrors writeField: reference fields read through the declared hydrator, other
			// fields read a tag first.
			setValue(value, isReference ? hydrator.readValue(in) : readValue(in));
		}

		public void setValue(Object value, Object fieldValue) {
			try {
				field.set(value, fieldValue);
				return;
			} catch (Exception e) {
				Log.e("reflection", "setValue", e);
				throw new SerializationException(e);
			}
		}

		private Object readValue(BinaryReader in) {
			short key = in.readShort();
			// Tag 0 is the null marker written by writeNullableValue. Any other tag must map to a
			// registered adapter or the read fails.
			if (key == 0) {
				return null;
			}
			Property<?> adapter = registry.getAdapterByKey(key);
			if (adapter == null) {
				throw new HydrationException("kein Hydrator mit key " + key);
			}
			return adapter.readValue(in);
		}

		public Property<?> getHydrator() {
			return hydrator;
		}
	}
}
