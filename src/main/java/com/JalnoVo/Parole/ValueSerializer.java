/*
 * Serializes Records2.Reference objects. writeValue writes the inherited properties through the
 * root property and then the single ChunkedBuffer reference. configure reads that reference back
 * into the instance that create builds from the reader's options. declareProperties must run
 * first, as it assigns refs.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.ChunkedBuffer;
import app.serial.FieldKind;
import app.serial.Property;
import app.serial.Session;

class ValueSerializer extends AbstractHydrator<Records2.Reference>
{
    private Property<Session.Ref<ChunkedBuffer>> refs;

    public ValueSerializer()
    {
        super((short)203, Records2.Reference.class);
        setKind(FieldKind.REFERENCE); mode2 = 200;
        length = 9;
    }

    @Override
    protected void declareProperties()
    {
        attach(lookupHydrator((short)13, ObservedView.class));

        refs = lookupHydrator((short)-34, Session.Ref.class);
    }

    @Override
    public void writeValue(ByteWriter to, Records2.Reference value)
    {
        if (value == null) throw new NullPointerException();

        // The writes must stay in the order that configure reads them.
        rootProperty().writeObject(to, value);

        // Add content properties:

        refs.writeValue(to, value.ref);
    }

    @Override
    protected void configure(BinaryReader from, Records2.Reference value)
    {
        value.ref = refs.readValue(from);
    }

    @Override
    protected Records2.Reference create(BinaryReader from)
    {
        return new Records2.Reference(from.options);
    }
}
