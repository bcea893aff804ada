/*
 * Writes and reads a Records2.Binding. After the fields of the attached ObservedView hydrator,
 * writeValue writes the target reference and then the stamp, and readValue assigns them back in
 * that order to a Binding created from the reader's options.
 */
package com.JalnoVo.Parole;

import com.JalnoVo.Parole.Records2.Binding;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.DateTime;
import app.serial.FieldKind;
import app.serial.Property;
import app.serial.Session;

class BindingCodec2 extends AbstractHydrator<Binding> {
    private Property<Session.Ref<Node2>> refCodec;
    private Property<DateTime> kindCodec;

    public BindingCodec2() {
        super((short) 176, Binding.class);
        setKind(FieldKind.REFERENCE);
        mode = 0xAD;
        fieldCount = 8;
    }

    @Override
    protected void updateAccessors() {
        attach(lookupHydrator((short) 13, ObservedView.class));
        refCodec = lookupHydrator((short) -34, Session.Ref.class);
        kindCodec = lookupHydrator((short) -55, DateTime.class);
    }

    @Override
    public void writeValue(ByteWriter out, Binding value) {
        // Null is rejected with NullPointerException before any bytes are written, so no partial
        // record reaches the output.
        if (value == null) {
            throw new NullPointerException();
        }
        visitor().writeFields(out, value);
        refCodec.writeValue(out, value.target);
        kindCodec.writeValue(out, value.stamp);
    }

    @Override
    protected void readValue(BinaryReader in, Binding target) {
        // The reads follow writeValue's order, target then stamp; swapping them would hand
        // reference bytes to the DateTime codec.
        target.target = refCodec.readValue(in);
        target.stamp = kindCodec.readValue(in);
    }

    @Override
    protected Binding newInstance(BinaryReader reader) {
        return new Binding(reader.options);
    }
}
