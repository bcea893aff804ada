/*
 * Serializes ResourceLocator without an attached visitor. writeValue writes only five fields,
 * primaryRef, flags, altRef, value and type, and configure reads them back in that order. The
 * owner accessor, a DateTime property, carries both primaryRef and altRef, while index carries
 * flags.
 */
package com.JalnoVo.Parole;

class ResourceLocatorSerializer extends app.serial.AbstractHydrator<ResourceLocator>
{
  private app.serial.Property<app.serial.DateTime> owner;

  private app.serial.Property<Integer> index;

  private app.serial.Property<String> label;
  
  private app.serial.Property<Byte> code;

  public ResourceLocatorSerializer()
  {
    super((short) 41, ResourceLocator.class);
    setKind(app.serial.FieldKind.REFERENCE);
    mode = 205;
    length = 6;
  }

  @Override
  protected void updateAccessors()
  {
    owner = this.lookupHydrator((short)-55, app.serial.DateTime.class);

    index = this.lookupHydrator((short)-9, int.class);

    label = this.lookupHydrator((short)-29, String.class);
    
    code = this.lookupHydrator((short)-3, byte.class);
  }

  @Override
  public void writeValue(app.serial.ByteWriter out, ResourceLocator value)
  {
    if (value == null) throw new NullPointerException();

    // primaryRef and altRef share one accessor but sit at positions one and three, with flags
    // between them; configure must keep that gap.
    owner.writeValue(out, value.primaryRef);

    index.writeValue(out, value.flags);

    owner.writeValue(out, value.altRef);

    label.writeValue(out, value.value);

    // type is written last, so any field added after it goes after this byte on both sides.
    code.writeValue(out, value.type);
  }

  @Override
  protected void configure(app.serial.BinaryReader in, ResourceLocator o)
  {
    o.primaryRef = owner.readValue(in);

    o.flags = index.readValue(in);

    o.altRef = owner.readValue(in);

    o.value = label.readValue(in);

    o.type = code.readValue(in);

  }

  @Override
  protected ResourceLocator readValue2(app.serial.BinaryReader in)
  {
    com.JalnoVo.Parole.ResourceLocator o =
      new com.JalnoVo.Parole.ResourceLocator(in.options);
    
    return o;

  }
}
