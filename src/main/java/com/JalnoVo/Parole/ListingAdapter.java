/*
 * Serializes Records2.Listing, whose own state is a list of MailIdentity objects, after the
 * ObservedView hydrator attached as parent writes the inherited fields.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.Property;
import app.serial.PersistentList;

class ListingAdapter extends AbstractHydrator<Records2.Listing> {

   private Property<PersistentList<MailIdentity>> listCodec;

   public ListingAdapter() {

      super((short) 187, Records2.Listing.class);
      setMode(FieldKind.REFERENCE);
      mode2 = 184;
      length = 8;
   }

   @Override
   protected void onChanged() {
      attach(lookupHydrator((short) 13, ObservedView.class));
      // The raw PersistentList class is passed, so the MailIdentity element type appears only in
      // the field's declaration.
      listCodec = lookupHydrator((short) -33, PersistentList.class);
   }

   @Override
   public void writeValue(ByteWriter writer, Records2.Listing x) {
      if (x == null)
         throw new NullPointerException();
      getParent().writeObject(writer, x);
      // identities is the sole field written after the parent, and readInto reads it back through
      // the same codec.
      listCodec.writeValue(writer, x.identities);
   }

   @Override
   protected void readInto(BinaryReader reader, Records2.Listing x) {
      x.identities = listCodec.readValue(reader);
   }

   @Override
   protected Records2.Listing decodeValue(BinaryReader reader) {
      return new Records2.Listing(reader.tag);
   }
}
