/*
 * Writes and reads FlagEntry with the VALUEREFERENCE kind. It writes bits as a short, kind as a
 * byte, and then the strings second and first through a single shared String accessor. Nothing is
 * attached, and writeValue never calls getVisitor, so only these four fields go onto the stream.
 */
package com.JalnoVo.Parole;

class KeyValueSerializer extends app.serial.AbstractHydrator<FlagEntry>
{
  private app.serial.Property<Short> shortValue;

  private app.serial.Property<Byte> byteValue;

  private app.serial.Property<String> stringRef;

  public KeyValueSerializer()
  {
    super((short) 51, FlagEntry.class);
    setKind(app.serial.FieldKind.VALUEREFERENCE);
    mode = 48;
    length = 6;
  }

  @Override
  protected void updateAccessors()
  {
    shortValue = this.lookupHydrator((short)-7, short.class);

    byteValue = this.lookupHydrator((short)-3, byte.class);

    stringRef = this.lookupHydrator((short) -29, String.class);

  }

  @Override
  public void writeValue(app.serial.ByteWriter out, FlagEntry value)
  {
    if (value == null) throw new NullPointerException();

    shortValue.writeValue(out, value.bits);

    byteValue.writeValue(out, value.kind);

    // second is written before first, and configure reads them in that same order. Both methods
    // share one accessor, so the order alone keeps the two strings apart.
    stringRef.writeValue(out, value.second);

    stringRef.writeValue(out, value.first);
  }

  @Override
  protected void configure(app.serial.BinaryReader in, FlagEntry o)
  {
    o.bits = shortValue.readValue(in);

    o.kind = byteValue.readValue(in);

    o.second = stringRef.readValue(in);

    o.first = stringRef.readValue(in);

  }

  @Override
  protected FlagEntry readValue2(app.serial.BinaryReader in)
  {
    com.JalnoVo.Parole.FlagEntry o = new
      com.JalnoVo.Parole.FlagEntry(in.options);
    
    return o;
  }

}
