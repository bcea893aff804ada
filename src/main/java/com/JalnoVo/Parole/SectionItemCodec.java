/*
 * Writes an ArticleData.SectionItem as its Persistent part followed by one PersistentList of
 * ArticleData. configure restores that list into the instance that readValue2 creates from
 * reader.options.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.Property;
import app.serial.FieldKind;
import app.serial.Persistent;
import app.serial.PersistentList;
import app.serial.BinaryReader;
import app.serial.ByteWriter;

class SectionItemCodec extends AbstractHydrator<ArticleData.SectionItem> {
  private Property<PersistentList<ArticleData>> sectionItemList;

  public SectionItemCodec() {
    super((short)137, ArticleData.SectionItem.class);
    setKind(FieldKind.REFERENCE);
    this.mode2 = 134;
    this.length = 6;
  }

  @Override
  protected void defineAdapters() {
    register(lookupHydrator((short)-36, Persistent.class));
    // -33 is the code every PersistentList property in these codecs is looked up with.
    this.sectionItemList = lookupHydrator((short)-33, PersistentList.class);
  }

  @Override
  public void writeValue(ByteWriter out, ArticleData.SectionItem inst) {
    if (inst == null)
      throw new NullPointerException(); 
    baseAdapter().writeObject(out, inst);
    this.sectionItemList.writeValue(out, inst.articles);
  }

  @Override
  protected void configure(BinaryReader reader, ArticleData.SectionItem inst) {
    inst.articles = this.sectionItemList.readValue(reader);
  }

  @Override
  protected ArticleData.SectionItem readValue2(BinaryReader reader) {
    return new ArticleData.SectionItem(reader.options);
  }
}
