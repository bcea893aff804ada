package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.DateTime;
import app.serial.FieldKind;
import app.serial.LazyValue;
import app.serial.Property;
import app.serial.Session;
import app.serial.TypedList;

/**
 * The fields must be read in exactly the order writeValue writes them. The name, description and
 * comment share the tags accessor, and the three blobs share the blob accessor.
 */
class RecordSerializer5 extends AbstractHydrator<MailIdentity> {
    private Property<Session.Ref<PaddedKeyEncryptor>> groupRef;
    private Property<byte[]> blob;
    private Property<LazyValue<String>> tags;
    private Property<TypedList<String>> labels;
    private Property<Boolean> flag;
    private Property<LazyValue<MailIdentity.IdHolder>> entries;
    private Property<Session.Ref<CipherStream>> sessionRef;
    private Property<Session.Ref<Node2>> ownerRef;
    private Property<Session.Ref<MailIdentity>> parentRef;
    private Property<Byte> kind;
    private Property<DateTime> state;

    public RecordSerializer5() {
        super((short) 62, MailIdentity.class);
        setKind(FieldKind.REFERENCE);
        mode2 = 280;
        length = 9;
    }

    @Override
    protected void updateAccessors() {
        // The superclass fields are written first by writeFields. readFields reads only this
        // class's own fields.
        setSuperHydrator(lookupHydrator((short) 60, Knoten.class));
        // Several properties use the same key (-45, -34), so each one resolves to the same
        // accessor type. Sharing a key does not make them share a field.
        this.tags = lookupHydrator((short) -45, LazyValue.class);
        this.entries = lookupHydrator((short) -45, LazyValue.class);
        this.labels = lookupHydrator((short) -37, TypedList.class);
        this.flag = lookupHydrator((short) -1, Boolean.TYPE);
        this.blob = lookupHydrator((short) -20, byte[].class);
        this.ownerRef = lookupHydrator((short) -34, Session.Ref.class);
        this.kind = lookupHydrator((short) -3, Byte.TYPE);
        this.parentRef = lookupHydrator((short) -34, Session.Ref.class);
        this.state = lookupHydrator((short) -55, DateTime.class);
        this.sessionRef = lookupHydrator((short) -34, Session.Ref.class);
        this.groupRef = lookupHydrator((short) -34, Session.Ref.class);
    }

    @Override
    public void writeValue(ByteWriter dst, MailIdentity item) {
        if (item == null) throw new NullPointerException();
        superHydrator().writeFields(dst, item);
        this.tags.writeValue(dst, item.name);
        this.entries.writeValue(dst, item.idHolder);
        this.tags.writeValue(dst, item.description);
        this.labels.writeValue(dst, item.tags);
        this.flag.writeValue(dst, item.flag);
        this.tags.writeValue(dst, item.comment);
        this.blob.writeValue(dst, item.data);
        this.ownerRef.writeValue(dst, item.ownerRef);
        this.kind.writeValue(dst, item.kind);
        this.parentRef.writeValue(dst, item.parentRef);
        this.state.writeValue(dst, item.createdAt);
        // Created-at and modified-at go through the same DateTime accessor, created first.
        this.state.writeValue(dst, item.modifiedAt);
        // The kind accessor is reused for subKind, so subKind has the same byte encoding as kind.
        kind.writeValue(dst, item.subKind);
        this.blob.writeValue(dst, item.extraData);
        this.sessionRef.writeValue(dst, item.cipherRef);
        this.blob.writeValue(dst, item.keyData);
        this.groupRef.writeValue(dst, item.encryptorRef);
    }

    @Override
    protected void readFields(BinaryReader src, MailIdentity item) {
        item.name = this.tags.readValue(src);
        item.idHolder = this.entries.readValue(src);
        item.description = this.tags.readValue(src);
        item.tags = this.labels.readValue(src);
        item.flag = this.flag.readValue(src);
        item.comment = this.tags.readValue(src);
        item.data = (this.blob.readValue(src));
        item.ownerRef = (this.ownerRef.readValue(src));
        item.kind = (this.kind.readValue(src));
        item.parentRef = (this.parentRef.readValue(src));
        item.createdAt = (this.state.readValue(src));
        item.modifiedAt = (this.state.readValue(src));
        item.subKind = (this.kind.readValue(src));
        item.extraData = (this.blob.readValue(src));
        item.cipherRef = (this.sessionRef.readValue(src));
        item.keyData = (this.blob.readValue(src));
        item.encryptorRef = this.groupRef.readValue(src);
    }

    @Override
    protected MailIdentity readValue2(BinaryReader src) {
        return new MailIdentity(src.options);
    }
}
