/*
 * Reads and writes PaddedKeyEncryptor objects. writeValue emits the parent part through the
 * attached Filter hydrator and then the seed bytes. readFields reads the seed back in that same
 * position onto an instance that newInstance built from the reader's options.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.Filter;
import app.serial.Property;

class BlobSerializer extends AbstractHydrator<PaddedKeyEncryptor> {

  public BlobSerializer()
  {
    super  ( (short) 46,
             PaddedKeyEncryptor.class
           );
    setKind(  FieldKind.REFERENCE);
    mode2 = 210;
    length = 6;
  }
  @Override protected void initProperties()
     { attach ( lookupHydrator( (short)-44,  Filter.class) );
       // Assigned here and not in the constructor, so blobColumn stays null until initProperties
       // has run.
       blobColumn   = lookupHydrator( (short)-20, byte[].class  );
     }
  /**
   * A null object throws NullPointerException before any bytes reach the writer.
   */
  @Override public void writeValue  ( ByteWriter writer, PaddedKeyEncryptor object)
     { if (object == null) throw new NullPointerException();
       rootProperty().writeObject( writer, object );
       blobColumn  .writeValue( writer, object.seed );
     }
  @Override protected void readFields ( BinaryReader reader, PaddedKeyEncryptor object)
     { object.seed     = blobColumn  .readValue(reader);
     }
  @Override protected PaddedKeyEncryptor newInstance( BinaryReader reader )
    { return new PaddedKeyEncryptor(reader.options);
    }
  private Property<byte[]> blobColumn;
}
/*
meta-file

source=PaddedKeyEncryptor

parameter
  seed  byte []

end
*/
