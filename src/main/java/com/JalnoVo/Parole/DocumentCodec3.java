/*
 * Encodes a MimeContent as seven fields: codec, index, content type, length, source, data and
 * name. No parent hydrator is attached. Most fields go through typed codecs resolved in
 * updateAccessors, while source is written by writeTagged and read back through readObject.
 * readValue must consume the fields in exactly writeValue's order.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.DateTime;
import app.serial.FieldKind;
import app.serial.Property;

class DocumentCodec3 extends AbstractHydrator<MimeContent> {
    private Property<DateTime> kindCodec;
    /**
     * countCodec serves both index and length, which are separated on the wire by contentType.
     */
    private Property<Integer> countCodec;
    /**
     * textCodec serves both contentType and name, the third and last fields of the record.
     */
    private Property<String> textCodec;
    private Property<byte[]> dataCodec;

    public DocumentCodec3() {
        super((short) 40, MimeContent.class);
        setKind(FieldKind.REFERENCE);
        mode = 0xCC;
        fieldCount = 6;
    }

    @Override
    protected void updateAccessors() {
        kindCodec = lookupHydrator((short) -55, DateTime.class);
        countCodec = lookupHydrator((short) -9, int.class);
        textCodec = lookupHydrator((short) -29, String.class);
        // only registers the hydrator; the locator is written through writeObject
        lookupHydrator((short) 41, ResourceLocator.class);
        dataCodec = lookupHydrator((short) -20, byte[].class);
    }

    @Override
    public void writeValue(ByteWriter out, MimeContent value) {
        if (value == null) {
            throw new NullPointerException();
        }
        // Unlike most hydrators here, nothing is written for a parent type before the first field.
        kindCodec.writeValue(out, value.codec);
        countCodec.writeValue(out, value.index);
        textCodec.writeValue(out, value.contentType);
        countCodec.writeValue(out, value.length);
        writeTagged(out, value.source);
        dataCodec.writeValue(out, value.data);
        textCodec.writeValue(out, value.name);
    }

    @Override
    protected void readValue(BinaryReader in, MimeContent target) {
        target.codec = kindCodec.readValue(in);
        target.index = countCodec.readValue(in);
        target.contentType = textCodec.readValue(in);
        target.length = countCodec.readValue(in);
        // The source comes back through the generic readObject and is cast, so a stored object of
        // another type fails here with ClassCastException.
        target.source = (ResourceLocator) super.readObject(in);
        target.data = dataCodec.readValue(in);
        target.name = textCodec.readValue(in);
    }

    @Override
    protected MimeContent newInstance(BinaryReader reader) {
        return new MimeContent(reader.options);
    }
}
