/*
 * Base for codecs built on Property: the constructor marks the codec as a REFERENCE field with a
 * tag and value type, and the rest routes each codec role through one implementation under many
 * names. The define step (onChanged) runs fixed hooks in order, and in them a codec uses the
 * builder methods to get child adapters that share its registry. Reading runs the factory chain
 * (decodeValue down to readValue2) to get a value, then the fill chain (assignValue down to
 * readValue); writing runs writeValue through writeRecord. Polymorphic values go through
 * writeTagged and readTagged as a short tag followed by the adapter's body, with tag 0 for null.
 */
package app.serial;

abstract public class AbstractHydrator<T> extends Property<T>
{
    protected int mode2;
    protected int length;
    /**
     * Codecs set the schema number (mode2) and the type version (length) under these names too;
     * the first one set counts.
     */
    protected int mode, typeCode, schemaIndex, schemaId, typeIndex, theTag;
    /**
     * These and the fields above are plain ints where 0 means unset; getTypeVersion and
     * getDescriptor take the first nonzero one in the order they pass them to firstSet, not the
     * one that was assigned first.
     */
    protected int fieldCount, typeVersion, schemaVersion, initialIterations, version;
    
    /**
     * This is the only constructor, so every codec starts as a REFERENCE field; a subclass can
     * change that later through setKind, setFieldKind or addSupers.
     */
    protected AbstractHydrator(final short tag, final Class<?> valueType) {
        this.setMode(FieldKind.REFERENCE);
        this.setTag(tag);
        this.setValueType(valueType);
    }
    
    /**
     * Hands the adapter this hydrator's registry as it stands at the call, so the builders below
     * need this.metadata set first, as it is inside the define-step hooks.
     */
    private <FT> Property<FT> link(final Property<FT> adapter) {
        adapter.setMetadata(this.metadata);
        return adapter;
    }
    
    /**
     * Fetches or creates the adapter for tag and valueType from the shared registry; a null result
     * becomes a MismatchException, never a null child, and the cast to Property<FT> is unchecked,
     * so a wrong FT shows up only where a value is used.
     */
    protected <FT> Property<FT> lookupHydrator(final short tag, final Class<?> valueType) {
        final Property hydrator = this.metadata.getOrCreate(tag, valueType);
        if (hydrator == null) {
            throw new MismatchException("Hydrator in verschlag");
        }
        return (Property<FT>)hydrator;
    }
    
    /**
     * Builds a Session.Basic from n and wraps it in a LazyValueCodec; the inner adapter is linked
     * before the wrapper, and the codec gets only the wrapper.
     */
    protected <FT> Property<FT> makeListHydrator(final byte b, final int n) {
        final Session.Basic basic = new Session.Basic(n);
        this.link(basic);
        final LazyValue.LazyValueCodec codec = new LazyValue.LazyValueCodec(basic);
        this.link(codec);
        return (Property<FT>)codec;
    }
    
    /**
     * A single RefCodec built from both b and n, given the registry before it is returned.
     */
    protected <FT> Property<FT> makeRefHydrator(final byte b, final int n) {
        final Session.RefCodec refCodec = new Session.RefCodec(b, n);
        this.link(refCodec);
        return (Property<FT>)refCodec;
    }
    
    /**
     * The same RefCodec as makeRefHydrator, wrapped in a PersistentListAdapter; both layers get
     * the registry, the inner one first.
     */
    protected <FT> Property<FT> makeWrappedHydrator(final byte b, final int n) {
        final Session.RefCodec refCodec = new Session.RefCodec(b, n);
        this.link(refCodec);
        final PersistentList.PersistentListAdapter listAdapter = new PersistentList.PersistentListAdapter(refCodec);
        this.link(listAdapter);
        return (Property<FT>)listAdapter;
    }
    
    /**
     * Example: length 0, fieldCount 0, typeVersion 4, version 9 gives 4; when all are 0 the result
     * is 0, so a version of 0 can't be told apart from an unset one.
     */
    public int getTypeVersion() {
        return firstSet(length, fieldCount, typeVersion, schemaVersion, initialIterations, version);
    }
    
    /**
     * Like makeWrappedHydrator, but the inner adapter is a Session.Basic from n instead of a
     * RefCodec.
     */
    protected <FT> Property<FT> makeCountedHydrator(final byte b, final int n) {
        final Session.Basic basic = new Session.Basic(n);
        this.link(basic);
        final PersistentList.PersistentListAdapter listAdapter = new PersistentList.PersistentListAdapter(basic);
        this.link(listAdapter);
        return (Property<FT>)listAdapter;
    }
    
