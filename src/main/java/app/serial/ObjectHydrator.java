/*
 * Reads objects whose stored layout, a TypeDescriptor, may differ from the live class wrapped by a
 * ReflectionHydrator. Each stored entry gets a FieldBinding matched by label to a live field.
 * onChanged needs the loader from bind, because it uses that loader to pick the parent and to
 * resolve each binding's decoder. Fields are then read in stored order, and a dirty flag records
 * any mismatch.
 */
package app.serial;

import android.util.Log;

import app.serial.LazyList.LazyListCodec;
import app.serial.LazyValue.LazyValueCodec;

import java.lang.reflect.Array;

class ObjectHydrator<T> extends Property<T> {
	/**
	 * Pairs one stored entry with its same-labelled live field, if usable, and its decoding
	 * property.
	 */
	private class FieldBinding {
		public final AttributeEntry definition;

		public final ReflectionHydrator<T>.FieldBinding typedSlot;

		private Property<?> hydrator;

		private Walker listener;


		public FieldBinding(int index, AttributeEntry entry) {
			this.definition = entry;

			// A hydrator-key mismatch makes the field count as missing, so its bytes are read but
			// never assigned.
			ReflectionHydrator<T>.FieldBinding found = typeInfo.findBinding(this.definition.label);
			// verwirft den typedSlot, wenn der hydratorKey falsch ist
			typedSlot = found != null && found.getHydratorKey() != this.definition.code ? null : found;

			if (typedSlot == null)
				 dirty = true;

		}


		/**
		 * onStart propagates into this field's hydrator, passing true for a disabled entry.
		 */
		private void ensureListener(){
			if ( listener!= null) return;

			listener = new Walker() {
				@Override
				protected void onStart() {
					owner().propagate(hydrator, this, (definition.enabled != true));
					if (hydrator != null && typedSlot != null)
						hydrator.onField(this, typedSlot.field);
				}
			};
		}

		private ObjectHydrator owner(){return ObjectHydrator.this;};


		/**
		 * Non-positive codes with a live field reuse that field's hydrator; otherwise the code is
		 * looked up, and a missing or INVALID adapter flags the owner unresolved.
		 */
		void resolve() {
			if ( definition.code <= 0 && typedSlot!=null) {
				hydrator = typedSlot.getHydrator();
			}else {
				hydrator = getMetadata().getAdapterByKey(definition.code);
				if (hydrator != null && hydrator.getMode() == FieldKind.INVALID) {
					hydrator = null;
				}
				if (hydrator == null)
					 unresolved = true;
			}
		}


		/**
		 * Disabled entries prefix each value with a short adapter key; key 0 means null, with
		 * nothing more read.
		 */
		private Object readValue(BinaryReader in) {
            short key = in.readShort();
            if (key == 0)
                return null;
            Property<?> adapter = getMetadata().getAdapterByKey(key);
            if (adapter == null)
                throw new HydrationException("kein Hydrator mit key " + key);
            return adapter.readValue(in);
        }

		/**
		 * Bytes are consumed even without a live field, which keeps the stream aligned for the
		 * next entry.
		 */
		void apply(BinaryReader in, Object currentNode) {
			Object result = definition.enabled ? hydrator.readValue(in) : readValue(in) ;
			if (typedSlot != null) {
				typedSlot.setValue(currentNode, result);
			}
		}


		/**
		 * Only lazy codecs count: a dirty ObjectHydrator among the listener's visited properties
		 * means the field needs updating.
		 */
		public boolean needsUpdate() {
			if ( this.typedSlot == null) return false;
			Property<?> h = this.hydrator;
			if ( h == null)
				return false;
			if ( h instanceof LazyValueCodec || h instanceof LazyListCodec  ) {

				ensureListener();
				Walker l = this.listener;
				if ( l==null)
					return false;
				for ( Property<?> a: l.getVisited()) {
					if ( a instanceof ObjectHydrator)
						if (((ObjectHydrator)a).isDirty()) {
							return true;
						}
				}
			}

			return false;
		}


		public void collect(Walker walker) {
			ensureListener();
			walker.merge(listener );
		}
	}

	private FieldBinding[] slots;

	private TypeDescriptor definition;

	private ReflectionHydrator<T> typeInfo;

	/**
	 * Set when a stored entry lacks a usable live field, when the counts differ, or when an
	 * adapter is unresolved.
	 */
	private boolean dirty;

