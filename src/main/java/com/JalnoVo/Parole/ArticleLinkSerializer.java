/*
 * Converts Article.Link to and from a binary stream as two values, the url string followed by the
 * type byte, with no base part written first; create builds an empty link from the reader's
 * options.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.Property;

class ArticleLinkSerializer extends AbstractHydrator<Article.Link> {
    private Property<String> urlValue;
    private Property<Byte> typeValue;

    public ArticleLinkSerializer() {
        super((short) 190, Article.Link.class);
        this.setMode(FieldKind.REFERENCE);
        this.mode2 = 187;
        this.length = 8;
    }

    @Override
    protected void declareProperties() {
        this.urlValue = this.lookupHydrator((short) -29, String.class);
        this.typeValue = this.lookupHydrator((short) -3, Byte.TYPE);
    }

    @Override
    public void writeValue(final ByteWriter out, final Article.Link value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.urlValue.writeValue(out, value.url);
        this.typeValue.writeValue(out, value.type);
    }

    @Override
    protected void readInto(final BinaryReader in, final Article.Link result) {
        result.url = this.urlValue.readValue(in);
        // Reads in the same order writeValue writes, url then type; swapping either side would
        // misalign every value that follows in the stream.
        result.type = this.typeValue.readValue(in);
    }

    @Override
    protected Article.Link create(final BinaryReader in) {
        return new Article.Link(in.options);
    }
}
