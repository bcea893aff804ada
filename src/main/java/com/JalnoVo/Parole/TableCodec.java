/*
 * Serializes HolderTypes: first the part handled by the adapter registered for Node2, then the
 * entries list. configure reads that list back into the instance from readValue2.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.Property;
import app.serial.FieldKind;
import app.serial.BinaryReader;
import app.serial.TypedList;
import app.serial.ByteWriter;

class TableCodec extends AbstractHydrator<HolderTypes> {
  private Property<TypedList<HolderTypes.Entry>> tableRowList;

  public TableCodec() {
    super((short)36, HolderTypes.class);
    setKind(FieldKind.REFERENCE);
    this.mode2 = 200;
    this.length = 6;
  }

  @Override
  protected void defineAdapters() {
    register(lookupHydrator((short)2, Node2.class));
    // entries is a TypedList, looked up with code -37 rather than the -33 used for PersistentList
    // fields.
    this.tableRowList = lookupHydrator((short)-37, TypedList.class);
  }

  @Override
  public void writeValue(ByteWriter out, HolderTypes inst) {
    if (inst == null)
      throw new NullPointerException(); 
    baseAdapter().writeObject(out, inst);
    this.tableRowList.writeValue(out, inst.entries);
  }

  @Override
  protected void configure(BinaryReader reader, HolderTypes inst) {
    inst.entries = this.tableRowList.readValue(reader);
  }

  @Override
  protected HolderTypes readValue2(BinaryReader reader) {
    return new HolderTypes(reader.options);
  }
}
