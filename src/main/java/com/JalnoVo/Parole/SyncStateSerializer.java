/*
 * Reads and writes Records.SyncState objects. After the EmptyVisitor parent part, seven values
 * follow in a fixed order that writeValue and readFields share: three persistent lists and four
 * references. The lists carry ManagedSession, Profile and Filter items. The references point at a
 * SessionManager, a PaddedKeyEncryptor, a SectionItem and a Document.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.EmptyVisitor;
import app.serial.FieldKind;
import app.serial.Filter;
import app.serial.PersistentList;
import app.serial.Property;
import app.serial.Session.Ref;

class SyncStateSerializer extends AbstractHydrator<Records.SyncState> {

  public SyncStateSerializer()
  {
    super  ( (short) 26,
             Records.SyncState.class
           );
    setKind(  FieldKind.REFERENCE);
    mode2 = 23;
    length = 6;
  }
  @Override protected void initProperties()
     { attach ( lookupHydrator( (short)54,  EmptyVisitor.class) );
       // The list and reference lookups reuse two codes, so the field each value lands in is
       // decided only by its position in the sequence below.
       itemsColumn   = lookupHydrator( (short)-33, PersistentList.class  );
       bodyColumn    = lookupHydrator( (short)-34, Ref.class  );
       encryptorColumn = lookupHydrator( (short)-34, Ref.class  );
       sectionItemColumn = lookupHydrator( (short)-34, Ref.class  );
       profilesColumn = lookupHydrator( (short)-33, PersistentList.class  );
       filtersColumn = lookupHydrator( (short)-33, PersistentList.class  );
       documentColumn = lookupHydrator( (short)-34, Ref.class  );
     }
  /**
   * A null state throws NullPointerException before the writer receives any bytes.
   */
  @Override public void writeValue  ( ByteWriter writer, Records.SyncState object)
     { if (object == null) throw new NullPointerException();
       rootProperty().writeObject( writer, object );
       itemsColumn  .writeValue( writer, object.items );
       bodyColumn   .writeValue( writer, object.body );
       // encryptor holds a Ref to a PaddedKeyEncryptor, the type that BlobSerializer reads and
       // writes.
       encryptorColumn.writeValue( writer, object.encryptor );
       sectionItemColumn.writeValue( writer, object.sectionItem );
       profilesColumn.writeValue( writer, object.profiles );
       filtersColumn.writeValue( writer, object.filters );
       // document is written last and must stay last in readFields too.
       documentColumn.writeValue( writer, object.document );
     }
  @Override protected void readFields ( BinaryReader reader, Records.SyncState object)
     { object.items       = itemsColumn.readValue(reader);
       object.body        = bodyColumn.readValue(reader);
       object.encryptor   = encryptorColumn.readValue(reader);
       object.sectionItem = sectionItemColumn.readValue(reader);
       object.profiles    = profilesColumn.readValue(reader);
       object.filters     = filtersColumn.readValue(reader);
       object.document    = documentColumn.readValue(reader);
     }
  /**
   * The blank state takes only the reader's options; all seven values come from readFields.
   */
  @Override protected Records.SyncState newInstance( BinaryReader reader )
    { return new Records.SyncState(reader.options);
    }
  private Property<PersistentList<com.JalnoVo.Parole.SessionManager.ManagedSession>> itemsColumn;
  private Property<Ref<SessionManager>>  bodyColumn;
  private Property<Ref<PaddedKeyEncryptor>> encryptorColumn;
  private Property<Ref<ArticleData.SectionItem>> sectionItemColumn;
  private Property<PersistentList<Profile>> profilesColumn;
  private Property<PersistentList<Filter>> filtersColumn;
  private Property<Ref<Document>> documentColumn;
}
/*
meta-file

source=Records.SyncState

parameter
  items        SessionManager.ManagedSession
  body         SessionManager
  encryptor    PaddedKeyEncryptor
  sectionItem  ArticleData.SectionItem
  profiles     Profile
  filters      Filter
  document     Document

end
*/
