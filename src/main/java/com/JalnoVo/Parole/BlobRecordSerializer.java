/*
 * Converts EncryptedNode to and from a stream. writeValue writes the visitor's part, then mode as
 * an int and keyBytes as a byte array. configure reads those two values back onto the instance
 * built by readValue2. The property names differ from the fields they carry: count holds mode and
 * payload holds keyBytes.
 */
package com.JalnoVo.Parole;

class BlobRecordSerializer extends app.serial.AbstractHydrator<EncryptedNode>
{
  private app.serial.Property<Integer> count;

  private app.serial.Property<byte[]> payload;

  public BlobRecordSerializer()
  {
    super((short) 34, EncryptedNode.class);
    setKind(app.serial.FieldKind.REFERENCE);
    mode = 198;
    length = 6;
  }

  @Override
  protected void updateAccessors()
  {
    attach(this.lookupHydrator((short)-44, app.serial.Filter.class));
    count = this.lookupHydrator((short)-9, int.class);

    payload = this.lookupHydrator((short)-20, byte[].class);
  }

  @Override
  public void writeValue(app.serial.ByteWriter out, EncryptedNode value)
  {
    if (value == null) throw new NullPointerException();
    getVisitor().write(out, value);
    // mode goes before keyBytes; configure must read them in this same order.
    this.count.writeValue(out, value.mode);
    this.payload.writeValue(out, value.keyBytes);
  }

  @Override
  protected void configure(app.serial.BinaryReader in, EncryptedNode o)
  {
    o.mode = this.count.readValue(in);
    o.keyBytes = this.payload.readValue(in);
  }

  @Override
  protected EncryptedNode readValue2(app.serial.BinaryReader in)
  {
    return new com.JalnoVo.Parole.EncryptedNode(in.options);
   }

}
