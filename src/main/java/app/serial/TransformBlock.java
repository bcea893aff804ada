/*
 * Stores a payload with a reference to the filter that produced it, and serializes both through a
 * codec. On write and on read, if the stream tag is a FilterSource asking for a different filter,
 * the payload is re-transformed to that filter and the reference is switched to it. This only
 * happens when the current filter offers a transform to the new one. A block that has been read
 * back is always marked decoded.
 */
package app.serial;

import app.serial.Session.Ref;
import annotations.Keyed;
import app.util.ByteUtils;

/**
 * A data block that keeps a reference to the filter which transformed its content,
 * so the content can be decoded again.
 */
public final class TransformBlock extends Persistent{
    private Ref<Filter> transformRef;
    private byte[] data;

    /**
     * Starts true. While true, decode returns at once; when false, decode needs transformRef to
     * resolve or it throws.
     */
    @Keyed private boolean isDecoded = true;

    protected TransformBlock(StoreTag aTag) {
        super(aTag,true);
    }

    public void decode() {
        if (isDecoded)
            return;
        Filter f = Session.dereference(transformRef);
        if (f == null)
            throw new TransformException("no transformer");
        if (data != null) {
            // A null payload is left as it is but still counts as decoded.
            data = f.transform(data,true);
        }
        isDecoded = true;
    }

    /**
     * Codec for transform blocks; re-encodes the content when the store
     * requests another filter.
     */
    static class TransformBlockCodec extends Property<TransformBlock> {
        private Property<?>    valueCodec;

        TransformBlockCodec() {
            setMode(FieldKind.REFERENCE);
            setValueType(TransformBlock.class);
        }

        private void updateAccessors() {
            if (valueCodec == null)
                valueCodec = this.metadata.getAdapter(Ref.class);
        }



        @Override
        public void writeValue(ByteWriter out, TransformBlock block) {
            updateAccessors();
            // A block not yet decoded is run through its own filter before anything is written.
            block.decode();
            Ref<Filter> ref = block.transformRef;
            byte[] data = block.data;
            if (data != null) {
                if (out.tag instanceof FilterSource) {
                    // Change saved payload codec/cipher accordingly current filter source requesting filter
                    Filter newFilter = ((FilterSource) out.tag).getFilter();
                    // Only a different filter triggers a change; if it offers no transform, the
                    // old reference and payload are written unchanged.
                    if (newFilter != null && !Session.sameRef(newFilter ,ref)) {
                        Transform t = ref.getTarget().getTransformTo(newFilter);
                        if(t != null) {
                            if (data != null && data .length > 0) {
                                // Transforming a copy leaves the block's own payload untouched. An
                                // empty payload skips the transform but still takes the new
                                // reference.
                                data = t.transform(ByteUtils.copy(data),true);
                                if (data  == null)
                                    throw new SerializationException("retransform");
                            }
                            ref = newFilter.getRef();
                        }
                    }
                }
            }
            // Record layout is the filter reference, written through the Ref adapter, then the
            // payload as a byte array; assignValue reads them back in this order.
            valueCodec.writeObject(out, ref);
            out.writeByteArray(data);
        }


        @Override
        protected   void assignValue(BinaryReader r, TransformBlock block) {
           updateAccessors();
            @SuppressWarnings("unchecked")
            Ref<Filter> ref = (Ref<Filter>) valueCodec.readValue(r);
            byte[] data = r.readByteArray();
            if (r.tag instanceof FilterSource) {
                // Change saved payload codec/cipher accordingly current filter source requesting filter
                Filter newFilter = ((FilterSource) r.tag).getFilter();
                if (newFilter != null && !Session.sameRef(newFilter ,ref)) {
                    Transform t = ref.getTarget().getTransformTo(newFilter);
                    if(t != null) {
                        if (data != null && data.length > 0) {
                            // The freshly read array is transformed in place, without the copy
                            // made on the write path.
                            data = t.transform(data,true);
                            if (data  == null)
                                throw new SerializationException("retransform");
                        }
                        ref = newFilter.getRef();
                    }
                }
            }
            block.data = data;
            block.transformRef = ref;
            block.isDecoded = true;
        }

        @Override
        protected    TransformBlock decodeValue(BinaryReader r) {
            return new TransformBlock(r.tag);
        }
    }
}
