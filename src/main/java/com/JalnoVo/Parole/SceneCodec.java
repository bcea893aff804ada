/*
 * Persists a Link. After the attached Persistent hydrator's fields, writeValue writes eight of its
 * own fields: a position int, three session references, two persistent lists, a string and a
 * DateTime. readValue assigns them back in the same sequence. Each codec is paired with a Link
 * field only inside writeValue and readValue; for example, titleCodec carries secret and kindCodec
 * carries parent.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.DateTime;
import app.serial.FieldKind;
import app.serial.PersistentList;
import app.serial.Persistent;
import app.serial.Property;
import app.serial.Session;

class SceneCodec extends AbstractHydrator<Link> {
    /**
     * Carries position, the first own field on the wire.
     */
    private Property<Integer> countCodec;
    private Property<Session.Ref<Node2>> ownerCodec;
    private Property<Session.Ref<CipherStream>> parentCodec;
    private Property<PersistentList<ItemRecord>> rootsCodec;
    private Property<String> titleCodec;
    private Property<PersistentList<UuidSession>> tagsCodec;
    private Property<Session.Ref<NamedRevisions>> groupCodec;
    private Property<DateTime> kindCodec;

    public SceneCodec() {
        super((short) 31, Link.class);
        setKind(FieldKind.REFERENCE);
        mode = 0x2B3;
        fieldCount = 9;
    }

    @Override
    protected void updateAccessors() {
        attach(lookupHydrator((short) -36, Persistent.class));
        countCodec = lookupHydrator((short) -9, int.class);
        ownerCodec = lookupHydrator((short) -34, Session.Ref.class);
        // ownerCodec, parentCodec and groupCodec are all resolved from the same id with
        // Session.Ref.class. They differ only in declared type and in their position on the wire.
        parentCodec = lookupHydrator((short) -34, Session.Ref.class);
        rootsCodec = lookupHydrator((short) -33, PersistentList.class);
        titleCodec = lookupHydrator((short) -29, String.class);
        // rootsCodec and tagsCodec likewise share an id and the raw PersistentList class; one
        // carries linkedIds and the other carries shares.
        tagsCodec = lookupHydrator((short) -33, PersistentList.class);
        groupCodec = lookupHydrator((short) -34, Session.Ref.class);
        kindCodec = lookupHydrator((short) -55, DateTime.class);
    }

    @Override
    public void writeValue(ByteWriter out, Link value) {
        if (value == null) {
            throw new NullPointerException();
        }
        visitor().writeFields(out, value);
        countCodec.writeValue(out, value.position);
        ownerCodec.writeValue(out, value.passwordSlot);
        parentCodec.writeValue(out, value.keyHolder);
        rootsCodec.writeValue(out, value.linkedIds);
        titleCodec.writeValue(out, value.secret);
        tagsCodec.writeValue(out, value.shares);
        groupCodec.writeValue(out, value.historySlot);
        kindCodec.writeValue(out, value.parent);
    }

    @Override
    protected void readValue(BinaryReader in, Link target) {
        // Each assignment mirrors the write at the same step in writeValue; inserting a new field
        // on one side only would misalign every field after it.
        target.position = countCodec.readValue(in);
        target.passwordSlot = ownerCodec.readValue(in);
        target.keyHolder = parentCodec.readValue(in);
        target.linkedIds = rootsCodec.readValue(in);
        target.secret = titleCodec.readValue(in);
        target.shares = tagsCodec.readValue(in);
        target.historySlot = groupCodec.readValue(in);
        target.parent = kindCodec.readValue(in);
    }

    @Override
    protected Link newInstance(BinaryReader reader) {
        return new Link(reader.options);
    }
}
