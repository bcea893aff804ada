/*
 * Converts a Document to and from a byte stream through the app.serial hydrator framework.
 * initProperties must run first, because it fills the nine codec fields. writeValue then writes
 * the Persistent base fields, followed by nine fields in a fixed order. On reading, readValue2
 * builds an empty Document from the reader's options, and configure fills its fields from the
 * stream. Both directions must walk the fields in exactly the same order, because the code writes
 * no field name or tag beside any value.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.Persistent;
import app.serial.PersistentList;
import app.serial.Property;
import app.serial.Session;

/**
 * Registered with type id 1 for Document. The constructor marks it as a REFERENCE field kind and
 * sets the inherited mode2 and length values.
 */
class DocumentSerializer3 extends AbstractHydrator<Document> {
    private Property<Session.Ref<SessionManager>> sessionManagerRefCodec;
    private Property<Session.Ref<ArticleData.SectionItem>> sectionRefCodec;
    private Property<PersistentList<Profile>> profileListCodec;
    private Property<Session.Ref<MailIdentity>> groupRefCodec;
    private Property<Boolean> enabledCodec;
    private Property<Document.DocumentOptions> optionsCodec;
    private Property<PersistentList<Node2>> nodeListCodec;
    private Property<Session.Ref<PaddedKeyEncryptor>> encryptorRefCodec;
    private Property<Session.Ref<CipherStream>> cipherRefCodec;

    public DocumentSerializer3() {
        super((short) 1, Document.class);
        setFieldKind(FieldKind.REFERENCE);
        mode2 = 335;
        length = 6;
    }

    /** Look up the codecs for each field. */
    @Override
    protected void initProperties() {

        // Codec of the base type
        setBase( lookupHydrator((short) -36, Persistent.class) );
        // All five Session.Ref codecs are looked up with the same id and class. The target type
        // each one carries, such as SessionManager or MailIdentity, appears only in the generic
        // declaration of the field it is stored in.
        sessionManagerRefCodec = lookupHydrator( (short)-34, Session.Ref.class );
        sectionRefCodec = lookupHydrator( (short)-34, Session.Ref.class );
        profileListCodec = lookupHydrator( (short)-33, PersistentList.class );
        groupRefCodec = lookupHydrator( (short)-34, Session.Ref.class );
        enabledCodec = lookupHydrator( (short)-1, boolean.class );
        optionsCodec = lookupHydrator( (short)116, Document.DocumentOptions.class );
        nodeListCodec = lookupHydrator( (short)-33, PersistentList.class );
        encryptorRefCodec = lookupHydrator( (short)-34, Session.Ref.class );
        cipherRefCodec = lookupHydrator( (short)-34, Session.Ref.class );
    }

    /** Write an instance. */
    @Override
    public void writeValue( ByteWriter writer, Document instance ) {
        // A null Document is rejected before the base fields are written, so nothing for it
        // reaches the writer.
        if (instance == null) { throw new NullPointerException(); }
        getBase().writeFields(writer, instance);

        // This sequence defines the layout in the stream. Any change here needs the matching
        // change in configure, or every later field is read from the wrong bytes.
        sessionManagerRefCodec.writeValue( writer, instance.sessionManagerRef );
        sectionRefCodec.writeValue( writer, instance.sectionRef );
        profileListCodec.writeValue( writer, instance.profiles );
        groupRefCodec.writeValue( writer, instance.groupRef );
        enabledCodec.writeValue( writer, instance.enabled );
        optionsCodec.writeValue( writer, instance.options );
        nodeListCodec.writeValue( writer, instance.nodes );
        encryptorRefCodec.writeValue( writer, instance.encryptorRef );
        cipherRefCodec.writeValue( writer, instance.cipherRef );
    }

    /** Read the fields of an instance. */
    @Override
    protected void configure( BinaryReader reader, Document instance ) {
        // Reads back in the same order as writeValue, assigning straight into the fields of the
        // instance that readValue2 created.
        instance.sessionManagerRef = sessionManagerRefCodec.readValue( reader );
        instance.sectionRef = sectionRefCodec.readValue( reader );
        instance.profiles = profileListCodec.readValue( reader );
        instance.groupRef = groupRefCodec.readValue( reader );
        instance.enabled = enabledCodec.readValue( reader );
        instance.options = optionsCodec.readValue( reader );
        instance.nodes = nodeListCodec.readValue( reader );
        instance.encryptorRef = encryptorRefCodec.readValue( reader );
        instance.cipherRef = cipherRefCodec.readValue( reader );
    }

    /** Create a new instance of the targeted class. */
    @Override
    protected Document readValue2( BinaryReader reader ) {
        // Only allocates the object. Its fields stay unset until configure runs.
        return new Document(reader.options);
    }
}
