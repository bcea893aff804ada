/*
 * Handles Records2.Reference, whose single target field is a session reference to a ChunkedBuffer.
 * It attaches the ObservedView hydrator and builds its reference codec with makeRefHydrator. Each
 * new Reference is passed to configure as a Resolver before readValue assigns target.
 */
package com.JalnoVo.Parole;

import com.JalnoVo.Parole.Records2.Reference;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.ChunkedBuffer;
import app.serial.FieldKind;
import app.serial.Property;
import app.serial.Resolver;
import app.serial.Session;

class ValueCodec extends AbstractHydrator<Reference> {
    private Property<Session.Ref<ChunkedBuffer>> valuesCodec;

    public ValueCodec() {
        super((short) 203, Reference.class);
        setKind(FieldKind.REFERENCE);
        mode = 0x1A5;
        fieldCount = 9;
    }

    @Override
    protected void updateAccessors() {
        attach(lookupHydrator((short) 13, ObservedView.class));
        // Same makeRefHydrator arguments as in LinkCodec2, but here the result is typed as a
        // reference to ChunkedBuffer.
        valuesCodec = makeRefHydrator((byte) 2, 1);
    }

    @Override
    public void writeValue(ByteWriter out, Reference value) {
        if (value == null) {
            throw new NullPointerException();
        }
        visitor().writeFields(out, value);
        valuesCodec.writeValue(out, value.target);
    }

    @Override
    protected void readValue(BinaryReader in, Reference target) {
        target.target = valuesCodec.readValue(in);
    }

    @Override
    protected Reference newInstance(BinaryReader reader) {
        Reference ref = new Reference(reader.options);
        // Requires Reference to implement Resolver; otherwise the cast throws ClassCastException
        // on every read.
        configure(reader, (Resolver) ref);
        return ref;
    }
}
