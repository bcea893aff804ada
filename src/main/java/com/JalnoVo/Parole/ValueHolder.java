/*
 * Persistent holder of a lazily loaded key name and a byte level, where any positive level counts
 * as enabled. update changes both at once and marks the holder dirty when either one changed.
 */
package com.JalnoVo.Parole;

import app.serial.LazyValue;
import app.serial.Persistent;
import app.serial.Session;
import app.serial.StoreTag;

public class ValueHolder extends Persistent {
   LazyValue<String> keyName;
   byte level;

   public String getKeyName() {
      return LazyValue.valueOrNull(this.keyName);
   }

   public byte getLevel() {
      return this.level;
   }

   public boolean isEnabled() {
      return this.level > 0;
   }

   public ValueHolder(Session session) {
      super(session, true);
   }

   boolean update(LazyValue<String> keyName, byte level) {
      boolean updated = false;
      if (LazyValue.valueOrNull(keyName) != LazyValue.valueOrNull(this.keyName)) {
         updated = true;
      }

      if (updated) {
         this.keyName = keyName;
      }

      // Runs after the new name is stored, so a call that sets a name and a positive level
      // together passes the empty-name check.
      if (this.updateLevel(level)) {
         updated = true;
      }

      if (updated) {
         this.markDirty();
      }

      return updated;
   }

   boolean updateLevel(byte level) {
      if (level == this.level) {
         return false;
      } else if (level > 0 && LazyValue.isNullOrEmpty(this.keyName)) {
         return false;
      } else {
         this.level = level;
         this.markDirty();
         return true;
      }
   }

   protected ValueHolder(StoreTag st) {
      super(st, true);
   }
}