	private boolean unresolved;

	ReflectionHydrator<T> getTypeInfo() {
		return typeInfo;
	}

	public boolean isDirty() {
		return  dirty;
	}
	/**
	 * False unless the object itself is dirty.
	 */
	public boolean hasDirtyChild() {
		if (!dirty) return false;
		for (FieldBinding a: slots ) {
			if (a.needsUpdate())
				return true;
		}
		return false;
	}

	private void initSlots() {
		int count = this.definition.entries.length;

		// arrays of a generic inner class cannot be created with new
		slots = (FieldBinding[]) Array.newInstance(ObjectHydrator.FieldBinding.class, count);
		for (int i = 0; i < count; i++) {
			slots[i] = new FieldBinding(i, this.definition.entries[i]);
		}
		// Example: 3 stored entries against 4 live bindings marks the object dirty even if all 3
		// matched.
		dirty |= typeInfo.getBindingCount() != count;
	}

	void markDirty() {
		dirty = true;
	}

	/**
	 * The stored layout differs from the live type, so stored values must be migrated.
	 */
	boolean needsMigration() {
		return dirty;
	}

	void markMigration() {
		markDirty();
	}

	/**
	 * Migration can wait until a lazy field is read.
	 */
	boolean isLateMigration() {
		return hasDirtyChild();
	}

	short getRepositoryKey() {
		return getTag();
	}

	Property<?> getSourceAdapter() {
		return typeInfo;
	}

	private TypeRegistry schemaLoader;

	TypeRegistry getSchemaLoader() {
		return schemaLoader;
	}

	/**
	 * Binds to the loader that holds every stored type, then resolves the fields against it.
	 */
	void bind(SchemaLoader loader) {
		// The loader also serves as the metadata used for adapter lookups by key.
		schemaLoader = loader;
		setMetadata(loader);
	}

	/**
	 * A negative minor inherits the live type's parent, a positive one is looked up as a key, and
	 * zero means no parent.
	 */
	@Override
	protected void onChanged() {
		if(definition.minor < 0)
			setParent(typeInfo.getParent());
		else if (definition.minor > 0)
			setParent(getSchemaLoader().getAdapterByKey(definition.minor));
		if (definition.minor != 0 && getParent() == null)
			throw new HydrationException("parent");
		for (FieldBinding a : slots )
			a.resolve();

		if (unresolved ) {
			dirty = true;
			((SchemaLoader) getSchemaLoader()).addPendingField(this);
		}

	}

	/**
	 * The stored major becomes the tag returned by getRepositoryKey.
	 */
	public ObjectHydrator(TypeDescriptor definition, ReflectionHydrator<T> typeInfo) {
		super();
		if (typeInfo == null)
			throw new HydrationException("type missing; Key=%d", definition.major);

		if (typeInfo.getMode() != definition.kind)
			throw new HydrationException("Kind changed; Key=%d", definition.major);

		this.definition = definition;
		this.typeInfo = typeInfo;
		setTag(this.definition.major);
		setMode(this.definition.kind);
		setValueType(this.typeInfo.getValueType());
		initSlots();
	}

	@Override
	public void writeValue(ByteWriter out, Object value) {
		throw new UnsupportedOperationException("read Only");
	}

	@Override
	protected void assignValue(BinaryReader in, Object instance) {
		try {
			// readValue reads the parent first, except in PARENT mode, where it is read here.
			if (getParent() != null && getMode() == FieldKind.PARENT)
				getParent().applySetter(in, instance);
			for (FieldBinding a : slots){
				a.apply(in, instance);
		}
		} catch (Exception e) {
			e.printStackTrace();
			throw new SerializationException("update", e);
		}
	}

	/**
	 * Outside VALUE mode the instance is returned without reading any field bytes.
	 */
	@Override
	protected T decodeValue(BinaryReader in) {
		try {
			T instance = typeInfo.instantiate(in.instance);
			if (getMode() == FieldKind.VALUE) {
				assignValue(in, instance);
			}
			return instance;
		} catch(Exception e) {
			Log.e("description", "create", e);
			throw new SerializationException(e);
		}


	}


	/**
	 * Visits the parent first, then each field's listener.
	 */
	@Override
	protected void onCollect(Walker walker) {
		propagate(getParent(), walker, false);

		for (FieldBinding a : slots){
			a.collect(walker);
		}

	}
}
