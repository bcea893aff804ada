/*
 * SchemaLoader resolves each non-enum schema entry to an ObjectHydrator. It registers each
 * hydrator under the entry's key. Once every hydrator is registered, each one is bound to the
 * loader. If any hydrator needs migration, that need spreads through dependencies until nothing
 * changes, and the keys of the marked hydrators are collected. linkAll must run before assignKeys
 * or queueParentClasses, because prepare is what fills the key arrays they read.
 */
package app.serial;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Resolves the type entries of a schema and works out which of them need migration
 */
class SchemaLoader extends TypeKeyResolver {
    public final EntryArray           descriptor;
    /**
     * Each entry maps the adapter a hydrator was created from to that hydrator.
     */
    private      HashMap<Property<?>,ObjectHydrator<?>> fieldMap       = new HashMap();
    /**
     * Entries come only from addPendingField; any entry makes assignKeys report Invalid.
     */
    private      ArrayList<ObjectHydrator<?>>             pendingFields = new ArrayList();
    private      short[]                               migrateKeys;

    private short[] lateMigrateKeys;

    public SchemaLoader(int majorKey, HydratorFactory context, EntryArray descriptor) {
        super(context, majorKey, context.getModel());
        this.descriptor = descriptor;
    }

    private void registerHydrator(Property<?> hydrator, short key) {
        register(hydrator, key);
    }

    void addPendingField(ObjectHydrator<?> field) {
        pendingFields.add(field);
    }

    private short[] keysOf(ArrayList<ObjectHydrator<?>> objects) {
        // A null or empty list gives an empty array, never null.
        if (objects == null || objects.size() < 1) return new short[0];

        int   pos = 0;
        short[] q = new short[objects.size()];
        for (ObjectHydrator<?> f : objects) {
            q[pos++] = f.getRepositoryKey();
        }
        return q;
    }

    private void prepare() {
        boolean             requireResolver = false;
        ArrayList<ObjectHydrator<?>> pending         = new ArrayList();

        for (TypeDescriptor t : descriptor.entries) {
            final short    key    = t.major;
            final Property<?> member = getAdapterByKey(key);
            // An unknown key aborts the whole load with MismatchException.
            if (member == null) {
                throw new MismatchException("type missing; Key={0}", t.major);
            } else {
                final FieldKind mode = t.kind;
                // Enum kinds get no hydrator and are skipped here.
                final boolean     simpleType = mode == FieldKind.ENUM || mode == FieldKind.ENUMBYTE;
                if (!simpleType) {
                    if (!(member instanceof ReflectionHydrator)) throw new MismatchException("type missing; Key={0}", t.major);
                    final ObjectHydrator<?> f = ((ReflectionHydrator<?>) member).create(t);
                    pending.add(f);
                    registerHydrator(f, t.major);
                    requireResolver |= f.needsMigration();
                    fieldMap.put(f.getSourceAdapter(), f);
                }
            }
        }

        // Binding runs only after the first loop, so every entry's hydrator is already registered
        // when bind is called.
        for (ObjectHydrator<?> c : pending) {
            c.bind(this);
        }

        // When no hydrator needs migration, the dependency pass is skipped and both arrays end up
        // empty.
        if (requireResolver) resolveDependencies(pending);

        if (migrateKeys == null) migrateKeys = new short[0];
        if (lateMigrateKeys == null) lateMigrateKeys = new short[0];
    }

    @Override
    public void linkAll() {
        super.linkAll();
        prepare();
    }

    public short[] queueParentClasses() {
        return migrateKeys;
    }

    public Session.LoadState assignKeys() {
        // States are checked in priority order: Invalid, then MigrateLate, then Migrate, then OK.
        if (resolveFromParent()) return Session.LoadState.Invalid;
        if (lateMigrateKeys.length > 0) return Session.LoadState.MigrateLate;
        if (migrateKeys.length > 0) return Session.LoadState.Migrate;
        return Session.LoadState.OK;
    }

    public boolean resolveFromParent() {
        return pendingFields.size()>0;
    }

    private void resolveDependencies(ArrayList<ObjectHydrator<?>> pending) {
        boolean migrate = true;
        // repeat until no further hydrator is marked through its dependencies
        while (migrate) {
            // Example: if A depends on B, B depends on C, and only C needs migration, the first
            // pass marks B, the second marks A, and the third changes nothing and stops.
            migrate = false;
            for (ObjectHydrator<?> c : pending) {
                if (c.needsMigration()) continue; // already marked
                for (Property<?> f : c.getDependencies()) {
                    if ((f instanceof ObjectHydrator) && ((ObjectHydrator) f).needsMigration()) {
                        c.markMigration();
                        migrate = true;
                        break;
                    }
                }
            }
        }
        ArrayList<ObjectHydrator<?>> allMigrate  = new ArrayList<>();
        ArrayList<ObjectHydrator<?>> lateMigrate = new ArrayList<>();
        for (ObjectHydrator<?> c : pending) {
            if (!c.needsMigration()) continue;
            allMigrate.add(c);
            // Late hydrators also appear in allMigrate, so lateMigrateKeys is a subset of
            // migrateKeys.
            if (c.isLateMigration()) lateMigrate.add(c);
        }

        migrateKeys = keysOf(allMigrate);
        lateMigrateKeys = keysOf(lateMigrate);
    }
}
