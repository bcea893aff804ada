/*
 * Serializes Records2.MemberRecord objects. writeValue writes the inherited properties through the
 * root property, then the first and second Link references and then the binding reference.
 * configure reads the three back in the same order into the instance from create.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.Property;
import app.serial.Session;

class RecordSerializer extends AbstractHydrator<Records2.MemberRecord>
{
    private Property<Session.Ref<EncryptedNode>> encryptedNodeRefs;
    private Property<Session.Ref<Link>> nodeRefs;

    public RecordSerializer()
    {
        super((short)100, Records2.MemberRecord.class);
        setKind(FieldKind.REFERENCE); mode2 = 97;
        length = 6;
    }

    @Override
    protected void declareProperties()
    {
        attach(lookupHydrator((short)13, ObservedView.class));

        nodeRefs = lookupHydrator((short)-34, Session.Ref.class);
        // Both handles come from the same lookup code and differ only in the reference type they
        // are declared for.
        encryptedNodeRefs = lookupHydrator((short)-34, Session.Ref.class);
    }

    @Override
    public void writeValue(ByteWriter to, Records2.MemberRecord value)
    {
        if (value == null) throw new NullPointerException();

        rootProperty().writeObject(to, value);

        // Add content properties:

        nodeRefs.writeValue(to, value.first);
        // nodeRefs serves both first and second, so only their order in the stream keeps them
        // apart.
        nodeRefs.writeValue(to, value.second);
        encryptedNodeRefs.writeValue(to, value.binding);
    }

    @Override
    protected void configure(BinaryReader from, Records2.MemberRecord value)
    {
        value.first = nodeRefs.readValue(from);
        value.second = nodeRefs.readValue(from);
        value.binding = encryptedNodeRefs.readValue(from);
    }

    @Override
    protected Records2.MemberRecord create(BinaryReader from)
    {
        return new Records2.MemberRecord(from.options);
    }
}
