/*
 * Serializes a Connector as an int index, an export session reference, and three lazily loaded
 * identity blocks interleaved with two identity references. No parent is registered, so write
 * emits no base fields and the stream holds only these seven values. Read assigns them back in
 * exactly the same sequence.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.LazyValue;
import app.serial.Property;
import app.serial.Session;

class IndexedRefsCodec extends AbstractHydrator<Connector> {
   private Property<Integer> indexCodec;
   private Property<Session.Ref<ExportSession>> targetSetCodec;
   private Property<LazyValue<Connector.IdentityBlock>> refsCodec;
   private Property<Session.Ref<MailIdentity>> sourceSetCodec;

   public IndexedRefsCodec() {
      super((short)76, Connector.class);
      this.setFieldKind(FieldKind.REFERENCE);
      this.mode2 = 73;
      this.length = 9;
   }

   @Override
   protected void registerFields() {
      this.indexCodec = this.addProperty((short) -9, Integer.TYPE);
      // targetSetCodec and sourceSetCodec are registered with the same property code but are typed
      // for different referenced classes.
      this.targetSetCodec = this.addProperty((short) -34, Session.Ref.class);
      this.refsCodec = this.addProperty((short) -45, LazyValue.class);
      this.sourceSetCodec = this.addProperty((short) -34, Session.Ref.class);
   }

   @Override
   public void write(ByteWriter writer, Connector connector) {
      if (connector == null) {
         throw new NullPointerException();
      } else {
         // This sequence is the stream layout: index, export session, primary blocks, primary
         // identity, secondary blocks, secondary identity, extra blocks. refsCodec and
         // sourceSetCodec are each used more than once, so moving one call shifts every later
         // value.
         this.indexCodec.write(writer, connector.index);
         this.targetSetCodec.write(writer, connector.exportSession);
         this.refsCodec.write(writer, connector.primaryBlocks);
         this.sourceSetCodec.write(writer, connector.primaryIdentity);
         this.refsCodec.write(writer, connector.secondaryBlocks);
         this.sourceSetCodec.write(writer, connector.secondaryIdentity);
         this.refsCodec.write(writer, connector.extraBlocks);
      }
   }

   @Override
   protected void read(BinaryReader reader, Connector connector) {
      connector.index = this.indexCodec.read(reader).intValue();
      connector.exportSession = this.targetSetCodec.read(reader);
      connector.primaryBlocks = this.refsCodec.read(reader);
      connector.primaryIdentity = this.sourceSetCodec.read(reader);
      connector.secondaryBlocks = this.refsCodec.read(reader);
      connector.secondaryIdentity = this.sourceSetCodec.read(reader);
      connector.extraBlocks = this.refsCodec.read(reader);
   }

   @Override
   protected Connector create(BinaryReader reader) {
      return new Connector(reader.options);
   }
}
