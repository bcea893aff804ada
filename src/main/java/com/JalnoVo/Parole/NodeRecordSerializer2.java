/*
 * Converts Records2.Payload to and from a binary stream as a base part, through a handler attached
 * for ObservedView, followed by one node reference; create builds an empty payload from the
 * reader's options.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.Property;
import app.serial.Session;

class NodeRecordSerializer2 extends AbstractHydrator<Records2.Payload> {
    private Property<Session.Ref<Node2>> nodeRef;

    public NodeRecordSerializer2() {
        super((short) 139, Records2.Payload.class);
        this.setMode(FieldKind.REFERENCE);
        this.mode2 = 136;
        this.length = 6;
    }

    @Override
    protected void declareProperties() {
        this.attach(this.lookupHydrator((short) 13, ObservedView.class));
        this.nodeRef = this.lookupHydrator((short) -34, Session.Ref.class);
    }

    @Override
    public void writeValue(final ByteWriter out, final Records2.Payload value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.getBaseProperty().writeObject(out, value);
        this.nodeRef.writeValue(out, value.node);
    }

    @Override
    protected void readInto(final BinaryReader in, final Records2.Payload result) {
        // Only the node reference is read here, matching the single value writeValue adds after
        // the base part.
        result.node = this.nodeRef.readValue(in);
    }

    @Override
    protected Records2.Payload create(final BinaryReader in) {
        return new Records2.Payload(in.options);
    }
}
