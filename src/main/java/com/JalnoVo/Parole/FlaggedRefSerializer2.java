/*
 * Reads and writes ReferenceHolder objects. The attached ObservedView hydrator handles the parent
 * part. The Link reference and then the boolean flag follow, written and read in that same order.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.Property;
import app.serial.Resolver;
import app.serial.Session.Ref;

class FlaggedRefSerializer2 extends AbstractHydrator<ReferenceHolder> {

  public FlaggedRefSerializer2()
  {
    super  ( (short) 14,
             ReferenceHolder.class
           );
    setKind(  FieldKind.REFERENCE);
    mode2 = 181;
    length = 6;
  }
  @Override protected void initProperties()
     { attach ( lookupHydrator( (short) 13,  ObservedView.class ) );
       refColumn    = lookupHydrator( (short)-34, Ref.class );
       flagColumn   = lookupHydrator( (short)-1,  boolean.class );
     }
  @Override public void writeValue  ( ByteWriter writer, ReferenceHolder object)
     { if (object == null) throw new NullPointerException();
       rootProperty().writeObject( writer, object );
       refColumn   .writeValue( writer, object.reference );
       flagColumn  .writeValue( writer, object.flag );
     }
  @Override protected void readFields ( BinaryReader reader, ReferenceHolder object)
     { object.reference = refColumn   .readValue(reader);
       // Unboxing means a null flag read from the stream would throw NullPointerException here.
       object.flag      = flagColumn  .readValue(reader).booleanValue();
     }
  @Override protected ReferenceHolder newInstance( BinaryReader reader )
    { ReferenceHolder result = new ReferenceHolder(reader.options);
      // The new holder is passed to configure as a Resolver before its fields are read; the cast
      // requires ReferenceHolder to be one.
      configure(reader, (Resolver) result );
      return result;
    }
  private Property<Ref<Link>> refColumn;
  private Property<Boolean>      flagColumn;
}
/*
meta-file

source=ReferenceHolder

parameter
  reference Link

end
*/
