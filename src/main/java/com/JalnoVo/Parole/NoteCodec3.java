/*
 * Writes a ValueHolder as its inherited fields, then keyName as a LazyValue of String, then level
 * as one byte. configure restores both, in that order, onto a holder built from the reader's
 * options. The parent hydrator and both accessors are set up by updateAccessors.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.LazyValue;
import app.serial.Persistent;
import app.serial.Property;

class NoteCodec3 extends AbstractHydrator<ValueHolder>{

    /**
     * @see ValueHolder#keyName
     */
    private Property<LazyValue<String>> tagsField;

    /**
     * @see ValueHolder#level
     */
    private Property<Byte> flagField;

    public NoteCodec3 () {
        super((short)217,ValueHolder.class);
        setMode(FieldKind.REFERENCE);
        mode2=214;
        length=9;
    }

    @Override
    protected void updateAccessors () {
        attach(lookupHydrator((short)-36,Persistent.class));
        tagsField=lookupHydrator((short)-45,LazyValue.class);
        flagField=lookupHydrator((short)-3,byte.class);
    }

    @Override
    public void writeValue (ByteWriter s,ValueHolder obj) {
        if(obj==null) {
            throw new NullPointerException(); 
        }
        getProperty().writeObject(s,obj);
        tagsField.writeValue(s,obj.keyName);
        // level is written after keyName; configure must keep the same order or the values would
        // be read into the wrong fields.
        flagField.writeValue(s,obj.level);
    }

    @Override
    protected void configure (BinaryReader s,ValueHolder obj) {
        obj.keyName=tagsField.readValue(s);
        // The Byte from readValue is unboxed by the cast, so a null there throws
        // NullPointerException.
        obj.level=(byte)(flagField.readValue(s));
    }

    @Override
    protected ValueHolder readValue2 (BinaryReader s) {
        return new ValueHolder(s.options);
    }
}
