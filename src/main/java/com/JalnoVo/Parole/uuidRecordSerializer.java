/*
 * Converts Records2.Pending to and from a binary stream. After the base part, through a handler
 * attached for ObservedView, it writes count, keys, account and uuid in that order, and readInto
 * assigns them back in the same order. create builds an empty record from the reader's options.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.Property;
import app.serial.Session;
import app.serial.TypedList;
import java.util.UUID;

class uuidRecordSerializer extends AbstractHydrator<Records2.Pending> {
    private Property<Integer> countValue;
    private Property<TypedList<byte[]>> keysValue;
    private Property<Session.Ref<Link>> accountRef;
    private Property<UUID> uuidValue;

    public uuidRecordSerializer() {
        super((short) 99, Records2.Pending.class);
        this.setMode(FieldKind.REFERENCE);
        this.mode2 = 263;
        this.length = 6;
    }

    @Override
    protected void declareProperties() {
        this.attach(this.lookupHydrator((short) 13, ObservedView.class));
        // Integer.TYPE is int.class, so the count handler is looked up for the primitive type
        // rather than for Integer.
        this.countValue = this.lookupHydrator((short) -9, Integer.TYPE);
        this.keysValue = this.lookupHydrator((short) -37, TypedList.class);
        this.accountRef = this.lookupHydrator((short) -34, Session.Ref.class);
        this.uuidValue = this.lookupHydrator((short) -30, UUID.class);
    }

    @Override
    public void writeValue(final ByteWriter out, final Records2.Pending value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.getBaseProperty().writeObject(out, value);
        this.countValue.writeValue(out, value.count);
        this.keysValue.writeValue(out, value.keys);
        this.accountRef.writeValue(out, value.account);
        this.uuidValue.writeValue(out, value.uuid);
    }

    @Override
    protected void readInto(final BinaryReader in, final Records2.Pending result) {
        // Each value continues where the previous one ended; reading uuid before account, for
        // example, would misparse both.
        result.count = this.countValue.readValue(in);
        result.keys = this.keysValue.readValue(in);
        result.account = this.accountRef.readValue(in);
        result.uuid = this.uuidValue.readValue(in);
    }

    @Override
    protected Records2.Pending create(final BinaryReader in) {
        // Nothing is read from the stream here; only the reader's options reach the constructor.
        final Records2.Pending result = new Records2.Pending(in.options);
        return result;
    }
}
