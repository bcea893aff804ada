/*
 * Serializes a Records.TaggedRef as its ObservedView base fields, then a tag byte and a reference
 * to Preferences. Reading restores tag and prefsRef in the same order on the instance that
 * readValue2 creates.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.Property;
import app.serial.Session;

class TaggedRefSerializer extends AbstractHydrator<Records.TaggedRef> {
    private Property<Byte> tagCodec;
    private Property<Session.Ref<Preferences>> prefsRefCodec;

    public TaggedRefSerializer() {
        // Registered with type id 211. Its length value of 9 differs from the 6 used by most of
        // the serializers here.
        super((short) 211, Records.TaggedRef.class);
        setFieldKind(FieldKind.REFERENCE);
        mode2 = 208;
        length = 9;
    }

    /** Look up the codecs for each field. */
    @Override
    protected void initProperties() {

        // Codec of the base type
        setBase( lookupHydrator((short) 13, ObservedView.class) );
        tagCodec = lookupHydrator( (short)-3, byte.class );
        prefsRefCodec = lookupHydrator( (short)-34, Session.Ref.class );
    }

    /** Write an instance. */
    @Override
    public void writeValue( ByteWriter writer, Records.TaggedRef instance ) {
        if (instance == null) { throw new NullPointerException(); }
        getBase().writeFields(writer, instance);

        // tag is written before prefsRef, and configure depends on that order.
        tagCodec.writeValue( writer, instance.tag );
        prefsRefCodec.writeValue( writer, instance.prefsRef );
    }

    /** Read the fields of an instance. */
    @Override
    protected void configure( BinaryReader reader, Records.TaggedRef instance ) {
        instance.tag = tagCodec.readValue( reader );
        instance.prefsRef = prefsRefCodec.readValue( reader );
    }

    /** Create a new instance of the targeted class. */
    @Override
    protected Records.TaggedRef readValue2( BinaryReader reader ) {
        Records.TaggedRef instance = new Records.TaggedRef(reader.options);
        return instance;
    }
}
