package app.serial;

import android.util.Log;

import app.serial.Session.Ref;
import annotations.Shared;
import app.util.ByteUtils;
import app.util.WrappedException;

import lombok.SneakyThrows;

/**
 * Buffers payload bytes as a list of block references, or hands them to a session stream provider,
 * and keeps a 31-byte XOR parity over the payload.
 */
public class ChunkedBuffer extends Persistent implements Listener {
    private byte[] parity;
    private int    totalSize;
    /**
     * Also the fallback block size when a constructor gets a non-positive size.
     */
    private int    blockSize     = 524288;
    // -4 complete, -5 loading, -6 discarded, -7 closed, >= 0 count of filled blocks
    private int    state;
    /**
     * References to linked <I>Persistent</I> objects.
     */
    @Shared()
    private PersistentList<Persistent> refs;
    /**
     * Null means the data is held by the stream provider rather than by blocks, or that the
     * serialized form said so.
     */
    private TypedList<Ref<Blob>> blocks;

    public ChunkedBuffer(Session context,
                         int aFileSize,
                         int aBlockSize) {
        super(context, true);
        this.totalSize = 0;
        this.blockSize = aBlockSize <= 0 ? 524288 : aBlockSize;
        this.refs = new PersistentList<>();
        // Sizes above 524288 start with no block list, so later writes go through the provider.
        this.blocks = (aFileSize > 524288) ? null : new TypedList<>();
        // This zeroes the block size, so a requested size is set again after it; without one it
        // stays 0 until fillBlocks sets the default. The buffer leaves this constructor in state
        // -4.
        reset();
        if (aBlockSize > 0)
            this.blockSize = aBlockSize;
    }

    private void reset() {
        this.totalSize = 0;
        // With block size 0, getBlockCount and getMissingBlocks report 0 until fillBlocks restores
        // the default.
        this.blockSize = 0;
        this.state = -4;
        if (blocks != null) {
            for (Ref<Blob> r : blocks) {
                // State 3 is written to every block reference before the list is cleared.
                r.setState((byte) 3);
            }
            blocks.clear();
        }
        if (this.refs == null) {
            this.refs = new PersistentList<>();
        }
        this.parity = new byte[31];
    }

    /**
     * Retrieve I/O ChunkProvider interface.
     *
     * @return the interface instance if present
     */
    private ChunkProvider getProvider() {
        Session c = getContext();
        if (c == null)
            return null;
        return c.getStreamProvider();
    }

    private boolean hasBlocks() {
        return blocks != null && blocks.size() > 0;
    }
    //region /// Methods ///

    /**
     * Get the state as seen by writers.
     *
     * @return -4 if complete or loading, 0 if discarded, else the state
     */
    public int getState() {
        // Writers see a discarded buffer as state 0, which writeFrom treats as "no blocks yet"
        // rather than refusing.
        if (state == -6)
            return 0;
        if (state == -5 || state == -4)
            return -4;
        return state;
    }

    /**
     * Count blocks that are not filled yet.
     *
     * @return number of missing blocks
     */
    public int getMissingBlocks() {
        if (isReady())
            return 0;
        if (blockSize <= 0)
            return 0;
        // State is the filled-block count here; for example 5 blocks needed and state 2 gives 3
        // missing.
        return getBlockCount() - state;
    }

    /**
     * Test part ready condition
     *
     * @return true if the data is complete or loading.
     */
    public boolean isReady() {
        return state == -4 || state == -5;
    }

    /**
     * Test whether data is available while no blocks are held
     *
     * @return true if bytes are available and no blocks are kept
     */
    public boolean isFillable() {
        // True when the bytes live only with the provider, so reads and releases must go through
        // it.
        return (getAvailableBytes() > 0) &&
                !this.hasBlocks();
    }

    @Override
    public void release() {
        // Provider-held data is prepared before release; the false argument matches the
        // ChunkProvider read flag.
        if (isFillable()) {
            ChunkProvider prov = getProvider();
            if (prov != null)
                prov.prepare(this,false);
        }
        // Reset sub-references
        if (blocks != null)
            for (Ref<Blob> r : blocks) {
                r.setState((byte) 3);
            }
        super.release();
    }

