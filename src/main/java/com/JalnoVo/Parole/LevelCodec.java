/*
 * Persists a ValueHolder. The attached Persistent hydrator's fields come first, then keyName
 * wrapped in a LazyValue and level as a single byte. readValue restores keyName and then level
 * onto a ValueHolder built from the reader's options.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.LazyValue;
import app.serial.Persistent;
import app.serial.Property;

class LevelCodec extends AbstractHydrator<ValueHolder> {
    private Property<LazyValue<String>> listCodec;
    /**
     * level is stored as one byte, so it can only hold values from -128 to 127.
     */
    private Property<Byte> levelCodec;

    public LevelCodec() {
        super((short) 217, ValueHolder.class);
        setKind(FieldKind.REFERENCE);
        mode = 0x1B3;
        fieldCount = 9;
    }

    @Override
    protected void updateAccessors() {
        attach(lookupHydrator((short) -36, Persistent.class));
        listCodec = lookupHydrator((short) -45, LazyValue.class);
        levelCodec = lookupHydrator((short) -3, byte.class);
    }

    @Override
    public void writeValue(ByteWriter out, ValueHolder value) {
        if (value == null) {
            throw new NullPointerException();
        }
        visitor().writeFields(out, value);
        listCodec.writeValue(out, value.keyName);
        levelCodec.writeValue(out, value.level);
    }

    @Override
    protected void readValue(BinaryReader in, ValueHolder target) {
        // keyName is read before level because writeValue writes it first; the byte codec would
        // misread the LazyValue data otherwise.
        target.keyName = listCodec.readValue(in);
        target.level = levelCodec.readValue(in);
    }

    @Override
    protected ValueHolder newInstance(BinaryReader reader) {
        return new ValueHolder(reader.options);
    }
}
