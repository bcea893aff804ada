/*
 * Serializes ChainedSession objects on top of the Filter hydrator attached as parent: writeValue
 * emits the parent's fields and then innerRef, and reading creates the session from the reader's
 * options before configure restores innerRef.
 */
package com.JalnoVo.Parole;

class ItemCodec2 extends app.serial.AbstractHydrator<ChainedSession>
{
    private app.serial.Property<app.serial.Session.Ref<app.serial.Filter>> innerRef;
    public ItemCodec2() { super((short) 0xc3, ChainedSession.class);
        setKind(app.serial.FieldKind.REFERENCE);
        mode2 = 413; length = 9;
    }

    @Override
    protected void defineFields()
    {
        attach(lookupHydrator((short)-44, app.serial.Filter.class));
        innerRef = lookupHydrator((short)-34, app.serial.Session.Ref.class);
    }

    @Override
    public void writeValue(app.serial.ByteWriter out, ChainedSession item)
    {
        // Null is rejected up front, before any parent field is written.
        if (item == null) throw new NullPointerException();

        parentHydrator().writeFields(out, item);
        innerRef.writeValue(out, item.innerRef);
    }

    @Override
    protected void configure(app.serial.BinaryReader in, ChainedSession item)
    {
        item.innerRef = innerRef.readValue(in);
    }

    @Override
    protected ChainedSession readValue2(app.serial.BinaryReader in) { return new ChainedSession(in.options); }
}
