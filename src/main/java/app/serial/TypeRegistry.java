package app.serial;

import annotations.Hydratable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;

/**
 * Registry of adapters by value type and by key.
 */
public class TypeRegistry {
    private HashMap<Class<?>, Property<?>> adaptersByType;
    private HashMap<Short, Property<?>> adaptersByKey;
    /**
     * Array adapters for value and reference component types.
     */
    PrimitiveCodecs.ArrayAdapter2 primitiveArray, objectArray;
    public final HydratorFactory context;
    /**
     * Serialization version.
     */
    public final int version;
    /**
     * Strictly reject invalid semantics.
     */
    public final byte strictness;

    public boolean hasAdapter(Class<?> type) {
        return adaptersByType.containsKey(type);
    }

    /**
     * Creates an adapter for an enum type. Descendants may override.
     */
    protected Property<?> createAdapter(Class<?> type) {
        if (type.getAnnotation(Hydratable.class) != null)
            return new EnumAdapter<>(type);
        return new EnumCodec<>(type);
    }

    /**
     * Constructor. Initializes the registry with standard adapters.
     */
    public TypeRegistry(HydratorFactory context, int version, byte validation) {
        this.context = context;
        this.version = version;
        this.strictness = validation;
        adaptersByType = new HashMap<>();
        adaptersByKey = new HashMap<>();
        PrimitiveCodecs.init(this);
    }

    /**
     * Returns all registered adapters.
     */
    Collection<Property<?>> getAdapters() {
        return adaptersByType.values();
    }

    Collection<Short> getKeys() {
        return adaptersByKey.keySet();
    }

    /**
     * Registers an adapter. Use this method instead of directly storing values.
     */
    void register(Property<?> adapter, short key) {
        if (adapter == null) {
            throw new NullPointerException();
        }
        // Key 0 means no tag, so it cannot be used as a lookup key.
        if (key == 0) {
            throw new IllegalArgumentException("key");
        }
        adaptersByKey.put(key, adapter);
        Class<?> type = adapter.getValueType();
        // Adapters without a value type are reachable only by key.
        if (type != null)
            adaptersByType.put(type, adapter);
    }

    /**
     * Registers an adapter by its type and, unless {@code typeOnly}, by its tag.
     * Parent adapters must not have a tag, all others must have one.
     */
    void register(Property<?> adapter, boolean typeOnly) {
        if (adapter == null)
            return;
        Class<?> type = adapter.getValueType();
        if (type != null)
            adaptersByType.put(type, adapter);
        if (typeOnly)
            return;
        short key = adapter.getTag();
        // Parent adapters are registered only by type and must carry no tag.
        if (adapter.getMode() == FieldKind.PARENT) {
            if (key != 0)
                throw new IllegalArgumentException("key");
            return;
        }
        if (key == 0)
            throw new IllegalArgumentException("key");
        adaptersByKey.put(key, adapter);
    }

    public final boolean isStrict() {
        return strictness > 0;
    }


    /**
     * Gets an adapter for a type. If not registered, arrays fall back to the
     * generic array adapters of their component type.
     */
    public Property<?> getAdapter(Class<?> type) {
        if (type == null)
            return null;
        Property<?> w = adaptersByType.get(type);
        return w != null ? w : lookupAdapter(type);
    }

    public Property<?> serializerFor(Class<?> type) {
        return getAdapter(type);
    }

    private Property<?> lookupAdapter(Class<?> type) {
        if (type == null) {
            return null;
        }
        Property<?> w = adaptersByType.get(type);
        if (w != null) {
            return w;
        }
        w = null;
        // Enums without a registered adapter are not created here; use getOrCreate or
        // ensureAdapter for that.
        if (type.isEnum()) {
            return w;
        } else if (type.isArray()) {
            // Suche nach bekanntem Array-Coder.
            Property<?> x = lookupAdapter(type.getComponentType());
            if (x == null) {
                return null;
            } else {
                // Arrays share one of two generic adapters chosen by whether the component adapter
                // handles value types; nested arrays resolve recursively.
                w = x.isValueType() ? primitiveArray : objectArray;
            }
        }
        return w;
    }

    Property<?> findExact(Class<?> type) {
        return type == null ? null : adaptersByType.get(type);
    }

    /**
     * Returns the adapter specified by a key.
     */
    public Property<?> getAdapterByKey(short key) {
        return adaptersByKey.get(key);
    }

    /**
     * Shortcut method to the {@link HydratorFactory#lookupByKey} method.
     */
    public Property<?> lookup(byte version, short key) {
        return context.lookupByKey(this.version, version, key);
    }

