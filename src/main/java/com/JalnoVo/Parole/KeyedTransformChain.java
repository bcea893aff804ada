/*
 * A filter that holds a key and a chain of transformers, and passes streams through a
 * PermutedCipher built from that key. The constructor stores the plain key (or the default key
 * bytes) and an encoded copy made by the first transformer. resolveKey returns the stored plain
 * key when there is one. Otherwise it recovers the key by running encodedKey through every
 * transformer and caches the result in keyBytes. Each stream transform call builds a new cipher
 * from the resolved key.
 */
package com.JalnoVo.Parole;

import com.JalnoVo.Parole.crypto.PermutedCipher;

public class KeyedTransformChain extends app.serial.Filter implements Transform
{
  @annotations.FieldSpec
  app.serial.PersistentList<app.serial.Filter> transformers;

  @annotations.Keyed
  private byte[] keyBytes;

  byte[] encodedKey;

  public KeyedTransformChain(app.serial.Filter transform, byte[] keyBytes)
  {
    super(transform.getContext(), true);

    this.transformers = new app.serial.PersistentList<app.serial.Filter>();

    transformers.add(transform);

    this.keyBytes = (keyBytes != null) ? keyBytes :
      BinaryData.defaultKeyBytes();

    // Encoding works on a copy, so the transform call gets its own array rather than
    // this.keyBytes.
    byte[] ekey = app.util.ByteUtils.copy(this.keyBytes);

    // Encoding uses direction true; applyTransforms later runs the chain with false to get the key
    // back from encodedKey.
    this.encodedKey = transform.transform(ekey, true);

   }

  private byte[] resolveKey()
  {
    // An instance built from a StoreTag may have no keyBytes; in that case the key is decoded from
    // encodedKey.
    if (keyBytes != null) return keyBytes;

    return applyTransforms(encodedKey);
  }

  private PermutedCipher keyParams()
  {
    byte[] k = resolveKey();

    // When there is neither keyBytes nor encodedKey, resolveKey gives null and this throws
    // TransformException "key".
    if (k == null) throw new app.serial.TransformException("key");

    return new PermutedCipher(k);

  }

  /**
   * The plain key, so that a copy can encode it anew under another key context.
   */
  byte[] getEncoded()
  {
    return resolveKey();
  }

  byte[] getEncodedKey()
  {
    return encodedKey;
  }

  app.serial.PersistentList<app.serial.Filter> getTransformers()
  {
    return transformers;
  }

  private byte[] applyTransforms(byte[] ekey)
  {
    if (ekey == null) return ekey;

    byte[] k = app.util.ByteUtils.copy(ekey);

    // Transformers run in list order with direction false. A null or invalid transformer throws
    // before anything is cached.
    for (app.serial.Filter tx : (Iterable<app.serial.Filter>) transformers)
    {
      if ((tx == null) || (!tx.isValid(false)))
   throw new app.serial.TransformException("transformer");

      k = tx.transform(k, false);
    }

    // The decoded key is cached, so later calls skip the chain.
    keyBytes = k;

    return keyBytes;
  }

  @Override
  public boolean isValid(boolean deep)
  {
    // When deep is true, a cached key is enough. Otherwise every transformer must be non-null and
    // valid; an empty list counts as valid.
    if (deep == true)
    {
      if (keyBytes != null) return true;
    }

    for (app.serial.Filter t : (Iterable<app.serial.Filter>) transformers)
    {
      if ((t == null) || !t.isValid(false)) return false;
    }

    return true;
  }

  public KeyedTransformChain(app.serial.StoreTag tag)
  {
    super(tag, true);
  }

  @Override
  public app.serial.ByteSource transform(app.serial.ByteSource in, boolean
    direction)
  {

    return keyParams().transform(in, direction);

  }

  @Override
  public app.serial.SkipSource transform(app.serial.SkipSource in, boolean
    direction)
  {
     return keyParams().transform(in, direction);
  }
  
  @Override
  public byte[] transform(byte[] data, boolean direction)
  {
    // The byte-array form goes through Filter.applyTransform; the stream forms build their cipher
    // in keyParams.
    return app.serial.Filter.applyTransform(this, data, direction);
  }
  
  @Override
  public byte[] getBytes()
  {
    return resolveKey();
  }

  void setEncodedKey(byte[] g)
  {
    // Replacing encodedKey does not clear a cached keyBytes, so resolveKey keeps returning the
    // cached key while one is present.
    encodedKey = g;

    setPersisted();
  }
  
  @Override
  protected app.serial.Transform createTransform(app.serial.Filter t)
  {
    return null;
  }

}
