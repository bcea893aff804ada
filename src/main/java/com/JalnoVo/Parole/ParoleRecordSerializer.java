/*
 * Serializes an AccountRefHolders.Zone as its EmptyVisitor base fields followed by five values.
 * These are a Profile reference, a Link reference, a DateTime timestamp, a second Profile
 * reference and a list of ProfileRecord entries. readValue2 creates the empty Zone, and configure
 * fills it in the order writeValue wrote it.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.DateTime;
import app.serial.EmptyVisitor;
import app.serial.FieldKind;
import app.serial.PersistentList;
import app.serial.Property;
import app.serial.Session;

class ParoleRecordSerializer extends AbstractHydrator<AccountRefHolders.Zone> {
    /**
     * Codec fields map to Zone fields as b to profileRef, a to accountRef, c to timestamp, d to
     * peerRef and e to entries. The letters do not give the stream order, which writeValue sets.
     */
    private Property<Session.Ref<Profile>> bSerializer;
    private Property<Session.Ref<Link>> aSerializer;
    private Property<DateTime> cSerializer;
    private Property<Session.Ref<Profile>> dSerializer;
    private Property<PersistentList<ProfileRecord>> eSerializer;

    public ParoleRecordSerializer() {
        super((short) 155, AccountRefHolders.Zone.class);
        setFieldKind(FieldKind.REFERENCE);
        mode2 = 319;
        length = 6;
    }

    /** Look up the codecs for each field. */
    @Override
    protected void initProperties() {

        // Codec of the base type
        setBase( lookupHydrator((short) 54, EmptyVisitor.class) );

        bSerializer = lookupHydrator( (short)-34, Session.Ref.class );
        aSerializer = lookupHydrator( (short)-34, Session.Ref.class );
        cSerializer = lookupHydrator( (short)-55, DateTime.class );
        // profileRef and peerRef share the type Session.Ref<Profile> but use different codecs.
        // profileRef uses one looked up by id -34, while peerRef uses one built by
        // makeRefHydrator(1, 2). The entries list codec comes from makeWrappedHydrator rather than
        // a lookup.
        dSerializer = makeRefHydrator( (byte)1, 2 );
        eSerializer = makeWrappedHydrator( (byte)1, 3 );
    }

    /** Write a record. */
    @Override
    public void writeValue( ByteWriter writer, AccountRefHolders.Zone instance ) {
        if (instance == null) { throw new NullPointerException(); }
        getBase().writeFields(writer, instance);

        // The stream order is profileRef, accountRef, timestamp, peerRef, entries, and configure
        // reads in this same order.
        bSerializer.writeValue( writer, instance.profileRef );
        aSerializer.writeValue( writer, instance.accountRef );
        cSerializer.writeValue( writer, instance.timestamp );
        dSerializer.writeValue( writer, instance.peerRef );
        eSerializer.writeValue( writer, instance.entries );
    }

    /** Read the fields of a record. */
    @Override
    protected void configure( BinaryReader reader, AccountRefHolders.Zone instance ) {
        instance.profileRef = bSerializer.readValue( reader );
        instance.accountRef = aSerializer.readValue( reader );
        instance.timestamp = cSerializer.readValue( reader );
        instance.peerRef = dSerializer.readValue( reader );
        instance.entries = eSerializer.readValue( reader );
    }

    /** Create a new instance of the targeted class. */
    @Override
    protected AccountRefHolders.Zone readValue2( BinaryReader reader ) {
        AccountRefHolders.Zone instance = new AccountRefHolders.Zone(reader.options);
        return instance;
    }
}
