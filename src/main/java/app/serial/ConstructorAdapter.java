/*
 * Creates values of its type by reflection, using a constructor that takes a StoreTag when the
 * type declares one and otherwise its no-argument constructor. Writing is handed to the adapter of
 * the type's superclass, which onChanged looks up in the registry. The order passed in is reported
 * as the type version.
 */
package app.serial;

import android.util.Log;

import java.lang.reflect.Constructor;

/**
 * Based on a class, which has a constructor accepting read arguments.
 */
public class ConstructorAdapter<T> extends AbstractHydrator<T> {
    private Constructor<?> constructor;
    private boolean useDefaultConstructor;
    private int order;

    /**
     * Instantiates with simple constructor or default constructor.
     */
    public ConstructorAdapter(short key, Class<?> type, FieldKind mode, int order) {
        super(key, type);
        this.order = order;
        setMode(mode);
        setValueType(type);
        try {
            // The StoreTag constructor is tried first; if it is absent the no-arg constructor is
            // used, and with neither the adapter cannot be built.
            this.constructor = type.getDeclaredConstructor(StoreTag.class);
        } catch (Exception ignored) {
        }
        if (this.constructor == null) {
            try {
                this.constructor = type.getDeclaredConstructor();
                this.useDefaultConstructor = true;
            } catch (Exception ignored) {
            }
        }
        if (this.constructor == null) {
            throw new SerializationException("ctor missing " + TypeNames.typeName(type));
        }
        // Allows private or package-private constructors to be called.
        this.constructor.setAccessible(true);
    }

    @Override
    public void writeValue(ByteWriter writer, T value) {
        // Null is only accepted in VALUEREFERENCE mode; without a parent adapter nothing is
        // written.
        if (value == null && getMode() != FieldKind.VALUEREFERENCE)
            throw new NullPointerException();
        Property<?> parent = getParent();
        if (parent != null)
            parent.writeObject(writer, value);
    }

    @Override
    protected T decodeValue(BinaryReader reader) {
        try {
            // Reflection failures are logged and rethrown wrapped, so callers only see
            // SerializationException.
            return useDefaultConstructor ? (T) this.constructor.newInstance()
                    : (T) this.constructor.newInstance(reader.args);
        } catch (Exception e) {
            Log.e("reflection", "create", e);
            throw new SerializationException(e);
        }
    }

    @Override
    protected void assignValue(BinaryReader reader, T value) {
    }

    @Override
    public int getTypeVersion() {
        return order;
    }

    /**
     * Gets the descriptor.
     */
    @Override
    public Descriptor.PropertyDescriptor getDescriptor() {
        return toDescriptor();
    }

    @Override
    protected void onChanged() {
        Class<?> superclass = getValueType().getSuperclass();
        if (superclass != Object.class)
            setParent(registry.getAdapter(superclass));
    }
}
