package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.Property;
import app.serial.StoreTag;
import annotations.HydrateLevel;
import annotations.HydrateOptions;
import annotations.Versioned;

@Versioned()
@HydrateOptions(level = HydrateLevel.Values, uses = 2)
public class VersionStamp implements Cloneable, Comparable<VersionStamp> {
    public static class VersionStampSerializer extends AbstractHydrator<VersionStamp> {

        // cached accessors
        private Property<Short> sequenceField;
        private Property<Long> timeField;

        public VersionStampSerializer() {
            super((short) 15, VersionStamp.class);
            setKind(FieldKind.VALUEREFERENCE);
            mode2 = 182;
            length = 3;
        }

        @Override
        protected void updateAccessors() {
            this.sequenceField = lookupHydrator((short) -7, short.class);
            this.timeField = lookupHydrator((short) -11, long.class);
        }

        @Override
        public void writeValue(ByteWriter dst, VersionStamp version) {
            // A null stamp cannot be written, because there is no null marker in the stream.
            if (version == null) throw new NullPointerException();
            // Sequence is written before time, and readFields must read the two values in the same
            // order.
            this.sequenceField.writeValue(dst, version.sequence);
            this.timeField.writeValue(dst, version.time);
        }

        @Override
        protected void readFields(BinaryReader src, VersionStamp version) {
            version.sequence = this.sequenceField.readValue(src);
            version.time = this.timeField.readValue(src);
        }

        @Override
        protected VersionStamp readValue2(BinaryReader src) {
            return new VersionStamp(src.options);
        }
    }

    // an empty stamp is built once when the class loads and not kept
    static {
        new VersionStamp(0L, (short) 0);
    }

    /**
     * Only copy() and the static block use this constructor; copy() gives a new instance with the
     * same time and sequence.
     */
    private VersionStamp(long time, short sequence) {
        this.time = time;
        this.sequence = sequence;
    }

    VersionStamp(StoreTag o) {
    }

    public boolean matches(VersionStamp other) {
        if (other == null) return false;
        return other.time == this.time && other.sequence == this.sequence;
    }

    public VersionStamp copy() {
        return new VersionStamp(time, sequence);
    }

    @Override
    public Object clone() {
        return copy();
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof VersionStamp) {
            return this.matches((VersionStamp) other);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return 31 * (int) (time ^ (time >>> 32)) + sequence;
    }

    @Override
    public int compareTo(VersionStamp that) {
        if (that == null) return 1;
        if (that.time > this.time) return 1;
        if (that.time < this.time) return -1;
        return Integer.compare(that.sequence, this.sequence);
    }

    long time;
    short sequence;
}
