/*
 * Serializes a TaggedKey as a value reference holding two fields, context then label, and restores
 * them onto a key created from the reader's options. It attaches no parent hydrator and writes no
 * inherited part, so each record carries only these two values.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.Property;

class TokenRecordCodec extends AbstractHydrator<TaggedKey>{

    /**
     * @see TokenRecord#context
     */
    private Property<FlagEntry> tokenField;

    /**
     * @see TokenRecord#label
     */
    private Property<String> nameField;

    public TokenRecordCodec () {
        super((short)80,TaggedKey.class);
        setMode(FieldKind.VALUEREFERENCE);
        mode2=77;
        length=6;
    }

    @Override
    protected void updateAccessors () {
        tokenField=lookupHydrator((short)51,FlagEntry.class);
        nameField=lookupHydrator((short)-29,String.class);
    }

    @Override
    public void writeValue (ByteWriter s,TaggedKey obj) {
        if(obj==null) {
            throw new NullPointerException(); 
        }
        // context is written before label; configure reads them back in that same order.
        tokenField.writeValue(s,obj.context);
        nameField.writeValue(s,obj.label);
    }

    @Override
    protected void configure (BinaryReader s,TaggedKey obj) {
        obj.context=tokenField.readValue(s);
        obj.label=nameField.readValue(s);
    }

    @Override
    protected TaggedKey readValue2 (BinaryReader s) {
        return new TaggedKey(s.options);
    }
}
