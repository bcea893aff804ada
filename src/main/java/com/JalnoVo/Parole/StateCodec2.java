/*
 * Writes and reads an AccountRefHolders.SessionState. The attached EmptyVisitor hydrator goes
 * first, then three flags and a name, the Options record written by writeTagged, and a level byte.
 * Last come three session references, to a PaddedKeyEncryptor, a CipherStream and a MailIdentity.
 * readValue mirrors that order field by field onto a SessionState built from the reader's options.
 */
package com.JalnoVo.Parole;

import com.JalnoVo.Parole.AccountRefHolders.Options;

import com.JalnoVo.Parole.AccountRefHolders.SessionState;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.EmptyVisitor;
import app.serial.FieldKind;
import app.serial.Property;
import app.serial.Session;

class StateCodec2 extends AbstractHydrator<SessionState> {
    /**
     * flagCodec serves enabled, hidden and locked; name sits between enabled and hidden, so the
     * flags are not contiguous on the wire.
     */
    private Property<Boolean> flagCodec;
    private Property<String> nameCodec;
    private Property<Byte> levelCodec;
    private Property<Session.Ref<PaddedKeyEncryptor>> itemsCodec;
    private Property<Session.Ref<CipherStream>> entriesCodec;
    private Property<Session.Ref<MailIdentity>> extrasCodec;

    public StateCodec2() {
        super((short) 66, SessionState.class);
        setKind(FieldKind.REFERENCE);
        mode = 0x3F;
        fieldCount = 9;
    }

    @Override
    protected void updateAccessors() {
        attach(lookupHydrator((short) 54, EmptyVisitor.class));
        flagCodec = lookupHydrator((short) -1, boolean.class);
        nameCodec = lookupHydrator((short) -29, String.class);
        // only registers the hydrator; the record is written through writeObject
        lookupHydrator((short) 134, Options.class);
        levelCodec = lookupHydrator((short) -3, byte.class);
        // The three reference codecs share an id and the raw Session.Ref class. Only their order
        // in writeValue and readValue decides which field each one fills.
        itemsCodec = lookupHydrator((short) -34, Session.Ref.class);
        entriesCodec = lookupHydrator((short) -34, Session.Ref.class);
        extrasCodec = lookupHydrator((short) -34, Session.Ref.class);
    }

    @Override
    public void writeValue(ByteWriter out, SessionState value) {
        if (value == null) {
            throw new NullPointerException();
        }
        visitor().writeFields(out, value);
        flagCodec.writeValue(out, value.enabled);
        nameCodec.writeValue(out, value.name);
        flagCodec.writeValue(out, value.hidden);
        flagCodec.writeValue(out, value.locked);
        // pairRecord goes through writeTagged, between the flags and the level byte, rather than
        // through a typed property.
        writeTagged(out, value.pairRecord);
        levelCodec.writeValue(out, value.level);
        itemsCodec.writeValue(out, value.items);
        entriesCodec.writeValue(out, value.entries);
        extrasCodec.writeValue(out, value.extras);
    }

    @Override
    protected void readValue(BinaryReader in, SessionState target) {
        target.enabled = flagCodec.readValue(in);
        target.name = nameCodec.readValue(in);
        target.hidden = flagCodec.readValue(in);
        target.locked = flagCodec.readValue(in);
        // readObject's result is cast to Options, so a stored record of any other type throws
        // ClassCastException here.
        target.pairRecord = (Options) super.readObject(in);
        target.level = levelCodec.readValue(in);
        target.items = itemsCodec.readValue(in);
        target.entries = entriesCodec.readValue(in);
        target.extras = extrasCodec.readValue(in);
    }

    @Override
    protected SessionState newInstance(BinaryReader reader) {
        return new SessionState(reader.options);
    }
}
