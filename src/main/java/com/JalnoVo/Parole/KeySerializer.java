/*
 * Converts Records.Key objects to and from the binary stream. The base hydrator, resolved for
 * EmptyVisitor, writes the inherited fields, then the node reference follows, and configure reads
 * that reference back. readValue2 builds the key from the reader's tag and passes it to readNode
 * before returning it.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.ByteWriter;
import app.serial.EmptyVisitor;
import app.serial.FieldKind;
import app.serial.Property;
import app.serial.BinaryReader;
import app.serial.Session;

class KeySerializer extends AbstractHydrator<Records.Key> {
	private Property<Session.Ref<Node2>> entries;

	public KeySerializer() {
		super((short) 24, Records.Key.class);
		setFieldKind(FieldKind.REFERENCE);
		mode2 = 188;
		length = 6;
	}
	@Override
	protected void updateAccessors() {
		setBaseHydrator(lookupHydrator((short) 54, EmptyVisitor.class));
		// Built with makeRefHydrator, here with first argument 3, instead of being looked up by
		// id.
		entries = makeRefHydrator((byte) 3, 1);
	}
	@Override
	public void writeValue(ByteWriter y, Records.Key instance) {
		if (instance == null) throw new NullPointerException();
		baseHydrator().writeFields(y, instance);
		entries.writeValue(y, instance.node);
	}
	@Override
	protected void configure(BinaryReader w, Records.Key instance) {
		instance.node = entries.readValue(w);
	}
	@Override
	protected Records.Key readValue2(BinaryReader w) {
		Records.Key result = new Records.Key(w.tag);
		readNode(w, result);
		return result;
	}
}
