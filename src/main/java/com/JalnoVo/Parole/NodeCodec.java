/*
 * Serializes a Records2.ItemRecord. The attached ObservedView hydrator writes its fields, then
 * createdAt goes out as a DateTime and account as a session reference to a Link. readValue
 * restores createdAt before account on an ItemRecord made from the reader's options.
 */
package com.JalnoVo.Parole;

import com.JalnoVo.Parole.Records2.ItemRecord;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.DateTime;
import app.serial.FieldKind;
import app.serial.Property;
import app.serial.Session;

class NodeCodec extends AbstractHydrator<ItemRecord> {
    private Property<DateTime> tagCodec;
    /**
     * Carries the account field, a single Session.Ref pointing at a Link.
     */
    private Property<Session.Ref<Link>> itemsCodec;

    public NodeCodec() {
        super((short) 25, ItemRecord.class);
        setKind(FieldKind.REFERENCE);
        mode = 0x16;
        fieldCount = 6;
    }

    @Override
    protected void updateAccessors() {
        attach(lookupHydrator((short) 13, ObservedView.class));
        tagCodec = lookupHydrator((short) -55, DateTime.class);
        itemsCodec = lookupHydrator((short) -34, Session.Ref.class);
    }

    @Override
    public void writeValue(ByteWriter out, ItemRecord value) {
        if (value == null) {
            throw new NullPointerException();
        }
        visitor().writeFields(out, value);
        tagCodec.writeValue(out, value.createdAt);
        itemsCodec.writeValue(out, value.account);
    }

    @Override
    protected void readValue(BinaryReader in, ItemRecord target) {
        // The DateTime comes first on the wire, so it is read first; the reference follows it.
        target.createdAt = tagCodec.readValue(in);
        target.account = itemsCodec.readValue(in);
    }

    @Override
    protected ItemRecord newInstance(BinaryReader reader) {
        return new ItemRecord(reader.options);
    }
}
