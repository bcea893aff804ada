/*
 * Keeps the state of one load: a session context, an optional DeferredLoadTask reached by
 * reference, the current item, owner and listener, the connection Segment and the last read
 * failure. Owner, listener and active item are filled lazily from the task and then cached.
 * connectAt builds a ReadAttempt, which takes its segment, buffer and reader from the task, the
 * store or the existing connection, then streams the source through the reader into the buffer.
 * openSession binds an item once, and attachItem pushes the gathered state back into a task.
 */
package com.JalnoVo.Parole;

import app.serial.ByteSource;
import app.serial.ChunkedBuffer;
import app.serial.Filter;
import app.serial.Segment;
import app.serial.Session;
import app.serial.ByteSources;
import app.util.WrappedException;

public class SyncSession {
    private Session context;
    private Session.Ref<Node2> activeItem;

    private byte[] scratch;
    /**
     * Set by a failed read in connectAt and cleared by the next ready attempt or by clearFailure;
     * while it is set, openSession refuses.
     */
    private WrappedException failure;
    private MimeContent owner;
    private NamePair listener;
    private Session.Ref<DeferredLoadTask> sessionRef;
    private Filter pendingLink;
    private Session.Ref<Segment> connectionRef;
    /**
     * Set once openSession succeeds; after that, openSession always returns false.
     */
    private boolean closed;
    /**
     * True for sessions built from a task. When false, a failed read discards the attempt instead
     * of keeping its connection.
     */
    private boolean keepAlive;


    /**
     * Copies what the task already knows. Owner and listener may still be null here and are then
     * fetched from the task on demand.
     */
    public SyncSession ( DeferredLoadTask session) {
        this.context=session.getContext();
        sessionRef=session.getSelfRef();
        keepAlive=true;
        this.owner=session.getOwner();
        this.listener=session.getOwnerTyped();
        connectionRef=session.getInnerTaskRef();
    }

    public Node2 getActiveItem () {
        // The task's target is taken and cached only when no item is set and a task is referenced.
        if(Session.isNullRef(activeItem) && !Session.isNullRef(sessionRef)) {
            DeferredLoadTask t=Session.dereference(sessionRef);
            if(t != null) {
                activeItem=t.getTarget();
            }
        }
        return Session.dereference(activeItem);
    }

    public WrappedException getFailure () {
        return failure;
    }

    public NamePair getListener () {
        // Once non-null, the cached listener is returned without consulting the task again;
        // getOwner follows the same pattern.
        if(listener != null) {
            return listener;
        }
        DeferredLoadTask t=Session.dereference(sessionRef);
        if(t != null) {
            listener=t.getOwnerTyped();
        }
        return listener;
    }

    public DeferredLoadTask getSession () {
        return Session.dereference(sessionRef);
    }

    public int getConnectionCount () {
        Segment segment=Session.dereference(connectionRef);
        return segment == null ? 0 : segment.getLength();
    }

    public String getOwnerName () {
        MimeContent owner=getOwner();
        return owner == null ? null : owner.getSourceName();
    }

    public boolean isConnected () {
        // Checks only the reference, without dereferencing it.
        return !Session.isNullRef(connectionRef);
    }

    public void clearFailure () {
        failure=null;
    }

    public void rethrowFailure () {
        WrappedException failure=this.failure;
        if(failure != null) {
            // sneakyThrow always throws, so this throw never completes. The stored failure stays
            // set afterwards.
            throw SyncSession.<RuntimeException>sneakyThrow(failure);
        }
    }

    public void closeConnection () {
        Segment segment=Session.dereference(connectionRef);
        if(segment != null) {
            // The segment is marked dirty before the reference is dropped; a reference that no
            // longer resolves is simply cleared.
            segment.markDirty();
        }
        connectionRef=null;
    }

    public Document openStore () {
        return DocumentRoot.documentFrom(context);
    }

    public Segment getConnection () {
        return Session.dereference(connectionRef);
    }

    public Session getContext () {
        return context;
    }

    public MimeContent getOwner () {
        if(owner != null) {
            return owner;
        }
        DeferredLoadTask t=Session.dereference(sessionRef);
        if(t != null) {
            owner=t.getOwner();
        }
        return owner;
    }

    public boolean canConnect () {
        return (new ReadAttempt()).isReady();
    }

    /**
     * Resolves, for one attempt, the segment, chunk buffer and BinaryData reader to read through.
     * The attempt is ready only when both buffer and reader were found.
     */
    private class ReadAttempt {
        ChunkedBuffer pipe;
        Segment conn;
        BinaryData reader;
        Document store;

        public ReadAttempt () {
            this.store=openStore();
            if(store == null) {
                return;
            }
            // A task reference takes priority. Otherwise, a missing connection means building new
            // state from the store, and an existing one is reused.
            if(!Session.isNullRef(sessionRef)) {
                loadFromSession();
            }
            else
                if(Session.isNullRef(connectionRef)) {
                    initFromStore();
                }
                else {
                    loadFromConnection();
                }
        }

        private void initFromStore () {
            pendingLink=store.openLink(true);
            if(pendingLink == null) {
                return;
            }
            reader=new BinaryData(store.getKeyData(),null,false);
            // The buffer starts at the owner's index, or at 0 when there is no owner.
            int index=owner == null ? 0 : owner.getIndex();
            pipe=new ChunkedBuffer(context,index,0);
            conn=new Segment(reader,pipe,0);
        }

