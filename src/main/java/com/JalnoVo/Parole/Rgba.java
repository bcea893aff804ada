/*
 * Rgba holds four byte channels and nests Codec, the hydrator that stores them. Codec writes and
 * reads the channels in the order alpha, blue, green, red, the reverse of their declaration. Each
 * channel takes a single byte through one shared byte codec.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.Property;
import app.serial.StoreTag;
import annotations.HydrateLevel;
import annotations.HydrateOptions;
import annotations.Persistent;

@Persistent
@HydrateOptions(level = HydrateLevel.Values, uses = 2)
public class Rgba {
    byte red;
    byte green;
    byte blue;
    byte alpha;

    /**
     * The channels start at zero; Codec.newInstance creates the object through this constructor
     * and readValue then fills them.
     */
    Rgba(StoreTag tag) {
    }

    public static class Codec extends AbstractHydrator<Rgba> {
        private Property<Byte> byteCodec;

        public Codec() {
            super((short) 3, Rgba.class);
            fieldCount = 3;
            mode = 0xAA;
            setKind(FieldKind.REFERENCE);
        }

        @Override
        protected void updateAccessors() {
            byteCodec = lookupHydrator((short) -3, byte.class);
        }

        @Override
        public void writeValue(ByteWriter out, Rgba value) {
            if (value == null) {
                throw new NullPointerException();
            }
            // Alpha is written first and red last, and readValue follows the same sequence. For
            // red=10, green=20, blue=30, alpha=40 the stored bytes are 40, 30, 20, 10.
            byteCodec.writeValue(out, value.alpha);
            byteCodec.writeValue(out, value.blue);
            byteCodec.writeValue(out, value.green);
            byteCodec.writeValue(out, value.red);
        }

        @Override
        protected void readValue(BinaryReader in, Rgba target) {
            target.alpha = byteCodec.readValue(in);
            target.blue = byteCodec.readValue(in);
            target.green = byteCodec.readValue(in);
            target.red = byteCodec.readValue(in);
        }

        @Override
        protected Rgba newInstance(BinaryReader reader) {
            return new Rgba(reader.options);
        }
    }
}
