package com.JalnoVo.Parole;

import app.serial.Filter;
import app.serial.LazyList;
import app.serial.Session;
import app.util.StringUtils;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * A PropertyList whose items mirror the groups under the owner's root
 * element and the bindings held in the container's name index.
 */
public class SyncedEntryList extends PropertyList {

  /**
   * The container doubles as the PropertyList owner and supplies the root reference and name index
   * read here.
   */
  private ReferenceNode container;
  private int lastSeenVersion;
  private Document store;

  /* ----- construction ----- */

  SyncedEntryList(ReferenceNode container) {
    super(container);
    this.container = container;
  }

  /* ----- subclass hooks ----- */

  /**
   * Flushes the list when the document revision has advanced since the
   * last check.
   */
  private void checkStoreVersion() {
    // The revision check runs only once the list has been loaded; an unloaded list reloads anyway.
    if (!modified)
      return;

    // The document is looked up once and cached, so later owner changes are not followed.
    if (store == null)
      store = owner.getDocument();

    Document d = store;
    if (d == null)
      return;

    int version = d.revision;
    // Only a strictly newer revision flushes, so repeated calls at one revision keep the loaded
    // items.
    if (version <= lastSeenVersion)
      return;

    lastSeenVersion = version;
    flush();
  }

  /**
   * Re-populates the list from the groups of the owner and the bindings
   * of the container's name index.
   */
  @Override
  protected void ensureLoaded() {
    // This may flush first, so a revision bump since the last load forces a rebuild here.
    checkStoreVersion();
    if (modified)
      return;

    items.clear();

    // Reset selection; the first valid entry becomes selected
    selected = null;
    // Marked loaded before the loop, so nested calls that reach ensureLoaded do not rebuild the
    // list again.
    modified = true;

    // Groups come first and are pinned; bindings attach to them afterwards, so this order decides
    // which entries bindings land on.
    for (Query group : Query.listFor(container.getRootRef())) {
      PropertyEntry pe = new ItemEntry(group, true);
      items.add(pe);

      if (selected == null && pe.isValidKey())
        selected = pe;
    }

    Iterator iter;
    iter = container.getNameIndex().iterator();

    while (iter.hasNext())
      attachBinding((LazyList.Pair) iter.next());

    selectDefault();
  }

  /** Returns the filter referenced by the container's name index. */
  @Override
  public Filter getKey() {
    return (Filter) Session.resolve(container.getNameIndex().getRef());
  }

  public boolean applyPending() {
    ensureLoaded();
    boolean result = false;

    // Every item is an ItemEntry, since this class only ever adds ItemEntry instances.
    for (ItemEntry pe : (ArrayList<ItemEntry>) (ArrayList) items) {
      if (!pe.hasName())
        continue;

      // Pinned entries, or ones shadowed by a pinned group, keep their group and only have a stale
      // binding key updated.
      if (isPinnedOrBound(pe)) {
        if (!pe.syncBindingIfStale())
          continue;
      }
      else {
        FlagEntry id = pe.getRawKey();
        if (id == null)
          continue;

        ItemEntry fe = findEntryByRecord(id);

        // A matching pinned entry's attribute is reused; otherwise a new attribute is created
        // under the root.
        RecordProxy attr = ((fe != null) && fe.isPinned())
          ? fe.getSortKey()
          : null;

        if (attr == null)
          attr = createItemFrom(new FlagEntry(id));

        pe.setRecord(attr);
        beginNotify();

        // Clearing modified makes the next ensureLoaded rebuild the list from the changed store.
        modified = false;
      }

      // Set only for entries that changed, so entriesChanged fires at most once and only when
      // needed.
      result = true;
    }

    if (result)
      container.entriesChanged();

    return result;
  }

  @Override
  boolean attachKey(Filter key) {
    if (container.getNameIndex().setRef(key)) {
      return true;
    }

    return false;
  }

  /**
   * If activation fails while writing and the name index is empty, binds
   * the store's filter to the name index instead.
   *
   * @see PropertyList#activateSelf
   */
  @Override
  public boolean activateSelf(boolean write) {
    if (super.activateSelf(write))
      return true;

    if (!write)
      return false;

    if (container.getNameIndex().size() > 0)
      return false;

    // Uses the cached store, looking it up from the owner if no load has cached it yet.
    if (store == null)
      store = owner.getDocument();
    if (store == null)
      return false;

    Filter filter = store.getFilter(false);
    if (filter == null)
      return false;

    return container.getNameIndex().setRef(filter);
  }

