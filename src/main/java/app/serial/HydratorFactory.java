/*
 * Builds and caches TypeRegistry instances keyed by version and strictness from a HydratorConfig.
 * On first use, ensureInitialized freezes a validated copy of the config. In PRODUCTION mode it
 * registers only a root registry prepared from the converter slots. In the other modes it also
 * loads every slot, runs a TreeBuilder, checks each builder registry against any complete registry
 * already cached, and raises a SerializationException when they are incompatible. Lookups create
 * registries on demand through loadEntry, and acquire swaps in a SchemaLoader when an incoming
 * bundle differs from the current descriptor.
 */
package app.serial;

import java.util.HashMap;

public class HydratorFactory {
	private HydratorConfig config;
	private TypeRegistry rootHydrator;
	private HydratorConfig resolvedConfig;
	/**
	 * Maps each version to a VersionTable that holds that version's registries by strictness.
	 */
	private HashMap<Integer,VersionTable> cache;
	private TreeBuilder resolver;

	public HydratorFactory(HydratorConfig config) {
		this.config = config;
		cache = new HashMap<Integer, VersionTable>();
	}

	/**
	 * Registers every converter adapter for the registry's version and strictness, then links
	 * them. Adapters must be registered before linkAll runs.
	 */
	private void prepare(TypeRegistry registry) {
		for (Property<?> adapter : resolvedConfig.converters.slotsFor(registry.version,registry.strictness)) {
			registry.register(adapter, false);
		}
		registry.linkAll();
	}

	/**
	 * Returns null when no converter slot exists for this version and strictness, so lookups for
	 * unknown combinations yield null instead of an empty registry.
	 */
	private TypeRegistry loadEntry(int version, byte strictness) {
		if (!resolvedConfig.converters.hasSlot(version, strictness)) {
			return null;
		}
		TypeRegistry registry = new TypeRegistry(this, version, strictness);
		prepare(registry);
		register(registry);
		return registry;
	}

	private void ensureInitialized() {
		// resolvedConfig is assigned before any lookup below, so the lookups made during
		// initialisation, which call back into this method, return at once.
		if (resolvedConfig != null) {
			return;
		}
		resolvedConfig = config.copy();
		resolvedConfig.validate();
		if (resolvedConfig.mode != AccessMode.PRODUCTION) {
			// 🔧 Basisregistrierung für alle bekannten Converter-Typen
			for (SlotList.SlotEntry entry : resolvedConfig.converters.getSlots()) {
				// Loads a registry for every configured slot before the tree is built, so the
				// comparison below has cached registries to check against.
				lookup(entry.key, entry.kind);
			}
			// This stays null when no converter slot exists for the configured version at
			// strictness 0. The fallback further down then creates the root.
			rootHydrator = lookup(resolvedConfig.version, (byte)0);

			resolver = new TreeBuilder(this);
			resolver.build();
			if (resolvedConfig.mode ==AccessMode.AUTO) {
			   resolver.finishRoot();
			}
			
			// Resolver-Sicht auf Datenmodelm in Registry überführen
			for (TypeRegistry registry : resolver.values()) {
				TypeRegistry existing = lookup(registry.version, registry.strictness);
				boolean needsRegister = true;

				if (existing != null) {
					Descriptor.TypeTable table = existing.buildDescriptor(false);

					// Only a complete cached descriptor is compared. An incomplete one is
					// overwritten by the builder's registry.
					if (table.isComplete()) {
						Descriptor.TypeTable other = registry.buildDescriptor(false);
						try {
							Descriptor.TypeTable.checkCompatible(table, other);
						} catch (Exception e) {
							throw new SerializationException("Model changed", e);
						}
						// In REFLECTION mode the builder's registry replaces the compatible cached
						// one. In the other non-production modes the cached one is kept.
						if (resolvedConfig.mode != AccessMode.REFLECTION) {
							needsRegister = false;
						}
					}
				}

				if (needsRegister) {
					register(registry);
				}
			}
			if (rootHydrator !=null) {
				return;
			}
			// A fresh root is used only when the cache has no registry for this version at
			// strictness 0. Otherwise the cached one is adopted.
			rootHydrator = new TypeRegistry(this, resolvedConfig.version, (byte) 0);
			TypeRegistry registered = lookup(rootHydrator.version, rootHydrator.strictness);
			if (registered != null) {
				rootHydrator = registered;
				return;
			}
			register(rootHydrator);
			prepare(rootHydrator);

		} else {
			// In production the root is registered and prepared even without a converter slot, so
			// getRoot never returns null in this mode.
			rootHydrator = new TypeRegistry(this, resolvedConfig.version, (byte) 0);

			register(rootHydrator);

			prepare(rootHydrator);
		}

	}
	public TypeRegistry getRoot() {
		ensureInitialized();
		return rootHydrator;
	}

