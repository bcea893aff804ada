/*
 * Encodes a TaggedKey as its context followed by its label string. The context is a FlagEntry
 * written through the hydrator registered for that class. The kind is VALUEREFERENCE rather than
 * REFERENCE, and no parent hydrator is attached, so these two fields make up the whole record.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.Property;

class PairCodec2 extends AbstractHydrator<TaggedKey> {
    private Property<FlagEntry> identCodec;
    private Property<String> nameCodec;

    public PairCodec2() {
        super((short) 80, TaggedKey.class);
        setKind(FieldKind.VALUEREFERENCE);
        mode = 0xF4;
        fieldCount = 6;
    }

    @Override
    protected void updateAccessors() {
        // context is nested through FlagEntry's own hydrator, so the layout of this record depends
        // on that hydrator's layout.
        identCodec = lookupHydrator((short) 51, FlagEntry.class);
        nameCodec = lookupHydrator((short) -29, String.class);
    }

    @Override
    public void writeValue(ByteWriter out, TaggedKey value) {
        if (value == null) {
            throw new NullPointerException();
        }
        identCodec.writeValue(out, value.context);
        nameCodec.writeValue(out, value.label);
    }

    @Override
    protected void readValue(BinaryReader in, TaggedKey target) {
        target.context = identCodec.readValue(in);
        target.label = nameCodec.readValue(in);
    }

    @Override
    protected TaggedKey newInstance(BinaryReader reader) {
        return new TaggedKey(reader.options);
    }
}
