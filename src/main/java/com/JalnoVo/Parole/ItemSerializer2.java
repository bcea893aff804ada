/*
 * Serializes a Node2 as its Persistent base fields followed by one lazily held byte-array payload,
 * rawBytes. readValue2 allocates a bare Node2, and configure then assigns the payload read from
 * the stream.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.LazyValue;
import app.serial.Persistent;
import app.serial.Property;

class ItemSerializer2 extends AbstractHydrator<Node2> {
    private Property<LazyValue<byte[]>> payloadCodec;

    public ItemSerializer2() {
        super((short) 2, Node2.class);
        setFieldKind(FieldKind.REFERENCE);
        mode2 = 670;
        length = 6;
    }

    /** Look up the codecs for each field. */
    @Override
    protected void initProperties() {
        setBase( lookupHydrator((short) -36, Persistent.class) );
        // The payload codec is looked up for LazyValue. The byte[] element type exists only in the
        // field's generic declaration.
        payloadCodec = lookupHydrator( (short)-45, LazyValue.class );
    }

    /** Write an instance. */
    @Override
    public void writeValue( ByteWriter writer, Node2 instance ) {
        // Rejects null before the base fields are written.
        if (instance == null) { throw new NullPointerException(); }
        getBase().writeFields(writer, instance);

        payloadCodec.writeValue( writer, instance.rawBytes );
    }

    /** Read the fields of an instance. */
    @Override
    protected void configure( BinaryReader reader, Node2 instance ) {
        instance.rawBytes = payloadCodec.readValue( reader );
    }

    /** Create a new instance of the targeted class. */
    @Override
    protected Node2 readValue2( BinaryReader reader ) {
        return new Node2(reader.options);
    }
}
