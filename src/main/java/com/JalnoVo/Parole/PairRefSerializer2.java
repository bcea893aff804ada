/*
 * Serializes Records2.PairRecord. After the visitor's part (id 13, ObservedView), it writes
 * firstProfile and then secondProfile. configure reads them back in that order onto the object
 * from readValue2.
 */
package com.JalnoVo.Parole;

class PairRefSerializer2 extends app.serial.AbstractHydrator<Records2.PairRecord> 
{
  private app.serial.Property<app.serial.Session.Ref<Profile>> firstRef;
  
  private app.serial.Property<app.serial.Session.Ref<Profile>> secondRef;
  
  public PairRefSerializer2()
  {
    super((short) 156, Records2.PairRecord.class);
    setKind(app.serial.FieldKind.REFERENCE);
    mode = 320;
    length = 6;
  }

  @Override
  protected void updateAccessors()
  {   
    attach(this.lookupHydrator((short)13, ObservedView.class));
    
    // Both fields hold Profile references, but each has its own accessor built from different
    // makeRefHydrator arguments: (1, 1) for the first and (3, 2) for the second.
    this.firstRef = this.makeRefHydrator((byte)1, 1);
    
    this.secondRef = this.makeRefHydrator((byte)3, 2);
    
  }

  @Override
  public void writeValue(app.serial.ByteWriter out, Records2.PairRecord
    value)
  {
    if (value == null) throw new NullPointerException();

    getVisitor().write(out, value);

    // Writing the first profile before the second matches the read order in configure.
    this.firstRef.writeValue(out, value.firstProfile);
    
    this.secondRef.writeValue(out, value.secondProfile);
    
  }

  @Override
  protected void configure(app.serial.BinaryReader in,
    Records2.PairRecord o)
  {

    o.firstProfile = this.firstRef.readValue(in);
    
    o.secondProfile = this.secondRef.readValue(in);
    
  }

  @Override
  protected Records2.PairRecord readValue2(app.serial.BinaryReader in)
  {
    Records2.PairRecord o =
      new Records2.PairRecord(in.options);
    
    return o;
  }

}
