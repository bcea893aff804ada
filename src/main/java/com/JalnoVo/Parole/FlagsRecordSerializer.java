/*
 * Reads and writes FlaggedRecord objects through the app.serial hydrator framework. declareFields
 * attaches the base hydrator and looks up one property each for time, boolean and reference
 * values. writeValue writes the base part and then time, primaryFlag, secondaryFlag and ref, in
 * that order. configure reads them back in the same order onto a record made by readValue2.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.DateTime;
import app.serial.EmptyVisitor;
import app.serial.FieldKind;
import app.serial.Property;
import app.serial.Session.Ref;
import com.JalnoVo.Parole.Records2.FlaggedRecord;

/**
 *  Serializes FlaggedRecord objects. 
 */
class FlagsRecordSerializer extends AbstractHydrator<FlaggedRecord>
{
    private Property<DateTime> timeField;
    private Property<Boolean> flagField;
    private Property<Ref<Link>> refField;


    public FlagsRecordSerializer()  {
        super((short) 136, FlaggedRecord.class);
        setFieldKind(FieldKind.REFERENCE);
        this.mode2 = 133;
        this.length = 6;
        }


    @Override
    protected void declareFields()  {
        attach(lookupHydrator((short)54, EmptyVisitor.class));
        this.timeField = lookupHydrator((short)-55, DateTime.class);
        // One boolean property serves both flags; their order is fixed only by the order of the
        // writeValue and configure calls.
        this.flagField = lookupHydrator((short)-1, boolean.class);
        this.refField = lookupHydrator((short)-34, Ref.class);
    }


    @Override
    public void writeValue(ByteWriter writer, FlaggedRecord record)  {
        // A null record is rejected before anything is written.
        if(record == null)  throw new NullPointerException();
        this.baseHydrator().writeObject(writer, record);
        this.timeField.writeValue(writer, record.time);
        this.flagField.writeValue(writer, record.primaryFlag);
        this.flagField.writeValue(writer, record.secondaryFlag);
        this.refField.writeValue(writer, record.ref);
    }


    @Override
    protected void configure(BinaryReader reader, FlaggedRecord record)  {
        // Must follow writeValue's order exactly, or values are read from another field's bytes.
        record.time = this.timeField.readValue(reader);
        record.primaryFlag = this.flagField.readValue(reader);
        record.secondaryFlag = this.flagField.readValue(reader);
        record.ref = this.refField.readValue(reader);
    }


    @Override
    protected FlaggedRecord readValue2(BinaryReader reader)  {
        return new FlaggedRecord(reader.options);
    }


    }
