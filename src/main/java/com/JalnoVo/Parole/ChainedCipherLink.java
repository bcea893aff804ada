/*
 * Wraps another Filter so that its forward transform runs on input with the first 16 bytes
 * dropped. It also offers a two-key path that turns an envelope into a tag followed by a payload.
 * The wrapped filter is held only through a Session reference and resolved by getUnderlying on
 * each use, so every check and transform sees whatever that reference currently points to. Inverse
 * transforms are refused, and the link never reports itself valid for private use.
 */
package com.JalnoVo.Parole;

import app.serial.ByteSource;
import app.serial.ByteSources;
import app.serial.Filter;
import app.serial.Session;
import app.serial.StoreTag;
import app.serial.Transform;
import app.serial.TransformException;
import annotations.FieldSpec;
import app.util.ByteUtils;

public class ChainedCipherLink extends Filter {
    /**
     * Kept as a Session reference rather than a direct pointer; getUnderlying dereferences it
     * every time.
     */
    @FieldSpec
    Session.Ref<Filter> underlying;

    /**
     * Reuses the wrapped filter's store tag, so both carry the same tag.
     */
    public ChainedCipherLink (Filter other) {
        super(other.getStoreTag(),true);
        this.underlying=Session.refOf(other);
    }

    @Override
    protected Transform createTransform (Filter key) {
        return null;
    }

    public Filter getUnderlying () {
        return Session.dereference(underlying);
    }

    protected ChainedCipherLink (StoreTag s) {
        super(s,true);
    }

    /**
     * Asking for private validity always fails; otherwise the link is valid only while the wrapped
     * filter resolves and is valid without private use.
     */
    @Override
    public boolean isValid (boolean requirePrivate) {
        if(requirePrivate) {
            return false;
        }
        Transform t=getUnderlying();
        return t != null && t.isValid(false);
    }

    @Override
    public ByteSource transform (ByteSource src,boolean inverse) {
        // Only the forward direction exists; any inverse request throws a TransformException.
        if(inverse) {
            throw new TransformException("invalid");
        }
        // SkippingSource drops the first 16 bytes of src before the wrapped filter's forward
        // transform sees the rest.
        return getUnderlying().transform(new ByteSources.SkippingSource(src,16),false);
    }

    @Override
    public byte[] transform (byte[] data,boolean inverse) {
        return Filter.applyTransform(this,data,inverse);
    }

    @Override
    public byte[] transformWith (Filter peerKey,byte[] envelope) {
        // A null envelope, a null peer key, or a peer key not valid even for public use all give
        // null rather than an exception.
        if(envelope == null || peerKey == null || !peerKey.isValid(false)) {
            return null;
        }
        Filter inner=getUnderlying();
        // Unlike isValid, this path needs the wrapped filter to be valid for private use, because
        // it runs that filter's inverse.
        if(inner == null || !inner.isValid(true)) {
            return null;
        }
        // The tag comes from the envelope before any transform runs. What the peer key receives is
        // the result of ByteUtils.copy, not the envelope itself.
        byte[] tag=ByteUtils.xorFold(envelope,16);
        byte[] ct=ByteUtils.copy(envelope);
        byte[] payload;
        try {
            // The peer key runs forward first, then the wrapped filter runs in inverse; an
            // exception from either step becomes a null result.
            payload=inner.transform(peerKey.transform(ct,false),true);
        }
        catch(        Exception e) {
            return null;
        }
        return payload == null ? null : ByteUtils.concat(new byte[][]{tag,payload});
    }

    public boolean verifyTag (byte[] envelope,byte[] sessionKey) {
        if(envelope == null || sessionKey == null) {
            return false;
        }
        if(envelope.length < 16) {
            return false;
        }
        // Compares the envelope's first 16 bytes with the width-16 xorFold of sessionKey.
        return ByteUtils.regionMatches(envelope,0,ByteUtils.xorFold(sessionKey,16),0,16);
    }
}
