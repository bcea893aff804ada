package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.Property;

class TokenRecordCodec extends AbstractHydrator<TokenRecord>{

    /**
     * @see TokenRecord#context
     */
    private Property<TokenFlags> tokenField;

    /**
     * @see TokenRecord#label
     */
    private Property<String> nameField;

    public TokenRecordCodec () {
        super((short)80,TokenRecord.class);
        setMode(FieldKind.VALUEREFERENCE);
        mode2=77;
        length=6;
    }

    @Override
    protected void updateAccessors () {
        tokenField=lookupHydrator((short)51,TokenFlags.class);
        nameField=lookupHydrator((short)-29,String.class);
    }

    @Override
    public void writeValue (ByteWriter s,TokenRecord obj) {
        if(obj==null) {
            throw new NullPointerException(); 
        }
        tokenField.writeValue(s,obj.context);
        nameField.writeValue(s,obj.label);
    }

    @Override
    protected void configure (BinaryReader s,TokenRecord obj) {
        obj.context=(TokenFlags)(tokenField.readValue(s));
        obj.label=(String)(nameField.readValue(s));
    }

    @Override
    protected TokenRecord readValue2 (BinaryReader s) {
        TokenRecord obj=new TokenRecord(s.options);
        return obj;
    }
}