    /**
     * The bare Session.Basic that makeListHydrator and makeCountedHydrator wrap.
     */
    protected <FT> Property<FT> makeBasicHydrator(final byte b, final int n) {
        final Session.Basic basic = new Session.Basic(n);
        this.link(basic);
        return (Property<FT>)basic;
    }
    
    /**
     * Gives the reader's session the resolver; the session must be a Session.Configurable or the
     * cast throws ClassCastException. The Resolver overloads further down all end here.
     */
    protected void configure(final BinaryReader readContext, final Resolver replicator) {
        ((Session.Configurable)readContext.session).setReplicator(replicator);
    }
    
    @Override
    public Descriptor.PropertyDescriptor getDescriptor() {
        // Looks up the descriptor by type version, schema number and value type, each number being
        // the first nonzero alias; e.g. mode2 0, mode 0 and typeCode 7 give schema number 7.
        return Descriptor.find(this.getTypeVersion(), firstSet(mode2, mode, typeCode, schemaIndex, schemaId, typeIndex, theTag), this.getValueType());
    }
    
	/**
	 * The adapter is chosen by the runtime class of o, not by this codec's value type, and its tag
	 * is written first so readTagged can look the adapter up again by that key; null is written as
	 * tag 0 with no body.
	 */
	public void writeTagged(final ByteWriter valueOutput, final Object o) {
        if (o == null) {
            valueOutput.writeShort((short)0);
        }
        else {
            final Property adapter = this.metadata.getAdapter(o.getClass());
            if (adapter == null) {
                throw new MismatchException("Hydrator in verschlag");
            }
            valueOutput.writeShort(adapter.getTag());
            adapter.writeObject(valueOutput, o);
        }
    }
    
    /**
     * Mirror of writeTagged: reads the short tag, returns null for 0, otherwise lets the adapter
     * registered under that key read the body; an unknown tag raises MismatchException before any
     * body bytes are read.
     */
    private <FT> FT readTagged(final BinaryReader readContext) {
        final short tag = readContext.readShort();
        FT value;
        if (tag == 0) {
            value = null;
        }
        else {
            final Property adapterByKey = this.metadata.getAdapterByKey(tag);
            if (adapterByKey == null) {
                throw new MismatchException("Hydrator in verschlag");
            }
            value = (FT)adapterByKey.readValue(readContext);
        }
        return value;
    }

    /**
     * Returns the first nonzero argument, or 0 when all are zero or none are given.
     */
    private static int firstSet(int... values) {
        for (int v : values)
            if (v != 0)
                return v;
        return 0;
    }

    // ---- The codec roles. The ~340 codecs override and call each role under several names;
    // ---- every name below leads to the same step.

    /**
     * The define step: runs when the registry is set (Property.setMetadata). A codec overrides
     * onChanged or one of the hooks called here to look up its child adapters.
     */
    @Override
    protected void onChanged() {
        // The hooks run in this fixed order and are all empty here, so a codec can put its lookups
        // in whichever one it overrides; an override of onChanged that doesn't call super skips
        // all of them.
        updateAccessors();
        defineProperties();
        initProperties();
        initFields();
        defineFields();
        declareFields();
        declareProperties();
        initAdapters();
        defineAdapters();
        registerFields();
        resolveProperties();
        initChildren();
        setupProperties();
    }

    protected void updateAccessors() {
    }

    protected void defineProperties() {
    }

    protected void initProperties() {
    }

    protected void initFields() {
    }

    protected void defineFields() {
    }

    protected void declareFields() {
    }

    protected void declareProperties() {
    }

    protected void initAdapters() {
    }

    protected void defineAdapters() {
    }

    protected void registerFields() {
    }

    protected void resolveProperties() {
    }

    protected void initChildren() {
    }

    protected void setupProperties() {
    }

    /**
     * Sets the adapter of the base type: it reads the base part of a value before this codec's
     * own fields (Property.setParent).
     */
    protected <FT> Property<FT> attach(final Property<FT> base) {
        // The base is stored through setParent and returned unchanged, so a codec can set it and
        // keep it in one expression; setBaseHydrator, setBase, register, addSuper, addChild and
        // setSuperHydrator only forward here.
        setParent(base);
        return base;
    }

    protected <FT> Property<FT> setBaseHydrator(final Property<FT> base) {
        return attach(base);
    }

    protected <FT> Property<FT> setBase(final Property<FT> base) {
        return attach(base);
    }

    protected <FT> Property<FT> register(final Property<FT> base) {
        return attach(base);
    }

    protected <FT> Property<FT> addSuper(final Property<FT> base) {
        return attach(base);
    }

    protected <FT> Property<FT> addChild(final Property<FT> base) {
        return attach(base);
    }

