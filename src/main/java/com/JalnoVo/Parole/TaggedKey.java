/*
 * Pairs a FlagEntry context with a string label, can mix both into a byte buffer, and compares
 * keys by context and label.
 */
package com.JalnoVo.Parole;

import app.serial.Bytes;
import app.serial.StoreTag;
import annotations.HydrateLevel;
import annotations.HydrateOptions;
import annotations.Versioned;
import app.util.ByteUtils;
import app.util.StringUtils;

@Versioned
@HydrateOptions(
   uses = 2,
   level = HydrateLevel.All
)
public class TaggedKey {
   FlagEntry context;
   String label;

   public TaggedKey() {
      this.context = new FlagEntry();
   }

   public FlagEntry getContext() {
      return this.context;
   }

   public String getLabel() {
      return this.label;
   }

   public TaggedKey(FlagEntry context, String label) {
      this.context = context;
      this.label = label;
   }

   public int writeTo(byte[] buffer, int offset) {
      int pos = offset;
      // With a null context, writing starts at offset; otherwise the context writes first and the
      // position it returns is where the label goes.
      if (this.context != null) {
         pos = this.context.writeTo(buffer, offset);
      }

      byte[] bytes = Bytes.stringToBytes(this.label);
      // The label's bytes are combined into buffer from pos by xorCircularFrom, and its result is
      // returned to the caller.
      return ByteUtils.xorCircularFrom(bytes, buffer, pos);
   }

   public boolean matches(TaggedKey key) {
      if (key == null) {
         return false;
      } else {
         return !this.context.matchesLoose(key.context) ? false : StringUtils.equalsNullSafe(this.label, key.label);
      }
   }

   protected TaggedKey(StoreTag st) {
   }
}
