package app.serial;

import annotations.Keyed;
import java.util.UUID;

/**
 * Base class for objects that are attached to a Session through a Handle.
 * <p>
 * The flags byte holds the object's local state; the Handle holds the state
 * that is shared with the Session.
 */

public class Persistent {
    /**
     * Adapter for Persistent members; a plain Persistent cannot be created from a stream
     */
    static Property<Persistent> ADAPTER = new Property<Persistent>() {
        {
            // PARENT mode marks this adapter as the one for the Persistent base members.
            setMode(FieldKind.PARENT);
        }

        @Override
        protected Persistent decodeValue(BinaryReader in) {
            return createPersistent(in);
        }

        @Override
        protected void readInto(BinaryReader in, Persistent value) {
        }

        @Override
        public void writeValue(ByteWriter out, Persistent value) {
        }

        protected Persistent createPersistent(BinaryReader in) {
            // A bare Persistent is never decoded from a stream, so decoding always ends here with
            // an exception.
            throw new HydrationException("cannot create Persistant");
        }
    };

    public interface Hook {
    }

    /**
     * Post-unpickle hook
     */
    protected void onLoaded() {
    }

    /**
     * Post-save hook
     */
    protected void onSaved() {
    }

    /**
     * Bit 0x10 and bit 0x02 are the two pending bits that hasPendingFlags tests; every constructor
     * overwrites this starting value.
     */
    @Keyed
    private byte flags = 16;

    @Keyed
    private Session.Handle handle;

    /**
     * Create a Persistent assigned to the given Session
     */
    protected Persistent(Session session) {
        this(session, false);
    }

    /**
     * Create a Persistent assigned to the given Session
     */
    protected Persistent(Session session, boolean persisted) {
        // The object is attached to the Session before its flags are set, so the Handle exists
        // once the constructor ends.
        handle = session.attach(this);
        // A persisted object gets 2 (0x02 only); a new one gets 18 (0x10 | 0x02).
        flags = persisted ? (byte) 2 : (byte) 18;
    }

    /**
     * Constructor used during unpickling
     */
    protected Persistent(StoreTag args) {
        this(args, false);
    }

    protected Persistent(StoreTag args, boolean persisted) {
        // The unpickling path never attaches to a Session, so handle stays null until setHandle is
        // called.
        flags = persisted ? (byte) 0 : (byte) 16;
    }

    /**
     * Change Handle used by Persistent
     */
    void setHandle(Session.Handle handle) {
        this.handle = handle;
    }

    /**
     * Detaches this object from its Session
     */
    public void release() {
        handle.detach();
    }

    final void preLoad() {
        onLoaded();
    }

    final void preStore() {
        onSaved();
    }

    /**
     * Returns the Session assigned to this Persistent
     */
    public final Session getContext() {
        return handle.getSession();
    }

    /**
     * UUID attached to this instance
     */
    public final UUID getUuid() {
        return handle.getUuid();
    }

    public int getTypeId() {
        return handle.getTypeId();
    }

    public <P extends Persistent> Session.Ref<P> getRef() {
        Session session = getContext();
        // getContext reads through the handle, so the handle must be set; a handle without a
        // Session yields no Ref.
        if (session == null) return null;
        return session.refFor(getTypeId());
    }

    public final boolean isPersisted() {
        return !handle.isTransient();
    }

    public boolean isModified() {
        // Any set bit counts as modified, including 0x10 on its own.
        return flags != 0;
    }

    boolean hasPendingFlags() {
        // 0x12 is bit 0x10 together with bit 0x02.
        return (flags & 0x12) != 0;
    }

    public void markDirty() {
        setState((byte) 2);
    }

    /**
     * Reset state to saved
     */
    public final void markClean() {
        setDirty(false);
    }

    /**
     * Sets the handle state to 1 when dirty, else to 0
     */
    public void setDirty(boolean dirty) {
        // This writes the Handle state and leaves the local flags byte untouched.
        handle.setState(dirty ? (byte) 1 : (byte) 0);
    }

    /**
     * Clears all flags except bit 0x10
     */
    void resetFlags() {
        // Only bit 0x10 survives, for example 18 becomes 16 and 2 becomes 0.
        flags &= 0x10;
    }

    protected void setPersisted() {
        flags |= 2;
    }

    protected void setState(byte st) {
        handle.setState(st);
    }

    void setPendingSave() {
        flags |= 2;
    }

    public static <P extends Persistent> Session.Ref<P> refOf(P ref) {
        if (ref == null) return null;
        return ref.getRef();
    }

    public static <P extends Persistent> boolean sameRef(Session.Ref<P> a, Session.Ref<P> b) {
        // Two refs that are each null or empty compare equal.
        if (Persistent.isNullRef(a)) return Persistent.isNullRef(b);
        return a.sameAs(b);
    }

    public static <P extends Persistent> boolean refEquals(P a, Session.Ref<P> b) {
        if (a == null) return isNullRef(b);
        // getRef returns null when there is no Session, so a detached object must not reach this
        // line.
        return a.getRef().sameAs(b);
    }

    public static <T extends Persistent> T dereference(Session.Ref<T> ref) {
        if (ref == null) return null;
        return ref.get();
    }

    public static <P extends Persistent> boolean isNullRef(Session.Ref<P> ref) {
        return ref == null || ref.isNull();
    }

    // ---- the same members under the names the code also uses

    public <P extends Persistent> Session.Ref<P> ref() {
        return getRef();
    }

    public <P extends Persistent> Session.Ref<P> toRef() {
        return getRef();
    }

    public <P extends Persistent> Session.Ref<P> getSelfRef() {
        return getRef();
    }

    public Session getSession() {
        return getContext();
    }

    public int getId() {
        return getTypeId();
    }

    public void markModified() {
        markDirty();
    }

    public void markChanged() {
        markDirty();
    }

    protected void notifyChanged() {
        markDirty();
    }

    public void dispose() {
        release();
    }

    /**
     * What the session hands to the objects it reads (BinaryReader.options).
     */
    public StoreTag getTag() {
        Session session = getContext();
        return session == null ? null : session.storeTag();
    }

    public StoreTag getStoreTag() {
        return getTag();
    }

}
