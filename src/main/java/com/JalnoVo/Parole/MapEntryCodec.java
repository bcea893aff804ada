/*
 * Persists a ReferenceNode. After the parent hydrator attached in updateAccessors writes the
 * inherited part, it writes the lazy nameIndex list and then the parent reference. configure reads
 * the list first and the reference second, onto a node made from the reader's options.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.LazyList;
import app.serial.Property;
import app.serial.Session;

class MapEntryCodec extends AbstractHydrator<ReferenceNode>{

    /**
     * @see ReferenceNode#nameIndex
     */
    private Property<LazyList<Session.Ref<RecordProxy>,String>> pairField;

    /**
     * @see ReferenceNode#parent
     */
    private Property<Session.Ref<Node2>> refField;

    public MapEntryCodec () {
        super((short)50,ReferenceNode.class);
        setMode(FieldKind.REFERENCE);
        mode2=47;
        length=6;
    }

    @Override
    protected void updateAccessors () {
        attach(lookupHydrator((short)2,Node2.class));
        // The lookup takes the raw LazyList class; the element types come only from the field's
        // declared type.
        pairField=lookupHydrator((short)-46,LazyList.class);
        refField=lookupHydrator((short)-34,Session.Ref.class);
    }

    @Override
    public void writeValue (ByteWriter s,ReferenceNode obj) {
        if(obj==null) {
            throw new NullPointerException(); 
        }
        getProperty().writeObject(s,obj);
        pairField.writeValue(s,obj.nameIndex);
        // parent must follow nameIndex in the stream because configure depends on that order.
        refField.writeValue(s,obj.parent);
    }

    @Override
    protected void configure (BinaryReader s,ReferenceNode obj) {
        obj.nameIndex=pairField.readValue(s);
        obj.parent=refField.readValue(s);
    }

    @Override
    protected ReferenceNode readValue2 (BinaryReader s) {
        return new ReferenceNode(s.options);
    }
}
