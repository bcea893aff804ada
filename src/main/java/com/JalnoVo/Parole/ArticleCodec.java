/*
 * Serialises an ArticleData as the Knoten body followed by its connection list and section
 * reference. initAdapters resolves the super hydrator and the two field codecs, which write and
 * read then use in the same order. create makes the empty instance that read fills.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.Property;
import app.serial.FieldKind;
import app.serial.BinaryReader;
import app.serial.Session;
import app.serial.TypedList;
import app.serial.ByteWriter;

/**
 * Codec for ArticleData.
 */
class ArticleCodec extends AbstractHydrator<ArticleData> {

  private Property<TypedList<Connector>> listCodec;
  private Property<Session.Ref<ArticleData.SectionItem>> refCodec;

  public ArticleCodec() {
    super((short) 61, ArticleData.class);
    addSupers(FieldKind.REFERENCE);
        schemaId = 58;
        initialIterations = 6;
  }

  @Override
  protected void initAdapters() {
    addSuper(lookupHydrator((short) 60, Knoten.class));
        listCodec =
        lookupHydrator((short) -37, TypedList.class);
        refCodec =
        lookupHydrator((short) -34, Session.Ref.class);
        
  }
  
  /**
   * write must keep the order read expects, so adding a field means changing both methods.
   */
  @Override
  public void write(ByteWriter out, ArticleData o) {
    if (o == null)
      throw new NullPointerException();
    getSuper().writeBody(out, o);
    listCodec.writeValue(out, o.connections);
    refCodec.writeValue(out, o.section);
  
  }

  @Override
  protected void read(BinaryReader in, ArticleData o) {
    o.connections = 	listCodec.readValue(in);
    o.section = 	refCodec.readValue(in);
  }

  @Override
  protected ArticleData create(BinaryReader in) {
    return new ArticleData(in.options);
  }
}
