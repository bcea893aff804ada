/*
 * Reads and writes Records2.Refresher objects. After the ObservedView parent part come dirty,
 * pending and the binding reference, and readFields consumes them in exactly that order.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.Persistent;
import app.serial.Property;
import app.serial.Session;

class FlagsRecordSerializer2 extends AbstractHydrator<Records2.Refresher> {

  public FlagsRecordSerializer2()
  {
    super  ( (short) 115,
             Records2.Refresher.class
           );
    setKind(  FieldKind.REFERENCE);
    mode2 = 112;
    length = 9;
  }
  @Override protected void initProperties()
     { attach ( lookupHydrator( (short) 13,  ObservedView.class) );
       // One boolean property serves both dirty and pending, so the two flags are told apart only
       // by their position in the stream.
       flagColumn = lookupHydrator( (short)-1, boolean.class );
       bindingColumn = lookupHydrator( (short)-34, Session.Ref.class  );
     }
  /**
   * A null record throws before anything is written, so no partial record reaches the writer.
   */
  @Override public void writeValue  ( ByteWriter writer, Records2.Refresher object)
     { if (object == null) throw new NullPointerException();
       rootProperty().writeObject( writer, object );
       flagColumn.writeValue   ( writer, object.dirty );
       // Swapping these two writes without swapping the reads would silently exchange dirty and
       // pending on reload.
       flagColumn.writeValue   ( writer, object.pending );
       bindingColumn.writeValue( writer, object.binding );
     }
  @Override protected void readFields ( BinaryReader reader, Records2.Refresher object)
     { object.dirty       = flagColumn.readValue(reader).booleanValue();
       object.pending     = flagColumn.readValue(reader).booleanValue();
       object.binding    = bindingColumn.readValue(reader);
     }
  @Override protected Records2.Refresher newInstance( BinaryReader reader )
    { return new Records2.Refresher(reader.options);
    }
  private Property<Boolean>          flagColumn;
  private Property<Session.Ref<Persistent>> bindingColumn;
}
/*
meta-file

source=Records2.Refresher

parameter
  dirty           boolean
  pending         boolean
  binding    Persistent

end
*/
