/*
 * Serializes a Node2 as its Persistent base fields followed by nineteen values: ids, timestamps,
 * flags, numbers, two colors, a position, a title, a format, an order, a payload and a lazy blob.
 * Write and read share one fixed order, and several properties are reused for more than one field.
 */
package com.JalnoVo.Parole;

import java.util.UUID;
import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.DateTime;
import app.serial.FieldKind;
import app.serial.LazyValue;
import app.serial.Persistent;
import app.serial.Property;

class PageNodeCodec extends AbstractHydrator<Node2> {
   private Property<UUID> uuidCodec;
   private Property<DateTime> refCodec;
   private Property<Boolean> booleanCodec;
   private Property<Integer> intCodec;
   private Property<Byte> byteCodec;
   private Property<SeatPosition> boundsCodec;
   private Property<String> stringCodec;
   private Property<NumberFormat> styleCodec;
   private Property<SortOrder> linkCodec;
   private Property<Payload2> metaCodec;
   private Property<LazyValue<byte[]>> bytesListCodec;

   public PageNodeCodec() {
      super((short)2, Node2.class);
      this.setFieldKind(FieldKind.REFERENCE);
      this.mode2 = 336;
      this.length = 6;
   }

   @Override
   protected void registerFields() {
      this.setParent(this.addProperty((short) -36, Persistent.class));
      this.uuidCodec = this.addProperty((short) -30, UUID.class);
      this.refCodec = this.addProperty((short) -55, DateTime.class);
      this.booleanCodec = this.addProperty((short) -1, Boolean.TYPE);
      this.intCodec = this.addProperty((short) -9, Integer.TYPE);
      // The Rgba property is registered without a handle. Both tint and accent go through
      // writeValue2 and readValue2 instead.
      this.addProperty((short) 3, Rgba.class);
      this.byteCodec = this.addProperty((short) -3, Byte.TYPE);
      this.boundsCodec = this.addProperty((short) 16, SeatPosition.class);
      this.stringCodec = this.addProperty((short) -29, String.class);
      this.styleCodec = this.addProperty((short) 17, NumberFormat.class);
      this.linkCodec = this.addProperty((short) 18, SortOrder.class);
      this.metaCodec = this.addProperty((short) 7, Payload2.class);
      this.bytesListCodec = this.addProperty((short) -45, LazyValue.class);
   }

   @Override
   public void write(ByteWriter writer, Node2 node) {
      if (node == null) {
         throw new NullPointerException();
      } else {
         this.base().writeFields(writer, node);
         // Several properties carry more than one field. uuidCodec carries id and parentId, and
         // refCodec carries created and modified. booleanCodec carries locked, enabled and
         // collapsed, and intCodec carries rank, kind and weight. Each call consumes the next
         // slot, so reordering any line misplaces every field after it.
         this.uuidCodec.write(writer, node.id);
         this.refCodec.write(writer, node.created);
         this.booleanCodec.write(writer, node.locked);
         this.intCodec.write(writer, node.rank);
         super.writeValue2(writer, node.tint);
         // kind is widened to an int for the int property. Example: a kind of 34 goes out as int
         // 34 and comes back through byteValue as 34.
         this.intCodec.write(writer, (int) node.kind);
         this.byteCodec.write(writer, node.level);
         this.uuidCodec.write(writer, node.parentId);
         this.boundsCodec.write(writer, node.seat);
         this.stringCodec.write(writer, node.title);
         this.booleanCodec.write(writer, node.enabled);
         this.refCodec.write(writer, node.modified);
         this.styleCodec.write(writer, node.format);
         this.linkCodec.write(writer, node.order);
         this.intCodec.write(writer, node.weight);
         this.metaCodec.write(writer, node.payload);
         this.bytesListCodec.write(writer, node.blob);
         super.writeValue2(writer, node.accent);
         this.booleanCodec.write(writer, node.collapsed);
      }
   }

   @Override
   protected void read(BinaryReader reader, Node2 node) {
      node.id = this.uuidCodec.read(reader);
      node.created = this.refCodec.read(reader);
      node.locked = this.booleanCodec.read(reader).booleanValue();
      node.rank = this.intCodec.read(reader).intValue();
      node.tint = (Rgba)super.readValue2(reader);
      // byteValue narrows the stored int back to the byte that write widened.
      node.kind = this.intCodec.read(reader).byteValue();
      // level has a byte property of its own, unlike kind, which shares the int property.
      node.level = this.byteCodec.read(reader).byteValue();
      node.parentId = this.uuidCodec.read(reader);
      node.seat = this.boundsCodec.read(reader);
      node.title = this.stringCodec.read(reader);
      node.enabled = this.booleanCodec.read(reader).booleanValue();
      node.modified = this.refCodec.read(reader);
      node.format = this.styleCodec.read(reader);
      node.order = this.linkCodec.read(reader);
      node.weight = this.intCodec.read(reader).intValue();
      node.payload = this.metaCodec.read(reader);
      node.blob = this.bytesListCodec.read(reader);
      // accent is the second Rgba value and must be read after blob, matching its place in write.
      node.accent = (Rgba)super.readValue2(reader);
      node.collapsed = this.booleanCodec.read(reader).booleanValue();
   }

   @Override
   protected Node2 create(BinaryReader reader) {
      // create only allocates a Node2 with the reader's options; read then assigns the nineteen
      // fields listed above.
      return new Node2(reader.options);
   }
}
