/*
 * Builds the set of types a serializer must handle and gives each a numeric tag. Classes are
 * queued from the config, from addType/addField and, in a child resolver, from the parent's
 * entries; linkAll drains the queue through ensureAdapter and then finishes each reflection
 * hydrator that was deferred during that pass. A root resolver then picks keys from config,
 * annotations or context, numbering the rest above the highest known key, while a child copies
 * each tag from the parent's adapter. Once linkAll has run, the pending list is null and a second
 * call throws.
 */
package app.serial;

import android.util.Log;

import annotations.HydrateKey;
import annotations.HydrateWith;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * - Es wird eine Liste erstellt aller bekannten Klassen -- und dann werden damit die Adapter erstellt.
 * - Die Typen werden einem Tag zugeordnet. Wenn absolute Tags vorgegeben sind, dann werden sie zuerst angewendet.
 */
class TypeKeyResolver extends TypeRegistry {
    /**
     * Pairs an adapter with the key read from its value type's HydrateKey annotation (0 when
     * absent) and the key finally chosen for it.
     */
    private class TypeEntry {
        /** Der bestehende Adapter */
        public final Property<?> type;
        /** die gelesene Annotation. 0=Auto */
        public final short attributeKey;
        /** Type Annotation oder die zugewiesenen Values */
        public short assignedKey;

        public TypeEntry(Property<?> t) {
            type = t;
            attributeKey = readKey(t.getValueType());
        }

        /**
         * Only the annotation on the class itself is read; a missing annotation yields 0, which
         * later means "pick a key automatically".
         */
        private short readKey(Class<?> cl) {
            HydrateKey x = cl.getAnnotation(HydrateKey.class);
            if (x == null) {
                return 0;
            }
            return x.value();
        }
    }

    private ArrayList<TypeEntry> entries;
    private ArrayList<Class<?>> lateClasses;
    /**
     * Distinct field keys of 1 or more gathered from deferred hydrators, exposed through
     * getUseKeys.
     */
    private ArrayList<Byte> keys;
    ReflectCache domain;
    TypeKeyResolver parent;
    /**
     * seenClasses and pendingClasses together let addType queue a class at most once, which also
     * stops recursion through HydrateWith cycles.
     */
    private ArrayList<Class<?>> seenClasses;
    private ArrayList<Class<?>> pendingClasses;
    private ArrayList<ReflectionHydrator<?>> deferredTypes;

    TypeKeyResolver(HydratorFactory context, int version, ReflectCache domain) {
        super(context, version, (byte) 0);
        this.domain = domain;
        initLists();
    }

    private void prepare() {
    }

    private void collectKeys(ReflectionHydrator<?> rh) {
        if (rh == null)
            return;
        // Keys below 1 are ignored and duplicates are kept out, so the list stays a small set.
        for (byte x : rh.getFieldKeys()) {
            if (x >= 1 && !keys.contains(x))
                keys.add(x);
        }
    }


    /**
     * Alle Klassen des Parents in die Pending Liste
     */
    private void queueParentClasses() {
        if (parent == null)
            return;
        // Re-queues every type the parent resolved, so a child builds an adapter for each one and
        // can copy its tag.
        for (TypeEntry et : parent.entries) {
            pendingClasses.add(et.type.getValueType());
        }
    }

    private void onClassSeen(Class<?> tf) {
    }

