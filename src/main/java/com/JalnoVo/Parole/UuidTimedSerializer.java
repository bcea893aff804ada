/*
 * Reads and writes ProfileRecord objects. After the Persistent parent part come uuid, entries, two
 * DateTime keys and a long timestamp, which are read back in the order they were written.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.DateTime;
import app.serial.FieldKind;
import app.serial.LazyValue;
import app.serial.Persistent;
import app.serial.Property;

import java.util.UUID;

class UuidTimedSerializer extends AbstractHydrator<ProfileRecord> {

  public UuidTimedSerializer()
  {
    super  ( (short) 154,
             ProfileRecord.class
           );
    setKind(  FieldKind.REFERENCE);
    mode2 = 151;
    length = 6;
  }
  @Override protected void initProperties()
     { attach ( lookupHydrator( (short)-36,  Persistent.class) );
       uuidColumn = lookupHydrator( (short)-30, UUID.class );
       listColumn = lookupHydrator( (short)-45, LazyValue.class  );
       // One DateTime property writes both primaryKey and secondaryKey, so only their order keeps
       // them apart.
       dateColumn = lookupHydrator( (short)-55, DateTime.class  );
       timeColumn = lookupHydrator( (short)-11, long.class  );
     }
  @Override public void writeValue  ( ByteWriter writer, ProfileRecord object)
     { if (object == null) throw new NullPointerException();
       rootProperty().writeObject( writer, object );
       uuidColumn.writeValue( writer, object.uuid );
       listColumn.writeValue( writer, object.entries );
       dateColumn.writeValue( writer, object.primaryKey );
       // Writing secondaryKey before primaryKey without changing readFields would swap the two
       // keys on reload.
       dateColumn.writeValue( writer, object.secondaryKey );
       timeColumn.writeValue( writer, object.timestamp );
     }
  @Override protected void readFields ( BinaryReader reader, ProfileRecord object)
     { object.uuid        = uuidColumn.readValue(reader);
       object.entries     = listColumn.readValue(reader);
       object.primaryKey  = dateColumn.readValue(reader);
       object.secondaryKey= dateColumn.readValue(reader);
       // Unboxing means a null long read from the stream would throw NullPointerException.
       object.timestamp   = timeColumn.readValue(reader).longValue();
     }
  /**
   * The blank record takes only the reader's options; readFields then sets the five stored fields.
   */
  @Override protected ProfileRecord newInstance( BinaryReader reader )
    { return new ProfileRecord(reader.options);
    }
  private Property<UUID>          uuidColumn;
  /**
   * entries is a LazyValue of ProfileRecord.ProfileEntry items, looked up with the raw LazyValue
   * class.
   */
  private Property<LazyValue<ProfileRecord.ProfileEntry>> listColumn;
  private Property<DateTime>          dateColumn;
  private Property<Long>          timeColumn;
}
/*
meta-file

source=ProfileRecord

parameter
  uuid          UUID
  entries       ProfileRecord.ProfileEntry
  primaryKey     DateTime
  secondaryKey   DateTime
  timestamp long

end
*/
