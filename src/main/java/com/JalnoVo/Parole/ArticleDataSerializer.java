/*
 * Converts ArticleData to and from a binary stream. writeValue rejects null, emits the base part
 * through the base property and then the types list. readInto assigns only types, and create
 * builds an empty ArticleData from the reader's options.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.Property;
import app.serial.TypedList;

class ArticleDataSerializer extends AbstractHydrator<ArticleData> {
    private Property<TypedList<Connector>> typesValue;

    public ArticleDataSerializer() {
        super((short) 61, ArticleData.class);
        this.setMode(FieldKind.REFERENCE);
        this.mode2 = 559;
        this.length = 6;
    }

    @Override
    protected void declareProperties() {
        this.attach(this.lookupHydrator((short) 60, Knoten.class));
        this.typesValue = this.lookupHydrator((short) -37, TypedList.class);
    }

    @Override
    public void writeValue(final ByteWriter out, final ArticleData value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.getBaseProperty().writeObject(out, value);
        this.typesValue.writeValue(out, value.types);
    }

    @Override
    protected void readInto(final BinaryReader in, final ArticleData result) {
        // Only types is read here, so it must stay the last value writeValue emits after the base
        // part; a new field has to go in the same position on both sides.
        result.types = this.typesValue.readValue(in);
    }

    @Override
    protected ArticleData create(final BinaryReader in) {
        return new ArticleData(in.options);
    }
}
