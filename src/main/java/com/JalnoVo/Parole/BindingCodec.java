/*
 * Serializes Records.BindingItem values. writeValue emits the parent hydrator's fields and then
 * the first, second, filter and segment slots. Reading builds an empty item in readValue2, and
 * configure then fills the same four fields in the same order. defineFields creates the four slot
 * properties, so it has to have run before any write or read uses them.
 */
package com.JalnoVo.Parole;

class BindingCodec extends app.serial.AbstractHydrator<Records.BindingItem>
{
    private app.serial.Property<app.serial.Session.Ref<app.serial.ChunkedBuffer>> firstSlot;
    private app.serial.Property<app.serial.Session.Ref<app.serial.ChunkedBuffer>> secondSlot;
    private app.serial.Property<app.serial.Session.Ref<app.serial.Filter>> thirdSlot;
    private app.serial.Property<app.serial.Session.Ref<app.serial.Segment>> fourthSlot;
    public BindingCodec() { super((short)0x2a, Records.BindingItem.class);
        setKind(app.serial.FieldKind.REFERENCE);
        mode2 = 206; length = 6;
    }

    @Override
    protected void defineFields()
    {
        attach(lookupHydrator((short)0x36, app.serial.EmptyVisitor.class));
        firstSlot = makeRefHydrator((byte)0x01, 1);
        // Unlike the other three slots, the second is built as a basic hydrator with flag 0 rather
        // than as a reference hydrator with flag 1.
        secondSlot = makeBasicHydrator((byte)0x00, 2);
        thirdSlot = makeRefHydrator((byte)0x01, 3);
        fourthSlot = makeRefHydrator((byte)0x01, 4);
    }

    @Override
    public void writeValue(app.serial.ByteWriter out, Records.BindingItem pair)
    {
        if (pair == null) throw new NullPointerException();

        // The slot order below must stay the same as in configure; swapping two lines would read
        // each value back into the wrong field.
        parentHydrator().writeFields(out, pair);
        firstSlot.writeValue(out, pair.first);
        secondSlot.writeValue(out, pair.second);
        thirdSlot.writeValue(out, pair.filter);
        fourthSlot.writeValue(out, pair.segment);
    }

    @Override
    protected void configure(app.serial.BinaryReader in, Records.BindingItem pair)
    {
        pair.first = firstSlot.readValue(in);
        pair.second = secondSlot.readValue(in);
        pair.filter = thirdSlot.readValue(in);
        pair.segment = fourthSlot.readValue(in);
    }

    @Override
    protected Records.BindingItem readValue2(app.serial.BinaryReader in)
    {
        return new Records.BindingItem(in.options);
    }
}
