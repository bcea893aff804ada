/*
 * Writes and reads FlagRef values as a boolean flag followed by a reference, after the attached
 * base hydrator's fields. Reading takes two steps: readValue2 builds a FlagRef from the reader's
 * options, then configure fills its flag and ref. setupProperties must run first, since it assigns
 * both codecs.
 */
package com.JalnoVo.Parole;

import com.JalnoVo.Parole.AccountRefHolders.FlagRef;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.EmptyVisitor;
import app.serial.FieldKind;
import app.serial.Property;
import app.serial.Session;
import app.serial.ByteWriter;

class FlagRefSerializer2 extends AbstractHydrator<FlagRef> {
    private Property<Boolean> flagCodec;
    private Property<Session.Ref<MailIdentity>> refCodec;

    public FlagRefSerializer2() {
        super((short) 126, FlagRef.class);
        setFieldKind(FieldKind.REFERENCE);
        mode2 = 290;
        length = 6;
    }

    @Override
    protected void setupProperties() {
        // the attached base hydrator writes the common part before this type's own fields
        this.attach(lookupHydrator((short) 54, EmptyVisitor.class));
        flagCodec = this.lookupHydrator((short) -1, boolean.class);
        refCodec = this.makeBasicHydrator((byte) 0,1);
    }

    @Override
    public void writeValue(ByteWriter y, FlagRef value) {
        // A null value fails here, before any bytes reach the writer.
        if (value==null) throw new NullPointerException();
        getAttached().writeFields(y,value);
        flagCodec.writeValue(y, value.flag);
        refCodec.writeValue(y, value.ref);
    }

    @Override
    protected void configure(BinaryReader w, FlagRef f) {
        // Fields must be read in the order writeValue wrote them: the flag, then the reference.
        f.flag = flagCodec.readValue(w);
        f.ref = refCodec.readValue(w);
    }

    @Override
    protected FlagRef readValue2(BinaryReader w) {
        return new FlagRef(w.options);
    }
}
