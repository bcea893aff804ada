/*
 * Serializes and restores an EntryIndex. Write emits the inherited Persistent base fields, then
 * the entries list through a single list property. Read fills the list back into an instance built
 * by create.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.Persistent;
import app.serial.PersistentList;
import app.serial.Property;

class CellHolderCodec extends AbstractHydrator<EntryIndex> {
   private Property<PersistentList<SpatialNode>> cellListCodec;

   public CellHolderCodec() {
      super((short)209, EntryIndex.class);
      this.setFieldKind(FieldKind.REFERENCE);
      this.mode2 = 206;
      this.length = 9;
   }

   @Override
   protected void registerFields() {
      this.setParent(this.addProperty((short) -36, Persistent.class));
      this.cellListCodec = this.addProperty((short) -33, PersistentList.class);
   }

   @Override
   public void write(ByteWriter writer, EntryIndex index) {
      if (index == null) {
         throw new NullPointerException();
      } else {
         // Base fields go out first, so the stream holds parent data followed by this class's one
         // field. Read must stay in step with this order.
         this.base().writeFields(writer, index);
         this.cellListCodec.write(writer, index.entries);
      }
   }

   @Override
   protected void read(BinaryReader reader, EntryIndex index) {
      index.entries = this.cellListCodec.read(reader);
   }

   @Override
   protected EntryIndex create(BinaryReader reader) {
      return new EntryIndex(reader.options);
   }
}
