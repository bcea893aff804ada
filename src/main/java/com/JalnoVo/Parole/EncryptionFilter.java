/*
 * Encrypts and decrypts byte streams for a session, using key material taken from the session's
 * Document. isValid reports whether the stream or encryptor needed for a direction is usable.
 * transform picks a lazily built AllOrNothing pair by direction and applies its wrapper or
 * unwrapper. A pair is cached after its first successful build and reused afterwards; a failed
 * build leaves the field null, so the next call tries again.
 */
package com.JalnoVo.Parole;

import app.serial.ByteSource;
import app.serial.Filter;
import app.serial.Session;
import app.serial.StoreTag;
import app.serial.Transform;
import app.serial.TransformException;
import annotations.Keyed;
import com.JalnoVo.Parole.crypto.AllOrNothing;

public class EncryptionFilter extends Filter {
   @Keyed private AllOrNothing writerPair;
   @Keyed private AllOrNothing readerPair;

   @Override
   public boolean isValid(boolean target) {
      Document doc = DocumentRoot.documentFrom(getSession());
      if (doc == null) return false;

      try {
         if (target) return doc.keys.getStream().isValid(true);

         // Any exception while reaching the keys counts as invalid instead of propagating.
         return doc.keys.getOwner().getEncryptor().isValid(false);
      }
      catch (Exception e) {
         return false;
      }
   }

   private AllOrNothing getWriterPair() {
      if (writerPair != null) return writerPair;

      try {
         Document doc = DocumentRoot.documentFrom(getSession());
         if (doc == null) return null;

         CipherStream st = doc.keys.getStream();
         PaddedKeyEncryptor enc = doc.keys.getOwner().getEncryptor();

         // Here the key comes first and the stream parameters second, the reverse of the argument
         // order in getReaderPair.
         writerPair = new AllOrNothing(enc.getKey(false), st.paramsFor(true));
      }
      catch (Exception emp) {
         // ignored
      }

      return writerPair;
   }

   private AllOrNothing getReaderPair() {
      if (readerPair != null) return readerPair;

      try {
         Document doc = DocumentRoot.documentFrom(getSession());
         if (doc == null) return null;

         CipherStream st = doc.keys.getStream();
         PaddedKeyEncryptor enc = doc.keys.getOwner().getEncryptor();

         readerPair = new AllOrNothing(st.paramsFor(false), enc.getKey(true));
      }
      catch (Exception emp) {
         // ignored
      }

      return readerPair;
   }

   public EncryptionFilter(Session owner) {
      super(owner, true);
   }

   @Override
   public byte[] transform(byte[] in, boolean target) {
      // Byte arrays are handed to Filter.applyTransform together with this filter.
      return Filter.applyTransform(this, in, target);
   }

   protected EncryptionFilter(StoreTag tag) {
      super(tag, true);
   }

   @Override
   public ByteSource transform(ByteSource in, boolean target) {
      // When target is true, the reader pair's wrapper is used; when false, the writer pair's
      // unwrapper. A missing document or a failed key lookup shows up here as a
      // TransformException.
      AllOrNothing entry = target ? getReaderPair() : getWriterPair();
      if (entry == null) throw new TransformException("invalid");

      if (target) return entry.wrapper.transform(in, true);

      return entry.unwrapper.transform(in, false);
   }

   @Override
   protected Transform createTransform(Filter src) {
      // Returns no Transform object; the transform overrides above do the byte work themselves.
      return null;
   }
}
