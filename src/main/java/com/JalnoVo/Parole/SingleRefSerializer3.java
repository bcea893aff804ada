/*
 * Reads and writes Note records, which hold a single StoreItem reference, through the hydrator
 * framework. declareFields attaches the base hydrator and builds the reference property with
 * makeRefHydrator instead of a lookup. writeValue writes the base part and then ref, and configure
 * reads ref back onto the Note that readValue2 creates from the reader's options.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.Property;
import app.serial.Session.Ref;
import com.JalnoVo.Parole.Records2.Note;

/**
 *  Serializes Note records, which hold a single reference. 
 */
class SingleRefSerializer3 extends AbstractHydrator<Note>
{
    private Property<Ref<StoreItem>> refField;


    public SingleRefSerializer3()  {
        super((short) 200, Note.class);
        setFieldKind(FieldKind.REFERENCE);
        this.mode2 = 418;
        this.length = 9;
        }


    @Override
    protected void declareFields()  {
        attach(lookupHydrator((short)13, ObservedView.class));
        this.refField = makeRefHydrator((byte)1, 1);
    }


    @Override
    public void writeValue(ByteWriter writer, Note record)  {
        // A null record is rejected before anything is written.
        if(record == null)  {   throw new NullPointerException();   }
        baseHydrator().writeObject(writer, record);
        this.refField.writeValue(writer, record.ref);
    }


    @Override
    protected void configure(BinaryReader reader, Note record)  {
        record.ref = this.refField.readValue(reader);
    }


    @Override
    protected Note readValue2(BinaryReader reader)  {
        Note record = new Note(reader.options);
        return record;
    }


    }
