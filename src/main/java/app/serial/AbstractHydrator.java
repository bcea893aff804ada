package app.serial;

/**
 * Base for hydrators. The factory methods build child adapters and attach this adapter's metadata
 * to them.
 */
abstract public class AbstractHydrator<T> extends Property<T>
{
    protected int mode2;
    protected int length;
    
    protected AbstractHydrator(final short tag, final Class<?> valueType) {
        this.setMode(FieldKind.REFERENCE);
        this.setTag(tag);
        this.setValueType(valueType);
    }
    
    private <FT> Property<FT> attach(final Property<FT> adapter) {
        adapter.setMetadata(this.metadata);
        return adapter;
    }
    
    protected <FT> Property<FT> lookupHydrator(final short tag, final Class<?> valueType) {
        final Property orCreate = this.metadata.getOrCreate(tag, valueType);
        if (orCreate == null) {
            // A missing tag/type pair means the written format does not match this metadata.
            throw new MismatchException("Hydrator in verschlag");
        }
        return (Property<FT>)orCreate;
    }
    
    protected <FT> Property<FT> makeListHydrator(final byte b, final int n) {
        final Session.Basic basic = new Session.Basic(n);
        this.attach(basic);
        // The Basic adapter gets metadata before it is wrapped, so the codec and its inner adapter
        // share the same metadata.
        final LazyValue.LazyValueCodec codec = new LazyValue.LazyValueCodec(basic);
        this.attach(codec);
        return (Property<FT>)codec;
    }
    
    protected <FT> Property<FT> makeRefHydrator(final byte b, final int n) {
        final Session.RefCodec refCodec = new Session.RefCodec(b, n);
        this.attach(refCodec);
        return (Property<FT>)refCodec;
    }
    
    protected <FT> Property<FT> makeWrappedHydrator(final byte b, final int n) {
        final Session.RefCodec refCodec = new Session.RefCodec(b, n);
        this.attach(refCodec);
        final PersistentList.PersistentListAdapter listAdapter = new PersistentList.PersistentListAdapter(refCodec);
        this.attach(listAdapter);
        return (Property<FT>)listAdapter;
    }
    
    public int updateAccessors() {
        return this.length;
    }
    
    protected <FT> Property<FT> makeCountedHydrator(final byte b, final int n) {
        final Session.Basic basic = new Session.Basic(n);
        this.attach(basic);
        final PersistentList.PersistentListAdapter listAdapter = new PersistentList.PersistentListAdapter(basic);
        this.attach(listAdapter);
        return (Property<FT>)listAdapter;
    }
    
    protected <FT> Property<FT> makeBasicHydrator(final byte b, final int n) {
        final Session.Basic basic = new Session.Basic(n);
        this.attach(basic);
        return (Property<FT>)basic;
    }
    
    protected void configure(final BinaryReader readContext, final Resolver replicator) {
        ((Session.Configurable)readContext.session).setReplicator(replicator);
    }
    
    @Override
    public Descriptor.PropertyDescriptor getDescriptor() {
        return Descriptor.find(this.updateAccessors(), this.mode2, this.getValueType());
    }
    
	public void writeTagged(final ByteWriter valueOutput, final Object o) {
        // Tag 0 is reserved to mean null, so no adapter tag can be 0; readValue2 reads 0 back as
        // null.
        if (o == null) {
            valueOutput.writeShort((short)0);
        }
        else {
            final Property adapter = this.metadata.getAdapter(o.getClass());
            if (adapter == null) {
                throw new MismatchException("Hydrator in verschlag");
            }
            // The tag is written first so that readValue2 can find the adapter by key before
            // reading the body.
            valueOutput.writeShort(adapter.getTag());
            adapter.writeObject(valueOutput, o);
        }
    }
    
    public <FT> FT readValue2(final BinaryReader readContext) {
        final short short1 = readContext.readShort();
        FT value;
        if (short1 == 0) {
            value = null;
        }
        else {
            final Property adapterByKey = this.metadata.getAdapterByKey(short1);
            if (adapterByKey == null) {
                throw new MismatchException("Hydrator in verschlag");
            }
            value = (FT)adapterByKey.readValue(readContext);
        }
        return value;
    }
}
