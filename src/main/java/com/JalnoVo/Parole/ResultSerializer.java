/*
 * Serializes Records.Group objects. writeValue writes the inherited properties through the root
 * property and then six fields, two persistent lists and four references. configure reads them
 * back in the same order into the instance from create. Several handles come from the same lookup
 * code, so the order of the calls, not the handle, ties bytes to fields.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.EmptyVisitor;
import app.serial.FieldKind;
import app.serial.PersistentList;
import app.serial.Property;
import app.serial.Session;

class ResultSerializer extends AbstractHydrator<Records.Group>
{
    private Property<PersistentList<UuidSession>> items;
    private Property<Session.Ref<PaddedKeyEncryptor>> owners;
    private Property<Session.Ref<CipherStream>> keyRefs;
    private Property<Session.Ref<NamedRevisions>> revisionRefs;
    private Property<PersistentList<ItemRecord>> recordItems;
    private Property<Session.Ref<Link>> accountRefs;

    public ResultSerializer()
    {
        super((short)88, Records.Group.class);
        setKind(FieldKind.REFERENCE); mode2 = 85;
        length = 6;
    }

    @Override
    protected void declareProperties()
    {
        attach(lookupHydrator((short)54, EmptyVisitor.class));

        // Code -33 yields the handles for the two persistent lists, and -34 yields those for the
        // four references.
        items = lookupHydrator((short)-33, PersistentList.class);
        owners = lookupHydrator((short)-34, Session.Ref.class);
        keyRefs = lookupHydrator((short)-34, Session.Ref.class);
        revisionRefs = lookupHydrator((short)-34, Session.Ref.class);
        recordItems = lookupHydrator((short)-33, PersistentList.class);
        accountRefs = lookupHydrator((short)-34, Session.Ref.class);
    }

    @Override
    public void writeValue(ByteWriter to, Records.Group value)
    {
        // A null group is rejected before any bytes are emitted.
        if (value == null) throw new NullPointerException();

        rootProperty().writeObject(to, value);

        // Add content properties:

        items.writeValue(to, value.items);
        // The sequence items, owners, keyRefs, revisionRefs, recordItems, accountRefs must be the
        // same here and in configure.
        owners.writeValue(to, value.owners);
        keyRefs.writeValue(to, value.keyRefs);
        revisionRefs.writeValue(to, value.revisionRefs);
        recordItems.writeValue(to, value.recordItems);
        accountRefs.writeValue(to, value.accountRefs);
    }

    @Override
    protected void configure(BinaryReader from, Records.Group value)
    {
        value.items = items.readValue(from);
        value.owners = owners.readValue(from);
        value.keyRefs = keyRefs.readValue(from);
        value.revisionRefs = revisionRefs.readValue(from);
        value.recordItems = recordItems.readValue(from);
        value.accountRefs = accountRefs.readValue(from);
    }

    @Override
    protected Records.Group create(BinaryReader from)
    {
        Records.Group value = new Records.Group(from.options);
        return value;
    }
}