    /**
     * Test writes allowed into buffer.
     *
     * @return true if the buffer is writable
     */
    public boolean isWritable() {
        // An empty buffer is always writable; a sized one only while in state -4.
        return totalSize < 1 || state == -4;
    }

    /**
     * Test reads allowed from buffer.
     *
     * @return true if the buffer is readable
     */
    public boolean isReadable() {
        return state == -6 || state >= 0;
    }

    /**
     * Test part loading-wait condition
     *
     * @return true if set to be loaded
     */
    public boolean isLoading() {
        return state == -5;
    }

    /**
     * Tests whether every block reference still resolves.
     *
     * @return true if no block reference is empty
     */
    public boolean isUnused() {
        // A negative size marks a reset-from-serialized buffer, which never counts as unused.
        if (totalSize < 0)
            return false;
        if (blocks == null)
            return false;
        boolean res = true;
        for (Ref<Blob> r : blocks) {
            // Each reference is refreshed before testing, so a block collected since the last
            // check shows as empty.
            r.refresh();
            if (Session.isNullRef(r))
                res = false;
        }
        return res;
    }


    /**
     * Get size of contained data
     *
     * @return part data length in bytes
     */
    public int getTotalSize() {
        return totalSize;
    }

    /**
     * Retrieve the count of linked references.
     *
     * @return length of reference list
     */
    public int getRefCount() {
        return refs.size();
    }

    /**
     * Try to get an active reference to the first data fragment.
     *
     * @return <I>Ref</I> for the first data reference
     */
    public Ref<Persistent> takeFirstRef() {
        // Empty references are pruned first so index 0 is a live one when present.
        this.refs.pruneEmpty(true);
        return refs.size() < 1 ? null : refs.getRef(0);
    }

    public boolean close() {
        // A loading buffer is discarded first, which lets it pass the check below.
        if (isLoading())
            discard();
        // Only a discarded buffer or one holding a block count (state >= 0) can be closed.
        if (state < 0 && !isDiscarded())
            return false;
        state = -7;
        markDirty();
        return true;
    }

    /**
     * Tests if the item or data is <I>closed</I> by writer.
     *
     * @return true if writing is complete
     */
    public boolean isClosed() {
        return state == -7;
    }

    /**
     * Tests if the data is complete and not loading.
     *
     * @return true if the state is complete
     */
    public boolean isPending() {
        return state == -4;
    }

    /**
     * Test data discarded condition.
     *
     * @return true if the buffer is discarded (removed)
     */
    public boolean isDiscarded() {
        return state == -6;
    }
    //endregion

    /**
     * Declare buffer discarded.
     *
     * @return true if state changed
     */
    public boolean discard() {
        // Only a loading buffer (state -5) can be discarded; a loading buffer may hold no block
        // list.
        if (!isLoading())
            return false;
        this.state = -6;
        markDirty();
        if (blocks != null) {
            for (Ref<Blob> r : blocks)
                r.setState((byte) 3);
            blocks.clear();
        }
        Session c = getContext();
        // The session is told so it can drop its own record of this buffer.
        if (c != null)
            c.discard(this);
        return true;
    }

    /**
     * Set loading process started.
     */
    public void startLoading() {
        // Loading can only start from the complete state.
        if (state != -4)
            return;
        state = -5;
        markDirty();
    }

    /**
     * Try to set data complete.
     */
    public void tryComplete() {
        if (totalSize <= 0 || isReady())
            return;
        ChunkProvider io = getProvider();
        if (io == null)
            return;
        ByteSource src = io.openStream(this);
        if (src == null)
            return;
        // Complete once the provider stream holds the whole declared size; blocks are then dropped
        // since the provider owns the data.
        if (src.available() >= totalSize) {
            state = -4;
            blocks = null;
            markDirty();
        }
    }

