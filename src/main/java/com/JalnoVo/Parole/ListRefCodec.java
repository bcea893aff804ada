/*
 * Serializes an AccountRefHolders.AccountItemLink as inherited fields followed by two references,
 * account then entry, and reads them back in the same order. The two accessors are obtained
 * differently: account comes through the shared lookup, entry from makeRefHydrator.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.EmptyVisitor;
import app.serial.FieldKind;
import app.serial.Property;
import app.serial.Session;

class ListRefCodec extends AbstractHydrator<AccountRefHolders.AccountItemLink>{

    /**
     * @see LinkTypes.Item#account
     */
    private Property<Session.Ref<Link>> parentField;

    /**
     * @see LinkTypes.Item#entry
     */
    private Property<Session.Ref<ItemRecord>> itemsField;

    public ListRefCodec () {
        super((short)118,AccountRefHolders.AccountItemLink.class);
        setMode(FieldKind.REFERENCE);
        mode2=282;
        length=6;
    }

    @Override
    protected void updateAccessors () {
        attach(lookupHydrator((short)54,EmptyVisitor.class));
        parentField=lookupHydrator((short)-34,Session.Ref.class);
        // entry's accessor is built by makeRefHydrator with these arguments instead of the lookup
        // used for account, so the two references need not be encoded alike.
        itemsField=makeRefHydrator((byte)1,0);
    }

    @Override
    public void writeValue (ByteWriter s,AccountRefHolders.AccountItemLink obj) {
        if(obj==null) {
            throw new NullPointerException(); 
        }
        getProperty().writeObject(s,obj);
        parentField.writeValue(s,obj.account);
        // entry is written after account. Swapping these lines without also swapping configure
        // would read each value into the other field.
        itemsField.writeValue(s,obj.entry);
    }

    @Override
    protected void configure (BinaryReader s,AccountRefHolders.AccountItemLink obj) {
        obj.account=parentField.readValue(s);
        obj.entry=itemsField.readValue(s);
    }

    @Override
    protected AccountRefHolders.AccountItemLink readValue2 (BinaryReader s) {
        return new AccountRefHolders.AccountItemLink(s.options);
    }
}
