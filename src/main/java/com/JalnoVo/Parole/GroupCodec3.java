/*
 * Stores a Records.Row as its inherited fields followed by the account reference. On reading, the
 * row is rebuilt from the reader's options before account is read back. The parent hydrator and
 * the accessor are both set in updateAccessors, which must run before writeValue or configure.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.EmptyVisitor;
import app.serial.FieldKind;
import app.serial.Property;
import app.serial.Session;

class GroupCodec3 extends AbstractHydrator<Records.Row>{

    /**
     * @see AccountTypes.Entry#account
     */
    private Property<Session.Ref<Link>> accountField;

    public GroupCodec3 () {
        super((short)145,Records.Row.class);
        setMode(FieldKind.REFERENCE);
        mode2=309;
        length=6;
    }

    @Override
    protected void updateAccessors () {
        attach(lookupHydrator((short)54,EmptyVisitor.class));
        accountField=lookupHydrator((short)-34,Session.Ref.class);
    }

    @Override
    public void writeValue (ByteWriter s,Records.Row obj) {
        if(obj==null) {
            // A null row throws before any bytes are written, so nothing partial reaches the
            // writer.
            throw new NullPointerException(); 
        }
        getProperty().writeObject(s,obj);
        accountField.writeValue(s,obj.account);
    }

    @Override
    protected void configure (BinaryReader s,Records.Row obj) {
        obj.account=accountField.readValue(s);
    }

    @Override
    protected Records.Row readValue2 (BinaryReader s) {
        return new Records.Row(s.options);
    }
}
