/*
 * Builds and memoizes reflection metadata for serializable classes. infoFor creates one ClassInfo
 * per class on first request and reuses it afterwards. ClassInfo turns class annotations into
 * value and reference permissions, hydrate levels per use byte and a FieldKind. It finds a
 * constructor taking StoreTag, or a no-arg one for Root classes, and wraps each declared field in
 * a FieldInfo sorted by priority. FieldInfo checks field annotations and derives a ReplicateSpec
 * per use byte, which specFor returns; resolveValueMode settles on its first call whether a field
 * is hydrated as value or reference.
 */
package app.serial;

import android.util.Log;

import annotations.FieldKey;
import annotations.FieldSpec;
import annotations.FieldSpecs;
import annotations.HydrateLevel;
import annotations.HydrateOptions;
import annotations.HydrateOptionsList;
import annotations.Keyed;
import annotations.Persistent;
import annotations.Root;
import annotations.Shared;
import annotations.Versioned;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;

class ReflectCache {

	/**
	 * Keyed by Class; entries are never removed.
	 */
	private HashMap<Class<?>, ClassInfo> cache = new HashMap<>();

	/**
	 * The ClassInfo constructor runs before put, so if it throws nothing is cached and the next
	 * call tries again.
	 */
	ClassInfo infoFor(final Class<?> clazz) {
		ClassInfo result = cache.get(clazz);
		if (result != null)
			return result;
		result = new ClassInfo(clazz);
		cache.put(clazz, result);
		return result;
	}

	public static class ClassInfo {

		public final Class<?> type;
		private ConstructorInfo ctor;
		public final boolean valueAllowed;
		public final boolean referenceAllowed;
		/**
		 * Hydrate level per use byte. List entries are added after the single annotation, so one
		 * of them with the same uses overwrites it.
		 */
		HashMap<Byte, HydrateLevel> level;

		FieldKind kind;
		FieldInfo[] fields;

		public ClassInfo(final Class<?> aType) {
			// level must exist before addLevel writes into it below.
			this.level = new HashMap<>();
			if (aType == null)
				throw new NullPointerException();
			type = aType;

			final boolean versioned = aType.getAnnotation(Versioned.class) != null;
			final boolean persistent = aType.getAnnotation(Persistent.class) != null;
			final boolean keyed = aType.getAnnotation(Keyed.class) != null;
			final boolean shared = aType.getAnnotation(Shared.class) != null;
			addLevel(aType.getAnnotation(HydrateOptions.class));
			addLevelList(aType.getAnnotation(HydrateOptionsList.class));

			// Keyed forbids both value and reference use; Shared forbids only reference use.
			valueAllowed = !keyed;
			referenceAllowed = !(shared || keyed);

			ctor = new ConstructorInfo(aType);
			// A keyed class stops here with kind and fields left null, and may not also carry
			// Versioned or Persistent.
			if (!valueAllowed && !referenceAllowed) {
				if (versioned || persistent)
					throw new SerializationException("Class %1$1 Value or Reference", aType.getName());
				return;
			}
			if (versioned && persistent) {
				throw new SerializationException("Class %1$1 Value and Reference", aType.getName());
			}
			// Without a usable constructor the kind is PARENT. Otherwise Versioned gives VALUE for
			// final classes and VALUEREFERENCE for others, and every other class, Persistent
			// included, is REFERENCE.
			if (!ctor.exists()) {
				kind = FieldKind.PARENT;
			} else {
				if (versioned) {
					if (Modifier.isFinal(aType.getModifiers())) {
						kind = FieldKind.VALUE;
					} else
						kind = FieldKind.VALUEREFERENCE;
				} else {
					kind = FieldKind.REFERENCE;
				}
			}
			if (!ctor.exists() && kind != FieldKind.PARENT)
				throw new SerializationException("no ctor class %1$1", aType.getName());

			// Covers only fields declared on this class, not inherited ones. Every field gets a
			// FieldInfo, even one without specs, and the array is then sorted by the kind of its
			// use-1 spec, then by FieldKey presence, then by name.
			final Field[] fields = aType.getDeclaredFields();
			this.fields = new FieldInfo[fields.length];
			for (int tag = 0; tag < fields.length; ++tag) {
				this.fields[tag] = new FieldInfo(this, fields[tag]);
			}
			Arrays.sort(this.fields, FieldInfo.byPriority);
		}