    /**
     * Alle Key Attribute und Map Typen
     */
    private void assignKeys() {
        // Automatic keys start above this floor: with defaultKey 10 and no known key above 9, the
        // first free key handed out is 10.
        int mx = Math.max(0, context.getConfig().defaultKey - 1);
        HashMap<Class<?>, Short> keyMap = context.getConfig().keys;
        ArrayList<Short> existing = new ArrayList<>();
        for (Short x : getKeys()) {
            if (x > 0 && !existing.contains(x)) {
                if (x > mx) mx = x;
            }
        }
        ArrayList<Short> used = new ArrayList<>();
        ArrayList<TypeEntry> assigned = new ArrayList<>();
        for (TypeEntry e : entries) {
            Class<?> tf = e.type.getValueType();
            // A key from the config map wins, but an annotation key that differs from it is an
            // error.
            if (keyMap.containsKey(tf)) {
                e.assignedKey = keyMap.get(tf);
                if (e.attributeKey != 0 && e.attributeKey != e.assignedKey) {
                    throw new MismatchException(
                            "Type %1$s registered Key %2$d, AttributeKey %3$d",
                            e.type.getValueType(), e.assignedKey, e.attributeKey);
                }
            } else {
                if (e.attributeKey != 0) {
                    // A PARENT-mode adapter may not carry an annotation key; without one it is
                    // skipped entirely, gets no tag and is not registered.
                    if (e.type.getMode() == FieldKind.PARENT) {
                        throw new SerializationException("ParentClass<?> %1$s with Key %2$d",
                                e.type.getValueType(), e.attributeKey);
                    } else
                        e.assignedKey = e.attributeKey;
                } else if (e.type.getMode() == FieldKind.PARENT) {
                    continue;
                } else {
                    e.assignedKey = context.keyFor(e.type.getValueType());
                }
            }
            assigned.add(e);
        }

        // Jetzt noch Checken
        for (int i = 0; i < assigned.size(); i++) {
            // Pairwise check over positive keys only; zero keys are left for numbering below, and
            // each positive key is recorded as used.
            short key = assigned.get(i).assignedKey;
            if (key <= 0) continue;
            for (int j = i + 1; j < assigned.size(); j++) {
                short key2 = assigned.get(j).assignedKey;
                if (key == key2) {
                    throw new SerializationException("same Key {0} Types {1} + {2}", key,
                            assigned.get(i).type.getValueType(), assigned.get(j).type.getValueType());
                }
            }
            used.add(key);
        }
        short ct = (short) mx;
        // jetzt den Tag setzen und registrieren
        for (TypeEntry e : assigned) {
            if (e.assignedKey == 0) {
                // Counts up from mx, skipping taken keys. With mx 9 and keys 10 and 12 in use, two
                // unkeyed entries get 11 and 13.
                do {
                    ct++;
                } while (used.contains(ct));
                e.assignedKey = ct;
                used.add(ct);
            }
            // The tag is set before register, so the registry sees the final key.
            e.type.setTag(e.assignedKey);
            register(e.type, false);
        }
    }

    private void resolveFromParent() {
        for (TypeEntry e : entries) {
            // A child cannot invent keys; any type the parent did not resolve is an error.
            Property<?> at = parent.getAdapter(e.type.getValueType());
            if (at == null) {
                throw new SerializationException("Class<?> {0} not in Reflection", e.type.getValueType());
            }
            e.type.setTag(at.getTag());
            register(e.type, false);
        }
    }

    private void initLists() {
        seenClasses = new ArrayList<>();
        // Seeds the queue with the configured types; copied so later removals do not touch the
        // config list.
        pendingClasses = new ArrayList<>(context.getConfig().types);
        deferredTypes = new ArrayList<>();
        entries = new ArrayList<>();
        lateClasses = new ArrayList<>();
        keys = new ArrayList<>();
    }

    private boolean processNextDeferred() {
        // Pending classes always go first, so any class queued while a deferred hydrator is
        // finished is handled before the next deferred one.
        if (pendingClasses.size() > 0) {  // noch nicht regulaer registriert
            Class<?> next = pendingClasses.remove(0);
            seenClasses.add(next);
            onClassSeen(next);
            ensureAdapter(next);
            return true;
        }
        if (deferredTypes.size() > 0) {  // Repeat, um den Walker zu checken
            ReflectionHydrator<?> rf = deferredTypes.remove(0);
            onClassSeen(rf.getValueType());
            // Metadata is set only here, after creation, once this resolver is ready to resolve
            // its field types.
            rf.setMetadata(this);
            collectKeys(rf);
            return true;
        }
        return false;
    }

    @Override
    protected Property<?> createAdapter(Class<?> t) {
        // Every adapter built by the base registry is recorded so that key assignment covers it.
        Property<?> adapter = super.createAdapter(t);
        entries.add(new TypeEntry(adapter));
        return adapter;
    }

