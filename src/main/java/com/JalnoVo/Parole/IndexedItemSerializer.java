/*
 * Reads and writes StoreItem objects. The Persistent parent part goes first, then index, name,
 * storeRef, parentRef and key. The order of these five values must stay identical in writeValue
 * and readFields.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.DateTime;
import app.serial.FieldKind;
import app.serial.Persistent;
import app.serial.Property;
import app.serial.Session.Ref;

class IndexedItemSerializer extends AbstractHydrator<StoreItem> {

  public IndexedItemSerializer()
  {
    super  ( (short) 207,
             StoreItem.class
           );
    setKind(  FieldKind.REFERENCE);
    mode2 = 204;
    length = 9;
  }
  @Override protected void initProperties()
     { attach ( lookupHydrator( (short)-36,  Persistent.class) );
       intColumn    = lookupHydrator( (short)-9, int.class );
       stringColumn = lookupHydrator( (short)-29, String.class  );
       // nodeColumn and accountColumn come from the same lookup code, but they are kept as
       // separate fields, typed for a Node2 reference and a Link reference.
       nodeColumn   = lookupHydrator( (short)-34, Ref.class );
       accountColumn = lookupHydrator( (short)-34, Ref.class );
       timeColumn   = lookupHydrator( (short)-55, DateTime.class  );
     }
  @Override public void writeValue  ( ByteWriter writer, StoreItem object)
     { if (object == null) throw new NullPointerException();
       rootProperty().writeObject( writer, object );
       intColumn    .writeValue( writer, object.index );
       stringColumn .writeValue( writer, object.name );
       nodeColumn   .writeValue( writer, object.storeRef );
       accountColumn.writeValue( writer, object.parentRef );
       timeColumn   .writeValue( writer, object.key );
     }
  /**
   * Unboxing the index means a null int value from the stream would throw NullPointerException.
   */
  @Override protected void readFields ( BinaryReader reader, StoreItem object)
     { object.index     = intColumn.readValue(reader).intValue();
       object.name      = stringColumn.readValue(reader);
       object.storeRef  = nodeColumn.readValue(reader);
       object.parentRef = accountColumn.readValue(reader);
       object.key       = timeColumn.readValue(reader);
     }
  /**
   * Only the reader's options are used to build the blank item; the five stored fields are filled
   * afterwards by readFields.
   */
  @Override protected StoreItem newInstance( BinaryReader reader )
    { return new StoreItem(reader.options);
    }
  private Property<Integer>          intColumn;
  private Property<String>  stringColumn;
  private Property<Ref<Node2>>  nodeColumn;
  private Property<Ref<Link>>  accountColumn;
  private Property<DateTime>   timeColumn;
}
/*
meta-file

source=StoreItem

parameter
  index         int
  name          String
  storeRef Node2
  parentRef Link
  key           DateTime

end
*/