  /* ----- list management helpers ----- */

  private PropertyEntry findOrCreateEntry(RecordProxy attr, String name) {
    if (attr == null)
      return null;

    // Search for an existing entry
    PropertyEntry pe = findEntry(attr);
    if (pe != null) {
      // Only an unnamed, non-removable match is reused; any other case adds a new entry even if
      // one exists for the attribute.
      if (!pe.hasName() && !pe.isRemovable()) {
        // Unnamed entry found
        pe.setCachedName(name);
        return pe;
      }
    }

    boolean pinned;
    Query group = findGroupFor(attr);
    // An attribute outside every root group gets its own unpinned group.
    if ((pinned = (group != null)) == false)
      group = new Query(attr);

    // Create a new entry
    pe = new ItemEntry(group, pinned);
    items.add(pe);
    pe.setCachedName(name);

    container.entriesChanged();

    return pe;
  }

  private Query findGroupFor(RecordProxy attr) {
    for (Query g : Query.listFor(container.getRootRef())) {
      if (g.containsNode(attr))
        return g;
    }

    return null;
  }

  @Override
  public PropertyEntry findEntry(RecordProxy attr) {
    ensureLoaded();
    for (PropertyEntry pe : items) {
      ItemEntry group = (ItemEntry)pe;
      if (group.group.containsNode(attr))
        return pe;
    }

    return null;
  }

  @Override
  public PropertyEntry findEntryByName(RecordProxy attr, String name) {
    if (attr == null)
      return null;

    // Search for existing entry with specified node
    PropertyEntry pe = findEntry(attr);

    // Unlike findOrCreateEntry, this adds the entry without calling container.entriesChanged.
    if (pe == null) {
      Query g = new Query(attr);
      pe = new ItemEntry(g, false);
      items.add(pe);
    }

    pe.setCachedName(name);
    return pe;
  }

  private boolean hasVisibleDuplicate(ItemEntry group) {
    // A pinned entry cannot be its own duplicate; only unpinned entries are checked against pinned
    // groups.
    if ((group == null) ||
        group.isPinned())
      return false;

    if (items == null)
      return false;

    RecordProxy attr = group.getSortKey();

    for (ItemEntry e : (ArrayList<ItemEntry>) (ArrayList) items) {
      if (!e.isPinned())
        continue;

      if (e.group.containsNode(attr))
        return true;
    }

    return false;
  }

  private boolean isPinnedOrBound(ItemEntry group) {
    if (group == null)
      return false;

    if (group.isPinned())
      return true;

    return hasVisibleDuplicate(group);
  }

  private void attachBinding(LazyList<Session.Ref<RecordProxy>, String>.Pair pair) {
    if (pair == null)
      return;

    Session.Ref<RecordProxy> ref = pair.getKey();
    RecordProxy key = Session.resolve(ref);

    // Bindings whose key no longer resolves to a valid attribute are dropped from the list.
    if ((key != null) && key.isValid()) {
      ItemEntry last = null;

      for (ItemEntry e : (ArrayList<ItemEntry>) (ArrayList) items) {
        if (!e.group.containsNode(key))
          continue;

        // The binding goes to the first unnamed entry covering the key, so every group takes at
        // most one binding before copies are made.
        if (!e.hasName()) {
          e.setBinding(pair);
          return;
        }

        last = e;
      }

      // When every matching entry is named, an unpinned copy is placed right after the last match
      // so entries of one group stay together.
      if (last != null) {
        int index = items.indexOf(last);
        ItemEntry copy = new ItemEntry(last.group, false);
        copy.setBinding(pair);
        items.add(index + 1, copy);
        return;
      }

      // No group covers the key, so an unpinned group is built for it and appended at the end.
      Query new_group = new Query(key);
      ItemEntry pe = new ItemEntry(new_group, false);
      pe.setBinding(pair);
      items.add(pe);
    }
  }

