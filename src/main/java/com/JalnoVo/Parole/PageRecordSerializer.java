/*
 * Serializes a Records2.TripleRecord as its ObservedView base part, a type byte, and two session
 * references, one to ArticleData and one to MailIdentity. configure reads type, article and
 * identity in exactly the order writeValue writes them.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.Property;
import app.serial.BinaryReader;
import app.serial.Session;

/** {@link RecordTypes.LinkedPage}. */
class PageRecordSerializer extends AbstractHydrator<Records2.TripleRecord> {
	public PageRecordSerializer() {
		super((short) 174, Records2.TripleRecord.class);
		this.setKind(FieldKind.REFERENCE);
		this.typeIndex = 342;
		this.version = 7;
	}
	@Override protected void initFields() {
		this.attach(this.lookupHydrator((short) 13, ObservedView.class));
		this.byteField = this.lookupHydrator((short) -3, byte.class);
		// The two references use indices 1 and 2, giving one typed property for the article and
		// one for the identity.
		this.refField = this.lookupReference((byte) 0, 1);
		this.identityField = this.lookupReference((byte) 0, 2);
	}
	private Property<Byte> byteField;
	private Property<Session.Ref<ArticleData>> refField;
	private Property<Session.Ref<MailIdentity>> identityField;
	@Override protected Records2.TripleRecord readValue2(BinaryReader scanner) {
		Records2.TripleRecord value = new Records2.TripleRecord(scanner.tag);
		return value;
	}
	@Override protected void configure(BinaryReader scanner, Records2.TripleRecord value2) {
		// The property yields a boxed Byte, unboxed into the primitive field; writeValue boxes it
		// again with Byte.valueOf.
		value2.type = this.byteField.readValue(scanner).byteValue();
		value2.article = this.refField.readValue(scanner);
		value2.identity = this.identityField.readValue(scanner);
	}
	@Override public void writeValue(ByteWriter cursor, Records2.TripleRecord value) {
		if (value == null) throw new NullPointerException();
		this.getProperty().writeObject(cursor, value);
		this.byteField.writeValue(cursor, Byte.valueOf(value.type));
		this.refField.writeValue(cursor, value.article);
		this.identityField.writeValue(cursor, value.identity);
	}
}
