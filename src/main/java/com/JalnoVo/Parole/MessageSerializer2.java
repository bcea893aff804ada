/*
 * Serializes MailIdentity with twelve field writes through eight accessors, several of them
 * shared. payload carries payloadA, payloadB and payloadC; flag carries flagA and flagB; time
 * carries timeA and timeB. writeValue first lets the visitor write the part for id 60 (Knoten),
 * then the fields. configure reads them back in exactly the same sequence. Because shared
 * accessors fix only one type per position, swapping two fields of the same type on one side only
 * would load the values swapped.
 */
package com.JalnoVo.Parole;

class MessageSerializer2 extends app.serial.AbstractHydrator<MailIdentity>
{
  private app.serial.Property<app.serial.LazyValue<MailIdentity.IdHolder>> idHolder;

  private app.serial.Property<app.serial.LazyValue<String>> nameValue;

  private app.serial.Property<app.serial.TypedList<String>> tags;
  
  private app.serial.Property<byte[]> payload;

  private app.serial.Property<Byte> flag;

  private app.serial.Property<app.serial.DateTime> time;

  private app.serial.Property<app.serial.Session.Ref<CipherStream>> cipher;

  private app.serial.Property<app.serial.Session.Ref<PaddedKeyEncryptor>> keyRef;

  public MessageSerializer2()
  {
    super((short) 62, MailIdentity.class);
    setKind(app.serial.FieldKind.REFERENCE);
    mode = 437;
    length = 8;
  }

  @Override
  protected void updateAccessors()
  {
    attach(this.lookupHydrator((short)60, Knoten.class));

    // idHolder and nameValue come from the same lookup (-45, LazyValue); only their declared
    // element types differ.
    idHolder =
      this.lookupHydrator((short)-45, app.serial.LazyValue.class);

    nameValue =
      this.lookupHydrator((short)-45, app.serial.LazyValue.class);

    tags = this.lookupHydrator((short)-37, app.serial.TypedList.class);

    payload = this.lookupHydrator((short)-20, byte[].class);

    flag = this.lookupHydrator((short)-3, byte.class);

    time = this.lookupHydrator((short)-55, app.serial.DateTime.class);

    // cipher and keyRef also share one lookup (-34, Session.Ref), so their order on the stream is
    // what tells them apart.
    cipher = this.lookupHydrator((short)-34, app.serial.Session.Ref.class);

    keyRef =
      this.lookupHydrator((short)-34, app.serial.Session.Ref.class);
  }

  @Override
  public void writeValue(app.serial.ByteWriter out, MailIdentity value)
  {
    if (value == null) throw new NullPointerException();

    getVisitor().write(out, value);

    idHolder.writeValue(out, value.idHolder);

    nameValue.writeValue(out, value.nameValue);

    tags.writeValue(out, value.tags);
    
    // The A group goes out as payload, flag, time and the B group in reverse as time, flag,
    // payload. configure repeats this exact interleaving.
    payload.writeValue(out, value.payloadA);

    flag.writeValue(out, value.flagA);

    time.writeValue(out, value.timeA);

    time.writeValue(out, value.timeB);

    flag.writeValue(out, value.flagB);

    payload.writeValue(out, value.payloadB);

    cipher.writeValue(out, value.cipher);

    // payloadC comes after cipher and before keyRef, not next to the other payloads.
    payload.writeValue(out, value.payloadC);
   
    this.keyRef.writeValue(out, value.keyRef);
  }

  @Override
  protected void configure(app.serial.BinaryReader in, MailIdentity o)
  {

    o.idHolder = idHolder.readValue(in);

    o.nameValue = nameValue.readValue(in);

    o.tags = tags.readValue(in);
    
    o.payloadA = payload.readValue(in);

    o.flagA = flag.readValue(in);

    o.timeA = time.readValue(in);

    o.timeB = time.readValue(in);

    o.flagB = flag.readValue(in);

    o.payloadB = payload.readValue(in);

    o.cipher = cipher.readValue(in);

    o.payloadC = payload.readValue(in);
    
    o.keyRef = this.keyRef.readValue(in);

  }

  @Override
  protected MailIdentity readValue2(app.serial.BinaryReader in)
  {
    com.JalnoVo.Parole.MailIdentity o =
      new com.JalnoVo.Parole.MailIdentity(in.options);
    
    return o;

  }

}
