/*
 * Serializes RecordProxy. It writes the part for id 50 (ReferenceNode) through the visitor, then
 * level as a byte and record as a FlagEntry. readValue2 creates the empty instance, and configure
 * fills level and then record in write order.
 */
package com.JalnoVo.Parole;

class WrapperSerializer2 extends app.serial.AbstractHydrator<RecordProxy>
{
  private app.serial.Property<Byte> byteValue;

  private app.serial.Property<FlagEntry> entry;

  public WrapperSerializer2()
  {
    super((short) 35, RecordProxy.class);
    setKind(app.serial.FieldKind.REFERENCE);
    mode = 199;
    length = 6;
  }

  @Override
  protected void updateAccessors()
  {
    attach(this.lookupHydrator((short)50, ReferenceNode.class));

    byteValue = this.lookupHydrator((short)-3, byte.class);

    // record is looked up with the positive id 51 and FlagEntry, the same id and class that
    // KeyValueSerializer passes to its super constructor.
    entry = this.lookupHydrator((short)51, FlagEntry.class);
  }

  @Override
  public void writeValue(app.serial.ByteWriter out, RecordProxy value)
  {
    if (value == null) throw new NullPointerException();

    getVisitor().write(out, value);

    byteValue.writeValue(out, value.level);

    entry.writeValue(out, value.record);
  }

  @Override
  protected void configure(app.serial.BinaryReader in, RecordProxy o)
  {
    o.level = byteValue.readValue(in);

    o.record = entry.readValue(in);
  }

  @Override
  protected RecordProxy readValue2(app.serial.BinaryReader in)
  {
    return new RecordProxy(in.options);
  }

}
