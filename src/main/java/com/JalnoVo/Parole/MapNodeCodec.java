/*
 * Writes a ReferenceNode as the fields of the attached Node2 hydrator, followed by nameIndex and
 * then the parent reference. nameIndex is a LazyList pairing RecordProxy references with strings.
 * readValue assigns nameIndex and then parent onto a node from newInstance, matching the write
 * order.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.LazyList;
import app.serial.Property;
import app.serial.Session;

class MapNodeCodec extends AbstractHydrator<ReferenceNode> {
    /**
     * The codec is resolved with only the raw LazyList class, so its type arguments come from this
     * declaration alone.
     */
    private Property<LazyList<Session.Ref<RecordProxy>, String>> mapCodec;
    private Property<Session.Ref<Node2>> parentCodec;

    public MapNodeCodec() {
        super((short) 50, ReferenceNode.class);
        setKind(FieldKind.REFERENCE);
        mode = 0xD6;
        fieldCount = 6;
    }

    @Override
    protected void updateAccessors() {
        attach(lookupHydrator((short) 2, Node2.class));
        mapCodec = lookupHydrator((short) -46, LazyList.class);
        parentCodec = lookupHydrator((short) -34, Session.Ref.class);
    }

    @Override
    public void writeValue(ByteWriter out, ReferenceNode value) {
        if (value == null) {
            throw new NullPointerException();
        }
        visitor().writeFields(out, value);
        // nameIndex must precede parent; readValue reads in this same sequence.
        mapCodec.writeValue(out, value.nameIndex);
        parentCodec.writeValue(out, value.parent);
    }

    @Override
    protected void readValue(BinaryReader in, ReferenceNode target) {
        target.nameIndex = mapCodec.readValue(in);
        target.parent = parentCodec.readValue(in);
    }

    @Override
    protected ReferenceNode newInstance(BinaryReader reader) {
        return new ReferenceNode(reader.options);
    }
}
