package app.serial;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;

public abstract class Adapter<T> {

  private interface Getter<T> {
    T get(ReadContext input);
  }

  private interface Setter<T> {
    void set(ReadContext input, T value);
  }

  private Adapter<?> parent;
  private Class<?> valueType;

  protected TypeRegistry metadata;
  private MemberKind mode = MemberKind.INVALID;
  private short tag;
  private final Getter<T> nullGetter = new Getter<T>() {
    @Override public T get(ReadContext input) {
      return null;
    }
  };
  private final Setter<T> nullSetter = new Setter<T>() {
    @Override public void set(ReadContext input, T value) {
    }
  };

  private Getter<T> getter = nullGetter;
  private Setter<T> setter = nullSetter;
  private Walker walker;

  protected Adapter() {
  }

  private void updateAccessors() {
    if(parent != null && mode == MemberKind.VALUE)
      throw new HydrationException("value with parent");
    if(mode == MemberKind.INVALID) {
      getter = nullGetter;
      setter = nullSetter;
    } else if(mode == MemberKind.VALUE) {
      getter = new Getter<T>() {
        @Override public T get(ReadContext input) {
          return decodeValue(input);
        }
      };
      setter = nullSetter;
    } else if(mode == MemberKind.PARENT) {
      getter = nullGetter;
      setter = new Setter<T>() {
        @Override public void set(ReadContext input, T value) {
          assignValue(input, value);
        }
      };
    } else if(parent == null) {
      getter = new Getter<T>() {
        @Override public T get(ReadContext reader) {
          T value = decodeValue(reader);
          assignValue(reader, value);
          return value;
        }
      };
      setter = new Setter<T>() {
        @Override public void set(ReadContext input, T value) {
          assignValue(input, value);
        }
      };
    } else {
      getter = new Getter<T>() {
        @Override public T get(ReadContext reader) {
          T value = decodeValue(reader);
          parent.applySetter(reader, value);
          assignValue(reader, value);
          return value;
        }
      };
      setter = new Setter<T>() {
        @Override public void set(ReadContext reader, T value) {
          parent.applySetter(reader, value);
          assignValue(reader, value);
        }
      };
    }
  }

  private Walker getWalker() {
    if(walker == null)
      walker = new Walker(this);
    return walker;
  }

  void setTag(short i) {
    this.tag = i;
  }

  final void applySetter(ReadContext input, Object value) {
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

  final MemberKind getMode() {
    return mode;
  }

  public final Adapter<?> getParent() {
    return parent;
  }

  public final boolean isValid() {
    return mode != MemberKind.INVALID;
  }

  public final boolean isValueType() {
    return mode == MemberKind.VALUE || mode == MemberKind.VALUEREFERENCE || mode == MemberKind.ENUM || mode == MemberKind.ENUMBYTE;
  }

  protected final void setMode(MemberKind mode) {
    this.mode = mode;
    updateAccessors();
  }

  public final T readValue(ReadContext reader) {
    T value = getter.get(reader);
    if(value instanceof Listener)
      ((Listener)value).accept(reader);
    return value;
  }

  public final Collection<Adapter<?>> getDependencies() {
    return getWalker().getVisited();
  }

  protected final void setParent(Adapter<?> parent) {
    this.parent = parent;
    updateAccessors();
  }

  public final void writeObject(ValueOutput w, Object value) {
    writeValue(w, (T)value);
  }

  void setValue(ReadContext input, Object value) {
    applySetter(input, value);
  }

  void setMetadata(TypeRegistry metadata) {
    this.metadata = metadata;
    onChanged();
  }

  public Class<?> getValueType() {
    return valueType;
  }

  private void collect(Walker set) {
    if(!set.enqueue(this))
      return;
    onCollect(set);
  }

  protected void setValueType(Class<?> valueType) {
    this.valueType = valueType;
  }

  protected abstract T decodeValue(ReadContext input);

  public abstract void writeValue(ValueOutput output, T value);

  protected final PropertyDescriptor toDescriptor() {
    PropertyDescriptor d = new PropertyDescriptor();
    d.fields = new FieldDescriptor[0];
    d.valueType = new TypeName(valueType);
    d.kind = mode;
    d.sortKey = tag;
    if(metadata != null && metadata.strictness > 0 && valueType != null)
      d.hidden = Resolver.class.isAssignableFrom(valueType);
    if(parent != null) {
      d.slot = parent.tag;
      d.owner = new TypeName(parent.valueType);
    }
    return d;
  }

  protected void resolveTypeArgument(Walker set, Field field, int args, boolean adapters) {
    if(field == null || set == null || args < 0)
      return;
    Type type = field.getGenericType();
    if(!(type instanceof ParameterizedType))
      return;
    Type[] typeArgs = ((ParameterizedType)type).getActualTypeArguments();
    if(typeArgs == null || typeArgs.length < 1 || args >= typeArgs.length || !(typeArgs[args] instanceof Class))
      return;
    propagateTo(set, (Class<?>)typeArgs[args], adapters);
  }

  protected final void propagate(Adapter<?> where, Walker set, boolean adapters) {
    if(where == null)
      return;
    where.collect(set);
    if(adapters)
      propagateTo(set, where.getValueType(), true);
  }

  protected final void propagateTo(Walker set, Class<?> where, boolean adapters) {
    if(metadata == null || where == null)
      return;
    if(adapters)
      for(Adapter<?> adapter : metadata.getAdapters()) {
        if(where.isAssignableFrom(adapter.getValueType()))
          adapter.collect(set);
      }
    else {
      Adapter<?> adapter = metadata.getAdapter(where);
      if(adapter != null)
        adapter.collect(set);
    }
  }

  protected void onCollect(Walker set) {
  }

  protected void onField(Walker set, Field field) {
  }

  protected abstract void assignValue(ReadContext input, T value);

  protected void onChanged() {
  }

  protected static class Walker {
    private ArrayList<Adapter<?>> visited = new ArrayList<>(), pending = new ArrayList<>();
    public final Adapter<?> root;

    public Walker(Adapter<?> root) {
      this.root = root;
      Adapter<?> a = root;
      if(a != null) {
        pending.add(a);
      }
      onStart();
      drain();
    }

    protected void onStart() {
    }

    private void drain() {
      while(pending.size() > 0) {
        Adapter<?> adapter = pending.remove(0);
        visited.add(adapter);
        adapter.onCollect(this);
      }
      visited.remove(root);
    }

    public boolean enqueue(Adapter<?> adapter) {
      if(adapter == null || visited.contains(adapter) || pending.contains(adapter))
        return false;
      pending.add(adapter);
      return true;
    }

    private void enqueueAll(ArrayList<Adapter<?>> set) {
      if(set == null)
        return;
      for(Adapter<?> a : set)
        enqueue(a);
    }

    public void merge(Walker set) {
      if(set == null)
        return;
      enqueueAll(set.visited);
      enqueueAll(set.pending);
    }

    public Collection<Adapter<?>> getVisited() {
      return visited;
    }

    public Walker() {
      this(null);
    }

  }

}
