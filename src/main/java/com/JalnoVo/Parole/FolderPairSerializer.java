/*
 * Reads and writes FolderPairRecord, which has two references, through the hydrator framework. The
 * base hydrator is attached in declareFields, and writeValue and configure handle first and then
 * second in matching order on a record created by readValue2.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.Property;
import app.serial.Session.Ref;
import com.JalnoVo.Parole.Records2.FolderPairRecord;

/**
 *  Serializes a record holding two references. 
 */
class FolderPairSerializer extends AbstractHydrator<FolderPairRecord>
{
    private Property<Ref<Link>> firstRefField;
    private Property<Ref<ItemRecord>> secondRefField;


    public FolderPairSerializer()  {
        super((short) 120, FolderPairRecord.class);
        setFieldKind(FieldKind.REFERENCE);
        this.mode2 = 117;
        this.length = 6;
        }


    @Override
    protected void declareFields()  {
        attach(lookupHydrator((short)13, ObservedView.class));
        // Both properties come from the same lookup id; they differ only in the generic type of
        // their field.
        this.firstRefField = lookupHydrator((short)-34, Ref.class);
        this.secondRefField = lookupHydrator((short)-34, Ref.class);
    }


    @Override
    public void writeValue(ByteWriter writer, FolderPairRecord record)  {
        // A null record is rejected before anything is written.
        if(record == null)  throw new NullPointerException();
        this.baseHydrator().writeObject(writer, record);
        this.firstRefField.writeValue(writer, record.first);
        this.secondRefField.writeValue(writer, record.second);
    }


    @Override
    protected void configure(BinaryReader reader, FolderPairRecord record)  {
        // Reads first before second, matching writeValue; swapping either side would exchange the
        // two references.
        record.first = this.firstRefField.readValue(reader);
        record.second = this.secondRefField.readValue(reader);
    }


    @Override
    protected FolderPairRecord readValue2(BinaryReader reader)  {
        return new FolderPairRecord(reader.options);
    }


    }
