/*
 * Serializes and rebuilds SpatialNode objects as the Persistent parent part followed by two
 * DateTime values, lastKey then firstKey, using a single shared property.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.DateTime;
import app.serial.FieldKind;
import app.serial.Persistent;
import app.serial.Property;

class PairCodec extends AbstractHydrator<SpatialNode> {
  private Property<DateTime> values;

  public PairCodec() {
    super((short) 208, SpatialNode.class);
    setMode(FieldKind.REFERENCE);
    mode2 = 426;
    length = 9;
  }

  @Override
  protected void defineProperties() {
    attach(lookupHydrator((short) -36, Persistent.class));

    values = lookupHydrator((short) -55, DateTime.class);
  }

  @Override
  public void writeValue(ByteWriter bufferedFile, SpatialNode newSpatialNode) {
    // A null node is rejected before the parent part is written.
    if (newSpatialNode == null) {
      throw new NullPointerException();
    }
    parentProperty().writeObject(bufferedFile, newSpatialNode);

    // lastKey precedes firstKey in the stream. assignValue reads them in the same order, so
    // swapping either side would exchange the two values.
    values.writeValue(bufferedFile, newSpatialNode.lastKey);

    values.writeValue(bufferedFile, newSpatialNode.firstKey);
  }

  @Override
  protected void assignValue(BinaryReader wrapper, SpatialNode newSpatialNode) {
    newSpatialNode.lastKey = values.readValue(wrapper);

    newSpatialNode.firstKey = values.readValue(wrapper);
  }

  @Override
  protected SpatialNode newInstance(BinaryReader wrapper) {
    return new SpatialNode(wrapper.options);
  }
}
