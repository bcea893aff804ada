package com.JalnoVo.Parole;

import java.util.ArrayList;
import java.util.Iterator;

import app.serial.Filter;
import app.serial.Bytes;
import app.serial.Transform;
import app.serial.TypedList;
import app.util.ByteUtils;
import app.util.StringUtils;

/**
 * Ordered, lazily loaded list of property entries belonging to an {@link Element}.
 * <p>
 * Changes are tracked per entry and committed in one pass via {@link #commitChanges()}.
 */
public abstract class PropertyList implements Iterable<PropertyList.PropertyEntry> {

	public final Node2 owner;
	protected ArrayList<PropertyEntry> items = new ArrayList<>();
	protected PropertyEntry selected;
	protected boolean modified;

	private boolean changed = false;
	private boolean pendingNotify;

	PropertyList(Node2 o) {
		if (o == null) throw new NullPointerException();
		this.owner = o;
	}

	/* === Core Abstract API === */

	public abstract Filter getKey();

	protected abstract void ensureLoaded();

	public abstract PropertyEntry createEntry(FlagEntry key, String value);

	public abstract PropertyEntry addEntry(PropertyEntry item);

	public abstract PropertyEntry createEntryNamed(String displayName, String ownerId);

	abstract boolean attachKey(Filter key);

	/* === Concrete Methods === */

	public PropertyEntry findEntry(RecordProxy attribute) {
		return null;
	}

	public PropertyEntry createEntryFor(RecordProxy attribute, String value) {
		return null;
	}

	/**
	 * The entry of attribute, named name; a plain list keeps no entries by attribute.
	 */
	public PropertyEntry findEntryByName(RecordProxy attribute, String name) {
		return null;
	}

	/**
	 * Checks whether the key of this list is valid.
	 */
	public boolean activate(boolean full) {
		Transform key = getKey();
		return key != null && key.isValid(full);
	}

	public boolean activateSelf(boolean full) {
		return activate(full);
	}

	protected void beginNotify() {
		beginChange();
		pendingNotify = true;
	}

	public void beginChange() {
		if (changed) return;
		owner.markChanged();
		changed = true;
	}

	public void clearModified() {
		// Only clears the modified flag; cached names and pending removals stay until the next
		// commit.
		modified = false;
	}

	/**
	 * Selects the first entry with a valid key, unless an entry is selected already.
	 */
	protected void selectDefault() {
		if (selected != null) return;
		for (PropertyEntry item : items) {
			if (item.isValidKey()) {
				selected = item;
				break;
			}
		}
	}

	/**
	 * Resets the cached names of the changed entries, removes the entries that ask for it
	 * and lets the owner's document replace the key.
	 */
	public boolean commitChanges() {
		// Returns false at once when nothing was modified, even if entries hold cached names.
		if(!this.modified) return false;
		// Stops scanning as soon as one entry with a cached name is found, or when beginChange
		// already set the flag.
		for (int i = 0, n = items.size(); i < n && !changed; i++){
			PropertyEntry e = items.get(i);
			changed |= (e != null && e.cacheValid);
		}
		if (!changed) return false;

		// This local shadows the field and starts from pendingNotify, so a pending notify counts
		// as a change even when no entry reports one.
		boolean changed = pendingNotify;
		// Both flags are cleared before the entries are reset, so the next beginChange marks the
		// owner changed again.
		pendingNotify = this.changed = false;

		// Iterate over a copy; removals happen afterwards.
		ArrayList<PropertyEntry> snapshot = new ArrayList<>(items);
		ArrayList<PropertyEntry> removed = new ArrayList<>();
		for (PropertyEntry item : snapshot) {
			if (item == null) continue;
			// readAndReset clears each entry's cached name whether loadValue returns normally or
			// throws.
			if (!item.readAndReset()) continue;

			if (item.isRemovable()) {
				removed.add(item);
			}
			changed = true;
		}
		// Removal waits until the pass over the snapshot is done, so the list is never changed
		// while being iterated.
		for (PropertyEntry item : removed) {
			items.remove(item);
		}

		if (!changed) return false;

		Filter key = getKey();
		Document metadata = owner.getDocument();
		if (metadata != null) {
			Filter newKey = metadata.resolveFilter(key);
			// The key is replaced only when the document resolves it to a different, non-null
			// filter.
			if (newKey != null && newKey != key) {
				attachKey(newKey);
			}
		}

		return changed;
	}

	/**
	 * Returns the first valid e-mail address among the e-mail field entries.
	 */
	public EmailAddress findValid() {
		// Iterating loads the list first; entries whose name lookup throws get a null display
		// name.
		for (PropertyEntry entry : this) {
			if (entry.isEmailField()) {
				String email = entry.getDisplayName();
				EmailAddress addr = new EmailAddress(email);
				if (addr.isValid()) return addr;
			}
		}
		return null;
	}

