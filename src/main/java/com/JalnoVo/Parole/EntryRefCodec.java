/*
 * Serializes a Records2.RefHolder as the fields of its attached parent hydrator followed by a
 * single session reference, binding. On reading, that reference is restored onto a fresh holder
 * created from the reader's options.
 */
package com.JalnoVo.Parole;

import com.JalnoVo.Parole.Records2.Binding;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.Property;
import app.serial.Session;

class EntryRefCodec extends AbstractHydrator<Records2.RefHolder>{

    /**
     * @see RecordTypes.EntryRef#binding
     */
    private Property<Session.Ref<Binding>> linkField;

    public EntryRefCodec () {
        super((short)220,Records2.RefHolder.class);
        setMode(FieldKind.REFERENCE);
        mode2=438;
        length=9;
    }

    @Override
    protected void updateAccessors () {
        // The parent hydrator is attached before the field accessor is looked up; writeValue
        // writes the inherited part through getProperty before binding.
        attach(lookupHydrator((short)13,ObservedView.class));
        linkField=lookupHydrator((short)-34,Session.Ref.class);
    }

    @Override
    public void writeValue (ByteWriter s,Records2.RefHolder obj) {
        if(obj==null) {
            throw new NullPointerException(); 
        }
        getProperty().writeObject(s,obj);
        // binding is the only field this codec adds, so configure reads exactly one value back.
        linkField.writeValue(s,obj.binding);
    }

    @Override
    protected void configure (BinaryReader s,Records2.RefHolder obj) {
        obj.binding=linkField.readValue(s);
    }

    @Override
    protected Records2.RefHolder readValue2 (BinaryReader s) {
        return new Records2.RefHolder(s.options);
    }
}
