/*
 * Converts Records2.StoreItemRecord to and from a binary stream as a base part, through a handler
 * attached for ObservedView, followed by one item reference; create builds an empty record from
 * the reader's options.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.Property;
import app.serial.Session;

class StoreItemRecordSerializer extends AbstractHydrator<Records2.StoreItemRecord> {
    private Property<Session.Ref<StoreItem>> itemRef;

    public StoreItemRecordSerializer() {
        super((short) 201, Records2.StoreItemRecord.class);
        this.setMode(FieldKind.REFERENCE);
        this.mode2 = 198;
        this.length = 9;
    }

    @Override
    protected void declareProperties() {
        this.attach(this.lookupHydrator((short) 13, ObservedView.class));
        this.itemRef = this.lookupHydrator((short) -34, Session.Ref.class);
    }

    @Override
    public void writeValue(final ByteWriter out, final Records2.StoreItemRecord value) {
        // A null record fails before anything is written, so the writer gets no partial record.
        if (value == null) {
            throw new NullPointerException();
        }
        this.getBaseProperty().writeObject(out, value);
        this.itemRef.writeValue(out, value.item);
    }

    @Override
    protected void readInto(final BinaryReader in, final Records2.StoreItemRecord result) {
        // The item reference is the only own field, read in the spot where writeValue wrote it,
        // after the base part.
        result.item = this.itemRef.readValue(in);
    }

    @Override
    protected Records2.StoreItemRecord create(final BinaryReader in) {
        return new Records2.StoreItemRecord(in.options);
    }
}
