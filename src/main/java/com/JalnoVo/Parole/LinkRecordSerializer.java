/*
 * Reads and writes Binding records, a reference plus a time, through the hydrator framework.
 * declareFields attaches the base hydrator and looks up the two properties. writeValue writes the
 * base part, then ref, then time, and configure reads them back in that order onto the Binding
 * that readValue2 creates from the reader's options.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.DateTime;
import app.serial.FieldKind;
import app.serial.Property;
import app.serial.Session.Ref;
import com.JalnoVo.Parole.Records2.Binding;

/**
 *  Serializes Binding records. 
 */
class LinkRecordSerializer extends AbstractHydrator<Binding>
{
    private Property<DateTime> timeField;
    private Property<Ref<Node2>> refField;


    public LinkRecordSerializer()  {
        super((short) 176, Binding.class);
        setFieldKind(FieldKind.REFERENCE);
        this.mode2 = 362;
        this.length = 8;
        }


    @Override
    protected void declareFields()  {
        attach(lookupHydrator((short) 13, ObservedView.class));
        this.refField = lookupHydrator((short)-34, Ref.class);
        this.timeField = lookupHydrator((short)-55, DateTime.class);
    }


    @Override
    public void writeValue(ByteWriter writer, Binding record)  {
        // A null record is rejected before anything is written.
        if(record == null)  throw new NullPointerException();
        this.baseHydrator().writeObject(writer, record);
        this.refField.writeValue(writer, record.ref);
        this.timeField.writeValue(writer, record.time);
    }


    @Override
    protected void configure(BinaryReader reader, Binding record)  {
        // ref comes before time on both the write and the read side; both must change together.
        record.ref = this.refField.readValue(reader);
        record.time = this.timeField.readValue(reader);
    }


    @Override
    protected Binding readValue2(BinaryReader reader)  {
        Binding record = new Binding(reader.options);
        return record;
    }
}
