/*
 * Converts Document to and from a binary stream. After the base part, with a handler for
 * Persistent attached, writeValue writes thirteen fields in a fixed order, and readInto assigns
 * them back in the same order. create builds an empty Document from the reader's options. Twelve
 * properties serve those thirteen fields because groupRef handles both groups.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.LazyValue;
import app.serial.Persistent;
import app.serial.PersistentList;
import app.serial.Property;
import app.serial.Session;

class DocumentSerializer4 extends AbstractHydrator<Document> {
    private Property<Session.Ref<SessionManager>> managerRef;
    private Property<LazyValue<String>> titleValue;
    private Property<Session.Ref<MailIdentity>> groupRef;
    private Property<Session.Ref<ArticleData.SectionItem>> sectionRef;
    private Property<PersistentList<Profile>> profileList;
    private Property<Boolean> flagValue;
    private Property<Document.DocumentOptions> optionsValue;
    private Property<PersistentList<Node2>> nodeList;
    private Property<Session.Ref<DualWrappedKey>> keyRef;
    private Property<Session.Ref<EncryptionFilter>> filterRef;
    private Property<Session.Ref<PaddedKeyEncryptor>> encryptorRef;
    private Property<Session.Ref<CipherStream>> cipherRef;

    public DocumentSerializer4() {
        super((short) 1, Document.class);
        this.setMode(FieldKind.REFERENCE);
        this.mode2 = 443;
        this.length = 9;
    }

    @Override
    protected void declareProperties() {
        this.attach(this.lookupHydrator((short) -36, Persistent.class));
        // Every Session.Ref property here is looked up under id -34, and both list properties
        // share -33 the same way.
        this.managerRef = this.lookupHydrator((short) -34, Session.Ref.class);
        this.titleValue = this.lookupHydrator((short) -45, LazyValue.class);
        this.groupRef = this.lookupHydrator((short) -34, Session.Ref.class);
        this.sectionRef = this.lookupHydrator((short) -34, Session.Ref.class);
        this.profileList = this.lookupHydrator((short) -33, PersistentList.class);
        this.flagValue = this.lookupHydrator((short) -1, Boolean.TYPE);
        this.optionsValue = this.lookupHydrator((short) 116, Document.DocumentOptions.class);
        this.nodeList = this.lookupHydrator((short) -33, PersistentList.class);
        this.keyRef = this.lookupHydrator((short) -34, Session.Ref.class);
        this.filterRef = this.lookupHydrator((short) -34, Session.Ref.class);
        this.encryptorRef = this.lookupHydrator((short) -34, Session.Ref.class);
        this.cipherRef = this.lookupHydrator((short) -34, Session.Ref.class);
    }

    @Override
    public void writeValue(final ByteWriter out, final Document value) {
        if (value == null) {
            // A null document is rejected before any bytes are written, so a failed call leaves
            // the writer untouched.
            throw new NullPointerException();
        }
        this.getBaseProperty().writeObject(out, value);
        this.managerRef.writeValue(out, value.manager);
        this.titleValue.writeValue(out, value.caption);
        // primaryGroup and secondaryGroup both go through groupRef but are not adjacent: section
        // and profiles sit between them, and readInto must keep that gap.
        this.groupRef.writeValue(out, value.primaryGroup);
        this.sectionRef.writeValue(out, value.section);
        this.profileList.writeValue(out, value.profiles);
        this.groupRef.writeValue(out, value.secondaryGroup);
        this.flagValue.writeValue(out, value.enabled);
        this.optionsValue.writeValue(out, value.options);
        this.nodeList.writeValue(out, value.nodes);
        this.keyRef.writeValue(out, value.wrappedKey);
        this.filterRef.writeValue(out, value.filter);
        this.encryptorRef.writeValue(out, value.encryptor);
        this.cipherRef.writeValue(out, value.cipher);
    }

    @Override
    protected void readInto(final BinaryReader in, final Document result) {
        // Reading must follow the write order exactly, manager through cipher; each value starts
        // where the previous one ended, so moving a field on one side only shifts every later
        // field.
        result.manager = this.managerRef.readValue(in);
        result.caption = this.titleValue.readValue(in);
        result.primaryGroup = this.groupRef.readValue(in);
        result.section = this.sectionRef.readValue(in);
        result.profiles = this.profileList.readValue(in);
        result.secondaryGroup = this.groupRef.readValue(in);
        result.enabled = this.flagValue.readValue(in);
        result.options = this.optionsValue.readValue(in);
        result.nodes = this.nodeList.readValue(in);
        result.wrappedKey = this.keyRef.readValue(in);
        result.filter = this.filterRef.readValue(in);
        result.encryptor = this.encryptorRef.readValue(in);
        result.cipher = this.cipherRef.readValue(in);
    }

    @Override
    protected Document create(final BinaryReader in) {
        // create reads nothing itself; it only passes the reader's options to the Document
        // constructor.
        return new Document(in.options);
    }
}