    protected <FT> Property<FT> setSuperHydrator(final Property<FT> base) {
        return attach(base);
    }

    /**
     * The adapter of the base type (raw, so that a codec can hand it its own value).
     */
    protected Property getBase() {
        // Each getter name from here down to superHydrator returns the same getParent() value, the
        // base set through attach.
        return getParent();
    }

    protected Property baseHydrator() {
        return getParent();
    }

    protected Property getBaseHydrator() {
        return getParent();
    }

    protected Property rootProperty() {
        return getParent();
    }

    protected Property getProperty() {
        return getParent();
    }

    protected Property getVisitor() {
        return getParent();
    }

    protected Property baseProperty() {
        return getParent();
    }

    protected Property parentProperty() {
        return getParent();
    }

    protected Property visitor() {
        return getParent();
    }

    protected Property getSuper() {
        return getParent();
    }

    protected Property baseAdapter() {
        return getParent();
    }

    protected Property parent() {
        return getParent();
    }

    protected Property base() {
        return getParent();
    }

    protected Property getAttached() {
        return getParent();
    }

    protected Property getBaseProperty() {
        return getParent();
    }

    protected Property parentHydrator() {
        return getParent();
    }

    protected Property getRootProperty() {
        return getParent();
    }

    protected Property getParentHydrator() {
        return getParent();
    }

    protected Property superHydrator() {
        return getParent();
    }

    protected final void setKind(FieldKind kind) {
        // The three kind setters are final, so no codec can reroute them; each only calls setMode.
        setMode(kind);
    }

    protected final void setFieldKind(FieldKind kind) {
        setMode(kind);
    }

    protected final void addSupers(FieldKind kind) {
        setMode(kind);
    }

    protected <FT> Property<FT> addProperty(final short tag, final Class<?> valueType) {
        // addProperty and property are aliases of lookupHydrator; the ref names below lead to
        // makeRefHydrator, and makeCollectionHydrator leads to makeWrappedHydrator.
        return lookupHydrator(tag, valueType);
    }

    protected <FT> Property<FT> property(final short tag, final Class<?> valueType) {
        return lookupHydrator(tag, valueType);
    }

    protected <FT> Property<FT> refProperty(final byte b, final int n) {
        return makeRefHydrator(b, n);
    }

    protected <FT> Property<FT> backRefProperty(final byte b, final int n) {
        return makeRefHydrator(b, n);
    }

    protected <FT> Property<FT> lookupReference(final byte b, final int n) {
        return makeRefHydrator(b, n);
    }

    protected <FT> Property<FT> lookupRefHydrator(final byte b, final int n) {
        return makeRefHydrator(b, n);
    }

    protected <FT> Property<FT> makeCollectionHydrator(final byte b, final int n) {
        return makeWrappedHydrator(b, n);
    }

    /**
     * The factory step: decodeValue -> create -> newInstance -> createInstance -> readValue2; a
     * codec overrides one of them to build the empty value.
     */
    @Override
    protected T decodeValue(final BinaryReader reader) {
        // If nothing in this chain is overridden, the factory ends in readValue2, which reads a
        // tag-prefixed value from the stream instead of building an empty one.
        return create(reader);
    }

    protected T create(final BinaryReader reader) {
        return newInstance(reader);
    }

    protected T newInstance(final BinaryReader reader) {
        return createInstance(reader);
    }

    protected T createInstance(final BinaryReader reader) {
        return readValue2(reader);
    }

    /**
     * Unless a codec overrides it as its factory, reads a value written by writeTagged; the
     * readNested... names below always do that.
     */
    protected <FT> FT readValue2(final BinaryReader reader) {
        return readTagged(reader);
    }

    protected <FT> FT readNested(final BinaryReader reader) {
        // readNested and the other read names here can't be redirected by overriding readValue2,
        // because each calls readTagged directly.
        return readTagged(reader);
    }

    protected <FT> FT readObject(final BinaryReader reader) {
        return readTagged(reader);
    }

    protected <FT> FT readPolymorphic(final BinaryReader reader) {
        return readTagged(reader);
    }

    protected <FT> FT readEmbedded(final BinaryReader reader) {
        return readTagged(reader);
    }

    protected <FT> FT readExtension(final BinaryReader reader) {
        return readTagged(reader);
    }

    protected <FT> FT readNext(final BinaryReader reader) {
        return readTagged(reader);
    }

    protected <FT> FT readExtra(final BinaryReader reader) {
        return readTagged(reader);
    }

    protected <FT> FT readSecondary(final BinaryReader reader) {
        return readTagged(reader);
    }

