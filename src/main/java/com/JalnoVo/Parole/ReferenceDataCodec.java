/*
 * Serializes and rebuilds Records2.RefHolder objects. writeValue writes the ObservedView parent
 * part and then the single target reference, and assignValue reads target back into an instance
 * created from the reader's options.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.Property;
import app.serial.Session;

class ReferenceDataCodec extends AbstractHydrator<Records2.RefHolder> {
  private Property<Session.Ref<BindingHolder>> refField;

  public ReferenceDataCodec() {
    super((short) 220, Records2.RefHolder.class);
    setMode(FieldKind.REFERENCE);
    mode2 = 217;
    length = 9;
  }

  @Override
  protected void defineProperties() {
    // ObservedView is attached as the parent, so its part precedes target in every record this
    // codec writes.
    attach(lookupHydrator((short) 13, ObservedView.class));

    refField = lookupHydrator((short) -34, Session.Ref.class);
  }

  @Override
  public void writeValue(ByteWriter writer, Records2.RefHolder newRefHolder) {
    if (newRefHolder == null) {
      throw new NullPointerException();
    }
    parentProperty().writeObject(writer, newRefHolder);
    refField.writeValue(writer, newRefHolder.target);
  }

  @Override
  protected void assignValue(BinaryReader reader, Records2.RefHolder newRefHolder) {
    newRefHolder.target = refField.readValue(reader);
  }

  @Override
  protected Records2.RefHolder newInstance(BinaryReader reader) {
    return new Records2.RefHolder(reader.options);
  }
}
