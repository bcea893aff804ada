/*
 * Reads and writes Records.TaggedRef. After the part written by the attached visitor, it writes
 * the kind byte and then the preferences reference. configure restores the two values in the same
 * order onto the object that readValue2 creates.
 */
package com.JalnoVo.Parole;

class ByteRefSerializer extends app.serial.AbstractHydrator<Records.TaggedRef> 
{
  
  private app.serial.Property<app.serial.Session.Ref<com.JalnoVo.Parole.Preferences>> ref; 
  
  private app.serial.Property<Byte> kind;
  
  public ByteRefSerializer()
  {
    super((short) 211, Records.TaggedRef.class);
    setKind(app.serial.FieldKind.REFERENCE);
    mode = 429;
    length = 9;
  }

  @Override
  protected void updateAccessors()
  {
    attach(this.lookupHydrator((short)13, com.JalnoVo.Parole.ObservedView.class));
    kind = this.lookupHydrator((short)-3, byte.class);
    
    // kind is looked up by type id, but the preferences reference uses a basic hydrator made from
    // (0, 1).
    ref = this.makeBasicHydrator((byte) 0, 1);
  }

  @Override
  public void writeValue(app.serial.ByteWriter out, Records.TaggedRef
    value)
  {
    if (value == null) throw new NullPointerException();

    getVisitor().write(out, value);

    // kind goes onto the stream before the reference. Swapping the order on only one side would
    // make both values read wrongly.
    this.kind.writeValue(out, value.kind);
    
    this.ref.writeValue(out, value.preferences);
  }

  @Override
  protected void configure(app.serial.BinaryReader in, Records.TaggedRef o)
  {

    o.kind = this.kind.readValue(in);
    
    o.preferences = this.ref.readValue(in);
  }

  @Override
  protected Records.TaggedRef readValue2(app.serial.BinaryReader in)
  {
    
    Records.TaggedRef o =
      new Records.TaggedRef(in.options);
    
    return o;
  }

}
