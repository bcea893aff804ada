/*
 * Serializes Records2.StatusRecord after the ObservedView hydrator: a boolean active flag, a
 * lazily loaded operation context and a reference to a managed session.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.LazyValue;
import app.serial.Property;
import app.serial.Session;

class SettingsAdapter extends AbstractHydrator<Records2.StatusRecord> {

   private Property<Boolean> activeCodec;

   private Property<LazyValue<SessionManager.OpContext>> settingsCodec;

   private Property<Session.Ref<SessionManager.ManagedSession>> grantCodec;

   public SettingsAdapter() {

      super((short) 119, Records2.StatusRecord.class);
      setMode(FieldKind.REFERENCE);
      mode2 = 116;
      length = 6;
   }

   @Override
   protected void onChanged() {
      // Attaching ObservedView as parent means its state precedes active, settings and grant in
      // every written record.
      attach(lookupHydrator((short) 13, ObservedView.class));
      activeCodec = lookupHydrator((short) -1, boolean.class);
      settingsCodec = lookupHydrator((short) -45, LazyValue.class);
      grantCodec = lookupHydrator((short) -34, Session.Ref.class);
   }

   @Override
   public void writeValue(ByteWriter writer, Records2.StatusRecord x) {
      // A null record throws before any bytes are written.
      if (x == null)
         throw new NullPointerException();
      getParent().writeObject(writer, x);
      // The three writes run active, settings, grant. readInto must use the same order, since each
      // readValue takes the next property from the reader.
      activeCodec.writeValue(writer, x.active);
      settingsCodec.writeValue(writer, x.settings);
      grantCodec.writeValue(writer, x.grant);
   }

   @Override
   protected void readInto(BinaryReader reader, Records2.StatusRecord x) {
      x.active = activeCodec.readValue(reader);
      x.settings = settingsCodec.readValue(reader);
      x.grant = grantCodec.readValue(reader);
   }

   @Override
   protected Records2.StatusRecord decodeValue(BinaryReader reader) {
      return new Records2.StatusRecord(reader.tag);
   }
}
