/*
 * Serializes Article objects. After the part written by the adapter registered for Knoten, it
 * writes kind, primaryLinks and title. configure reads those three back in that order into the
 * instance from readValue2.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.Property;
import app.serial.FieldKind;
import app.serial.LazyValue;
import app.serial.BinaryReader;
import app.serial.TypedList;
import app.serial.ByteWriter;

class IndexCodec2 extends AbstractHydrator<Article> {
  private Property<Byte> flagProp;

  private Property<LazyValue<TypedList<Article.Link>>> itemListProp;

  private Property<String> stringProp;

  public IndexCodec2() {
    super((short)189, Article.class);
    setKind(FieldKind.REFERENCE);
    this.mode2 = 186;
    this.length = 8;
  }

  @Override
  protected void defineAdapters() {
    // Registered with id 60 for Knoten.class; writeValue emits this adapter's output before kind.
    register(lookupHydrator((short)60, Knoten.class));
    this.flagProp = lookupHydrator((short)-3, Byte.TYPE);
    this.itemListProp = lookupHydrator((short)-45, LazyValue.class);
    this.stringProp = lookupHydrator((short)-29, String.class);
  }

  @Override
  public void writeValue(ByteWriter out, Article inst) {
    if (inst == null)
      throw new NullPointerException(); 
    baseAdapter().writeObject(out, inst);
    // kind is a primitive byte, boxed for the write and unboxed with byteValue in configure.
    this.flagProp.writeValue(out, Byte.valueOf(inst.kind));
    this.itemListProp.writeValue(out, inst.primaryLinks);
    this.stringProp.writeValue(out, inst.title);
  }

  @Override
  protected void configure(BinaryReader reader, Article inst) {
    inst.kind = this.flagProp.readValue(reader).byteValue();
    // primaryLinks is a lazily held TypedList of Article.Link, read through the -45 adapter.
    inst.primaryLinks = this.itemListProp.readValue(reader);
    inst.title = this.stringProp.readValue(reader);
  }

  @Override
  protected Article readValue2(BinaryReader reader) {
    return new Article(reader.options);
  }
}
