/*
 * Serializes a SessionManager.Grant as six values with no base fields: a type byte, the lastUse
 * time, remainingUses, the name, maxUses and the expiry time. Four codecs cover six fields,
 * because the two DateTime fields share timeCodec and the two int fields share countCodec.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.DateTime;
import app.serial.FieldKind;
import app.serial.Property;

class RecordSerializer2 extends AbstractHydrator<SessionManager.Grant> {
    private Property<Byte> typeCodec;
    private Property<DateTime> timeCodec;
    private Property<Integer> countCodec;
    private Property<String> nameCodec;

    public RecordSerializer2() {
        super((short) 104, SessionManager.Grant.class);
        setFieldKind(FieldKind.REFERENCE);
        mode2 = 268;
        length = 6;
    }

    /** Look up the codecs for each field. */
    @Override
    protected void initProperties() {
        typeCodec = lookupHydrator( (short)-3, byte.class );
        timeCodec = lookupHydrator( (short)-55, DateTime.class );
        countCodec = lookupHydrator( (short)-9, int.class );
        nameCodec = lookupHydrator( (short)-29, String.class );
    }

    /** Write an instance. */
    @Override
    public void writeValue( ByteWriter writer, SessionManager.Grant instance ) {
        if (instance == null) { throw new NullPointerException(); }

        // The shared codecs are interleaved and the stream carries no per-field marker. For
        // example, swapping the remainingUses and maxUses lines here without doing the same in
        // configure would silently exchange the two counts on reading.
        typeCodec.writeValue( writer, instance.type );
        timeCodec.writeValue( writer, instance.lastUse );
        countCodec.writeValue( writer, instance.remainingUses );
        nameCodec.writeValue( writer, instance.name );
        countCodec.writeValue( writer, instance.maxUses );
        timeCodec.writeValue( writer, instance.expiry );
    }

    /** Read the fields of an instance. */
    @Override
    protected void configure( BinaryReader reader, SessionManager.Grant instance ) {
        // The same six steps as writeValue, in the same order.
        instance.type = typeCodec.readValue( reader );
        instance.lastUse = timeCodec.readValue( reader );
        instance.remainingUses = countCodec.readValue( reader );
        instance.name = nameCodec.readValue( reader );
        instance.maxUses = countCodec.readValue( reader );
        instance.expiry = timeCodec.readValue( reader );
    }

    /** Create a new instance of the targeted class. */
    @Override
    protected SessionManager.Grant readValue2( BinaryReader reader ) {
        SessionManager.Grant instance = new SessionManager.Grant(reader.options);
        return instance;
    }
}
