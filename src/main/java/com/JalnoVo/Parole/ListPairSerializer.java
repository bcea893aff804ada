/*
 * Reads and writes AccountRefHolders.Join. It writes the visitor's part, then source as a lazily
 * held value and owner as a session reference, each through an accessor looked up by type id.
 * Despite their names, firstList carries source and secondList carries owner; neither holds a
 * list.
 */
package com.JalnoVo.Parole;

class ListPairSerializer extends app.serial.AbstractHydrator<AccountRefHolders.Join>
{
  private app.serial.Property<app.serial.LazyValue<Connector.IdentityBlock>>
    firstList;

  private app.serial.Property<app.serial.Session.Ref<MailIdentity>>
    secondList;

  public ListPairSerializer()
  {
    super((short) 110, AccountRefHolders.Join.class);
    setKind(app.serial.FieldKind.REFERENCE);
    mode = 107;
    length = 6;
  }

  @Override
  protected void updateAccessors()
  {
    attach(this.lookupHydrator((short)54, app.serial.EmptyVisitor.class));
    firstList = this.lookupHydrator((short)-45, app.serial.LazyValue.class);

    secondList = this.lookupHydrator((short)-34, app.serial.Session.Ref.class);
  }

  @Override
  public void writeValue(app.serial.ByteWriter out, AccountRefHolders.Join value)
  {
    if (value == null) throw new NullPointerException();

    getVisitor().write(out, value);

    // source goes before owner; configure has to keep this order.
    firstList.writeValue(out, value.source);

    secondList.writeValue(out, value.owner);
  }

  @Override
  protected void configure(app.serial.BinaryReader in, AccountRefHolders.Join o)
  {

    o.source = firstList.readValue(in);

    o.owner = secondList.readValue(in);
  }

  @Override
  protected AccountRefHolders.Join readValue2(app.serial.BinaryReader in)
  {
    AccountRefHolders.Join o =
      new AccountRefHolders.Join(in.options);
    
    return o;
  }

}
