/*
 * Serialises HolderTypes as the Node2 body followed by its entry list, and reads the list back
 * onto an instance built from the reader's options.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.Property;
import app.serial.FieldKind;
import app.serial.BinaryReader;
import app.serial.TypedList;
import app.serial.ByteWriter;

/**
 * Codec for UndoStack.
 */
class TagCodec extends AbstractHydrator<HolderTypes> {

  private Property<TypedList<HolderTypes.Entry>> listCodec;

  public TagCodec() {
    super((short) 36, HolderTypes.class);
    addSupers(FieldKind.REFERENCE);
        schemaId = 33;
        initialIterations = 6;
  }

  @Override
  protected void initAdapters() {
    addSuper(lookupHydrator((short) 2, Node2.class));
        listCodec =
        lookupHydrator((short) -37, TypedList.class);
        
  }
  
  /**
   * Entries are written after the Node2 body; read must consume them at the same position.
   */
  @Override
  public void write(ByteWriter out, HolderTypes o) {
    if (o == null)
      throw new NullPointerException();
    getSuper().writeBody(out, o);
    listCodec.writeValue(out, o.entries);
  
  }

  @Override
  protected void read(BinaryReader in, HolderTypes o) {
    o.entries = 	listCodec.readValue(in);
  }

  @Override
  protected HolderTypes create(BinaryReader in) {
    return new HolderTypes(in.options);
  }
}