    @Override
    protected Property<?> createDefaultAdapter(Class<?> tx) {
        if (domain == null)
            throw new SerializationException("No Types available; switch Domain to REFLECTION or AUTO");
        ReflectCache.ClassInfo ci = domain.infoFor(tx);
        // Classes that do not qualify under the current strictness get no adapter; null is
        // returned.
        if (!ci.isValueFor(strictness))
            return null;
        Property<?> adapter = ReflectionHydrator.create(this, ci, strictness);
        // Only valid hydrators are recorded and queued for deferred metadata setup.
        if (adapter != null && adapter.isValid()) {
            entries.add(new TypeEntry(adapter));
            ((ArrayList) deferredTypes).add(adapter);
            return adapter;
        }
        return null;
    }


    void checkLateTypes() {
        boolean err = false;
        // Logs every offending class first, then throws once if any of them has an adapter.
        for (Class<?> clx : lateClasses) {
            if (!hasAdapter(clx))
                continue;
            err = true;
            Log.w("late", clx.getCanonicalName());
        }
        if (err)
            throw new MismatchException("register types");
    }

    Collection<Byte> getUseKeys() {
        return keys;
    }


    /**
     * A child resolver with its own filter, sharing the parent's context, version and reflection
     * domain.
     */
    public TypeKeyResolver(TypeKeyResolver tk, byte filter) {
        super(tk.context, tk.version, filter);
        this.parent = tk;
        this.domain = parent.domain;
        initLists();
    }

    void addType(Type t) {
        if (t == null)
            return;
        if (t instanceof Class) {
            Class<?> cl = (Class<?>) t;
            // The pending/seen check runs before recursion, so HydrateWith references between
            // classes cannot loop.
            if (!pendingClasses.contains(t) && !seenClasses.contains(t)) {
                pendingClasses.add(cl);
                HydrateWith hw = cl.getAnnotation(HydrateWith.class);
                if (hw != null && hw.value() != null)
                    for (Class<?> x : hw.value())
                        addType(x);
            }
        }
        // For a generic type only the type arguments are walked: List<Foo> queues Foo but not
        // List.
        if (t instanceof ParameterizedType) {
            Type te[] = ((ParameterizedType) t).getActualTypeArguments();
            if (te == null)
                return;
            for (int i = 0; i < te.length; i++)
                addType(te[i]);
        }
    }

    void addField(Field f) {
        if (f == null)
            return;
        // The generic type supplies the type arguments and the raw type supplies the class itself;
        // for Map<String, Foo> this queues String, Foo and Map.
        addType(f.getGenericType());
        addType(f.getType());
    }

    @Override
    public void linkAll() {
        if (pendingClasses == null)
            throw new MismatchException("pre finished");
        prepare();
        queueParentClasses();
        // Each step handles one pending class or one deferred hydrator and returns false only when
        // both lists are empty.
        while (processNextDeferred())
            ;
        if (parent == null)
            assignKeys();
        else
            resolveFromParent();
        pendingClasses = null;
    }


    /**
     * Liefert den Adapter fuer ein Feld; mit use oder refIdx wird ein Referenz-Adapter erzeugt.
     */
    Property<?> createFieldType(Class<?> tf, byte use, int refIdx) {
        // Without strictness, or with neither use nor refIdx set, the field gets the plain adapter
        // for its type.
        if (strictness < 1)
            return ensureAdapter(tf);
        if (use < 1 && refIdx < 1)
            return ensureAdapter(tf);
        Property ref;
        Property def;
        // use below 1 gives an index-only reference; otherwise a reference typed by use.
        if (use < 1) {
            ref = new Session.IndexedRef(refIdx);
        } else {
            ref = new Session.TypedRef(use, refIdx);
        }
        if (tf == Session.Ref.class) {
            def = ref;
        } else if (tf == PersistentList.class) {
            def = new PersistentList.PersistentListAdapter(ref);
        } else if (tf == ObjectList.class) {
            def = new ObjectList.ListSerializer(ref);
        } else if (tf == LazyValue.class) {
            def = new LazyValue.LazyValueCodec(ref);
        } else {
            // Other field types cannot carry a use key; with only refIdx they fall back to the
            // plain adapter and the reference is dropped.
            if (use >= 1)
                throw new MismatchException("fieldType mit use>0 invalid %s", tf.toString());
            return ensureAdapter(tf);
        }
        ref.setMetadata(this);
        // When the field type is Ref itself, def and ref are the same object, so metadata is set
        // only once.
        if (def != ref)
            def.setMetadata(this);
        return def;
    }

}