    /**
     * Calculate the number of bytes available
     *
     * @return available range length
     */
    public int getAvailableBytes() {
        // With state 3 and block size 524288 this gives 1572864; complete or loading gives
        // totalSize; any other negative state gives 0.
        return state >= 0 ? state * blockSize : (isReady() ? totalSize : 0);
    }

    //region Stream methods
    public SkipSource openStream() {
        // Not ready yet reads through an empty ExactSkipStream instead of partial blocks.
        if (!isReady())
            return new ExactSkipStream();
        if (isFillable()) {
            ChunkProvider p = getProvider();
            // Null when no provider is reachable.
            return p == null ? null : p.openStream(this);
        }
        return new ChunkedReader();
    }

    public int getBlockCount() {
        if (blockSize <= 0 || totalSize <= 0)
            return 0;
        // Ceiling division: 1000 bytes in 300-byte blocks gives 4.
        int res = totalSize / blockSize;
        if (totalSize % blockSize > 0)
            res++;
        return res;
    }

    /**
     * Get internally stored fragment block size
     *
     * @return block size
     */
    public int getBlockSize() {
        return this.blockSize;
    }

    private void loadFromSource(ByteSource s) throws WrappedException {
        // Reads block-sized pieces until the declared size is used up.
        int available = this.totalSize;
        byte[] data;
        this.blocks = new TypedList<Ref<Blob>>();
        int prevParitySlot = 0;
        while (available > 0) {
            Persistent b = new Blob(
                    getContext(),
                    data = ByteSources.readAll(new ByteSources.LimitedSource(s, blockSize))
            );
            if (data.length < 1)
                throw new WrappedException();
            blocks.add(Session.refOf(b));
            // The parity offset carries over between blocks, so the parity equals that of one
            // continuous stream.
            prevParitySlot = ByteUtils.xorCircularFrom(data, parity, prevParitySlot);
            // A source that returns an empty block while bytes are still owed is treated as a
            // failure.
            available -= data.length;
            b.setDirty(true);
        }
    }

    //endregion

    public <P extends Persistent> void addFragmentRef(Ref<P> fragment) {
        if (Session.isNullRef(fragment))
            return;
        // Fragments from another session are silently ignored.
        if (fragment.getSession() != getContext())
            return;
        // The session's canonical reference is stored so that the contains check catches
        // duplicates.
        Ref ref = fragment.getSession().lookupRef(fragment.getKey());
        if (refs.contains(ref))
            return;
        refs.addRef(ref);
        markDirty();
    }

    private void initialize(ByteSource src) throws WrappedException {
        this.totalSize = src.available();
        state = -4;
        this.parity = new byte[31];
        ChunkProvider io = getProvider();
        // Large inputs go to the provider; smaller ones, or any with no provider, are split into
        // blocks here.
        if (io != null && totalSize >= 524288)
            try {
                io.fillBlocks(this, new ByteSources.DelegatingSource(src), parity);
            } catch (Exception e) {
                Log.e("Bida", "StreamProvider", e);
                // The failure is logged and rethrown; the source constructor then resets the
                // buffer.
                throw WrappedException.wrap(e);
            }
        else
            loadFromSource(src);
    }

    /**
     * Construct new instance from data source
     *
     * @param context    data store
     * @param source     data source
     * @param aBlockSize block size
     */
    public ChunkedBuffer(Session context,
                         ByteSource source,
                         int aBlockSize) {
        super(context, true);
        // Block size is set here, before reset or initialize; after a reset only a requested size
        // is set again.
        this.blockSize = (aBlockSize > 0) ? aBlockSize :
                524288;
        if (source == null) {
            reset();
            if (aBlockSize > 0)
                this.blockSize = aBlockSize;
            return;
        }
        refs = new PersistentList<>();
        this.totalSize = source.available();
        try {
            initialize(source);
        } catch (WrappedException e) {
            // A failed load leaves an empty, complete buffer; reset sets block size to 0, so a
            // requested size is set again.
            reset();
            if (aBlockSize > 0)
                this.blockSize = aBlockSize;
        }
    }

    public void removeFragment(Persistent fragment) {
        refs.remove(fragment);
        refs.pruneEmpty(true);
    }