        private void resolveLink () {
            Segment current=conn;
            if(current == null) {
                return;
            }
            pipe=Session.dereference(current.getChunkRef());
            if(pipe == null) {
                return;
            }
            Filter u=conn.getFilter();
            if(!(u instanceof BinaryData)) {
                return;
            }
            reader=(BinaryData)u;
            // A reader valid for private use is kept. Any other reader leaves reader null, so the
            // attempt is not ready.
            if(reader.isValid(true)) {
                return;
            }
            reader=null;
            if(scratch == null) {
            }
        }

        private void loadFromConnection () {
            conn=Session.dereference(connectionRef);
            resolveLink();
        }

        private void loadFromSession () {
            DeferredLoadTask t=Session.dereference(sessionRef);
            if(t == null) {
                return;
            }
            // The task's inner segment is used only when its cancel flag is set; otherwise the
            // attempt stays not ready.
            if(!t.isCancelFlagSet()) {
                return;
            }
            conn=t.getInnerTask();
            resolveLink();
        }

        public int pendingBytes () {
            return isReady() ? reader.transformValue(conn.getLength()) : 0;
        }

        public int remainingBytes () {
            if(!isReady()) {
                return 0;
            }
            int total=conn.getLength();
            // Example: with a segment length of 100, if transformValue(100) gives 64, pendingBytes
            // is 64 and this returns 36.
            return total - reader.transformValue(total);
        }

        public boolean isReady () {
            return pipe != null && reader != null;
        }
    }

    public final boolean connect (ByteSource source) {
        return connectAt(source,0);
    }

    public boolean openSession (Node2 item,MimeContent mime) {
        // Refuses a second binding, a pending failure, a missing connection or a null item.
        if(closed) {
            return false;
        }
        if(failure != null) {
            return false;
        }
        Segment segment=Session.dereference(connectionRef);
        if(segment == null) {
            return false;
        }
        if(item == null) {
            return false;
        }
        if(mime == null) {
            // Without a mime argument the current owner is used. Its index is set to the segment
            // length before attach, even if attach then fails.
            mime=owner;
        }
        if(mime != null && segment != null) {
            mime.setIndex(segment.getLength());
        }
        if(!item.attach(mime,segment)) {
            return false;
        }
        owner=mime;
        activeItem=item.getRef();
        closed=true;
        return true;
    }

    /**
     * No task is referenced, so ReadAttempt always takes the store or connection path. Owner,
     * listener and active item stay null until set.
     */
    public SyncSession (Session context,boolean keepAlive) {
        this.context=context;
        this.keepAlive=keepAlive;
    }

    private void resetAttempt ( ReadAttempt attempt) {
        // connectAt calls this only for a ready attempt. Such an attempt always has both its
        // segment and its buffer, so neither is null here.
        attempt.conn.markDirty();
        attempt.pipe.markDirty();
        connectionRef=null;
    }

    public DeferredLoadTask attachItem (Node2 item) {
        if(item != null) {
            this.activeItem=item.getRef();
        }
        else {
            // With no item given, the stored active item is used; if that is null too, the method
            // returns null.
            item=Session.dereference(this.activeItem);
        }
        if(item == null) {
            return null;
        }
        DeferredLoadTask t=Session.dereference(sessionRef);
        // A new task gets the current owner and listener, and receives keepAlive through
        // markCancelled.
        if(t == null) {
            t=new DeferredLoadTask(item,getOwner(),getListener());
            t.markCancelled(keepAlive);
            sessionRef=t.getSelfRef();
        }
        // Existing and new tasks alike receive the current connection, the failure (possibly null)
        // and the target.
        t.attachToParent();
        t.setInnerTask(connectionRef);
        t.recordError(failure);
        t.setTarget(this.activeItem);
        return t;
    }

    public boolean connectAt (ByteSource source,int offset) {
        ReadAttempt attempt=new ReadAttempt();
        if(!attempt.isReady()) {
            return false;
        }
        // A ready attempt clears the old failure first, so the result reflects only this read.
        failure=null;
        int pending=attempt.pendingBytes();
        int skip=attempt.remainingBytes();
        // The reader wraps the source for the pending count, and the remaining count is then
        // skipped when it is positive.
        ByteSource wrapped=attempt.reader.transformNumber(source,pending);
        if(skip > 0) {
            wrapped=new ByteSources.SkippingSource(wrapped,skip);
        }
        if(wrapped == null) {
            return false;
        }
        try {
            attempt.pipe.readFrom(wrapped);
        }
        catch(   WrappedException e) {
            failure=e;
        }
        // With keepAlive, a failed read still keeps the connection below, but the method returns
        // false.
        if(failure != null && !keepAlive) {
            resetAttempt(attempt);
            return false;
        }
        // The segment is cut at offset before it is stored as the connection.
        attempt.conn.truncate(offset);
        connectionRef=Session.refOf(attempt.conn);
        return failure == null;
    }

    public void setOwner ( MimeContent owner) {
        this.owner=owner;
    }

    public void setListener ( NamePair listener) {
        this.listener=listener;
    }

    // Throws a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow (Throwable thrown) throws T {
        // T is inferred at the call site, so a checked exception can leave through a method with
        // no throws clause.
        throw (T)thrown;
    }
}
