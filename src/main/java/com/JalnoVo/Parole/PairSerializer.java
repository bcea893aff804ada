/*
 * Serializes Records2.NodeCollection objects. writeValue emits the inherited properties through
 * the root property, then the head reference and then the children list. configure reads the two
 * back in that order into the instance from create. Both handles are built in declareProperties,
 * which must run before any writing or reading.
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

class PairSerializer extends AbstractHydrator<Records2.NodeCollection>
{
    private Property<Session.Ref<Node2>> firstRefs;
    private Property<PersistentList<Node2>> secondRefs;

    public PairSerializer()
    {
        super((short)29, Records2.NodeCollection.class);
        setKind(FieldKind.REFERENCE); mode2 = 193;
        length = 6;
    }

    @Override
    protected void declareProperties()
    {
        attach(lookupHydrator((short)54, EmptyVisitor.class));

        firstRefs = makeBasicHydrator((byte)0, 1);
        secondRefs = makeCountedHydrator((byte)0, 2);
    }

    @Override
    public void writeValue(ByteWriter to, Records2.NodeCollection value)
    {
        if (value == null) throw new NullPointerException();

        rootProperty().writeObject(to, value);

        // Add content properties:

        firstRefs.writeValue(to, value.head);
        // The reads in configure must follow this same head-then-children order.
        secondRefs.writeValue(to, value.children);
    }

    @Override
    protected void configure(BinaryReader from, Records2.NodeCollection value)
    {
        value.head = firstRefs.readValue(from);
        value.children = secondRefs.readValue(from);
    }

    @Override
    protected Records2.NodeCollection create(BinaryReader from)
    {
        Records2.NodeCollection value = new Records2.NodeCollection(from.options);
        return value;
    }
}