    public void releaseRef(Persistent fragment) {
        addFragment(fragment);
    }

    public void removeRef(Persistent fragment) {
        removeFragment(fragment);
    }

    public void addFragment(Persistent fragment) {
        if (fragment == null)
            return;
        addFragmentRef(Session.refOf(fragment));
    }

    @Override
    public void accept(BinaryReader input) {
        // Only ensures the reference list exists after decoding; the fields themselves are set by
        // the codec.
        if (refs == null)
            refs = new PersistentList<>();
    }

    protected ChunkedBuffer(StoreTag tag) {
        super(tag, true);
    }

    //region Writing to a stream
    public boolean readFrom(ByteSource r) throws WrappedException {
        if (r == null)
            return false;
        if (!this.isWritable())
            return false;
        ChunkProvider io = null;
        // An empty buffer uses the provider only when it has no block list; a sized buffer with no
        // blocks must have one.
        if (totalSize < 1) {
            if (blocks == null)
                io = getProvider();
        } else if (!hasBlocks()) {
            io = getProvider();
            if (io == null)
                throw new WrappedException("provider");
        }
        if (io != null) {
            totalSize = io.fillBlocks(this, r, parity);
            if (totalSize > 0) {
                // State stays as it was if the provider wrote nothing.
                state = -4;
            }
            markDirty();
        } else fillBlocks(r, true);
        return true;
    }

    /**
     * XORs the parity bytes circularly into the payload.
     *
     * @param payload target bytes
     * @param off     parity offset to start from
     * @return the resulting offset
     */
    public int computeParity(byte[] payload, int off) {
        // Unlike loadFromSource, this XORs the parity into the payload, changing the payload in
        // place.
        return ByteUtils.xorCircularFrom(parity, payload, off);
    }

    /**
     * Try import payload bytes into buffer
     *
     * @param payload binary data
     * @return true if state changed
     */
    public boolean writeFrom(byte[] payload) throws WrappedException {
        if (payload == null || payload.length < 1)
            return false;
        int s = getState();
        // Complete, loading and closed buffers refuse writes; a discarded one reads as state 0 and
        // is accepted.
        if (s < 0)
            return false;
        ChunkProvider p = null;
        // Only payloads going into an empty buffer that is already known to be large use the
        // provider.
        if (s < 1) {
            if (totalSize >= 524288)
                p = getProvider();
        } else if (!hasBlocks()) {
            p = getProvider();
            if (p == null)
                throw new WrappedException("provider");
        }
        if (p != null) {
            ByteSources.ByteArraySource src = new ByteSources.ByteArraySource(payload,false);
            int sz = p.fillBlocks(this, src, parity);
            // Complete when the provider reports at least the declared size, otherwise the whole
            // blocks written so far.
            state = sz >= totalSize ? -4 : sz / blockSize;
            markDirty();
            return true;
        }
        fillBlocks(new ByteSources.ByteArraySource(payload,false), true);
        return true;
    }

