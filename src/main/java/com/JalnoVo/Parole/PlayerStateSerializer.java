/*
 * Serializes Records.Config. It writes the visitor's part (id 54), then an enabled boolean, then
 * nine sections, first through ninth. Apart from enabled, every accessor comes from a factory call
 * whose second argument runs from 1 to 9 in field order. Reference sections use makeRefHydrator,
 * list sections use makeCountedHydrator, and the lazily held eighth uses makeListHydrator.
 * writeValue and configure walk the same ten-field sequence.
 */
package com.JalnoVo.Parole;

class PlayerStateSerializer extends app.serial.AbstractHydrator<Records.Config>
{

  private app.serial.Property<Boolean> enabled;
  
  private app.serial.Property<app.serial.Session.Ref<Document>> firstSection;

  private app.serial.Property<app.serial.PersistentList<app.serial.Filter>> secondSection;

  private app.serial.Property<app.serial.Session.Ref<PaddedKeyEncryptor>> thirdSection;

  private app.serial.Property<app.serial.Session.Ref<com.JalnoVo.Parole.CipherStream>>
      fourthSection;

  private app.serial.Property<app.serial.PersistentList<Link>> fifthSection;

  private app.serial.Property<app.serial.Session.Ref<Link>> sixthSection;
  
  private app.serial.Property<app.serial.PersistentList<app.serial.Persistent>> seventhSection;

  private app.serial.Property<app.serial.LazyValue<AccountRefHolders.LabelRecord>> eighthSection;

  private app.serial.Property<app.serial.PersistentList<Profile>> ninthSection;

  public PlayerStateSerializer()
  {
    super((short) 5, Records.Config.class);
    setKind(app.serial.FieldKind.REFERENCE);
    mode = 172;
    length = 6;
  }

  @Override
  protected void updateAccessors()
  {
    attach(this.lookupHydrator((short)54, app.serial.EmptyVisitor.class));
    // enabled is the only field looked up by type id, and it uses the same -1 boolean id as
    // BlobFlagSerializer.
    this.enabled = this.lookupHydrator((short) -1, boolean.class);

    this.firstSection = this.makeRefHydrator((byte) 1, 1);

    // The PersistentList sections (second, fifth, seventh and ninth) all use makeCountedHydrator,
    // with first argument 1 or 2.
    this.secondSection = this.makeCountedHydrator((byte) 1, 2);

    this.thirdSection = this.makeRefHydrator((byte) 2, 3);

    this.fourthSection = this.makeRefHydrator((byte) 1, 4);

    this.fifthSection = this.makeCountedHydrator((byte) 2, 5);

    this.sixthSection = this.makeRefHydrator((byte) 1, 6);

    this.seventhSection = this.makeCountedHydrator((byte) 1, 7);

    // eighth is the only section built with makeListHydrator, and the only one whose first
    // argument is 0.
    this.eighthSection = this.makeListHydrator((byte) 0, 8);

    this.ninthSection = this.makeCountedHydrator((byte) 1, 9);
  }

  @Override
  public void writeValue(app.serial.ByteWriter out, Records.Config value)
  {
    if (value == null) throw new NullPointerException();

    getVisitor().write(out, value);

    // enabled comes before every section, both on write and on read.
    this.enabled.writeValue(out, value.enabled);

    this.firstSection.writeValue(out, value.first);

    this.secondSection.writeValue(out, value.second);

    this.thirdSection.writeValue(out, value.third);

    this.fourthSection.writeValue(out, value.fourth);

    this.fifthSection.writeValue(out, value.fifth);

    this.sixthSection.writeValue(out, value.sixth);

    this.seventhSection.writeValue(out, value.seventh);
    
    // Adding or moving a section means changing the accessor, writeValue and configure at the same
    // position.
    this.eighthSection.writeValue(out, value.eighth);

    this.ninthSection.writeValue(out, value.ninth);
  }

  @Override
  protected void configure(app.serial.BinaryReader in, Records.Config o)
  {

    o.enabled = this.enabled.readValue(in);

    o.first = this.firstSection.readValue(in);

    o.second = this.secondSection.readValue(in);

    o.third = this.thirdSection.readValue(in);

    o.fourth = this.fourthSection.readValue(in);

    o.fifth = this.fifthSection.readValue(in);

    o.sixth = this.sixthSection.readValue(in);

    o.seventh = this.seventhSection.readValue(in);
    
    o.eighth = this.eighthSection.readValue(in);

    o.ninth = this.ninthSection.readValue(in);

  }

  @Override
  protected Records.Config readValue2(app.serial.BinaryReader in)
  {
    com.JalnoVo.Parole.Records.Config o =
      new com.JalnoVo.Parole.Records.Config(in.options);
    
    return o;
  }

}
