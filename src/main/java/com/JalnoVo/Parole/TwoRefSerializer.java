/*
 * Serializes AccountRefHolders.LinkPair. It writes the visitor's part (id 54), then first, a
 * ChunkedBuffer reference, and second, a Link reference. Both accessors come from the same lookup
 * (-34, Session.Ref) and differ only in declared element type, so the stream order alone tells the
 * two values apart. configure reads first and then second to match.
 */
package com.JalnoVo.Parole;

class TwoRefSerializer extends app.serial.AbstractHydrator<AccountRefHolders.LinkPair>
{
  private app.serial.Property<app.serial.Session.Ref<app.serial.ChunkedBuffer>>
    firstRef;

  private app.serial.Property<app.serial.Session.Ref<Link>> secondRef;

  public TwoRefSerializer()
  {
    super((short) 74, AccountRefHolders.LinkPair.class);
    setKind(app.serial.FieldKind.REFERENCE);
    mode = 238;
    length = 6;
  }

  @Override
  protected void updateAccessors()
  {
    attach(this.lookupHydrator((short)54, app.serial.EmptyVisitor.class));

    firstRef = this.lookupHydrator((short)-34, app.serial.Session.Ref.class);

    secondRef = this.lookupHydrator((short)-34, app.serial.Session.Ref.class);

  }

  @Override
  public void writeValue(app.serial.ByteWriter out, AccountRefHolders.LinkPair
    value)
  {
    if (value == null) throw new NullPointerException();

    getVisitor().write(out, value);

    // first must go before second; the two accessors write the same kind of data.
    firstRef.writeValue(out, value.first);

    secondRef.writeValue(out, value.second);
  }

  @Override
  protected void configure(app.serial.BinaryReader in, AccountRefHolders.LinkPair o)
  {

    o.first = firstRef.readValue(in);

    o.second = secondRef.readValue(in);

  }

  @Override
  protected AccountRefHolders.LinkPair readValue2(app.serial.BinaryReader in)
  {
    AccountRefHolders.LinkPair o =
      new AccountRefHolders.LinkPair(in.options);
    
    return o;
  }

}
