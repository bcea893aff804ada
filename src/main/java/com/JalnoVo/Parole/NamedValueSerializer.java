/*
 * Serializes a BindingHolder.Binding as two strings, target then label, followed by an int hash.
 * Unlike the serializers that set a base codec, it writes no base fields, so the record starts
 * directly with target.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.Property;

class NamedValueSerializer extends AbstractHydrator<BindingHolder.Binding> {
    private Property<String> stringCodec;
    private Property<Integer> hashCodec;

    public NamedValueSerializer() {
        super((short) 224, BindingHolder.Binding.class);
        setFieldKind(FieldKind.REFERENCE);
        mode2 = 221;
        length = 9;
    }

    /** Look up the codecs for each field. */
    @Override
    protected void initProperties() {
        // One string codec serves both target and label, so their relative order is all that tells
        // them apart in the stream.
        stringCodec = lookupHydrator( (short)-29, String.class );
        hashCodec = lookupHydrator( (short)-9, int.class );
    }

    /** Write an instance. */
    @Override
    public void writeValue( ByteWriter writer, BindingHolder.Binding instance ) {
        if (instance == null) { throw new NullPointerException(); }

        stringCodec.writeValue( writer, instance.target );
        stringCodec.writeValue( writer, instance.label );
        hashCodec.writeValue( writer, instance.hash );
    }

    /** Read the fields of an instance. */
    @Override
    protected void configure( BinaryReader reader, BindingHolder.Binding instance ) {
        // Must mirror writeValue exactly: target, label, hash.
        instance.target = stringCodec.readValue( reader );
        instance.label = stringCodec.readValue( reader );
        instance.hash = hashCodec.readValue( reader );
    }

    /** Create a new instance of the targeted class. */
    @Override
    protected BindingHolder.Binding readValue2( BinaryReader reader ) {
        BindingHolder.Binding instance = new BindingHolder.Binding(reader.options);
        return instance;
    }
}