    @SneakyThrows
    private void fillBlocks(ByteSource stream, boolean forceStop) {
        // Restores the default block size when reset left it at 0.
        this.blockSize = blockSize > 0 ? blockSize : 524288;
        byte[] bytes = new byte[blockSize];
        // Writing resumes after the bytes already counted by the state.
        int offset, lastBlockOffset, totalRead = this.getAvailableBytes();
        int bytesAdded = totalRead;
        if (blocks == null)
            blocks = new TypedList<>();
        Ref<Blob> lastBlock = null;
        // A partial last block is copied into the work buffer and later replaced by one combined
        // block.
        if (totalRead > 0 && totalRead % blockSize > 0) {
            // Continue filling the incomplete last block
            lastBlock = blocks.get(blocks.size() - 1);
            Blob b = Session.dereference(lastBlock);
            if (b == null)
                throw new WrappedException("inconsistant data");
            byte[] tail = b.getData();
            ByteUtils.copyInto(tail, 0, bytes, 0, lastBlockOffset = tail.length);
            offset = tail.length;
        } else
            offset = lastBlockOffset = 0;
        boolean eos = false;
        while (!eos) {
            WrappedException excptn = null;
            while (offset < blockSize) {
                int cnt;
                try {
                    cnt = stream.read(bytes, offset, blockSize - offset);
                } catch (WrappedException e) {
                    // Keep the bytes read so far, rethrow after storing them
                    excptn = e;
                    // Bytes read before a failure are stored only with forceStop set, and only if
                    // new bytes were added past the old tail.
                    if (!forceStop || offset < 1)
                        throw excptn;
                    if (lastBlock != null && offset <= lastBlockOffset)
                        throw excptn;
                    break;
                }
                if (cnt < 1) {
                    eos = true;
                    break;
                }
                offset += cnt;
                // Guards against a stream reporting more bytes than were asked for.
                if (offset > blockSize)
                    throw new WrappedException();
            }
            // Process bytes in the buffer before next read
            if (offset < 1)
                break;
            bytesAdded += offset - lastBlockOffset;
            // Only a short final block is trimmed; a full one shares the work buffer, which is
            // then reused by the next pass.
            byte[] payload = offset < blockSize ? ByteUtils.copyRange(bytes, 0, offset) : bytes;
            if (lastBlock != null) {
                lastBlock.setState((byte) 3);
                blocks.remove(blocks.size() - 1);
            }
            Persistent b = new Blob(getContext(), payload);
            blocks.add(Session.refOf(b));
            markDirty();
            // Parity covers only the new bytes, at offsets continuing from the previous total; for
            // example byte 40 of the stream goes to slot 9.
            for (int idx = lastBlockOffset; idx < payload.length; idx++, totalRead++)
                parity[totalRead % 31] ^= payload[idx];
            b.setDirty(true);
            lastBlock = null;
            lastBlockOffset = 0;
            offset = 0;
            // The size only grows, so a declared size above the bytes written stays and the state
            // holds a block count.
            totalSize = Math.max(bytesAdded, totalSize);
            state = bytesAdded >= totalSize ? -4 : blocks.size();
            // The stored bytes are kept and the read error is then passed on.
            if (excptn != null)
                throw excptn;
        }
    }
    //endregion

    //region IO Providers

    public interface ChunkProvider {
        /**
         * Gets this buffer plus a flag that is false on release; the returned int is unused here.
         */
        int prepare(ChunkedBuffer data, boolean read);

        /**
         * Returns the total bytes held after filling and updates the parity array passed in.
         */
        int fillBlocks(ChunkedBuffer data, ByteSource stream, byte[] parity);

        SkipSource openStream(ChunkedBuffer data);
    }

    //endregion
    //region Chunks Reader
    @Deprecated
    private class ChunkedReader implements SkipSource {
        private int blockIndex; // index of the next block to load
        private int position; // current read offset in the chunk
        private int blockStart; // start offset of the current block in the chunk
        private SkipSource current;

        private int resetCursor() {
            this.blockStart = this.position = blockIndex = 0;
            this.current = null;
            return 0;
        }

        public ChunkedReader() {
            blockIndex = 0;
        }

        private int seekForward(int ofs) throws WrappedException {
            while (true) {
                current = null;
                blockStart = position;
                if (blockIndex >= blocks.size())
                    return position;
                current = Session.load(blocks.get(blockIndex++));
                if (current == null)
                    throw new WrappedException();
                int sz = current.available();
                // Stops in the first block that holds the target offset; beyond the last block the
                // position stays at the end.
                if (ofs < (blockStart + sz))
                    return seekInBlock(ofs);
                position += sz;
            }
        }

        private int seekBackward(int ofs) throws WrappedException {
            do {
                current = null;
                position = blockStart;
                // Near the start, a forward scan from offset 0 is used instead.
                if (blockIndex < 2) {
                    // At start - search forward
                    blockIndex = position = blockStart = 0;
                    return seekForward(ofs);
                }
                // blockIndex points past the current block, so index - 2 is the one before it.
                current = Session.load(blocks.get(blockIndex - 2));
                if (current == null)
                    throw new WrappedException();
                blockIndex--;
                int sz = current.available();
                blockStart -= sz;
            } while (ofs < (position = blockStart));
            return seekInBlock(ofs);
        }

