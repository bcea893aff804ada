/*
 * Reads and writes MailIdentity objects. The attached Knoten hydrator handles the parent part, and
 * ten further values follow, from nameList to nameEntries. writeValue and readFields walk them in
 * the same order. A field that is added, dropped or moved must change both methods, or every later
 * value would be read into the wrong field.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.DateTime;
import app.serial.FieldKind;
import app.serial.LazyValue;
import app.serial.PersistentList;
import app.serial.Property;
import app.serial.Session.Ref;
import app.serial.TypedList;

class MessageSerializer3 extends AbstractHydrator<MailIdentity> {

  public MessageSerializer3()
  {
    super  ( (short) 62,
             MailIdentity.class
           );
    setKind(  FieldKind.REFERENCE);
    mode2 = 722;
    length = 9;
  }
  @Override protected void initProperties()
     { attach ( lookupHydrator( (short) 60,  Knoten.class ) );
       // nameList is a LazyValue of strings and stringSet is a TypedList of strings; they use
       // different lookup codes and occupy separate positions in the stream.
       nameListColumn   = lookupHydrator( (short)-45, LazyValue.class   );
       stringSetColumn  = lookupHydrator( (short)-37, TypedList.class );
       flagColumn       = lookupHydrator( (short)-1,  boolean.class  );
       // recipientsColumn, attachmentsColumn, threadColumn and referencesColumn share one lookup
       // code. They differ in the type they reference: EntryHolder, Node2, MailIdentity and
       // ValueHolder.
       recipientsColumn = lookupHydrator( (short)-34, Ref.class );
       attachmentsColumn= lookupHydrator( (short)-34, Ref.class );
       threadColumn     = lookupHydrator( (short)-34, Ref.class );
       timeColumn       = lookupHydrator( (short)-55, DateTime.class  );
       // preferences and nameEntries use the same lookup code, for persistent lists of Preferences
       // items and of NameEntry items.
       preferencesColumn = lookupHydrator( (short)-33, PersistentList.class  );
       referencesColumn = lookupHydrator( (short)-34, Ref.class );
       nameEntriesColumn = lookupHydrator( (short)-33, PersistentList.class  );
     }
  @Override public void writeValue  ( ByteWriter writer, MailIdentity object)
     { if (object == null) throw new NullPointerException();
       rootProperty().writeObject( writer, object );
       nameListColumn  .writeValue( writer, object.nameList );
       stringSetColumn .writeValue( writer, object.stringSet );
       flagColumn      .writeValue( writer, object.flag );
       recipientsColumn.writeValue( writer, object.recipients );
       attachmentsColumn.writeValue(writer, object.attachments );
       // thread refers to another MailIdentity, so one identity can point at another of its own
       // kind in the stream.
       threadColumn    .writeValue( writer, object.thread );
       timeColumn      .writeValue( writer, object.time );
       preferencesColumn.writeValue( writer, object.preferences );
       referencesColumn.writeValue( writer, object.references );
       nameEntriesColumn.writeValue( writer, object.nameEntries );
     }
  @Override protected void readFields ( BinaryReader reader, MailIdentity object)
     { object.nameList    = nameListColumn.readValue(reader);
       object.stringSet   = stringSetColumn.readValue(reader);
       // Unboxing means a null flag read from the stream would throw NullPointerException.
       object.flag        = flagColumn.readValue(reader).booleanValue();
       object.recipients  = recipientsColumn.readValue(reader);
       object.attachments = attachmentsColumn.readValue(reader);
       object.thread      = threadColumn.readValue(reader);
       object.time        = timeColumn.readValue(reader);
       object.preferences = preferencesColumn.readValue(reader);
       object.references  = referencesColumn.readValue(reader);
       // nameEntries is read last, matching its place as the final value written.
       object.nameEntries = nameEntriesColumn.readValue(reader);
     }
  /**
   * Only the reader's options are used to build the blank identity; every stored field is set
   * afterwards by readFields.
   */
  @Override protected MailIdentity newInstance( BinaryReader reader )
    { return new MailIdentity(reader.options);
    }
  private Property<LazyValue<String>>  nameListColumn;
  private Property<TypedList<String>>  stringSetColumn;
  private Property<Boolean>          flagColumn;
  private Property<Ref<EntryHolder>> recipientsColumn;
  private Property<Ref<Node2>> attachmentsColumn;
  private Property<Ref<MailIdentity>>  threadColumn;
  private Property<DateTime>           timeColumn;
  private Property<PersistentList<Preferences>> preferencesColumn;
  private Property<Ref<ValueHolder>> referencesColumn;
  private Property<PersistentList<NameEntry>>  nameEntriesColumn;
}
/*
meta-file

source=MailIdentity

parameter
  nameList              LazyValue
  stringSet             TypedList
  flag                  boolean
  recipients            EntryHolder
  attachments           Node2
  thread                 MailIdentity
  time                  DateTime

end
*/
