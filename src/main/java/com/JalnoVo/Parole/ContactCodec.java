/*
 * Writes and restores Link objects field by field. writeValue first lets the attached parent
 * hydrator write the inherited part, then writes username, state, pending, passwordSlot and
 * secret. configure reads these back in exactly that order onto a Link made by readValue2. All
 * accessors come from updateAccessors, so it must run before either method; until then the fields
 * are null.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.DateTime;
import app.serial.FieldKind;
import app.serial.Persistent;
import app.serial.Property;
import app.serial.Session;

class ContactCodec extends AbstractHydrator<Link>{

    /**
     * @see Account#username
     */
    private Property<String> nameField;

    /**
     * @see Account#state
     */
    private Property<Byte> flagField;

    /**
     * @see Account#pending
     */
    private Property<DateTime> extraField;

    /**
     * @see Account#passwordSlot
     */
    private Property<Session.Ref<Node2>> refField;

    public ContactCodec () {
        // Registers this codec with the base hydrator for Link.class and selects the reference
        // field kind.
        super((short)31,Link.class);
        setMode(FieldKind.REFERENCE);
        mode2=249;
        length=9;
    }

    @Override
    protected void updateAccessors () {
        attach(lookupHydrator((short)-36,Persistent.class));
        nameField=lookupHydrator((short)-29,String.class);
        flagField=lookupHydrator((short)-3,byte.class);
        extraField=lookupHydrator((short)-55,DateTime.class);
        refField=lookupHydrator((short)-34,Session.Ref.class);
    }

    @Override
    public void writeValue (ByteWriter s,Link obj) {
        if(obj==null) {
            // A null Link is rejected before anything is written.
            throw new NullPointerException(); 
        }
        getProperty().writeObject(s,obj);
        nameField.writeValue(s,obj.username);
        flagField.writeValue(s,obj.state);
        extraField.writeValue(s,obj.pending);
        refField.writeValue(s,obj.passwordSlot);
        // secret goes through the same String accessor as username. It is written last, so
        // configure must read it last too.
        nameField.writeValue(s,obj.secret);
    }

    @Override
    protected void configure (BinaryReader s,Link obj) {
        obj.username=nameField.readValue(s);
        // readValue returns a Byte; the cast unboxes it into the byte field.
        obj.state=(byte)(flagField.readValue(s));
        obj.pending=extraField.readValue(s);
        obj.passwordSlot=refField.readValue(s);
        obj.secret=nameField.readValue(s);
    }

    @Override
    protected Link readValue2 (BinaryReader s) {
        // Only creates the Link from the reader's options; filling its fields is left to
        // configure.
        return new Link(s.options);
    }
}
