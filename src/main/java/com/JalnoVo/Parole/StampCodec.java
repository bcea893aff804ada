/*
 * Stores a Records.Stamp as the attached EmptyVisitor hydrator's fields, followed by createdAt,
 * owner and updatedAt. The two times are longs and owner is a session reference to a Link.
 * newInstance hands each new Stamp to configure as a Resolver before readValue fills it.
 */
package com.JalnoVo.Parole;

import com.JalnoVo.Parole.Records.Stamp;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.EmptyVisitor;
import app.serial.FieldKind;
import app.serial.Property;
import app.serial.Resolver;
import app.serial.Session;

class StampCodec extends AbstractHydrator<Stamp> {
    /**
     * Both createdAt and updatedAt use this long codec; owner sits between them on the wire, so
     * the two timestamps are not adjacent.
     */
    private Property<Long> stampCodec;
    private Property<Session.Ref<Link>> ownerCodec;

    public StampCodec() {
        super((short) 112, Stamp.class);
        setKind(FieldKind.REFERENCE);
        mode = 0x114;
        fieldCount = 6;
    }

    @Override
    protected void updateAccessors() {
        attach(lookupHydrator((short) 54, EmptyVisitor.class));
        stampCodec = lookupHydrator((short) -11, long.class);
        ownerCodec = lookupHydrator((short) -34, Session.Ref.class);
    }

    @Override
    public void writeValue(ByteWriter out, Stamp value) {
        if (value == null) {
            throw new NullPointerException();
        }
        visitor().writeFields(out, value);
        stampCodec.writeValue(out, value.createdAt);
        ownerCodec.writeValue(out, value.owner);
        stampCodec.writeValue(out, value.updatedAt);
    }

    @Override
    protected void readValue(BinaryReader in, Stamp target) {
        target.createdAt = stampCodec.readValue(in);
        target.owner = ownerCodec.readValue(in);
        target.updatedAt = stampCodec.readValue(in);
    }

    @Override
    protected Stamp newInstance(BinaryReader reader) {
        Stamp stamp = new Stamp(reader.options);
        // The cast needs Stamp to implement Resolver, or every read throws ClassCastException.
        configure(reader, (Resolver) stamp);
        return stamp;
    }
}
