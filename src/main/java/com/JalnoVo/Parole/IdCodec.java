/*
 * Writes and reads AccountRefHolders.OutlineId records: after the parent hydrator's fields, the
 * only payload is the record's UUID, written and read back through one UUID property looked up in
 * defineFields.
 */
package com.JalnoVo.Parole;

import java.util.UUID;

class IdCodec extends app.serial.AbstractHydrator<AccountRefHolders.OutlineId>
{
    private app.serial.Property<UUID> uuidRef;
    public IdCodec() { super((short)0x54, AccountRefHolders.OutlineId.class);
        setKind(app.serial.FieldKind.REFERENCE);
        mode2 = 248; length = 6;
    }

    @Override
    protected void defineFields()
    {
        attach(lookupHydrator((short)0x36, app.serial.EmptyVisitor.class));
        uuidRef = lookupHydrator((short)-30, UUID.class);
    }

    @Override
    public void writeValue(app.serial.ByteWriter out, AccountRefHolders.OutlineId record)
    {
        // A null record is rejected before anything reaches the stream, so no partial output is
        // written.
        if (record == null) throw new NullPointerException();

        parentHydrator().writeFields(out, record);
        // Written last, to match configure, which reads only this value.
        uuidRef.writeValue(out, record.id);
    }

    @Override
    protected void configure(app.serial.BinaryReader in, AccountRefHolders.OutlineId record)
    {
        record.id = uuidRef.readValue(in);
    }

    @Override
    protected AccountRefHolders.OutlineId readValue2(app.serial.BinaryReader in)
    {
        // The record is only built here; the parent fields and then the UUID (configure) are read
        // into it afterwards.
        return new AccountRefHolders.OutlineId(in.options);
    }
}
