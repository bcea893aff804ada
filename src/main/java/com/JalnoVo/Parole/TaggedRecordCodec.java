/*
 * Converts a DeferredLoadTask to and from bytes as its base part, attached through a Persistent
 * property, followed by seven fields. These are a cancel flag, an error message and count, MIME
 * content held in a LazyValue, a DateTime named errorInfo, a name pair held in a LazyValue and a
 * state byte. configure reads the seven fields in the same order that writeValue writes them.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.DateTime;
import app.serial.FieldKind;
import app.serial.LazyValue;
import app.serial.Persistent;
import app.serial.Property;

class TaggedRecordCodec extends AbstractHydrator<DeferredLoadTask> {
	private Property<Boolean> boolCodec;
	private Property<String> stringCodec;
	private Property<Integer> intCodec;
	private Property<LazyValue<MimeContent>> handleCodec;
	private Property<DateTime> dateCodec;
	private Property<LazyValue<NamePair>> namePairCodec;
	private Property<Byte> byteCodec;

	public TaggedRecordCodec() {
		super((short) 143, DeferredLoadTask.class);
		setFieldKind(FieldKind.REFERENCE);
		mode2 = 307;
		length = 6;
	}

	@Override
	protected void initProperties() {
		attach(addProperty((short) -36, Persistent.class));
		boolCodec = addProperty((short) -1, boolean.class);
		stringCodec = addProperty((short) -29, String.class);
		intCodec = addProperty((short) -9, int.class);
		// handleCodec and namePairCodec are registered with the same id and class. They differ
		// only in the element type they return, and each serves exactly one field.
		handleCodec = addProperty((short) -45, LazyValue.class);
		dateCodec = addProperty((short) -55, DateTime.class);
		namePairCodec = addProperty((short) -45, LazyValue.class);
		byteCodec = addProperty((short) -3, byte.class);
	}

	@Override
	public void writeValue(ByteWriter writer, DeferredLoadTask value) {
		if (value == null) {
			throw new NullPointerException();
		}
		getBase().writeObject(writer, value);
		boolCodec.writeValue(writer, value.cancelFlag);
		stringCodec.writeValue(writer, value.errorMessage);
		intCodec.writeValue(writer, value.errorCount);
		handleCodec.writeValue(writer, value.ownerRef);
		dateCodec.writeValue(writer, value.errorInfo);
		namePairCodec.writeValue(writer, value.ownerRefTyped);
		// state comes last in both methods; keeping the two sequences aligned field by field is
		// what lets configure find each value.
		byteCodec.writeValue(writer, value.state);
	}

	@Override
	protected void configure(BinaryReader reader, DeferredLoadTask value) {
		value.cancelFlag = boolCodec.readValue(reader);
		value.errorMessage = stringCodec.readValue(reader);
		value.errorCount = intCodec.readValue(reader);
		value.ownerRef = handleCodec.readValue(reader);
		value.errorInfo = dateCodec.readValue(reader);
		value.ownerRefTyped = namePairCodec.readValue(reader);
		value.state = byteCodec.readValue(reader);
	}

	@Override
	protected DeferredLoadTask create(BinaryReader reader) {
		return new DeferredLoadTask(reader.options);
	}
}
