/*
 * Serializes and rebuilds TransformStream objects. After the Filter parent part, its only own
 * field is the encode boolean, written in writeValue and read back in assignValue into an instance
 * that newInstance builds from the reader's options.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.Filter;
import app.serial.Property;

class FlagCodec extends AbstractHydrator<TransformStream> {
  private Property<Boolean> flag;

  public FlagCodec() {
    super((short) 78, TransformStream.class);
    setMode(FieldKind.REFERENCE);
    mode2 = 242;
    length = 6;
  }

  @Override
  protected void defineProperties() {
    // Filter is attached as the parent, which writeValue emits through parentProperty() ahead of
    // encode.
    attach(lookupHydrator((short) -44, Filter.class));

    flag = lookupHydrator((short) -1, Boolean.TYPE);
  }

  @Override
  public void writeValue(ByteWriter bufferedFile, TransformStream newTransformStream) {
    // Null is refused before the parent part is written.
    if (newTransformStream == null) {
      throw new NullPointerException();
    }
    parentProperty().writeObject(bufferedFile, newTransformStream);

    flag.writeValue(bufferedFile, Boolean.valueOf(newTransformStream.encode));
  }

  @Override
  protected void assignValue(BinaryReader wrapper, TransformStream newTransformStream) {
    newTransformStream.encode = flag.readValue(wrapper).booleanValue();
  }

  @Override
  protected TransformStream newInstance(BinaryReader wrapper) {
    return new TransformStream(wrapper.options);
  }
}
