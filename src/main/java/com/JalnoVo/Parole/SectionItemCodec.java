package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import core.app.serial.Adapter;
import app.serial.FieldKind;
import core.app.serial.Persistent;
import app.serial.PersistentList;
import core.app.serial.ReadContext;
import core.app.serial.ValueOutput;

/**
 * Codec for SectionItem. It writes only the Persistent base and its list of articles.
 */
class SectionItemCodec extends AbstractHydrator<ArticleData.SectionItem> {
  private Adapter<PersistentList<ArticleData>> sectionItemList;

  public SectionItemCodec() {
    super((short)137, ArticleData.SectionItem.class);
    setKind(FieldKind.REFERENCE);
    this.mode2 = 134;
    this.length = 6;
  }

  @Override
  protected void defineAdapters() {
    // Code -36 selects the Persistent base codec, the same one Document uses.
    register(lookupHydrator((short)-36, Persistent.class));
    this.sectionItemList = lookupHydrator((short)-33, PersistentList.class);
  }

  @Override
  public void writeValue(ValueOutput out, ArticleData.SectionItem inst) {
    if (inst == null)
      throw new NullPointerException(); 
    baseAdapter().writeObject(out, inst);
    // The list goes through the PersistentList adapter, code -33. A null list is passed on to that
    // adapter as it is.
    this.sectionItemList.writeValue(out, inst.articles);
  }

  @Override
  protected void configure(ReadContext reader, ArticleData.SectionItem inst) {
    inst.articles = this.sectionItemList.readValue(reader);
  }

  @Override
  protected ArticleData.SectionItem readValue2(ReadContext reader) {
    return new ArticleData.SectionItem(reader.context);
  }
}