		private void addLevelList(final HydrateOptionsList annotation) {
			if (annotation != null && annotation.value() != null) {
				for (final HydrateOptions opt : annotation.value()) {
					addLevel(opt);
				}
			}
		}

		/**
		 * FieldInfo relies on this to decide whether unannotated container fields count as shared.
		 */
		boolean isReplicator() {
			return Resolver.class.isAssignableFrom(type);
		}

		boolean hasNoArgCtor() {
			return ctor.noArg;
		}

		@Override
		public String toString() {
			return type.toString();
		}

		/**
		 * Prefers a constructor taking a StoreTag; only classes annotated Root may fall back to a
		 * no-arg constructor.
		 */
		private class ConstructorInfo {

			private Constructor<?> ctor;
			public boolean persistent = false;
			public boolean noArg = false;

			ConstructorInfo(final Class<?> aType) {
				load(aType);
			}

			/**
			 * Returns null when no such constructor exists; a SecurityException is printed, a
			 * NoSuchMethodException is silently ignored.
			 */
			private Constructor<?> findCtor(final Class<?> clazz, final Class<?>... args) {
				try {
					return clazz.getDeclaredConstructor(args);
				} catch (final SecurityException e) {
					e.printStackTrace();
				} catch (final NoSuchMethodException e) {
				}
				return null;
			}

			private void load(final Class<?> clazz) {
				ctor = findCtor(clazz, StoreTag.class);
				if (ctor == null && clazz.getAnnotation(Root.class) != null) {
					ctor = findCtor(clazz);
					if (ctor != null) {
						noArg = true;
					}
				}
				if (ctor != null) {
					// Allows private constructors to be called. persistent becomes true when the
					// class is or extends Listener, and stays false when no constructor was found.
					ctor.setAccessible(true);
					persistent = Listener.class.isAssignableFrom(clazz);
				}
			}

			public boolean exists() {
				return ctor != null;
			}

			/**
			 * A no-arg constructor ignores storeTag.
			 */
			public Object newInstance(final StoreTag storeTag) throws IllegalAccessException, InstantiationException,
					InvocationTargetException {
				if (noArg) {
					return ctor.newInstance();
				}
				return ctor.newInstance(storeTag);
			}

		}

		private void addLevel(final HydrateOptions annotation) {
			if (annotation == null)
				return;
			level.put(annotation.uses(), annotation.level());
		}

		boolean isPersistent() {
			return ctor.persistent;
		}

		/**
		 * Any reflective failure is logged under the tag reflection and wrapped in a
		 * SerializationException.
		 */
		Object create(final StoreTag tag) {
			try {
				return ctor.newInstance(tag);
			} catch (final Exception e) {
				Log.e("reflection", "create", e);
				throw new SerializationException(e);
			}
		}

		/**
		 * Use 0 and negative uses ask for value access, positive uses for reference access.
		 */
		boolean isValueFor(final byte use) {
			if (use > 0)
				return referenceAllowed;
			return valueAllowed;
		}

	}

	public static class FieldInfo {

		public final ClassInfo owner;
		public final Field field;
		private FieldKey replicate;
		private HashMap<Byte, ReplicateSpec> specs;
		/**
		 * asValue stays null until a Versioned or Persistent field annotation or the first
		 * resolveValueMode call sets it; lastValueMode keeps the mode of the last call.
		 */
		private Boolean asValue;
		private Boolean lastValueMode;

		public FieldInfo(final ClassInfo aOwner, final Field aField) {
			specs = new HashMap<Byte, ReplicateSpec>();
			owner = aOwner;
			field = aField;
			// Only fields that end up with at least one ReplicateSpec are made accessible. Static
			// fields, final fields and Persistent-typed fields never get one.
			readAnnotations();
			if (hasSpecs()) {
				field.setAccessible(true);
			}
		}

