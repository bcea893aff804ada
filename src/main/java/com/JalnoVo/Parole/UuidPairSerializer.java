/*
 * Reads and writes UuidPairRecord, two UUIDs, through the hydrator framework. declareFields
 * attaches the base hydrator and looks up one UUID property. writeValue uses that property twice,
 * first then second, after the base part, and configure reads the two values back in the same
 * order onto a record from readValue2.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.EmptyVisitor;
import app.serial.FieldKind;
import app.serial.Property;
import com.JalnoVo.Parole.AccountRefHolders.UuidPairRecord;
import java.util.UUID;

/**
 *  Serializes a record holding a pair of UUIDs. 
 */
class UuidPairSerializer extends AbstractHydrator<UuidPairRecord>
{
    private Property<UUID> uuidField;


    public UuidPairSerializer()  {
        super((short) 161, UuidPairRecord.class);
        setFieldKind(FieldKind.REFERENCE);
        this.mode2 = 325;
        this.length = 6;
        }


    @Override
    protected void declareFields()  {
        attach(lookupHydrator((short)54, EmptyVisitor.class));
        this.uuidField = lookupHydrator((short)-30, UUID.class);
    }


    @Override
    public void writeValue(ByteWriter writer, UuidPairRecord record)  {
        // A null record is rejected before anything is written.
        if(record == null)  throw new NullPointerException();
        this.baseHydrator().writeObject(writer, record);
        this.uuidField.writeValue(writer, record.first);
        this.uuidField.writeValue(writer, record.second);
    }


    @Override
    protected void configure(BinaryReader reader, UuidPairRecord record)  {
        // Only the call order tells the two UUIDs apart; it must match writeValue.
        record.first = this.uuidField.readValue(reader);
        record.second = this.uuidField.readValue(reader);
    }


    @Override
    protected UuidPairRecord readValue2(BinaryReader reader)  {
        UuidPairRecord record = new UuidPairRecord(reader.options);
        return record;
    }


    }
