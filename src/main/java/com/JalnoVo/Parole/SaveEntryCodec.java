/*
 * Serializes a Records2.NamedEntry as its inherited fields, then flags, name and two MailIdentity
 * references, first and second. A single reference accessor serves both references, so stream
 * order alone decides which value lands in which field.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.Property;
import app.serial.Session;

class SaveEntryCodec extends AbstractHydrator<Records2.NamedEntry>{

    /**
     * @see RecordTypes.SaveEntry#flags
     */
    private Property<Byte> flagField;

    /**
     * @see RecordTypes.SaveEntry#name
     */
    private Property<String> nameField;

    /**
     * @see RecordTypes.SaveEntry#first
     */
    private Property<Session.Ref<MailIdentity>> linkField;

    public SaveEntryCodec () {
        super((short)186,Records2.NamedEntry.class);
        setMode(FieldKind.REFERENCE);
        mode2=183;
        length=8;
    }

    @Override
    protected void updateAccessors () {
        attach(lookupHydrator((short)13,ObservedView.class));
        flagField=lookupHydrator((short)-3,byte.class);
        nameField=lookupHydrator((short)-29,String.class);
        // linkField handles both first and second; there is no separate accessor for second.
        linkField=lookupHydrator((short)-34,Session.Ref.class);
    }

    @Override
    public void writeValue (ByteWriter s,Records2.NamedEntry obj) {
        if(obj==null) {
            throw new NullPointerException(); 
        }
        getProperty().writeObject(s,obj);
        flagField.writeValue(s,obj.flags);
        nameField.writeValue(s,obj.name);
        linkField.writeValue(s,obj.first);
        // second is written straight after first with the same accessor, and configure reads them
        // in the same order.
        linkField.writeValue(s,obj.second);
    }

    @Override
    protected void configure (BinaryReader s,Records2.NamedEntry obj) {
        // flags comes back as a Byte and is unboxed into the byte field by the cast; a null value
        // would throw.
        obj.flags=(byte)(flagField.readValue(s));
        obj.name=nameField.readValue(s);
        obj.first=linkField.readValue(s);
        obj.second=linkField.readValue(s);
    }

    @Override
    protected Records2.NamedEntry readValue2 (BinaryReader s) {
        return new Records2.NamedEntry(s.options);
    }
}
