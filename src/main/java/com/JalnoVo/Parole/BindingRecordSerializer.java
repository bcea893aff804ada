/*
 * Converts Records2.BindingRecord to and from a binary stream. After the base part, with a handler
 * for ObservedView attached in declareProperties, writeValue writes five fields in a fixed order:
 * active, binding, data, account and parent. readInto assigns them back in that same order, and
 * create builds an empty record from the reader's options.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.Property;
import app.serial.Session;

class BindingRecordSerializer extends AbstractHydrator<Records2.BindingRecord> {
    private Property<Boolean> activeValue;
    private Property<Session.Ref<EncryptedNode>> bindingRef;
    private Property<byte[]> dataValue;
    private Property<Session.Ref<Link>> accountRef;

    public BindingRecordSerializer() {
        super((short) 171, Records2.BindingRecord.class);
        this.setMode(FieldKind.REFERENCE);
        this.mode2 = 168;
        this.length = 7;
    }

    @Override
    protected void declareProperties() {
        this.attach(this.lookupHydrator((short) 13, ObservedView.class));
        this.activeValue = this.lookupHydrator((short) -1, Boolean.TYPE);
        // bindingRef serves both the binding and the parent field, so its handler has to fit both;
        // accountRef is looked up under the same id -34 but kept as its own property.
        this.bindingRef = this.lookupHydrator((short) -34, Session.Ref.class);
        this.dataValue = this.lookupHydrator((short) -20, byte[].class);
        this.accountRef = this.lookupHydrator((short) -34, Session.Ref.class);
    }

    @Override
    public void writeValue(final ByteWriter out, final Records2.BindingRecord value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.getBaseProperty().writeObject(out, value);
        this.activeValue.writeValue(out, value.active);
        this.bindingRef.writeValue(out, value.binding);
        this.dataValue.writeValue(out, value.data);
        this.accountRef.writeValue(out, value.account);
        this.bindingRef.writeValue(out, value.parent);
    }

    @Override
    protected void readInto(final BinaryReader in, final Records2.BindingRecord result) {
        result.active = this.activeValue.readValue(in);
        result.binding = this.bindingRef.readValue(in);
        result.data = this.dataValue.readValue(in);
        result.account = this.accountRef.readValue(in);
        // parent is read last through bindingRef, mirroring the final write in writeValue, so it
        // must remain after account on both sides.
        result.parent = this.bindingRef.readValue(in);
    }

    @Override
    protected Records2.BindingRecord create(final BinaryReader in) {
        return new Records2.BindingRecord(in.options);
    }
}