        private int seekFromStart(int ofs) throws WrappedException {
            this.resetCursor();
            return seekForward(ofs);
        }

        private int seekInBlock(int ofs) throws WrappedException {
            ofs = current.skip(ofs - blockStart);
            position = blockStart + ofs;
            return position;
        }

        @Override
        public int available() {
            return totalSize;
        }

        @Override
        public int skip(int ofs) throws WrappedException {
            // Seeking to the current position is a no-op.
            if (position == ofs)
                return position;
            if (ofs <= 0)
                return resetCursor();
            if (ofs >= totalSize) {
                this.current = null;
                this.blockIndex = blocks.size();
                // -1 marks "past the end" so the tracked-offset path below restarts from the start
                // next time.
                this.blockStart = blockIndex > 0 ? -1 : 0;
                return position = totalSize;
            }
            // Try keep current block seek
            if (current != null) {
                if (ofs >= blockStart) {
                    int sz = current.available();
                    if (ofs < (blockStart + sz))
                        return seekInBlock(ofs);
                    // Block boundary - force further search
                    current = null;
                    position = blockStart + sz;
                    return seekForward(ofs);
                }
                // Targets in the upper half of what lies before the block walk back; lower ones
                // rescan from 0.
                return ofs > (blockStart / 2) ? seekBackward(ofs) : seekFromStart(ofs);
            }
            // Try continue from tracked offset
            if (blockIndex <= 0 || blockStart <= 0 || position <= blockStart)
                return seekFromStart(ofs);
            if (ofs > position)
                return seekForward(ofs);
            if (ofs > blockStart) {
                current = Session.load(blocks.get(blockIndex - 1));
                if (current != null)
                    return seekInBlock(ofs);
                throw new WrappedException();
            }
            return ofs > (blockStart / 2) ? seekBackward(ofs) : seekFromStart(ofs);
        }

        @Override
        public int getPosition() {
            return position;
        }

        @Override
        public int read3(byte[] dst, int off, int len) throws WrappedException {
            int res = 0;
            while (len > 0) {
                if (current == null) {
                    // Loads the next block when the current one is used up; returns a short count
                    // at the last block.
                    if (blockIndex < blocks.size()) {
                        current = Session.load(blocks.get(blockIndex++));
                        if (current != null) {
                            blockStart = position;
                            continue;
                        }
                        throw new WrappedException();
                    }
                    return res;
                }
                int cnt = current.read3(dst, off, len);
                off += cnt;
                len -= cnt;
                res += cnt;
                position += cnt;
                // The block is dropped once drained so the next pass loads the following one.
                if (ByteSources.remaining(current) <= 0)
                    current = null;
                continue;
            }
            return res;
        }
    }
    //endregion ChunkedReader
    //region ChunkedBufferCodec
    static class ChunkedBufferCodec extends Property<ChunkedBuffer> {
        private Property<?> valueCodec;
        ChunkedBufferCodec() {
            setMode(FieldKind.REFERENCE);
            setValueType(ChunkedBuffer.class);
        }

        private void updateAccessors() {
            if (valueCodec == null)
                valueCodec = metadata.getAdapter(Ref.class);
        }

        private void writeRefs(ByteWriter out, PersistentList<Persistent> refs) {
            // Strict metadata writes no reference list; the reader then keeps the existing one.
            if (metadata.strictness > 0)
                return;
            int count = refs == null ? 0 : refs.size();
            out.writeInt(count);
            for (int i = 0; i < count; i++)
                valueCodec.writeObject(out, refs.getRef(i));
        }

        private void writeBlocks(ByteWriter out, TypedList<Ref<Blob>> blocks) {
            if (metadata.strictness > 0)
                return;
            // -1 tells the reader there is no block list, as opposed to an empty one.
            int count = blocks == null ? -1 : blocks.size();
            out.writeInt(count);
            for (int i = 0; i < count; i++) {
                valueCodec.writeObject(out, blocks.get(i));
            }
        }

