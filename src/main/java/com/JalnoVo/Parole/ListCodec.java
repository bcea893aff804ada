/*
 * Serialises NamedRevisions as the Persistent body followed by the lazy title and the lazy
 * revision history, and reads them back in that order. Both fields go through the same lazy-value
 * hydrator, looked up twice under different type parameters.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.Property;
import app.serial.FieldKind;
import app.serial.LazyValue;
import app.serial.Persistent;
import app.serial.BinaryReader;
import app.serial.ByteWriter;

/**
 * Codec for NamedRevisions.
 */
class ListCodec extends AbstractHydrator<NamedRevisions> {

  private Property<LazyValue<String>> titleCodec;
  private Property<LazyValue<NamedRevisions.Revision>> itemsCodec;

  public ListCodec() {
    super((short) 117, NamedRevisions.class);
    addSupers(FieldKind.REFERENCE);
        schemaId = 281;
        initialIterations = 6;
  }

  @Override
  protected void initAdapters() {
    addSuper(lookupHydrator((short) -36, Persistent.class));
        titleCodec =
        lookupHydrator((short) -45, LazyValue.class);
        itemsCodec =
        lookupHydrator((short) -45, LazyValue.class);
        
  }
  
  /**
   * title precedes history, and read relies on that order because both slots use the same
   * encoding.
   */
  @Override
  public void write(ByteWriter out, NamedRevisions o) {
    if (o == null)
      throw new NullPointerException();
    getSuper().writeBody(out, o);
    titleCodec.writeValue(out, o.title);
    itemsCodec.writeValue(out, o.history);
  
  }

  @Override
  protected void read(BinaryReader in, NamedRevisions o) {
    o.title = 	titleCodec.readValue(in);
    o.history = 	itemsCodec.readValue(in);
  }

  @Override
  protected NamedRevisions create(BinaryReader in) {
    return new NamedRevisions(in.options);
  }
}
