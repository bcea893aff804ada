/*
 * Serialises Records2.IdentityIndex as the ObservedView body followed by three lazy identity
 * blocks, primary, secondary and tertiary, and reads them back in that order. One codec from
 * makeListHydrator serves all three.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.Property;
import app.serial.FieldKind;
import app.serial.LazyValue;
import app.serial.BinaryReader;
import app.serial.ByteWriter;

/**
 * Codec for Records2.IdentityIndex.
 */
class IndexCodec extends AbstractHydrator<Records2.IdentityIndex> {

  private Property<LazyValue<Connector.IdentityBlock>> itemCodec;

  public IndexCodec() {
    super((short) 131, Records2.IdentityIndex.class);
    addSupers(FieldKind.REFERENCE);
        schemaId = 295;
        initialIterations = 6;
  }

  @Override
  protected void initAdapters() {
    addSuper(lookupHydrator((short) 13, ObservedView.class));
        itemCodec =
        makeListHydrator((byte) 0, 1);
        
  }
  
  /**
   * All three writes share one codec, so only their order tells the fields apart; swapping two
   * lines silently swaps their values on the next read.
   */
  @Override
  public void write(ByteWriter out, Records2.IdentityIndex o) {
    if (o == null)
      throw new NullPointerException();
    getSuper().writeBody(out, o);
    itemCodec.writeValue(out, o.primary);
    itemCodec.writeValue(out, o.secondary);
    itemCodec.writeValue(out, o.tertiary);
  
  }

  @Override
  protected void read(BinaryReader in, Records2.IdentityIndex o) {
    o.primary = 	itemCodec.readValue(in);
    o.secondary = 	itemCodec.readValue(in);
    o.tertiary = 	itemCodec.readValue(in);
  }

  @Override
  protected Records2.IdentityIndex create(BinaryReader in) {
    return new Records2.IdentityIndex(in.options);
  }
}
