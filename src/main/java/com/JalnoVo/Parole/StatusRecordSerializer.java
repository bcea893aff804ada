/*
 * Reads and writes StatusRecord objects through the hydrator framework. declareFields attaches the
 * base hydrator and obtains a boolean property, a lazy-value property, and a reference property
 * built by lookupRefHydrator. writeValue writes the base part and then flag, list and ref.
 * configure reads the same three fields in the same order onto a record from readValue2.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.LazyValue;
import app.serial.Property;
import app.serial.Session.Ref;
import com.JalnoVo.Parole.SessionManager.OpContext;
import com.JalnoVo.Parole.SessionManager.ManagedSession;
import com.JalnoVo.Parole.Records2.StatusRecord;

/**
 *  Serializes StatusRecord objects. 
 */
class StatusRecordSerializer extends AbstractHydrator<StatusRecord>
{
    private Property<LazyValue<OpContext>> listField;
    private Property<Boolean> flagField;
    private Property<Ref<ManagedSession>> refField;


    public StatusRecordSerializer()  {
        super((short) 119, StatusRecord.class);
        setFieldKind(FieldKind.REFERENCE);
        this.mode2 = 283;
        this.length = 6;
        }


    @Override
    protected void declareFields()  {
        attach(lookupHydrator((short) 13, ObservedView.class));
        this.flagField = lookupHydrator((short)-1, boolean.class);
        this.listField = lookupHydrator((short)-45, LazyValue.class);
        this.refField = lookupRefHydrator((byte)0, 1);
    }


    @Override
    public void writeValue(ByteWriter writer, StatusRecord record)  {
        // A null record is rejected before anything is written.
        if(record == null)  throw new NullPointerException();
        this.baseHydrator().writeObject(writer, record);
        this.flagField.writeValue(writer, record.flag);
        this.listField.writeValue(writer, record.list);
        this.refField.writeValue(writer, record.ref);
    }


    @Override
    protected void configure(BinaryReader reader, StatusRecord record)  {
        // flag, list, ref is the order writeValue uses; both methods must change together or
        // fields are read from the wrong bytes.
        record.flag = this.flagField.readValue(reader);
        record.list = this.listField.readValue(reader);
        record.ref = this.refField.readValue(reader);
    }


    @Override
    protected StatusRecord readValue2(BinaryReader reader)  {
        StatusRecord record = new StatusRecord(reader.options);
        return record;
    }


    }
