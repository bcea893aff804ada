/*
 * Serializes a Records.IndexedRecord as its EmptyVisitor base fields, then an int index and two
 * Filter references. Writing and reading follow the same order: index, filterRef, transformRef.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.EmptyVisitor;
import app.serial.FieldKind;
import app.serial.Filter;
import app.serial.Property;
import app.serial.Session;

class IndexedRefSerializer extends AbstractHydrator<Records.IndexedRecord> {
    private Property<Integer> indexCodec;
    private Property<Session.Ref<Filter>> filterRefCodec;
    private Property<Session.Ref<Filter>> transformRefCodec;

    public IndexedRefSerializer() {
        super((short) 55, Records.IndexedRecord.class);
        setFieldKind(FieldKind.REFERENCE);
        mode2 = 219;
        length = 6;
    }

    /** Look up the codecs for each field. */
    @Override
    protected void initProperties() {

        // Codec of the base type
        setBase( lookupHydrator((short) 54, EmptyVisitor.class) );
        indexCodec = lookupHydrator( (short)-9, int.class );
        // Both references share the declared type Session.Ref<Filter>, but they are built by
        // makeRefHydrator with different arguments, (2, 1) and (1, 2). Each field must therefore
        // keep its own codec rather than share one.
        filterRefCodec = makeRefHydrator( (byte)2, 1 );
        transformRefCodec = makeRefHydrator( (byte)1, 2 );
    }

    /** Write an instance. */
    @Override
    public void writeValue( ByteWriter writer, Records.IndexedRecord instance ) {
        if (instance == null) { throw new NullPointerException(); }
        getBase().writeFields(writer, instance);

        indexCodec.writeValue( writer, instance.index );
        filterRefCodec.writeValue( writer, instance.filterRef );
        transformRefCodec.writeValue( writer, instance.transformRef );
    }

    /** Read the fields of an instance. */
    @Override
    protected void configure( BinaryReader reader, Records.IndexedRecord instance ) {
        // Reads in the write order, filling the empty record that readValue2 supplies.
        instance.index = indexCodec.readValue( reader );
        instance.filterRef = filterRefCodec.readValue( reader );
        instance.transformRef = transformRefCodec.readValue( reader );
    }

    /** Create a new instance of the targeted class. */
    @Override
    protected Records.IndexedRecord readValue2( BinaryReader reader ) {
        return new Records.IndexedRecord(reader.options);
    }
}