		private void readAnnotations() {
			final String fieldName = field.getName();
			final Class<?> type = field.getType();
			// Tests the field type against app.serial.Persistent, not against the annotation of
			// the same simple name imported above.
			boolean isReference = app.serial.Persistent.class.isAssignableFrom(type);

			final int mod = field.getModifiers();
			if (Modifier.isStatic(mod)) // static komm nicht in Betracht
				return;
			if (Modifier.isFinal(mod)) // (java) gar nicht
				return;

			boolean keyed = false;
			boolean shared = false;
			boolean hydrateValue = false;
			boolean hydrateReference = false;
			FieldSpecs specs = null;
			FieldSpec spec = null;
			// Unrecognised annotations are ignored; for the others only their presence, or the
			// last instance seen, is kept.
			for (final Annotation anno : field.getAnnotations()) {
				if (anno instanceof Keyed) {
					keyed = true;
				} else if (anno instanceof Versioned) {
					hydrateValue = true;
				} else if (anno instanceof Persistent) {
					hydrateReference = true;
				} else if (anno instanceof Shared) {
					shared = true;
				} else if (anno instanceof FieldSpecs) {
					specs = (FieldSpecs) anno;
				} else if (anno instanceof FieldSpec) {
					spec = (FieldSpec) anno;
				} else if (anno instanceof FieldKey) {
					replicate = (FieldKey) anno;
				}
			}
			// A field whose type is Persistent must be Keyed and then gets no specs at all.
			if (isReference) { // oder Entity
				if (!keyed)
					throw new SerializationException(
							"Field %1$s class %2$s in class %3$s : Persistant must be referenced with Domain.Ref\n",
							fieldName, type.getName(), owner.type.getName());
				return;
			}
			final boolean isContainer = isContainer();
			if (hydrateValue && hydrateReference)
				throw new SerializationException("[HydrateAsValue] und [HydrateAsReference]: %1$s in %2$s",
						field.getName(), owner.type.toString());
			if (hydrateValue) {
				this.asValue = true;
			} else if (hydrateReference) {
				this.asValue = false;
			}
			// For Ref, PersistentList and ObjectList fields, FieldKey is allowed only in Resolver
			// classes and only with a value of at least 1. Without it, such containers in other
			// classes are treated as shared. Other field types may not carry FieldKey.
			if (isContainer) {
				if (replicate != null) {
					if (!Resolver.class.isAssignableFrom(owner.type))
						throw new SerializationException("@ReplicateValue nur in IReplicator erlaubt: %1$s in %2$s",
								field.getName(), owner.type);
					if (replicate.value() < 1)
						throw new SerializationException("@ReplicateValue nur use >= 1 erlaubt: %1$s in %2$s",
								field.getName(), owner.type);
				} else if (!owner.isReplicator())
					shared = true;
			} else if (replicate != null) {
				throw new SerializationException("[ReplicateValue] nur mit Domain.Ref<> oder Listen davon erlaubt: %1$s in %2$s",
					field.getName(), owner.type); 
			}
			addSpec(spec);
			addSpecs(specs);
			// FieldKey claims use 1, so it clashes with any FieldSpec that lists 1.
			if (replicate != null) {
				if (this.specs.containsKey((byte) 1))
					throw new SerializationException("@Replicate mit use 1 und @ReplicateValue : %1$s in %2$s",
							field.getName(), owner.type);
				this.specs.put((byte) 1, new ReplicateSpec((byte) 1, replicate.kind(), replicate.value()));
			}
			// auch shared verwenden use==0

			if (!keyed) {
				this.specs.put((byte) 0, new ReplicateSpec((byte) 0));
				if (!shared) {
					for (final byte k : owner.level.keySet()) {
						if (k > 0)
							if (owner.level.get(k) != HydrateLevel.None)
								if (!this.specs.containsKey(k)) {
									this.specs.put(k, new ReplicateSpec(k));
								}
					}
					if (!this.specs.containsKey((byte) 1))
						this.specs.put((byte) 1, new ReplicateSpec((byte) 1));
				}
			}
		}

