/*
 * Base for adapters that decode a typed value from a BinaryReader and write it to a ByteWriter;
 * subclasses supply decodeValue, writeValue and the assignValue or readInto hooks. The adapter's
 * kind and optional parent decide, through updateAccessors, whether readValue and setValue decode,
 * assign or both, with a parent's setter run before the child's own assignment. A nested Walker
 * goes breadth-first from an adapter through the adapters its onCollect hook reaches via propagate
 * and propagateTo in the shared TypeRegistry, and that set becomes the dependency list.
 * toDescriptor summarises kind, tag, value type and parent slot.
 */
package app.serial;

import app.serial.Descriptor.FieldDescriptor;
import app.serial.Descriptor.PropertyDescriptor;
import app.serial.Descriptor.TypeName;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;

public abstract class Property<T> {

  private interface Getter<T> {
    T get(BinaryReader input);
  }

  private interface Setter<T> {
    void set(BinaryReader input, T value);
  }

  private Property<?> parent;
  private Class<?> valueType;

  protected TypeRegistry metadata;
  /** The same registry as metadata, under the name some adapters use. */
  protected TypeRegistry registry;
  private FieldKind mode = FieldKind.INVALID;
  private short tag;
  /**
   * These do-nothing accessors serve the modes that skip decoding or assigning; with nullGetter in
   * place, readValue returns null.
   */
  private final Getter<T> nullGetter = new Getter<T>() {
    @Override public T get(BinaryReader input) {
      return null;
    }
  };
  private final Setter<T> nullSetter = new Setter<T>() {
    @Override public void set(BinaryReader input, T value) {
    }
  };

  private Getter<T> getter = nullGetter;
  private Setter<T> setter = nullSetter;
  private Walker walker;

  protected Property() {
  }

  /**
   * This must run after every change to mode or parent, because the chosen getter and setter
   * capture those choices; setMode and setParent both call it.
   */
  private void updateAccessors() {
    // A VALUE property only decodes, so combining it with a parent is rejected.
    if(parent != null && mode == FieldKind.VALUE)
      throw new HydrationException("value with parent");
    if(mode == FieldKind.INVALID) {
      getter = nullGetter;
      setter = nullSetter;
    } else if(mode == FieldKind.VALUE) {
      getter = new Getter<T>() {
        @Override public T get(BinaryReader input) {
          return decodeValue(input);
        }
      };
      setter = nullSetter;
    } else if(mode == FieldKind.PARENT) {
      getter = nullGetter;
      setter = new Setter<T>() {
        @Override public void set(BinaryReader input, T value) {
          assignValue(input, value);
        }
      };
    } else if(parent == null) {
      getter = new Getter<T>() {
        @Override public T get(BinaryReader reader) {
          T value = decodeValue(reader);
          assignValue(reader, value);
          return value;
        }
      };
      setter = new Setter<T>() {
        @Override public void set(BinaryReader input, T value) {
          assignValue(input, value);
        }
      };
    } else {
      // With a parent, the parent's setter runs before this property's own assignValue. The
      // parent's setter may in turn call its own parent, so assignment climbs the whole chain
      // first: grandparent, then parent, then this property.
      getter = new Getter<T>() {
        @Override public T get(BinaryReader reader) {
          T value = decodeValue(reader);
          parent.applySetter(reader, value);
          assignValue(reader, value);
          return value;
        }
      };
      setter = new Setter<T>() {
        @Override public void set(BinaryReader reader, T value) {
          parent.applySetter(reader, value);
          assignValue(reader, value);
        }
      };
    }
  }

  /**
   * The Walker is built on first call and reused, so getDependencies reflects the registry as it
   * stood at that moment.
   */
  private Walker getWalker() {
    if(walker == null)
      walker = new Walker(this);
    return walker;
  }

  /**
   * The tag becomes the descriptor's sortKey and, for a child property, the slot it records from
   * its parent.
   */
  void setTag(short i) {
    this.tag = i;
  }

  final void applySetter(BinaryReader input, Object value) {
    setter.set(input, (T)value);
  }

  public TypeRegistry getMetadata() {
    return metadata;
  }

  public PropertyDescriptor getDescriptor() {
    return toDescriptor();
  }

  public short getTag() {
    return tag;
  }

  final FieldKind getMode() {
    return mode;
  }

  public final Property getParent() {
    return parent;
  }

  public final boolean isValid() {
    return mode != FieldKind.INVALID;
  }

  public final boolean isValueType() {
    return mode == FieldKind.VALUE || mode == FieldKind.VALUEREFERENCE || mode == FieldKind.ENUM || mode == FieldKind.ENUMBYTE;
  }

  protected final void setMode(FieldKind mode) {
    this.mode = mode;
    updateAccessors();
  }

  public final T readValue(BinaryReader reader) {
    T value = getter.get(reader);
    // A decoded value that implements Listener is handed the reader after the accessor has
    // finished, including any assignment.
    if(value instanceof Listener)
      ((Listener)value).accept(reader);
    return value;
  }

  public final Collection<Property<?>> getDependencies() {
    return getWalker().getVisited();
  }

  protected final void setParent(Property<?> parent) {
    this.parent = parent;
    updateAccessors();
  }

  public final void writeObject(ByteWriter w, Object value) {
    writeValue(w, (T)value);
  }

  void setValue(BinaryReader input, Object value) {
    applySetter(input, value);
  }

