/*
 * Converts PageAccessCheck to and from a binary stream. After the base part, through a handler
 * attached for Persistent, it writes two references and a lazily held byte value, and readInto
 * assigns them back in the same order. create builds an empty check from the reader's options.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.LazyValue;
import app.serial.Persistent;
import app.serial.Property;
import app.serial.Session;

class PageAccessCheckSerializer extends AbstractHydrator<PageAccessCheck> {
    private Property<Session.Ref<ArticleData>> sectionRef;
    private Property<Session.Ref<MailIdentity>> paragraphRef;
    private Property<LazyValue<byte[]>> bytesCache;

    public PageAccessCheckSerializer() {
        super((short) 178, PageAccessCheck.class);
        this.setMode(FieldKind.REFERENCE);
        this.mode2 = 175;
        this.length = 8;
    }

    @Override
    protected void declareProperties() {
        this.attach(this.lookupHydrator((short) -36, Persistent.class));
        this.sectionRef = this.lookupHydrator((short) -34, Session.Ref.class);
        // sectionRef and paragraphRef are separate properties looked up under the same id -34, one
        // for each reference field.
        this.paragraphRef = this.lookupHydrator((short) -34, Session.Ref.class);
        this.bytesCache = this.lookupHydrator((short) -45, LazyValue.class);
    }

    @Override
    public void writeValue(final ByteWriter out, final PageAccessCheck value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.getBaseProperty().writeObject(out, value);
        this.sectionRef.writeValue(out, value.sectionRef);
        this.paragraphRef.writeValue(out, value.paragraphRef);
        this.bytesCache.writeValue(out, value.bytesCache);
    }

    @Override
    protected void readInto(final BinaryReader in, final PageAccessCheck result) {
        // The order is sectionRef, paragraphRef, bytesCache on both sides; swapping the two
        // references would silently exchange their values.
        result.sectionRef = this.sectionRef.readValue(in);
        result.paragraphRef = this.paragraphRef.readValue(in);
        result.bytesCache = this.bytesCache.readValue(in);
    }

    @Override
    protected PageAccessCheck create(final BinaryReader in) {
        return new PageAccessCheck(in.options);
    }
}
