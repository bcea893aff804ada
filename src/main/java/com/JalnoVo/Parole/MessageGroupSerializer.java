/*
 * Hydrator for AccountRefHolders.Group. Its only own field is the lazily loaded entries value,
 * which is written after the EmptyVisitor base part and read back by configure.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.EmptyVisitor;
import app.serial.FieldKind;
import app.serial.LazyValue;
import app.serial.Property;
import app.serial.Persistent;

class MessageGroupSerializer extends AbstractHydrator<AccountRefHolders.Group> {

	public MessageGroupSerializer() {
		super((short) 0x5C, AccountRefHolders.Group.class);
		setKind(FieldKind.REFERENCE);
		mode2 = 0x100;
		length = 10 - 4;
	}


	private Property<LazyValue<AccountRefHolders.MixedRecord>> entriesField;

	@Override
	protected void declareFields() {
		setBase(lookupHydrator((short) 54, EmptyVisitor.class));
		entriesField = lookupHydrator((short) -45, LazyValue.class);
	}

	@Override
	public void writeValue(ByteWriter out, AccountRefHolders.Group group) {
		// A null group is refused with a NullPointerException before anything is written.
		if (group == null) throw new NullPointerException();

		getBase().writeObject(out, group);
		entriesField.writeValue(out, group.entries);
	}

	@Override
	protected void configure(BinaryReader r, AccountRefHolders.Group group) {
		group.entries = entriesField.readValue(r);
	}

	@Override
	protected AccountRefHolders.Group newInstance(BinaryReader r) {
		AccountRefHolders.Group record = new AccountRefHolders.Group(r.tag);
		// readCommon receives the group as a Persistent and runs before configure sets entries.
		readCommon(r, (Persistent) record);
		return record;
	}
}