  /**
   * registry and metadata always hold the same reference; onChanged lets subclasses react once
   * both are set.
   */
  void setMetadata(TypeRegistry metadata) {
    this.metadata = metadata;
    this.registry = metadata;
    onChanged();
  }

  public Class<?> getValueType() {
    return valueType;
  }

  private void collect(Walker set) {
    // enqueue rejects null and anything already visited or pending, which stops cycles between
    // adapters. Only a newly queued property has its onCollect run here.
    if(!set.enqueue(this))
      return;
    onCollect(set);
  }

  protected void setValueType(Class<?> valueType) {
    this.valueType = valueType;
  }

  protected abstract T decodeValue(BinaryReader input);

  public abstract void writeValue(ByteWriter output, T value);

  protected final PropertyDescriptor toDescriptor() {
    PropertyDescriptor d = new PropertyDescriptor();
    d.fields = new FieldDescriptor[0];
    d.valueType = new TypeName(valueType);
    d.kind = mode;
    d.sortKey = tag;
    // hidden is set only when strictness is positive and the value type is Resolver or a subtype
    // of it; otherwise the descriptor keeps its default.
    if(metadata != null && metadata.strictness > 0 && valueType != null)
      d.hidden = Resolver.class.isAssignableFrom(valueType);
    // slot and owner record the parent's tag and value type, which links this descriptor to its
    // containing property.
    if(parent != null) {
      d.slot = parent.tag;
      d.owner = new TypeName(parent.valueType);
    }
    return d;
  }

  protected void resolveTypeArgument(Walker set, Field field, int args, boolean adapters) {
    if(field == null || set == null || args < 0)
      return;
    // For a field declared List<Foo> with args 0, the argument Foo is a Class, so its adapters are
    // propagated. A raw field, an out-of-range index, or a wildcard or nested generic argument
    // such as Map<K,V> ends the call silently.
    Type type = field.getGenericType();
    if(!(type instanceof ParameterizedType))
      return;
    Type[] typeArgs = ((ParameterizedType)type).getActualTypeArguments();
    if(typeArgs == null || typeArgs.length < 1 || args >= typeArgs.length || !(typeArgs[args] instanceof Class))
      return;
    propagateTo(set, (Class<?>)typeArgs[args], adapters);
  }

  protected final void propagate(Property<?> where, Walker set, boolean adapters) {
    if(where == null)
      return;
    where.collect(set);
    if(adapters)
      propagateTo(set, where.getValueType(), true);
  }

  protected final void propagateTo(Walker set, Class<?> where, boolean adapters) {
    if(metadata == null || where == null)
      return;
    // With adapters true, every registered adapter whose value type is where or a subtype of it is
    // collected. Otherwise only the single adapter that getAdapter returns for where is collected.
    if(adapters)
      for(Property<?> adapter : metadata.getAdapters()) {
        if(where.isAssignableFrom(adapter.getValueType()))
          adapter.collect(set);
      }
    else {
      Property<?> adapter = metadata.getAdapter(where);
      if(adapter != null)
        adapter.collect(set);
    }
  }

  protected void onCollect(Walker set) {
  }

  protected void onField(Walker set, Field field) {
  }

  protected void assignValue(BinaryReader input, T value) { readInto(input, value); }

  /**
   * Fills a decoded value; adapters that do not override assignValue override this.
   */
  protected void readInto(BinaryReader input, T value) {
  }

  public TypeRegistry metadata() {
    return metadata;
  }

  /** readValue under another name. */
  public final T read(BinaryReader reader) {
    return readValue(reader);
  }

  /**
   * writeValue under the names callers use on a base adapter; a codec may override one of them
   * instead of writeValue (see AbstractHydrator).
   */
  public void write(ByteWriter output, T value) {
    writeValue(output, value);
  }

  public void writeFields(ByteWriter output, T value) {
    writeValue(output, value);
  }

  public void writeBase(ByteWriter output, T value) {
    writeValue(output, value);
  }

  public void writeBody(ByteWriter output, T value) {
    writeValue(output, value);
  }

  protected void onChanged() {
  }

  protected static class Walker {
    private ArrayList<Property<?>> visited = new ArrayList<>(), pending = new ArrayList<>();
    public final Property<?> root;

    public Walker(Property<?> root) {
      this.root = root;
      Property<?> a = root;
      if(a != null) {
        pending.add(a);
      }
      onStart();
      drain();
    }

    protected void onStart() {
    }

    /**
     * Entries are taken from the front of pending, so the walk is breadth-first, and onCollect may
     * add more entries while the loop runs. The root is removed at the end, so a property never
     * lists itself among its own dependencies.
     */
    private void drain() {
      while(pending.size() > 0) {
        Property<?> adapter = pending.remove(0);
        visited.add(adapter);
        adapter.onCollect(this);
      }
      visited.remove(root);
    }

    public boolean enqueue(Property<?> adapter) {
      if(adapter == null || visited.contains(adapter) || pending.contains(adapter))
        return false;
      pending.add(adapter);
      return true;
    }

    private void enqueueAll(ArrayList<Property<?>> set) {
      if(set == null)
        return;
      for(Property<?> a : set)
        enqueue(a);
    }

    /**
     * Queues another walk's visited and pending properties here, skipping any this walk already
     * holds.
     */
    public void merge(Walker set) {
      if(set == null)
        return;
      enqueueAll(set.visited);
      enqueueAll(set.pending);
    }

    public Collection<Property<?>> getVisited() {
      return visited;
    }

    public Walker() {
      this(null);
    }

  }

}
