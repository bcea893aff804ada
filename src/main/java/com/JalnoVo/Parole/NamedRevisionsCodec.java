/*
 * Serializes NamedRevisions on top of the Persistent hydrator: after the parent fields it writes
 * revisionLog, title and history, and configure reads them back in that same order into the record
 * created by readValue2.
 */
package com.JalnoVo.Parole;

class NamedRevisionsCodec extends app.serial.AbstractHydrator<NamedRevisions>
{
    private app.serial.Property<app.serial.LazyValue<NamedRevisions.Revision>> pageRefs;
    private app.serial.Property<app.serial.LazyValue<String>> titleRef;
    public NamedRevisionsCodec() { super((short)0x75, NamedRevisions.class);
        setKind(app.serial.FieldKind.REFERENCE);
        mode2 = 114; length = 6;
    }

    @Override
    protected void defineFields()
    {
        attach(lookupHydrator((short)-36, app.serial.Persistent.class));
        // Both properties come from the same LazyValue lookup, and pageRefs serves two fields,
        // revisionLog and history.
        pageRefs = lookupHydrator((short)-45, app.serial.LazyValue.class);
        titleRef = lookupHydrator((short)-45, app.serial.LazyValue.class);
    }

    @Override
    public void writeValue(app.serial.ByteWriter out, NamedRevisions revisions)
    {
        if (revisions == null) throw new NullPointerException();

        parentHydrator().writeFields(out, revisions);
        // The write order revisionLog, title, history must match configure exactly, since each
        // value is read back by position.
        pageRefs.writeValue(out, revisions.revisionLog);
        titleRef.writeValue(out, revisions.title);
        pageRefs.writeValue(out, revisions.history);
    }

    @Override
    protected void configure(app.serial.BinaryReader in, NamedRevisions revisions)
    {
        revisions.revisionLog = pageRefs.readValue(in);
        revisions.title = titleRef.readValue(in);
        revisions.history = pageRefs.readValue(in);
    }

    @Override
    protected NamedRevisions readValue2(app.serial.BinaryReader in) { return new NamedRevisions(in.options); }
}
