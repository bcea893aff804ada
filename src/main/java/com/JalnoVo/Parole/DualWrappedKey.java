/*
 * Keeps one key wrapped twice, by a primary Filter and by a secondary PaddedKeyEncryptor, so
 * either one can recover it. The constructor wraps copies of the plain key with both filters and
 * also caches the plain bytes. Later, resolveKey returns that cache, or else unwraps with the
 * primary and then with the secondary, each resolved from its Session reference at call time.
 * Every stream transform builds a fresh PermutedCipher from the recovered key.
 */
package com.JalnoVo.Parole;

import app.serial.ByteSource;
import app.serial.Filter;
import annotations.FieldSpec;
import annotations.Keyed;
import app.serial.Session;
import app.serial.Session.Ref;
import app.serial.SkipSource;
import app.serial.StoreTag;
import app.serial.Transform;
import app.serial.TransformException;
import app.util.ByteUtils;
import com.JalnoVo.Parole.crypto.PermutedCipher;

/**
 *  Implements a serialization and cryptographic container for a cryptographic 
 *  key, which can be recovered by either of two Filters. 
 */
public class DualWrappedKey extends Filter implements KeyProvider
{
    @FieldSpec   Ref<Filter> primaryKeyRef;
    @FieldSpec   Ref<PaddedKeyEncryptor> secondaryKeyRef;
    /**
     * Cache of the plain key; while it is non-null, neither filter is consulted.
     */
    @Keyed       private byte[] keyBytes;

    /**
     * The key as encrypted by the primary and by the secondary; resolveKey decrypts these only
     * when the cache is empty.
     */
    byte[] primaryWrapped;
    byte[] secondaryWrapped;


    /**
     *  Create a new instance. 
     * 
     * @param primary Filter providing a primary key.
     * @param secondary Filter providing a backup key.
     * @param keyBytes The key to lock. 
     */
    public DualWrappedKey(Filter primary, PaddedKeyEncryptor secondary, byte[] keyBytes)
    {
        // The store tag is read from the primary, so primary must not be null.
        super(primary.getStoreTag(), true);
        primaryKeyRef = Session.ref(primary);
        secondaryKeyRef = Session.ref(secondary);
        this.keyBytes = keyBytes == null ? BinaryData.defaultKeyBytes() : keyBytes;
        // Each filter gets its own copy, so a transform that works in place cannot change the
        // cached key.
        this.primaryWrapped = primary.transform(ByteUtils.copy(this.keyBytes), true);
        this.secondaryWrapped = secondary.transform(ByteUtils.copy(this.keyBytes), true);
    }


    /**
     * Falls back in order: cache, then primary, then secondary. If both filters yield null the
     * cache stays null, so the next call tries them again.
     */
    private byte[] resolveKey()
    {
        if(keyBytes != null)  return keyBytes;
        keyBytes = unwrapKey(Session.resolve(primaryKeyRef), primaryWrapped);
        if(keyBytes != null)  return keyBytes;
        keyBytes = unwrapKey(Session.resolve(secondaryKeyRef), secondaryWrapped);
        return keyBytes;
    }

    private PermutedCipher createKey()
    {
        byte[] bytes = resolveKey();
        // A null key means no filter could unwrap it.
        if(bytes == null)  throw new TransformException("key");
        return new PermutedCipher(bytes);
    }


    /**
     * Returns null when the filter is missing or not valid for decryption, which lets resolveKey
     * move on to the next filter.
     */
    private byte[] unwrapKey(Filter filter, byte[] wrapped)
    {
        if(filter == null || !filter.isValid(false))  return null;
        return filter.transform(wrapped, false);
    }

    @Override
    public byte[] getBytes()  {  return resolveKey();  }


    private boolean isKeyUsable(Filter filter, boolean encrypt)
    {
        if(filter == null || !filter.isValid(encrypt))  return false;
        return true;
    }


    /**
     * Encryption needs a usable primary, while decryption accepts either filter. If only the
     * secondary resolves, isValid(true) is false and isValid(false) is true.
     */
    @Override
    public boolean isValid(boolean encrypt)
    {
        if(isKeyUsable(Session.resolve(primaryKeyRef), encrypt))  return true;
        if(encrypt)  return false;
        if(isKeyUsable(Session.resolve(secondaryKeyRef), encrypt))  return true;
        return false;
    }


    /**
     * Sets only the tag; the refs, the key and the wrapped arrays stay null, so resolveKey finds
     * nothing to unwrap until they are set.
     */
    protected DualWrappedKey(StoreTag tag)
    {
        super(tag, true);
    }


    @Override
    public SkipSource transform(SkipSource source, boolean out)
    {
        return createKey().transform(source, out);
    }


    @Override
    public ByteSource transform(ByteSource source, boolean encrypt)
    {
        return createKey().transform(source, encrypt);
    }


    @Override
    public byte[] transform(byte[] bytes, boolean encrypt)
    {
        return applyTransform(this, bytes, encrypt);
    }


    @Override protected Transform createTransform(Filter filter)  {  return null;  }
}