		/**
		 * Sort key: the kind of the use-1 spec, or 0 when there is none.
		 */
		private int priority() {
			final byte use = 1;
			return specs.containsKey(use) ? specs.get(use).kind : 0;
		}

		private boolean isContainer() {
			Class<?> type = field.getType();
			return type == Session.Ref.class || type == PersistentList.class || type == ObjectList.class;
		}

		private void addSpecs(final FieldSpecs specs) {
			if (specs == null)
				return;
			FieldSpec[] specs_ = specs.value();
			if (specs_ == null)
				return;
			for (final FieldSpec value : specs_) {
				addSpec(value);
			}
		}

		/**
		 * Each listed use must be positive and appear only once across all FieldSpec annotations
		 * of the field; the slot is always 0 here.
		 */
		private void addSpec(final FieldSpec spec) {
			if (spec == null)
				return;
			byte[] values = spec.value();
			if (values == null)
				return;
			for (final byte v : values) {
				if (v < 1)
					throw new SerializationException("[Replicate] nur use >= 1 erlaubt:  %1$s in %2$s",
							field.getName(), owner.type);
				if (specs.containsKey(v))
					throw new SerializationException("[Replicate] mit use %3$d multiple: %1$s in %2$s",
							field.getName(), owner.type, v);
				specs.put(v, new ReplicateSpec(v, spec.kind(), (byte) 0)); // TODO slot
			}
		}

		/**
		 * The first call fixes the mode, and a later call with the other mode throws. A Versioned
		 * or Persistent field annotation decides the returned value; without one the first mode
		 * wins. Example: a field annotated Persistent returns false from resolveValueMode(true).
		 */
		boolean resolveValueMode(boolean mode) {
			if (lastValueMode != null && mode != lastValueMode) // einmal Value - einmal Reference
				throw new SerializationException("Hydrator einmal Value, einmal Reference: %1$s in %2$s", field.getName(),
						owner.type);
			lastValueMode = mode;
			if (asValue == null) {
				asValue = mode;
			}
			return asValue;
		}

		ReplicateSpec specFor(final byte use) {
			return specs.get(use);
		}

		boolean hasSpecs() {
			return specs.size() > 0;
		}

		/**
		 * Ascending by priority; ties put fields without FieldKey first and then sort by field
		 * name.
		 */
		private static final Comparator<ReflectCache.FieldInfo> byPriority = new Comparator<ReflectCache.FieldInfo>() {
			@Override
			public int compare(final ReflectCache.FieldInfo x, final ReflectCache.FieldInfo y) {
				int xPrio = x.priority();
				int yPrio = y.priority();
				if (xPrio == yPrio)
					return byBinding.compare(x, y);
				return xPrio - yPrio;
			}
		};

		private static final Comparator<ReflectCache.FieldInfo> byBinding = new Comparator<ReflectCache.FieldInfo>() {
			@Override
			public int compare(final ReflectCache.FieldInfo x, final ReflectCache.FieldInfo y) {
				if (x.replicate == null) {
					return y.replicate == null ? byFieldName.compare(x, y) : -1;
				} else if (y.replicate == null)
					return 1;
				else
					return byFieldName.compare(x, y);
			}
		};

		private static final Comparator<ReflectCache.FieldInfo> byFieldName = new Comparator<ReflectCache.FieldInfo>() {
			@Override
			public int compare(final ReflectCache.FieldInfo x, final ReflectCache.FieldInfo y) {
				return x.field.getName().compareTo(y.field.getName());
			}
		};

	}

	/**
	 * Holds kind and slot for one use; the use byte is kept only as the map key in FieldInfo, not
	 * stored here.
	 */
	public static class ReplicateSpec {

		public ReplicateSpec(final byte useCase) {
			this(useCase, 0, (byte) 0);
		}

		public ReplicateSpec(final byte useCase, final int aKind, final byte aSlot) {
			kind = aKind;
			slot = aSlot;
		}

		public final int kind;
		public final byte slot;

	}

}
