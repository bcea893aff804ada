/*
 * Serialises a Binding with no super hydrator: write emits only target, label and hash, and read
 * restores them in that order onto the instance create builds.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.Property;
import app.serial.FieldKind;
import app.serial.BinaryReader;
import app.serial.ByteWriter;

/**
 * Codec for <tt>Binding</tt>.
 */
class TextPairCodec extends AbstractHydrator<BindingHolder.Binding> {

  private Property<String> textCodec;
  private Property<Integer> countCodec;

  /**
   * Constructs a hydrator for <tt>Binding</tt>.
   */
  public TextPairCodec() {
    super((short) 224, BindingHolder.Binding.class);
    addSupers(FieldKind.REFERENCE);
        schemaId = 442;
        initialIterations = 9;
  }

  @Override
  protected void initAdapters() {
    // One string codec serves both target and label, so only their relative order records which is
    // which.
    textCodec =
        lookupHydrator((short) -29, String.class);
    countCodec =
        lookupHydrator((short) -9, int.class);
    
  }
  
  /**
   * No super body is written here, because initAdapters registers no super hydrator.
   */
  @Override
  public void write(ByteWriter out, BindingHolder.Binding o) {
    if (o == null)
      throw new NullPointerException();
    textCodec.writeValue(out, o.target);
    textCodec.writeValue(out, o.label);
    countCodec.writeValue(out, o.hash);
  }

  @Override
  protected void read(BinaryReader in, BindingHolder.Binding o) {
    o.target =  textCodec.readValue(in);
    o.label =  textCodec.readValue(in);
    o.hash =  countCodec.readValue(in);
  }

  @Override
  protected BindingHolder.Binding create(BinaryReader in) {
    return new BindingHolder.Binding(in.options);
  }
}
