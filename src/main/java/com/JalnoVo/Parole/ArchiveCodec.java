/*
 * Serializes and restores a MailIdentity: writeValue emits the fields handled by the attached
 * hydrator, then seven of the object's own fields through codecs resolved in updateAccessors.
 * readValue assigns the same seven fields, in the same order, to an instance made by newInstance.
 * updateAccessors must run before either method, because every codec field stays null until it
 * assigns them.
 */
package com.JalnoVo.Parole;

import com.JalnoVo.Parole.MailIdentity.Entry;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.DateTime;
import app.serial.FieldKind;
import app.serial.LazyValue;
import app.serial.Property;
import app.serial.Session;

class ArchiveCodec extends AbstractHydrator<MailIdentity> {
    private Property<LazyValue<Entry>> entriesCodec;
    /**
     * One byte-array codec is shared by salt, iv and mac, so all three use the same encoding and
     * are told apart only by their position in the record.
     */
    private Property<byte[]> bytesCodec;
    private Property<DateTime> kindCodec;
    /**
     * firstCodec and secondCodec are resolved from the same id with Session.Ref.class and differ
     * only in their declared element type, CipherStream versus PaddedKeyEncryptor.
     */
    private Property<Session.Ref<CipherStream>> firstCodec;
    private Property<Session.Ref<PaddedKeyEncryptor>> secondCodec;

    public ArchiveCodec() {
        super((short) 62, MailIdentity.class);
        setKind(FieldKind.REFERENCE);
        mode = 0x2D7;
        fieldCount = 6;
    }

    @Override
    protected void updateAccessors() {
        attach(lookupHydrator((short) 60, Knoten.class));
        entriesCodec = lookupHydrator((short) -45, LazyValue.class);
        bytesCodec = lookupHydrator((short) -20, byte[].class);
        kindCodec = lookupHydrator((short) -55, DateTime.class);
        firstCodec = lookupHydrator((short) -34, Session.Ref.class);
        secondCodec = lookupHydrator((short) -34, Session.Ref.class);
    }

    @Override
    public void writeValue(ByteWriter out, MailIdentity value) {
        if (value == null) {
            throw new NullPointerException();
        }
        // The attached hydrator's fields go out first, then the own fields in a fixed order that
        // readValue mirrors; reordering either side shifts every later field onto the wrong codec.
        visitor().writeFields(out, value);
        entriesCodec.writeValue(out, value.entries);
        bytesCodec.writeValue(out, value.salt);
        kindCodec.writeValue(out, value.created);
        bytesCodec.writeValue(out, value.iv);
        firstCodec.writeValue(out, value.cipher);
        bytesCodec.writeValue(out, value.mac);
        secondCodec.writeValue(out, value.encryptor);
    }

    @Override
    protected void readValue(BinaryReader in, MailIdentity target) {
        target.entries = entriesCodec.readValue(in);
        target.salt = bytesCodec.readValue(in);
        target.created = kindCodec.readValue(in);
        target.iv = bytesCodec.readValue(in);
        target.cipher = firstCodec.readValue(in);
        target.mac = bytesCodec.readValue(in);
        target.encryptor = secondCodec.readValue(in);
    }

    @Override
    protected MailIdentity newInstance(BinaryReader reader) {
        return new MailIdentity(reader.options);
    }
}
