/*
 * Serializes Records2.Roster, which holds one Node2 reference. The visitor's part (id 13,
 * ObservedView) comes first, then element through a Session.Ref accessor looked up by type id -34.
 * readValue2 builds the empty object, and configure sets element.
 */
package com.JalnoVo.Parole;

class SingleRefSerializer2 extends
  app.serial.AbstractHydrator<Records2.Roster>
{
  private app.serial.Property<app.serial.Session.Ref<Node2>> ref;
  
  public SingleRefSerializer2()
  {
    super((short) 27, Records2.Roster.class);
    setKind(app.serial.FieldKind.REFERENCE);
    mode = 24;
    length = 6;
  }

  @Override
  protected void updateAccessors()
  {
    attach(this.lookupHydrator((short)13, com.JalnoVo.Parole.ObservedView.class));
    ref = this.lookupHydrator((short)-34, app.serial.Session.Ref.class);
  }

  @Override
  public void writeValue(app.serial.ByteWriter out, Records2.Roster
    value)
  {
    if (value == null) throw new NullPointerException();

    getVisitor().write(out, value);

    this.ref.writeValue(out, value.element);
  }

  @Override
  protected void configure(app.serial.BinaryReader in,
    Records2.Roster o)
  {
    o.element = this.ref.readValue(in);
  }

  @Override
  protected Records2.Roster readValue2(app.serial.BinaryReader in)
  {
    Records2.Roster o =
      new Records2.Roster(in.options);
    
    return o;
  }
}
