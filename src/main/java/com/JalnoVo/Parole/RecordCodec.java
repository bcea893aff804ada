/*
 * Serializes AccountRefHolders.OutlineRecord on top of the hydrator attached for EmptyVisitor.
 * writeValue emits the parent fields, then list, account and profile. Reading creates the record
 * in readValue2, and configure then restores the same three fields in the same order.
 */
package com.JalnoVo.Parole;

class RecordCodec extends app.serial.AbstractHydrator<AccountRefHolders.OutlineRecord>
{
    private app.serial.Property<app.serial.LazyValue<Profile.Link>> listRef;
    private app.serial.Property<app.serial.Session.Ref<Link>> accountRef;
    private app.serial.Property<app.serial.Session.Ref<Profile>> profileRef;
    public RecordCodec() { super((short)0xb, AccountRefHolders.OutlineRecord.class);
        setKind(app.serial.FieldKind.REFERENCE);
        mode2 = 11; length = 6;
    }

    @Override
    protected void defineFields()
    {
        attach(lookupHydrator((short)0x36, app.serial.EmptyVisitor.class));
        listRef = lookupHydrator((short)-45, app.serial.LazyValue.class);
        // accountRef and profileRef come from the same Session.Ref lookup and differ only by the
        // field they are used for.
        accountRef = lookupHydrator((short)-34, app.serial.Session.Ref.class);
        profileRef = lookupHydrator((short)-34, app.serial.Session.Ref.class);
    }

    @Override
    public void writeValue(app.serial.ByteWriter out, AccountRefHolders.OutlineRecord record)
    {
        if (record == null) throw new NullPointerException();

        // Any change of order here must be made in configure as well, since values are read back
        // by position.
        parentHydrator().writeFields(out, record);
        listRef.writeValue(out, record.list);
        accountRef.writeValue(out, record.account);
        profileRef.writeValue(out, record.profile);
    }

    @Override
    protected void configure(app.serial.BinaryReader in, AccountRefHolders.OutlineRecord record)
    {
        record.list = listRef.readValue(in);
        record.account = accountRef.readValue(in);
        record.profile = profileRef.readValue(in);
    }

    @Override
    protected AccountRefHolders.OutlineRecord readValue2(app.serial.BinaryReader in) { return new AccountRefHolders.OutlineRecord(in.options); }
}
