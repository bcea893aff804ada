package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.DateTime;
import app.serial.FieldKind;
import app.serial.Property;

/**
 * Serializer for OpContext (key 123), a use or revocation of a share grant: its time and whether it
 * revokes. The first commit has no codec for this key.
 */
class OpContextCodec extends AbstractHydrator<SessionManager.OpContext> {
    private Property<DateTime> timeCodec;
    private Property<Boolean> revokeCodec;

    public OpContextCodec() {
        super((short) 123, SessionManager.OpContext.class);
        setFieldKind(FieldKind.REFERENCE);
        length = 6;
    }

    @Override
    protected void initProperties() {
        timeCodec = lookupHydrator( (short)-55, DateTime.class );
        revokeCodec = lookupHydrator( (short)-1, boolean.class );
    }

    @Override
    public void writeValue( ByteWriter writer, SessionManager.OpContext instance ) {
        if (instance == null) { throw new NullPointerException(); }
        timeCodec.writeValue( writer, instance.timestamp );
        revokeCodec.writeValue( writer, instance.revoke );
    }

    @Override
    protected void configure( BinaryReader reader, SessionManager.OpContext instance ) {
        instance.timestamp = timeCodec.readValue( reader );
        instance.revoke = revokeCodec.readValue( reader );
    }

    @Override
    protected SessionManager.OpContext readValue2( BinaryReader reader ) {
        return new SessionManager.OpContext(reader.options);
    }
}