	public String firstNonEmptyName() {
		ensureLoaded();

		// Unlike findValid, this reads the backing list directly after loading it.
		for (final PropertyEntry values : this.items) {
			String name = values.getDisplayName();
			if (!StringUtils.isEmpty(name)) return name;
		}
		return null;
	}

	public PropertyEntry get(int i) {
		ensureLoaded();
		return items.get(i);
	}

	/**
	 * Null on an empty list.
	 */
	public PropertyEntry getFirst() {
		ensureLoaded();
		return items.isEmpty() ? null : items.get(0);
	}

	public PropertyEntry getSelected() {
		ensureLoaded();
		return selected;
	}

	boolean isSelectable() {
		return false;
	}

	@Override
	public Iterator<PropertyEntry> iterator() {
		ensureLoaded();
		return items.iterator();
	}

	/**
	 * Index of the first entry of the given kind, -1 if there is none,
	 * -2 if an entry without a readable key comes first.
	 */
	int indexOfKind(byte key) {
		ensureLoaded();

		int index = 0;
		for (PropertyEntry item : this.items) {
			FlagEntry iid = item.getEntryKey();
			// An unreadable key ends the search, so entries after it are never checked.
			if (iid == null) return -2;
			if (iid.getKind() == key) return index;
			++index;
		}
		return -1;
	}

	public int indexOfEmailField() {
		return indexOfKind((byte) 3);
	}

	public int size() {
		ensureLoaded();
		return items.size();
	}

	public void flush() {
		commitChanges();
		// Clears modified even when commitChanges returned false without resetting anything.
		modified = false;
	}

	public TypedList<TaggedKey> toRecords() {
		TypedList<TaggedKey> items = new TypedList<>();
		for (PropertyEntry item: this) {
			items.add(item.toRecord());
		}
		return items;
	}

	/**
	 * Entry of the list; its name may be cached until the next commit.
	 */
	public abstract class PropertyEntry {

		protected String cachedName;
		protected boolean cacheValid;

		public void setCachedName(String name) {
			this.cachedName = name;
			this.cacheValid = true;
			// The owner is told only when the selected entry's name changes.
			if (selected == this) owner.onSelectionChanged();
		}

		final boolean readAndReset() {
			try {
				return loadValue();
			} finally {
				// Runs in finally, so the cache is dropped even if loadValue throws.
				cacheValid = false;
				cachedName = null;
			}
		}

		protected abstract boolean loadValue();

		public final String getName() {
			return cacheValid ? cachedName : computeName();
		}

		protected abstract String computeName();

		public Node2 getStore() {
			return owner;
		}

		public RecordProxy getAttribute() {
			return null;
		}

		public final String getPath() {
			FlagEntry key = getRawKey();
			return key == null ? null : key.first;
		}

		public abstract FlagEntry getRawKey();

		/**
		 * True when the entry holds a value.
		 */
		public boolean hasValue() {
			return getName() != null;
		}

		public final boolean hasName() {
			// Without a cached name, the answer comes from isHidden rather than from computeName.
			return cacheValid ? cachedName != null : isHidden();
		}

		public byte getType() {
			return 0;
		}

		/**
		 * The record the entry is sorted by; an entry of a plain list has none.
		 */
		public RecordProxy getSortKey() {
			return null;
		}

		public byte getFlags() {
			return 0;
		}

		public boolean isEmailField() {
			FlagEntry key = getEntryKey();
			// E-mail field entries are kind 3, the same kind indexOfEmailField looks for.
			return key != null && key.getKind() == 3;
		}

		public boolean isSelected() {
			return selected == this;
		}

		protected boolean isHidden() {
			return false;
		}

		boolean isRemovable() {
			return false;
		}

		boolean isValidKey() {
			FlagEntry item = getEntryKey();
			return item != null && !item.hasMask(31872);
		}

		public boolean isCacheValid() {
			return cacheValid;
		}

		public TaggedKey toRecord() {
			// toRecord and writeTo use computeName, never the cached name.
			FlagEntry key = owner.getIdentTable().lookup(getRawKey(), (byte) 0);
			return new TaggedKey(key, computeName());
		}

		/* === Failure-tolerant accessors === */

		public String getDisplayName() {
			try {
				return getName();
			} catch (Exception e) {
				return null;
			}
		}

		public FlagEntry getEntryKey() {
			try {
				return getRawKey();
			} catch (Exception e) {}
			return null;
		}



		public int writeTo(byte[] buf, int pos) {
			FlagEntry key = getRawKey();
			// With no key, the name bytes are combined into the buffer from pos onward.
			int length = key != null ? key.writeTo(buf, pos) : pos;
			return ByteUtils.xorCircularFrom(Bytes.stringToBytes(computeName()), buf, length);
		}
	}
}