  /**
   * Returns the first entry whose identifier lacks bit 128 and matches the
   * given identifier.
   */
  private ItemEntry findEntryByRecord(FlagEntry id) {
    if (id == null)
      return null;

    for (ItemEntry e : (ArrayList<ItemEntry>) (ArrayList) items) {
      FlagEntry eid = e.getRawKey();

      // Identifiers with bit 128 set are skipped, so only entries with that bit clear can match.
      if ((eid == null) || eid.hasBits((short) 128))
        continue;

      if (id.matchesLoose(eid))
        return e;
    }

    return null;
  }

  /**
   * Returns the first entry whose identifier lacks bit 128, has bit 64 and
   * carries the given name.
   * @see SyncedEntryList#findEntryByRecord
   */
  private ItemEntry findEntryByIdentName(String name) {
    if (StringUtils.isEmpty(name))
      return null;

    for (ItemEntry e : (ArrayList<ItemEntry>) (ArrayList) items) {
      FlagEntry id = e.getRawKey();

      if ((id == null) ||
          id.hasBits((short) 128))
        continue;

      if (!id.hasBits((short) 64))
        continue;

      // Both null and empty first parts match an empty name, though empty names are rejected
      // above.
      if (StringUtils.equalsNullOrEmpty(id.getFirst(), name))
        return e;
    }

    return null;
  }

  /** Returns true if any binding in the name index holds a bound reference. */
  @Override
  boolean isSelectable() {
    // The flush makes the next ensureLoaded rebuild the list.
    flush();
    Iterator iter;
    boolean result = false;

    iter = container.getNameIndex().iterator();
    // Every pair is visited even after a bound one is found, so the cost is linear in the index
    // size.
    while (iter.hasNext()) {
      Session.Ref ref = (Session.Ref) ((LazyList.Pair) iter.next()).getKey();
      if (Session.isBound(ref))
        result = true;
    }

    return result;
  }

  /* ----- bound store modification ----- */

  /**
   * Creates a new attribute under the owner's root element carrying the
   * given identifier.
   */
  private RecordProxy createItemFrom(FlagEntry id) {
    Node2 node = Session.resolve(owner.getRootRef());
    if ((node == null) || !node.isValid())
      return null;

    Document d = DocumentRoot.getDocument(node);
    if (d == null)
      return null;

    RecordProxy attr = RecordProxy.create(node);
    if (attr == null)
      return null;

    // New attributes always get level 3, which getFlags then reports.
    attr.setLevel((byte)3);

    // The identifier passed in is changed in place: bit 128 cleared and bit 64 set, so
    // findEntryByIdentName can later find it.
    id.clearBits((short) 128);
    id.addBits((short) 64);
    attr.setRecord(id);

    // The change is registered against the container, not against this list.
    d.registerChange(container);
    return attr;
  }

  /**
   * Returns an entry for the identifier name, reusing an unnamed one when
   * present, and gives it the specified name.
   */
  @Override
  public PropertyEntry createEntryNamed(String id, String name) {
    if (StringUtils.isEmpty(name))
      return null;

    ensureLoaded();
    RecordProxy attr = null;

    // Search for an existing entry
    ItemEntry pe = findEntryByIdentName(id);
    if (pe != null) {
      if (!pe.hasName()) {
        pe.setCachedName(name);
        return pe;
      }

      // A named match lends only its attribute; findOrCreateEntry then adds a second entry for the
      // same group.
      attr = pe.getSortKey();
    }

    if (attr == null) {
      FlagEntry ident = new FlagEntry(id, null, (short) 0, (byte) 0);
      attr = createItemFrom(ident);
    }

    return findOrCreateEntry(attr, name);
  }

  /** @see PropertyList#createEntry */
  @Override
  public PropertyEntry createEntry(FlagEntry key, String name) {
    if (StringUtils.isEmpty(name))
      return null;

    ensureLoaded();

    // Search for an existing entry with the specified identifier
    PropertyEntry pe = findEntryByRecord(key);
    if ((pe != null) && !pe.hasName()) {
      pe.setCachedName(name);
      return pe;
    }

    // A copy is passed because createItemFrom changes the bits of its argument.
    RecordProxy attr = createItemFrom(new FlagEntry(key));
    return findOrCreateEntry(attr, name);
  }

