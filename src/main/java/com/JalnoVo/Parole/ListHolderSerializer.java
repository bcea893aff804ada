package com.JalnoVo.Parole;

class ListHolderSerializer extends app.serial.AbstractHydrator<Records2.ListHolder> 
{

  private app.serial.Property<app.serial.PersistentList<MailIdentity>> items;
  
  public ListHolderSerializer()
  {
    super((short) 187, Records2.ListHolder.class);
    this.setKind(app.serial.FieldKind.REFERENCE);
    this.mode = 373;
    this.length = 8;
  }

  @Override
  protected void updateAccessors()
  {
    attach(this.lookupHydrator((short)13, ObservedView.class));
    
    // Items are the only field, written after the base visitor fields.
    this.items = this.makeCollectionHydrator((byte)0, 1);
  }

  @Override
  public void writeValue(app.serial.ByteWriter out, Records2.ListHolder value)
  {
    if (value == null) throw new NullPointerException();

    getVisitor().write(out, value);

    // The stream holds only the base fields and then the items.
    this.items.writeValue(out, value.items);
  }

  @Override
  protected void configure(app.serial.BinaryReader in, Records2.ListHolder
    o)
  {
    o.items = this.items.readValue(in);
  }

  @Override
  protected Records2.ListHolder readValue2(app.serial.BinaryReader in)
  {
    Records2.ListHolder o =
      new Records2.ListHolder(in.options);
    
    configure(in, o);
    
    return o;
  }

}
