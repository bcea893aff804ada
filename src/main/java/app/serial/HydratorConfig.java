/*
 * Mutable settings for hydration: an access mode, version and key defaults, and the registered
 * types with their explicit short keys plus converter slots. Types are added through
 * addTypeWithKey, which also follows HydrateWith annotations recursively. copy gives the factory
 * an independent snapshot, and validate checks the version and clamps the default key before use.
 */
package app.serial;

import annotations.HydrateWith;
import java.util.ArrayList;
import java.util.HashMap;

public class HydratorConfig {
	public AccessMode mode = AccessMode.PRODUCTION;
	public int defaultDepth = 0;
	public int version = 1;
	public short defaultKey = 1;
	public boolean strict = false;
	public boolean ignoreUnknown = false;
	public int revision;
	
	ArrayList<Class<?>> types = new ArrayList<Class<?>>();
	HashMap<Class<?>, Short> keys = new HashMap<Class<?>, Short>();
	SlotList converters;
	public HydratorConfig() {
		converters = new SlotList();
	}

	public static HydratorConfig create() {
		return new HydratorConfig().setMode(AccessMode.PRODUCTION);

	}
	public HydratorConfig addType(Class<?> type) {
		// Key 0 registers the type without an explicit key entry.
		addTypeWithKey(type, 0);
		return this;

	}
	HydratorConfig copy() {

		return new HydratorConfig(this);
	}

	public HydratorConfig addTypeWithKey(Class<?> type, int key) {
		if (type == null) {
			return this;
		}
		// The type is appended before the key checks run, so a rejected negative or duplicate key
		// still leaves the type in the list.
		types.add(type);
		short _key = (short) key;
		if (key < 0) {
			throw new IllegalArgumentException("key < 0");
		}
		if (key > 0) {
			// Duplicates are detected by key value across all types. For example, adding a second
			// type with key 5 throws even though it is a different class.
			if (keys.containsValue(_key)) {
				throw new HydrationException("key %1$d doppelt", key);
			}
			keys.put(type, _key);
		}
		HydrateWith hydrateWith = null;
		// Any failure while reading the annotation is treated as if the annotation were absent.
		try {
			hydrateWith = type.getAnnotation(HydrateWith.class);
		} catch (Throwable e) {
			// ignored
		}
		if (hydrateWith == null) {
			return this;
		}
		Class<? extends Object>[] classes = hydrateWith.value();
		for (Class<?> cls : classes) {
			// Listed classes that are already present are skipped, which stops the recursion when
			// annotations refer to each other.
			if (!types.contains(cls)) {
				addTypeWithKey(cls, 0);
			}
		}
		return this;
	}

	public HydratorConfig addConverter(SlotList converter) {
		this.converters.addAll(converter);
		return this;

	}

	private HydratorConfig(HydratorConfig other) {
		this.mode = other.mode;
		this.defaultDepth = other.defaultDepth;
		this.version = other.version;
		this.defaultKey = other.defaultKey;
		this.strict = other.strict;
		this.ignoreUnknown = other.ignoreUnknown;

		// New containers are built here, so registering types or converters on the copy leaves the
		// source config unchanged.
		this.types = new ArrayList<>(other.types);
		this.keys = new HashMap<>(other.keys);

		// 🔥 Converter als echte (shallow) Kopie übernehmen
		this.converters = new SlotList();
		this.converters.addAll(other.converters);
	}

	public HydratorConfig setMode(AccessMode mode) {
		this.mode = mode;
		return this;
	}

	/**
	 * A non-positive version is rejected. A defaultKey below 1 is raised to 1, so for example 0
	 * becomes 1.
	 */
	void validate() {
		if (version <= 0) {
			throw new IllegalArgumentException("version");
		}
	
		
		if (defaultKey < 1) {
			defaultKey = 1;
		}
	}

}
