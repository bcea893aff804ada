/*
 * Serializes a Records.RefPair as its EmptyVisitor base fields, followed by two session
 * references: bufferRef to a ChunkedBuffer and accountRef to a Link. readValue2 creates the empty
 * pair, and configure fills the two references in the order writeValue wrote them.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.ChunkedBuffer;
import app.serial.EmptyVisitor;
import app.serial.FieldKind;
import app.serial.Property;
import app.serial.Session;

class RefPairSerializer2 extends AbstractHydrator<Records.RefPair> {
    private Property<Session.Ref<ChunkedBuffer>> bufferRefCodec;
    private Property<Session.Ref<Link>> accountRefCodec;

    public RefPairSerializer2() {
        super((short) 151, Records.RefPair.class);
        setFieldKind(FieldKind.REFERENCE);
        mode2 = 148;
        length = 6;
    }

    /** Look up the codecs for each field. */
    @Override
    protected void initProperties() {

        // Codec of the base type
        setBase( lookupHydrator((short) 54, EmptyVisitor.class) );
        // Both codecs are looked up with the same id and class. Only the field each is assigned
        // to, and its position in the stream, decides which value it carries.
        bufferRefCodec = lookupHydrator( (short)-34, Session.Ref.class );
        accountRefCodec = lookupHydrator( (short)-34, Session.Ref.class );
    }

    /** Write an instance. */
    @Override
    public void writeValue( ByteWriter writer, Records.RefPair instance ) {
        // A null pair throws before any bytes are written.
        if (instance == null) { throw new NullPointerException(); }
        getBase().writeFields(writer, instance);

        bufferRefCodec.writeValue( writer, instance.bufferRef );
        accountRefCodec.writeValue( writer, instance.accountRef );
    }

    /** Read the fields of an instance. */
    @Override
    protected void configure( BinaryReader reader, Records.RefPair instance ) {
        instance.bufferRef = bufferRefCodec.readValue( reader );
        instance.accountRef = accountRefCodec.readValue( reader );
    }

    /** Create a new instance of the targeted class. */
    @Override
    protected Records.RefPair readValue2( BinaryReader reader ) {
        Records.RefPair instance = new Records.RefPair(reader.options);
        return instance;
    }
}
