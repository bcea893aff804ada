/*
 * Reads and writes Records2.Counter in a fixed order: the attached ObservedView hydrator's fields,
 * then value, first and second. readFields must read exactly the order writeValue writes, or later
 * fields shift. defineProperties resolves the codecs before either method runs. newInstance builds
 * the Counter from the reader's options and configures it as a Resolver before its fields are
 * filled.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.Property;
import app.serial.Resolver;
import app.serial.Session;

class CounterSerializer extends AbstractHydrator<Records2.Counter> {
	private Property<Integer> intCodec;
	private Property<Session.Ref<Node2>> nodeRefCodec;
	
	public CounterSerializer() {
		super((short) 23, Records2.Counter.class);
		setMode(FieldKind.REFERENCE);
		mode2 = 187;
		length = 6;
	}
	
	@Override
	protected void defineProperties() {
		attach(lookupHydrator((short) 13, ObservedView.class));
		intCodec = lookupHydrator((short) -9, int.class);
		// A single codec built by makeBasicHydrator serves both node references, first and second.
		nodeRefCodec = makeBasicHydrator((byte) 0, 1);
	}
	
	@Override
	public void writeValue(ByteWriter writer, Records2.Counter target) {
		if (target == null)
			throw new NullPointerException();
		getBaseHydrator().writeValue(writer, target);
		intCodec.writeValue(writer, target.value);
		nodeRefCodec.writeValue(writer, target.first);
		nodeRefCodec.writeValue(writer, target.second);
	}

	@Override
	protected void readFields(BinaryReader reader, Records2.Counter target) {
		target.value = intCodec.readValue(reader);
		target.first = nodeRefCodec.readValue(reader);
		target.second = nodeRefCodec.readValue(reader);
	}
	
	@Override
	protected Records2.Counter newInstance(BinaryReader reader) {
		Records2.Counter result = new Records2.Counter(reader.options);
		configure(reader, (Resolver) result);
		return result;
	}
}
