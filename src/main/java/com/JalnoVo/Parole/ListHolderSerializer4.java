package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.EmptyVisitor;
import app.serial.FieldKind;
import app.serial.LazyValue;
import app.serial.Property;

/**
 * Hydrator for Messages.Group. It stores only the lazily loaded entry list after the root state.
 */
class ListHolderSerializer4 extends AbstractHydrator<Messages.Group> {

  public ListHolderSerializer4()
  {
    super  ( (short) 92,
             Messages.Group.class
           );
    setKind(  FieldKind.REFERENCE);
    mode2 = 89;
    length = 6;
  }
  @Override protected void initProperties()
     { attach ( lookupHydrator( (short)54,  EmptyVisitor.class) );
       entryListColumn   = lookupHydrator( (short)-45, LazyValue.class  );
     }
  @Override public void writeValue  ( ByteWriter writer, Messages.Group object)
     { if (object == null) throw new NullPointerException();
       rootProperty().writeObject( writer, object );
       // Entries are written as a LazyValue, so readFields restores the lazy wrapper rather than
       // the entries themselves.
       entryListColumn   .writeValue( writer, object.entries );
     }
  @Override protected void readFields ( BinaryReader reader, Messages.Group object)
     { object.entries        = entryListColumn.readValue(reader);
     }
  @Override protected Messages.Group newInstance( BinaryReader reader )
    { return new Messages.Group(reader.options);
    }
  private Property<LazyValue<Messages.MixedRecord>> entryListColumn;
}
/*
meta-file

source=Messages.Group

parameter
  entries  Messages.MixedRecord

end
*/
