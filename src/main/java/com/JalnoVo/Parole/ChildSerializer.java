/*
 * Serializes Records2.Child objects. writeValue emits the inherited properties through the root
 * property and then the target reference. configure reads that reference back into an instance
 * that create builds from the reader's options. declareProperties must run first, since it assigns
 * childRefs.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.Property;
import app.serial.Session;

class ChildSerializer extends AbstractHydrator<Records2.Child>
{
    private Property<Session.Ref<SessionManager.ManagedSession>> childRefs;

    public ChildSerializer()
    {
        super((short)106, Records2.Child.class);
        setKind(FieldKind.REFERENCE); mode2 = 270;
        length = 6;
    }

    @Override
    protected void declareProperties()
    {
        attach(lookupHydrator((short)13, ObservedView.class));

        childRefs = makeRefHydrator((byte)1, 0);
    }

    @Override
    public void writeValue(ByteWriter to, Records2.Child value)
    {
        if (value == null) throw new NullPointerException();

        // The writes here must stay in the order that configure reads them, or target would be
        // read from the wrong bytes.
        rootProperty().writeObject(to, value);

        // Add content properties:

        childRefs.writeValue(to, value.target);
    }

    @Override
    protected void configure(BinaryReader from, Records2.Child value)
    {
        value.target = childRefs.readValue(from);
    }

    @Override
    protected Records2.Child create(BinaryReader from)
    {
        return new Records2.Child(from.options);
    }
}
