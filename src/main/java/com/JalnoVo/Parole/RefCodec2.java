/*
 * Reads and writes a UuidSession.Grant as a UUID followed by three strings: pendingTitle, title
 * and note. No parent hydrator is attached, so these four fields are the whole record.
 */
package com.JalnoVo.Parole;

import com.JalnoVo.Parole.UuidSession.Grant;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.Property;
import java.util.UUID;

class RefCodec2 extends AbstractHydrator<Grant> {
    private Property<UUID> idCodec;
    /**
     * One string codec handles all three text fields, so only their position tells them apart.
     * Swapping two lines in writeValue or readValue silently exchanges the values instead of
     * failing.
     */
    private Property<String> labelCodec;

    public RefCodec2() {
        super((short) 98, Grant.class);
        setKind(FieldKind.REFERENCE);
        mode = 0x5F;
        fieldCount = 6;
    }

    @Override
    protected void updateAccessors() {
        idCodec = lookupHydrator((short) -30, UUID.class);
        labelCodec = lookupHydrator((short) -29, String.class);
    }

    @Override
    public void writeValue(ByteWriter out, Grant value) {
        if (value == null) {
            throw new NullPointerException();
        }
        // uuid is written first, and readValue expects it at the start of the record.
        idCodec.writeValue(out, value.uuid);
        labelCodec.writeValue(out, value.pendingTitle);
        labelCodec.writeValue(out, value.title);
        labelCodec.writeValue(out, value.note);
    }

    @Override
    protected void readValue(BinaryReader in, Grant target) {
        target.uuid = idCodec.readValue(in);
        target.pendingTitle = labelCodec.readValue(in);
        target.title = labelCodec.readValue(in);
        target.note = labelCodec.readValue(in);
    }

    @Override
    protected Grant newInstance(BinaryReader reader) {
        return new Grant(reader.options);
    }
}