	public ReflectCache getModel() {
		ensureInitialized();
		return resolver == null ? null : resolver.getCache();
	}


	public TypeRegistry getAlternate() {
		ensureInitialized();
		return lookup(resolvedConfig.version, (byte) 1);
	}
	
	public HydratorConfig getConfig() {
		
		// After initialisation the caller receives a copy, so changes to it cannot reach the
		// frozen configuration.
		return resolvedConfig==null?config:resolvedConfig.copy();
	}

	public short getVersion() {
		return (short)(resolvedConfig == null ? config : resolvedConfig).version;
	}

	/**
	 * Returns the tag of the exact adapter for the type from the highest-version registry that has
	 * one, or 0 when none does. Because the comparison skips only lower versions, a later match at
	 * an equal version replaces an earlier one.
	 */
	short keyFor(Class<?> type) {
		int version = -1;
		short key = 0;
		for (VersionTable pair : cache.values()) {
			if (pair.version < version) {
				continue;
			}
			for (TypeRegistry registry : pair.values()) {
				if (registry.version < version) {
					continue;
				}
				Property<?> adapter = registry.findExact(type);
				if (adapter == null) {
					continue;
				}
				version = registry.version;
				key = adapter.getTag();
			}
		}
		return key;
	}

	private void register(TypeRegistry registry) {
		VersionTable entry = cache.get(registry.version);
		if (entry == null) {
			entry = new VersionTable(registry.version);
			cache.put(registry.version, entry);
		}
		entry.put(registry);
	}

	EntryArray snapshot() {
		// Returns null unless a tree builder exists and the current registry is the builder's own
		// root, so only a builder-produced model is exported.
		if (resolvedConfig == null || resolver == null) {
			return null;
		}
		TypeRegistry current = getCurrent();
		TypeRegistry root = resolver.get((byte) 0);
		if (current != root) {
			return null;
		}
		return root.buildDescriptor(false).toBundle();
	}
	/**
	 * A cache miss at either level falls through to loadEntry, which registers the new registry
	 * for later calls.
	 */
	TypeRegistry lookup(int version, byte strictness) {
		ensureInitialized();
		VersionTable entry = cache.get(version);
		if (entry == null) {
			return loadEntry(version, strictness);
		}
		TypeRegistry registry = entry.get(strictness);
		return registry == null ? loadEntry(version, strictness) : registry;
	}

	Property lookupByKey(int version, byte strictness, short key) {
		TypeRegistry registry = lookup(version, strictness);
		return registry == null ? null : registry.getAdapterByKey(key);
	}

	Property<?> lookupByClass(int version, byte strictness, Class<?> type) {
		TypeRegistry registry = lookup(version, strictness);
		return registry == null ? null : registry.getAdapter(type);
	}

	/**
	 * Returns the current registry unless the caller's bundle differs from a complete current
	 * descriptor. In that case a SchemaLoader is built from the bundle and linked, and it is not
	 * cached.
	 */
	public TypeRegistry acquire(int version, EntryArray bundle) {
		ensureInitialized();
		TypeRegistry current = lookup(version, (byte) 0);
		if (bundle == null || current == null) {
			return current;
		}

		Descriptor.TypeTable table = current.buildDescriptor(false);

		if (!table.isComplete()) {
			return current;
		}

		if (EntryArray.equalEntries(bundle, table.toBundle())) {
			return current;
		}

		SchemaLoader loader = new SchemaLoader(version, this, bundle);
		loader.linkAll();
		return loader;
	}
	
	public TypeRegistry getCurrent() {
		ensureInitialized();
		return lookup(resolvedConfig.version, (byte) 0);
	}
	/**
	 * With refresh set, every configured slot is loaded first. Outside production the builder's
	 * table is sized, otherwise the cached table for the configured version.
	 */
	int versionOf(boolean refresh) {
		ensureInitialized();
		if (refresh) {
			for (SlotList.SlotEntry entry : resolvedConfig.converters.getSlots()) {
				lookup(entry.key, entry.kind);
			}
		}
		ensureInitialized();
		VersionTable versionTable =  resolver != null && resolvedConfig.mode != AccessMode.PRODUCTION ? resolver
				: cache.get(resolvedConfig.version);
		return versionTable.sizeFor(refresh);
	}

	void onSchema(Descriptor.TypeName typeName) {
	}

	
}