        @Override
        public void writeValue(ByteWriter out, ChunkedBuffer buffer) {
            updateAccessors();

            if (buffer == null) {
                out.writeInt(-2);
                return;
            }
            // A partially filled buffer is tagged -3, its block count follows
            int state = buffer.state < 0 ? buffer.state : -3;
            switch (state) {

                // States -2 and -1 are set only by the codec's reset, and -1 carries the
                // references.
                case -2:
                    out.writeInt(-2);
                    return;
                case -1:
                    out.writeInt(-1);
                    writeRefs(out, buffer.refs);
                    return;
                default:
                    // Lenient form: the tag, size, block count if tagged -3, block size and 31
                    // parity bytes; the strict form has no tag.
                    if (metadata.strictness < 1) {
                        out.writeInt(state);
                        out.writeInt(buffer.totalSize);
                        if (state == -3)
                            out.writeInt(buffer.state);
                        out.writeInt(buffer.blockSize);
                        out.writeCopy(buffer.parity);
                    } else {
                        out.writeInt(buffer.totalSize);
                        out.writeInt(buffer.blockSize);
                        out.writeCopy(buffer.parity);
                    }
                    writeBlocks(out, buffer.blocks);
                    writeRefs(out, buffer.refs);
                    return;
            }

        }

        private PersistentList<Persistent> readRefs(BinaryReader r, PersistentList<Persistent> refs) {
            if (metadata.strictness > 0)
                return refs == null ? new PersistentList<Persistent>() : refs;
            PersistentList<Persistent> res = new PersistentList<>();
            // The count is read first; a negative count yields an empty list.
            for (int i = 0, count = r.readInt(); i < count; i++) {
                Ref<Persistent> x = (Ref<Persistent>) valueCodec.readValue(r);
                res.addRef(x);
            }
            return res;
        }

        private TypedList<Ref<Blob>> readBlocks(BinaryReader r, TypedList<Ref<Blob>> def) {
            if (metadata.strictness > 0)
                return def;
            int count = r.readInt();
            if (count < 0)
                return null;
            TypedList<Ref<Blob>> list = new TypedList<>();
            for (int i = 0; i < count; i++) {
                @SuppressWarnings("unchecked")
                Ref<Blob> b = (Ref<Blob>) valueCodec.readValue(r);
                list.add(b);
            }
            return list;
        }

        private void reset(ChunkedBuffer buffer) {
            buffer.blocks = new TypedList<Ref<Blob>>();
            buffer.parity = new byte[31];
            // -1 size and state mark a buffer restored from a null or refs-only record.
            buffer.totalSize = -1;
            buffer.state = -1;
        }

        @Override
        protected void assignValue(BinaryReader r, ChunkedBuffer buffer) {
            updateAccessors();
            int length = r.readInt();
            switch (length) {
                case -1:
                    reset(buffer);
                    buffer.refs = readRefs(r, buffer.refs);
                    return;
                case -2:
                    reset(buffer);
                    buffer.refs = new PersistentList<Persistent>();
                    return;
                default:
                    if (metadata.strictness < 1) {
                        // A non-negative tag is treated as the size of a complete buffer, and no
                        // size follows it.
                        if (length >= 0) {
                            buffer.totalSize = length;
                            buffer.state = -4;
                        } else {
                            buffer.totalSize = r.readInt();
                            buffer.state = length == -3 ? r.readInt() : length;
                        }
                        buffer.blockSize = r.readInt();
                        buffer.parity = r.readBytes(31);
                    } else {

                        // In strict form the first int is always the size.
                        buffer.totalSize = length;
                        buffer.blockSize = r.readInt();
                        buffer.parity = r.readBytes(31);
                    }
                    buffer.blocks = readBlocks(r, buffer.blocks);
                    buffer.refs = readRefs(r, buffer.refs);
            }
        }

        @Override
        protected ChunkedBuffer decodeValue(BinaryReader r) {
            return new ChunkedBuffer(r.tag);
        }
    }
    //endregion

    public int getSize() {
        return getTotalSize();
    }
}