    /**
     * Shortcut method to the {@link HydratorFactory#lookupByClass} method.
     */
    public Property<?> lookup(byte version, Class<?> type) {
        return context.lookupByClass(this.version, version, type);
    }

    /**
     * Passes this registry to every registered adapter, including adapters
     * registered while linking.
     */
    public void linkAll() {
        new Linker(this, adaptersByType.values()).link();
    }

    /**
     * Gets or creates an adapter for a class. If the class is already registered,
     * then gets the existing adapter. If not, creates it on demand for enums with
     * a key and for arrays. Returns null for others.
     */
    protected Property<?> getOrCreate(short key, Class<?> type) {
        Property<?> w = adaptersByType.get(type);
        if (w != null) {
            // A key of 0 skips the tag check, so array component lookups accept any registered
            // adapter.
            if (w.getTag() != key && key != 0) {
                throw new HydrationException("key falsch");
            }
            if (w.getValueType() != type) {
                throw new HydrationException("type falsch");
            }
            return w;
        }
        w = null;
        if (type.isEnum()) {
            // Enums get an adapter on demand only when a positive key is given, because register
            // with typeOnly false requires a tag.
            if (key < 1) {
                return null;
            }
            w = createAdapter(type);
            w.setTag(key);
            register(w, false);
        } else if (type.isArray()) {
            // Array adapters are not registered here, only returned.
            Property<?> x = getOrCreate((short) 0, type.getComponentType());
            if (x != null)
                w = x.isValueType() ? primitiveArray : objectArray;
        }
        return w;
    }

    /**
     * Gets or creates an adapter for a class and registers a created one by its type.
     */
    protected Property<?> ensureAdapter(Class<?> type) {
        if (type == null) {
            return null;
        }
        Property<?> w = adaptersByType.get(type);
        if (w != null) {
            return w;
        }
        if (type.isEnum()) {
            w = createAdapter(type);
        } else if (type.isArray()) {
            Property<?> x = getOrCreate((short) 0, type.getComponentType());
            if (x == null)
                return null;
            w = x.isValueType() ? primitiveArray : objectArray;
        } else {
            w = createDefaultAdapter(type);
            if (w == null) {
                return null;
            }
        }
        // Registered by type only, so created adapters get no key and need no tag.
        register(w, true);
        return w;
    }

    /**
     * Creates a default adapter. Return null if non creatable.
     */
    protected Property<?> createDefaultAdapter(Class<?> type) {
        return null;
    }

    /**
     * Builds descriptor.
     */
    Descriptor.TypeTable buildDescriptor(boolean all) {
        ArrayList<Descriptor.PropertyDescriptor> list = new ArrayList<>();
        for (Property<?> w : adaptersByKey.values()) {
            // Without all, only adapters with a positive tag go into the descriptor.
            if (all || w.getTag() > 0) {
                list.add(w.getDescriptor());
            }
        }
        Collections.sort(list, Descriptor.PropertyDescriptor.byOrder);
        return new Descriptor.TypeTable(version, strictness, list);
    }

    /**
     * Macht aus jedem Primitiv-Adapter den Referenz-Adapter.
     */
    Property<?> canonicalize(Property<?> adapter) {
        if (adapter == null) {
            return null;
        }
        short key = adapter.getTag();
        short canon = PrimitiveCodecs.canonicalKey(key);
        // A key that is not its own canonical key is swapped for the adapter registered under the
        // canonical key, which may be null.
        return key == canon ? adapter : adaptersByKey.get(canon);
    }

    TypeRegistry() {
        this(null, 0, (byte) 0);
    }

    /**
     * Links adapters until no new ones appear.
     */
    protected class Linker {
        private ArrayList<Property<?>> done = new ArrayList<>();
        private TypeRegistry owner;
        private Collection<Property<?>> adapters;

        public Linker(TypeRegistry registry, Collection<Property<?>> source) {
            owner = registry;
            adapters = source;
        }

        public void link() {
            boolean more;
            do {
                more = false;
                // A copy is iterated because setMetadata may register new adapters; the loop
                // repeats until a pass adds none, so each adapter is linked exactly once.
                ArrayList<Property<?>> pass = new ArrayList<>(adapters);
                pass.addAll(owner.adaptersByKey.values());
                for (Property<?> property : pass) {
                    if (done.contains(property)) {
                        continue;
                    }
                    done.add(property);
                    more = true;
                    property.setMetadata(owner);
                }
            } while (more);
        }
    }
}
