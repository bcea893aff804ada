/*
 * Stores an AccountRefHolders.Bundle as inherited fields followed by two session references,
 * parent to a Filter and child to a Segment. It reads them back in that order onto a bundle
 * created from the reader's options.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.EmptyVisitor;
import app.serial.FieldKind;
import app.serial.Filter;
import app.serial.Property;
import app.serial.Segment;
import app.serial.Session;

class PairRefCodec extends AbstractHydrator<AccountRefHolders.Bundle>{

    /**
     * @see LinkTypes.Pair#parent
     */
    private Property<Session.Ref<Filter>> parentField;

    /**
     * @see LinkTypes.Pair#child
     */
    private Property<Session.Ref<Segment>> childField;

    public PairRefCodec () {
        super((short)72,AccountRefHolders.Bundle.class);
        setMode(FieldKind.REFERENCE);
        mode2=69;
        length=6;
    }

    @Override
    protected void updateAccessors () {
        attach(lookupHydrator((short)54,EmptyVisitor.class));
        // Both accessors come from the same lookup call, so parent and child are encoded the same
        // way; only their position in the stream tells them apart.
        parentField=lookupHydrator((short)-34,Session.Ref.class);
        childField=lookupHydrator((short)-34,Session.Ref.class);
    }

    @Override
    public void writeValue (ByteWriter s,AccountRefHolders.Bundle obj) {
        if(obj==null) {
            throw new NullPointerException(); 
        }
        getProperty().writeObject(s,obj);
        parentField.writeValue(s,obj.parent);
        // child always follows parent. configure assigns the first reference read to parent and
        // the second to child.
        childField.writeValue(s,obj.child);
    }

    @Override
    protected void configure (BinaryReader s,AccountRefHolders.Bundle obj) {
        obj.parent=parentField.readValue(s);
        obj.child=childField.readValue(s);
    }

    @Override
    protected AccountRefHolders.Bundle readValue2 (BinaryReader s) {
        return new AccountRefHolders.Bundle(s.options);
    }
}
