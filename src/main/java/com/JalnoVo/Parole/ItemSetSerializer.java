/*
 * Converts ItemSet to and from a binary stream. writeValue rejects null, writes the base part
 * through a handler attached for Persistent and then the items list. readInto assigns items back,
 * and create builds an empty ItemSet from the reader's options.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.ChunkedBuffer;
import app.serial.FieldKind;
import app.serial.Persistent;
import app.serial.PersistentList;
import app.serial.Property;

class ItemSetSerializer extends AbstractHydrator<ItemSet> {
    private Property<PersistentList<ChunkedBuffer>> itemsValue;

    public ItemSetSerializer() {
        super((short) 210, ItemSet.class);
        this.setMode(FieldKind.REFERENCE);
        this.mode2 = 207;
        this.length = 9;
    }

    @Override
    protected void declareProperties() {
        this.attach(this.lookupHydrator((short) -36, Persistent.class));
        this.itemsValue = this.lookupHydrator((short) -33, PersistentList.class);
    }

    @Override
    public void writeValue(final ByteWriter out, final ItemSet value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.getBaseProperty().writeObject(out, value);
        this.itemsValue.writeValue(out, value.items);
    }

    @Override
    protected void readInto(final BinaryReader in, final ItemSet result) {
        // items is the only own field, so it has to remain the last value after the base part on
        // both the write and the read side.
        result.items = this.itemsValue.readValue(in);
    }

    @Override
    protected ItemSet create(final BinaryReader in) {
        return new ItemSet(in.options);
    }
}