    public void writeValue2(final ByteWriter writer, final Object value) {
        // The public write names here are the counterparts of the read names; each calls
        // writeTagged, so they write the tag-then-body layout that readTagged expects.
        writeTagged(writer, value);
    }

    public void writeNested(final ByteWriter writer, final Object value) {
        writeTagged(writer, value);
    }

    public void writePolymorphic(final ByteWriter writer, final Object value) {
        writeTagged(writer, value);
    }

    public void writeEmbedded(final ByteWriter writer, final Object value) {
        writeTagged(writer, value);
    }

    public void writeExtension(final ByteWriter writer, final Object value) {
        writeTagged(writer, value);
    }

    public void writeExtra(final ByteWriter writer, final Object value) {
        writeTagged(writer, value);
    }

    public void writeNext(final ByteWriter writer, final Object value) {
        writeTagged(writer, value);
    }

    public void writeSecondary(final ByteWriter writer, final Object value) {
        writeTagged(writer, value);
    }

    /**
     * The fill step: assignValue -> configure -> readFields -> readInto -> read -> readValue; a
     * codec overrides one of them to read its own fields into the value.
     */
    @Override
    protected void assignValue(final BinaryReader reader, final T value) {
        // value has static type T, so this picks configure(BinaryReader, T) even when the value is
        // a Resolver or Persistent at run time; the Resolver and Persistent overloads run only
        // when called with those static types, as readEntity does for Resolver.
        configure(reader, value);
    }

    protected void configure(final BinaryReader reader, final T value) {
        readFields(reader, value);
    }

    protected void readFields(final BinaryReader reader, final T value) {
        readInto(reader, value);
    }

    @Override
    protected void readInto(final BinaryReader reader, final T value) {
        read(reader, value);
    }

    protected void read(final BinaryReader reader, final T value) {
        readValue(reader, value);
    }

    /**
     * End of the fill chain, and empty, so a codec that overrides nothing in it reads no fields
     * and keeps the value the factory built.
     */
    protected void readValue(final BinaryReader reader, final T value) {
    }

    /**
     * The write step: writeValue, write, writeRecord and writeFields lead round to each other;
     * a codec overrides one of them (Property's writeFields calls writeValue).
     */
    @Override
    public void writeValue(final ByteWriter writer, final T value) {
        // A codec must override at least one of writeValue, write, writeRecord or writeFields;
        // otherwise these calls and Property's writeFields keep calling each other until the stack
        // overflows.
        write(writer, value);
    }

    @Override
    public void write(final ByteWriter writer, final T value) {
        writeRecord(writer, value);
    }

    public void writeRecord(final ByteWriter writer, final T value) {
        writeFields(writer, value);
    }

    /**
     * Registering a value just created by a factory, before its fields are read: a Resolver
     * among them is handed to the session (configure(reader, Resolver)).
     */
    protected void registerResolver(final BinaryReader reader, final Resolver value) {
        // This name and the Resolver aliases after it each pass the resolver to
        // configure(BinaryReader, Resolver), which stores it on the session.
        configure(reader, value);
    }

    protected void readBaseFields(final BinaryReader reader, final Resolver value) {
        configure(reader, value);
    }

    protected void readFields(final BinaryReader reader, final Resolver value) {
        configure(reader, value);
    }

    protected void register(final BinaryReader reader, final Resolver value) {
        configure(reader, value);
    }

    protected void readReferences(final BinaryReader reader, final Resolver value) {
        configure(reader, value);
    }

    protected void readBase(final BinaryReader reader, final Resolver value) {
        configure(reader, value);
    }

    protected void configure(final BinaryReader reader, final Persistent value) {
        // These Persistent overloads, and readNode for any object, go to readEntity, which decides
        // by the runtime class.
        readEntity(reader, value);
    }

    protected void readInto(final BinaryReader reader, final Persistent value) {
        readEntity(reader, value);
    }

    protected void readBaseFields(final BinaryReader reader, final Persistent value) {
        readEntity(reader, value);
    }

    protected void registerObject(final BinaryReader reader, final Persistent value) {
        readEntity(reader, value);
    }

    protected void readCommon(final BinaryReader reader, final Persistent value) {
        readEntity(reader, value);
    }

    protected void readAll(final BinaryReader reader, final Persistent value) {
        readEntity(reader, value);
    }

    protected void readNode(final BinaryReader reader, final Object value) {
        readEntity(reader, value);
    }

    protected void readEntity(final BinaryReader reader, final Object value) {
        // Only a value that is a Resolver at run time reaches the session; any other value, null
        // included, is left as it is.
        if (value instanceof Resolver)
            configure(reader, (Resolver) value);
    }
}
