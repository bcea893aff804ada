/*
 * Reads and writes AccountRefHolders.Group objects. The EmptyVisitor parent part goes first, then
 * the entries value, a LazyValue of MixedRecord items, which is read back from the same position.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.EmptyVisitor;
import app.serial.FieldKind;
import app.serial.LazyValue;
import app.serial.Property;

class ListHolderSerializer4 extends AbstractHydrator<AccountRefHolders.Group> {

  public ListHolderSerializer4()
  {
    super  ( (short) 92,
             AccountRefHolders.Group.class
           );
    setKind(  FieldKind.REFERENCE);
    mode2 = 89;
    length = 6;
  }
  @Override protected void initProperties()
     { attach ( lookupHydrator( (short)54,  EmptyVisitor.class) );
       // Looked up with the raw LazyValue class and assigned to a field typed for MixedRecord
       // entries, which is an unchecked conversion.
       entryListColumn   = lookupHydrator( (short)-45, LazyValue.class  );
     }
  @Override public void writeValue  ( ByteWriter writer, AccountRefHolders.Group object)
     { if (object == null) throw new NullPointerException();
       rootProperty().writeObject( writer, object );
       entryListColumn   .writeValue( writer, object.entries );
     }
  @Override protected void readFields ( BinaryReader reader, AccountRefHolders.Group object)
     { object.entries        = entryListColumn.readValue(reader);
     }
  /**
   * The group is built from the reader's options alone; entries is filled afterwards by
   * readFields.
   */
  @Override protected AccountRefHolders.Group newInstance( BinaryReader reader )
    { return new AccountRefHolders.Group(reader.options);
    }
  private Property<LazyValue<AccountRefHolders.MixedRecord>> entryListColumn;
}
/*
meta-file

source=AccountRefHolders.Group

parameter
  entries  AccountRefHolders.MixedRecord

end
*/
