/*
 * Turns AccountRefHolders.Flag objects into a byte stream and back. updateAccessors resolves one
 * property accessor per field. writeValue writes the visitor's part and then data, flag and
 * refList. configure reads the same three values, in the same order, onto the empty instance that
 * readValue2 creates. The write and read sequences must stay in step, because configure takes each
 * value by its position.
 */
package com.JalnoVo.Parole;

class BlobFlagSerializer extends app.serial.AbstractHydrator<AccountRefHolders.Flag>
{

  private app.serial.Property<byte[]> data;

  private app.serial.Property<Boolean> flag;

  private app.serial.Property<app.serial.Session.Ref<app.serial.ChunkedBuffer>> refList;

  public BlobFlagSerializer()
  {
    super((short) 205, AccountRefHolders.Flag.class);
    setKind(app.serial.FieldKind.REFERENCE);
    mode = 423;
    length = 9;
  }

  @Override
  protected void updateAccessors()
  {

    // The accessor attached here comes from id 54 with EmptyVisitor; writeValue calls
    // getVisitor().write before writing any field of this class.
    attach(this.lookupHydrator((short)54, app.serial.EmptyVisitor.class));

    data = this.lookupHydrator((short)-20, byte[].class);

    flag = this.lookupHydrator((short)-1, boolean.class);

    // Unlike data and flag, refList is not looked up by a type id; it is built by makeRefHydrator
    // with the arguments (1, 1).
    refList = this.makeRefHydrator((byte) 1, 1);
  }

  @Override
  public void writeValue(app.serial.ByteWriter out, AccountRefHolders.Flag
    value)
  {
    // A null value is rejected before anything is written, so no partial record reaches out.
    if (value == null) throw new NullPointerException();

    getVisitor().write(out, value);

    data.writeValue(out, value.data);

    flag.writeValue(out, value.flag);

    refList.writeValue(out, value.refList);

  }

  @Override
  protected void configure(app.serial.BinaryReader in, AccountRefHolders.Flag o)
  {

    o.data = data.readValue(in);

    o.flag = flag.readValue(in);

    o.refList = refList.readValue(in);
  }

  @Override
  protected AccountRefHolders.Flag readValue2(app.serial.BinaryReader in)
  {
    AccountRefHolders.Flag o =
      new AccountRefHolders.Flag(in.options);
    
    return o;
  }
}
