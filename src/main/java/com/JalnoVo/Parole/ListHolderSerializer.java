/*
 * Serializes Records2.Listing. After the part written by the visitor looked up as id 13 with
 * ObservedView, it writes only the items list, whose accessor comes from makeCollectionHydrator(0,
 * 1). configure reads that list back onto the instance from readValue2.
 */
package com.JalnoVo.Parole;

class ListHolderSerializer extends app.serial.AbstractHydrator<Records2.Listing> 
{

  private app.serial.Property<app.serial.PersistentList<MailIdentity>> items;
  
  public ListHolderSerializer()
  {
    super((short) 187, Records2.Listing.class);
    this.setKind(app.serial.FieldKind.REFERENCE);
    this.mode = 373;
    this.length = 8;
  }

  @Override
  protected void updateAccessors()
  {
    attach(this.lookupHydrator((short)13, ObservedView.class));
    
    this.items = this.makeCollectionHydrator((byte)0, 1);
  }

  @Override
  public void writeValue(app.serial.ByteWriter out, Records2.Listing value)
  {
    // Null is rejected before the visitor writes anything.
    if (value == null) throw new NullPointerException();

    getVisitor().write(out, value);

    this.items.writeValue(out, value.items);
  }

  @Override
  protected void configure(app.serial.BinaryReader in, Records2.Listing
    o)
  {
    o.items = this.items.readValue(in);
  }

  @Override
  protected Records2.Listing readValue2(app.serial.BinaryReader in)
  {
    Records2.Listing o =
      new Records2.Listing(in.options);
    
    return o;
  }

}
