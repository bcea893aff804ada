/*
 * Serializes a Records.Handle as its ObservedView base fields, followed by an int size and three
 * session references. The same codec, nodeRefCodec, encodes both nodeRef and ownerRef, so the
 * stream tells those two values apart only by their position.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.Property;
import app.serial.Segment;
import app.serial.Session;

class HandleSerializer extends AbstractHydrator<Records.Handle> {
    private Property<Integer> intCodec;
    private Property<Session.Ref<Segment>> segmentRefCodec;
    private Property<Session.Ref<Node2>> nodeRefCodec;

    public HandleSerializer() {
        super((short) 39, Records.Handle.class);
        setFieldKind(FieldKind.REFERENCE);
        mode2 = 203;
        length = 6;
    }

    /** Look up the codecs for each field. */
    @Override
    protected void initProperties() {

        // Codec of the base type
        setBase( lookupHydrator((short) 13, ObservedView.class) );
        intCodec = lookupHydrator( (short)-9, int.class );
        // The segment and node reference codecs come from makeBasicHydrator with identical
        // arguments, rather than from a lookup by type id.
        segmentRefCodec = makeBasicHydrator( (byte)0, 1 );
        nodeRefCodec = makeBasicHydrator( (byte)0, 1 );
    }

    /** Write an instance. */
    @Override
    public void writeValue( ByteWriter writer, Records.Handle instance ) {
        if (instance == null) { throw new NullPointerException(); }
        getBase().writeFields(writer, instance);

        intCodec.writeValue( writer, instance.size );
        segmentRefCodec.writeValue( writer, instance.segmentRef );
        nodeRefCodec.writeValue( writer, instance.nodeRef );
        // ownerRef reuses nodeRefCodec. Its value follows nodeRef in the stream, and configure
        // must read the two in that same order or the two references are exchanged.
        nodeRefCodec.writeValue( writer, instance.ownerRef );
    }

    /** Read the fields of an instance. */
    @Override
    protected void configure( BinaryReader reader, Records.Handle instance ) {
        instance.size = intCodec.readValue( reader );
        instance.segmentRef = segmentRefCodec.readValue( reader );
        instance.nodeRef = nodeRefCodec.readValue( reader );
        instance.ownerRef = nodeRefCodec.readValue( reader );
    }

    /** Create a new instance of the targeted class. */
    @Override
    protected Records.Handle readValue2( BinaryReader reader ) {
        return new Records.Handle(reader.options);
    }
}
