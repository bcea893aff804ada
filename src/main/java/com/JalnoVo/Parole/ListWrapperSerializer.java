/*
 * Persists Knoten. The part handled by the hydrator for id 2 (Node2) comes first, followed by
 * fieldList, a lazily held typed list that uses one accessor. readValue2 only constructs the
 * object, and configure fills fieldList afterwards.
 */
package com.JalnoVo.Parole;

class ListWrapperSerializer extends app.serial.AbstractHydrator<Knoten>
{
  private app.serial.Property<app.serial.LazyValue<app.serial.TypedList<TaggedKey>>> items;

  public ListWrapperSerializer()
  {
    super((short) 60, Knoten.class);
    setKind(app.serial.FieldKind.REFERENCE);
    mode = 57;
    length = 6;
  }

  @Override
  protected void updateAccessors()
  {
    attach(this.lookupHydrator((short)2, Node2.class));
    items =
      this.lookupHydrator((short)-45, app.serial.LazyValue.class);
  }

  @Override
  public void writeValue(app.serial.ByteWriter out, Knoten value)
  {
    if (value == null) throw new NullPointerException();

    getVisitor().write(out, value);

    // fieldList is the only field of this class on the stream.
    items.writeValue(out, value.fieldList);
  }

  @Override
  protected void configure(app.serial.BinaryReader in, Knoten o)
  {
    o.fieldList = items.readValue(in);
  }

  @Override
  protected Knoten readValue2(app.serial.BinaryReader in)
  {
    com.JalnoVo.Parole.Knoten o = new com.JalnoVo.Parole.Knoten(in.options);
    
    return o;
  }

}
