/*
 * Persists a MailIdentity as its parent's fields, handled by the hydrator attached in
 * updateAccessors, plus one session reference, node. Writing and reading each handle node in a
 * single slot, so adding a field means changing writeValue and configure together.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.Property;
import app.serial.Session;

class ItemRefCodec2 extends AbstractHydrator<MailIdentity>{

    /**
     * @see MailIdentity#node
     */
    private Property<Session.Ref<Node2>> refField;

    public ItemRefCodec2 () {
        super((short)62,MailIdentity.class);
        setMode(FieldKind.REFERENCE);
        mode2=560;
        length=6;
    }

    @Override
    protected void updateAccessors () {
        attach(lookupHydrator((short)60,Knoten.class));
        refField=lookupHydrator((short)-34,Session.Ref.class);
    }

    @Override
    public void writeValue (ByteWriter s,MailIdentity obj) {
        if(obj==null) {
            throw new NullPointerException(); 
        }
        getProperty().writeObject(s,obj);
        refField.writeValue(s,obj.node);
    }

    @Override
    protected void configure (BinaryReader s,MailIdentity obj) {
        obj.node=refField.readValue(s);
    }

    @Override
    protected MailIdentity readValue2 (BinaryReader s) {
        // Creates the MailIdentity from the reader's options only; node is left for configure.
        return new MailIdentity(s.options);
    }
}
