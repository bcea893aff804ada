/*
 * Serializes Profile objects. writeValue writes the inherited Persistent properties through the
 * root property, then the peer reference, the archived and synced flags, the owner reference, the
 * route and the subscription. configure reads the same six fields back in the same order into the
 * instance from create.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.LazyValue;
import app.serial.Persistent;
import app.serial.Property;
import app.serial.Session;

class ItemSerializer extends AbstractHydrator<Profile>
{
    private Property<Boolean> flagsValue;
    private Property<LazyValue<Profile.Link>> links;
    private Property<Session.Ref<Link>> refs;
    private Property<LazyValue<Profile.PeerInfo>> entries;

    public ItemSerializer()
    {
        super((short)153, Profile.class);
        setKind(FieldKind.REFERENCE); mode2 = 317;
        length = 6;
    }

    @Override
    protected void declareProperties()
    {
        attach(lookupHydrator((short)-36, Persistent.class));

        entries = lookupHydrator((short)-45, LazyValue.class);
        // One Boolean handle serves both archived and synced, and only their position in the
        // stream tells them apart, so those two writes and reads must stay paired in order.
        flagsValue = lookupHydrator((short)-1, Boolean.TYPE);
        refs = lookupHydrator((short)-34, Session.Ref.class);
        links = lookupHydrator((short)-45, LazyValue.class);
        // This lookup's result is not kept; subscription goes through the base class's writeValue2
        // and readValue2 instead.
        lookupHydrator((short)159, Profile.Subscription.class);
    }

    @Override
    public void writeValue(ByteWriter to, Profile value)
    {
        if (value == null) throw new NullPointerException();

        rootProperty().writeObject(to, value);

        // Add content properties:

        entries.writeValue(to, value.peerRef);
        flagsValue.writeValue(to, value.archived);
        flagsValue.writeValue(to, value.synced);
        refs.writeValue(to, value.ownerRef);
        links.writeValue(to, value.route);
        super.writeValue2(to, value.subscription);
    }

    @Override
    protected void configure(BinaryReader from, Profile value)
    {
        value.peerRef = entries.readValue(from);
        value.archived = flagsValue.readValue(from);
        value.synced = flagsValue.readValue(from);
        value.ownerRef = refs.readValue(from);
        value.route = links.readValue(from);
        // readValue2 returns an untyped value, so the cast relies on a Profile.Subscription having
        // been written at this position.
        value.subscription = (Profile.Subscription)super.readValue2(from);
    }

    @Override
    protected Profile create(BinaryReader from)
    {
        return new Profile(from.options);
    }
}
