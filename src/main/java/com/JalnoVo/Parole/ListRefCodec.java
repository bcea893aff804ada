package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.EmptyVisitor;
import app.serial.FieldKind;
import app.serial.Property;
import app.serial.Session;

class ListRefCodec extends AbstractHydrator<LinkTypes.Item>{

    /**
     * @see LinkTypes.Item#account
     */
    private Property<Session.Ref<Account>> parentField;

    /**
     * @see LinkTypes.Item#entry
     */
    private Property<Session.Ref<ItemRecord>> itemsField;

    public ListRefCodec () {
        super((short)118,LinkTypes.Item.class);
        setMode(FieldKind.REFERENCE);
        mode2=282;
        length=6;
    }

    @Override
    protected void updateAccessors () {
        attach(lookupHydrator((short)54,EmptyVisitor.class));
        parentField=lookupHydrator((short)-34,Session.Ref.class);
        itemsField=makeRefHydrator((byte)1,0);
    }

    @Override
    public void writeValue (ByteWriter s,LinkTypes.Item obj) {
        if(obj==null) {
            throw new NullPointerException(); 
        }
        getProperty().writeObject(s,obj);
        parentField.writeValue(s,obj.account);
        itemsField.writeValue(s,obj.entry);
    }

    @Override
    protected void configure (BinaryReader s,LinkTypes.Item obj) {
        obj.account=(Session.Ref<Account>)(parentField.readValue(s));
        obj.entry=(Session.Ref<ItemRecord>)(itemsField.readValue(s));
    }

    @Override
    protected LinkTypes.Item readValue2 (BinaryReader s) {
        LinkTypes.Item obj=new LinkTypes.Item(s.options);
        configure(s,obj);
        return obj;
    }
}
