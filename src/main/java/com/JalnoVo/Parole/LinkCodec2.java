/*
 * Handles Records2.NodeLink objects, which carry one reference field, target. Its codec comes from
 * makeRefHydrator rather than from a lookup by id. newInstance passes each new link to configure
 * as a Resolver before readValue fills in target.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.Property;
import app.serial.Resolver;
import app.serial.Session;

class LinkCodec2 extends AbstractHydrator<Records2.NodeLink> {
    private Property<Session.Ref<Node2>> linksCodec;

    public LinkCodec2() {
        super((short) 19, Records2.NodeLink.class);
        setKind(FieldKind.REFERENCE);
        mode = 0xB7;
        fieldCount = 6;
    }

    @Override
    protected void updateAccessors() {
        attach(lookupHydrator((short) 13, ObservedView.class));
        // Built by makeRefHydrator instead of lookupHydrator, unlike the plain reference codecs in
        // most other hydrators here.
        linksCodec = makeRefHydrator((byte) 2, 1);
    }

    @Override
    public void writeValue(ByteWriter out, Records2.NodeLink value) {
        if (value == null) {
            throw new NullPointerException();
        }
        visitor().writeFields(out, value);
        linksCodec.writeValue(out, value.target);
    }

    @Override
    protected void readValue(BinaryReader in, Records2.NodeLink target) {
        target.target = linksCodec.readValue(in);
    }

    @Override
    protected Records2.NodeLink newInstance(BinaryReader reader) {
        Records2.NodeLink link = new Records2.NodeLink(reader.options);
        // The cast requires NodeLink to implement Resolver; otherwise every read throws
        // ClassCastException here.
        configure(reader, (Resolver) link);
        return link;
    }
}
