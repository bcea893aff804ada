/*
 * Reads and writes UuidIntRecord, an integer plus a UUID, through the hydrator framework.
 * declareFields attaches the base hydrator and fetches the int and UUID properties. writeValue
 * emits the base part, then number, then uuid. configure reads them in that same order onto a
 * record from readValue2.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.EmptyVisitor;
import app.serial.FieldKind;
import app.serial.Property;
import com.JalnoVo.Parole.AccountRefHolders.UuidIntRecord;
import java.util.UUID;

/**
 *   A serializer that includes an integer and a UUID. 
 */
class IntUuidSerializer extends AbstractHydrator<UuidIntRecord>
{
    private Property<Integer> intField;
    private Property<UUID> uuidField;


    public IntUuidSerializer()  {
        super((short) 67, UuidIntRecord.class);
        setFieldKind(FieldKind.REFERENCE);
        this.mode2 = 64;
        this.length = 6;
        }


    @Override
    protected void declareFields()  {
        attach(lookupHydrator((short)54, EmptyVisitor.class));
        this.intField = lookupHydrator((short)-9, int.class);
        this.uuidField = lookupHydrator((short)-30, UUID.class);
    }


    @Override
    public void writeValue(ByteWriter writer, UuidIntRecord record)  {
        // A null record is rejected before anything is written.
        if(record == null)  throw new NullPointerException();
        this.baseHydrator().writeObject(writer, record);
        intField.writeValue(writer, record.number);
        this.uuidField.writeValue(writer, record.uuid);
    }


    @Override
    protected void configure(BinaryReader reader, UuidIntRecord record)  {
        // The order here must stay number then uuid to match writeValue.
        record.number = this.intField.readValue(reader);
        record.uuid = this.uuidField.readValue(reader);
    }


    @Override
    protected UuidIntRecord readValue2(BinaryReader reader)  {
        return new UuidIntRecord(reader.options);
    }


    }