  /** @see PropertyList#addEntry */
  @Override
  public PropertyEntry addEntry(PropertyEntry entry) {
    if (entry == null)
      return null;

    String name = entry.getName();
    if (name == null)
      return null;

    FlagEntry key = entry.getRawKey();
    if (key == null)
      return null;

    PropertyEntry pe = findEntryByRecord(key);
    if ((pe != null) && !pe.hasName()) {
      pe.setCachedName(name);
      return pe;
    }

    // Don't use entry instance; create a new one.
    return createEntry(key, name);
  }

  /* ----- item list linking class ----- */

  /**
   * An entry backed by a group and an optional binding in the container's
   * name index.
   */
  public class ItemEntry extends PropertyEntry {
    private boolean pinned;
    private LazyList<Session.Ref<RecordProxy>, String>.Pair binding;
    private Query group;

    ItemEntry(Query group, boolean pinned) {
      super();
      // A null group is swapped for an empty Query so later calls never meet a null group.
      this.group = (group != null) ? group : new Query(null);
      this.pinned = pinned;
    }

    private boolean releaseBinding() {
      LazyList.Pair p = this.binding;
      if (p == null)
        return false;

      boolean dirty = p.removeSelf();
      this.binding = null;

      return dirty;
    }

    @Override
    protected boolean loadValue() {
      RecordProxy attr = group.getRoot();
      // A missing or flagged root, an absent cached name, or an empty name without bit 32 removes
      // this entry's binding from the index.
      if (attr == null)
        return releaseBinding();

      if (attr.hasFlagSet())
        return releaseBinding();

      boolean stale = false;

      if (cacheValid) {
        if (cachedName == null)
          return releaseBinding();

        if ((cachedName.length() < 1) &&
            !attr.hasFlag((short) 32))
          return releaseBinding();
      }

      if (binding != null) {
        // A binding that points elsewhere is repointed to the current root, which counts as a
        // change.
        if (!Session.refersTo(attr, binding.getKey())) {
          binding.setKey(Session.refOf(attr));
          stale = true;
        }
      }

      if (attr.hasFlag((short) 128))
        return releaseBinding();

      // A binding is created or renamed only when the cached name is valid; the return value tells
      // the caller whether the index changed.
      if (cacheValid) {
        if (binding == null) {
          binding = container.getNameIndex().addItem(
              Session.refOf(attr), cachedName);
          return true;
        }

        if (!StringUtils.equalsNullSafe(binding.getValue(), cachedName)) {
          binding.setValue(cachedName);
          return true;
        }
      }

      return stale;
    }

    @Override
    public RecordProxy getSortKey() {
      return group.getRoot();
    }

    @Override
    public byte getFlags() {
      RecordProxy attr = getSortKey();
      return (attr == null) ? 0 : attr.getLevel();
    }

    @Override
    public FlagEntry getRawKey() {
      RecordProxy attr = getSortKey();
      return (attr == null) ? null : attr.getRecordOrDefault();
    }

    /** Retrieve name from binding map */
    @Override
    public String computeName() {
      LazyList.Pair b = binding;
      return (b == null) ? null : (String)b.getValue();
    }

    /** True while a binding is set */
    @Override
    protected boolean isHidden() {
      return (binding != null);
    }

    /** Test whether removable */
    @Override
    boolean isRemovable() {
      return ((binding == null) && !pinned);
    }

    public Query getGroup() {
      return group;
    }

    public boolean isOutOfSync() {
      if (binding == null)
        return false;

      RecordProxy attr = group.getRoot();
      if (attr == null)
        return true;

      return !Session.refersTo(attr, binding.getKey());
    }

    public boolean isPinned() {
      return pinned;
    }

    boolean syncBindingIfStale() {
      if (!isOutOfSync())
        return false;

      binding.setKey(Session.refOf(group.getRoot()));
      return true;
    }

    void setBinding(LazyList<Session.Ref<RecordProxy>, String>.Pair pair) {
      this.binding = pair;
    }

    void setRecord(RecordProxy attr) {
      if (binding != null) {
        binding.setKey(Session.refOf(attr));
      }

      group = new Query(attr);
    }
  }
}
