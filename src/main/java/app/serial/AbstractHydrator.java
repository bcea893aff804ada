package app.serial;

/**
 * Base for hydrators. The factory methods build child adapters and attach this adapter's metadata
 * to them.
 */
abstract public class AbstractHydrator<T> extends Adapter<T>
{
    protected int mode2;
    protected int length;
    
    protected AbstractHydrator(final short tag, final Class<?> valueType) {
        this.setMode(MemberKind.REFERENCE);
        this.setTag(tag);
        this.setValueType(valueType);
    }
    
    private <FT> Adapter<FT> attach(final Adapter<FT> adapter) {
        adapter.setMetadata(this.metadata);
        return adapter;
    }
    
    protected <FT> Adapter<FT> lookupHydrator(final short tag, final Class<?> valueType) {
        final Adapter orCreate = this.metadata.getOrCreate(tag, valueType);
        if (orCreate == null) {
            // A missing tag/type pair means the written format does not match this metadata.
            throw new MismatchException("Hydrator in verschlag");
        }
        return (Adapter<FT>)orCreate;
    }
    
    protected <FT> Adapter<FT> makeListHydrator(final byte b, final int n) {
        final Session.Basic basic = new Session.Basic(n);
        this.attach(basic);
        // The Basic adapter gets metadata before it is wrapped, so the codec and its inner adapter
        // share the same metadata.
        final LazyValue.LazyValueCodec codec = new LazyValue.LazyValueCodec(basic);
        this.attach(codec);
        return (Adapter<FT>)codec;
    }
    
    protected <FT> Adapter<FT> makeRefHydrator(final byte b, final int n) {
        final Session.RefCodec refCodec = new Session.RefCodec(b, n);
        this.attach(refCodec);
        return (Adapter<FT>)refCodec;
    }
    
    protected <FT> Adapter<FT> makeWrappedHydrator(final byte b, final int n) {
        final Session.RefCodec refCodec = new Session.RefCodec(b, n);
        this.attach(refCodec);
        final PersistentList.PersistentListAdapter listAdapter = new PersistentList.PersistentListAdapter(refCodec);
        this.attach(listAdapter);
        return (Adapter<FT>)listAdapter;
    }
    
    public int updateAccessors() {
        return this.length;
    }
    
    protected <FT> Adapter<FT> makeCountedHydrator(final byte b, final int n) {
        final Session.Basic basic = new Session.Basic(n);
        this.attach(basic);
        final PersistentList.PersistentListAdapter listAdapter = new PersistentList.PersistentListAdapter(basic);
        this.attach(listAdapter);
        return (Adapter<FT>)listAdapter;
    }
    
    protected <FT> Adapter<FT> makeBasicHydrator(final byte b, final int n) {
        final Session.Basic basic = new Session.Basic(n);
        this.attach(basic);
        return (Adapter<FT>)basic;
    }
    
    protected void configure(final ReadContext readContext, final Replicator replicator) {
        ((Session.Configurable)readContext.session).setReplicator(replicator);
    }
    
    @Override
    public TypeRegistry2.PropertyDescriptor getDescriptor() {
        return TypeRegistry2.find(this.updateAccessors(), this.mode2, this.getValueType());
    }
    
	public void writeTagged(final ValueOutput valueOutput, final Object o) {
        // Tag 0 is reserved to mean null, so no adapter tag can be 0; readValue2 reads 0 back as
        // null.
        if (o == null) {
            valueOutput.writeShort((short)0);
        }
        else {
            final Adapter adapter = this.metadata.getAdapter(o.getClass());
            if (adapter == null) {
                throw new MismatchException("Hydrator in verschlag");
            }
            // The tag is written first so that readValue2 can find the adapter by key before
            // reading the body.
            valueOutput.writeShort(adapter.getTag());
            adapter.writeObject(valueOutput, o);
        }
    }
    
    public <FT> FT readValue2(final ReadContext readContext) {
        final short short1 = readContext.readShort();
        FT value;
        if (short1 == 0) {
            value = null;
        }
        else {
            final Adapter adapterByKey = this.metadata.getAdapterByKey(short1);
            if (adapterByKey == null) {
                throw new MismatchException("Hydrator in verschlag");
            }
            value = (FT)adapterByKey.readValue(readContext);
        }
        return value;
    }
}
