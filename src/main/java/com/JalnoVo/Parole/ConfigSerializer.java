/*
 * Converts a Records.Config to and from a stream as a fixed sequence of properties, with no field
 * names written. The constructor registers the hydrator's id and class. resolveProperties binds
 * one Property per field and attaches a base hydrator. writeValue writes the base fields, then
 * each Config field in a set order, and readInto must read them back in that same order.
 * readValue2 only creates an empty Config from the reader's tag, which readInto then fills.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.EmptyVisitor;
import app.serial.Filter;
import app.serial.FieldKind;
import app.serial.LazyValue;
import app.serial.Persistent;
import app.serial.PersistentList;
import app.serial.Property;
import app.serial.Session;

class ConfigSerializer extends AbstractHydrator<Records.Config> {
	private Property<Boolean> enabledField;
	private Property<Session.Ref<Document>> ownerRef;
	private Property<PersistentList<Filter>> nodes;
	private Property<Session.Ref<PaddedKeyEncryptor>> keyEncryptor;
	private Property<Session.Ref<CipherStream>> cipherStream;
	private Property<PersistentList<Link>> accounts;
	private Property<Session.Ref<Link>> account;
	private Property<PersistentList<Persistent>> persistents;
	private Property<LazyValue<AccountRefHolders.LayoutRule>> layout;
	private Property<PersistentList<Profile>> profiles;

	public ConfigSerializer() {
		super((short) 5, Records.Config.class);
		this.setFieldKind(FieldKind.REFERENCE);
		this.mode2 = 5;
		this.length = 8;
	}

	@Override
	protected void resolveProperties() {
		// resolveProperties must run before writeValue or readInto, because every Property field
		// stays null until it is assigned here.
		this.attach(this.lookupHydrator((short) 54, EmptyVisitor.class));
		// enabledField serves both the enabled and the shared flag, so it writes and reads two
		// consecutive booleans.
		this.enabledField = this.lookupHydrator((short) -1, Boolean.TYPE);
		this.ownerRef = this.lookupHydrator((short) -34, Session.Ref.class);
		this.nodes = this.lookupHydrator((short) -33, PersistentList.class);
		this.keyEncryptor = this.lookupHydrator((short) -34, Session.Ref.class);
		this.cipherStream = this.lookupHydrator((short) -34, Session.Ref.class);
		this.accounts = this.lookupHydrator((short) -33, PersistentList.class);
		this.account = this.lookupHydrator((short) -34, Session.Ref.class);
		this.persistents = this.lookupHydrator((short) -33, PersistentList.class);
		this.layout = this.lookupHydrator((short) -45, LazyValue.class);
		this.profiles = this.lookupHydrator((short) -33, PersistentList.class);
	}

	@Override
	public void writeValue(ByteWriter writer, Records.Config value) {
		// Null is rejected before anything reaches the writer, so the call fails without writing a
		// partial record.
		if (value == null) {
			throw new NullPointerException();
		} else {
			this.getBase().writeFields(writer, value);
			// enabled goes out before shared, and readInto reads them in that order; swapping
			// either pair would silently exchange the two flags.
			this.enabledField.writeValue(writer, Boolean.valueOf(value.enabled));
			this.enabledField.writeValue(writer, Boolean.valueOf(value.shared));
			this.ownerRef.writeValue(writer, value.owner);
			// The property is named nodes but carries the filters list; it sits between owner and
			// keyEncryptor in both directions.
			this.nodes.writeValue(writer, value.filters);
			this.keyEncryptor.writeValue(writer, value.keyEncryptor);
			this.cipherStream.writeValue(writer, value.cipherStream);
			this.accounts.writeValue(writer, value.accounts);
			this.account.writeValue(writer, value.account);
			this.persistents.writeValue(writer, value.persistents);
			this.layout.writeValue(writer, value.layout);
			this.profiles.writeValue(writer, value.profiles);
		}
	}

	@Override
	protected void readInto(BinaryReader reader, Records.Config config) {
		// Each read takes the next value from the stream, so this sequence must mirror writeValue
		// line for line; a new field has to be added at the same position in both methods.
		config.enabled = this.enabledField.readValue(reader);
		config.shared = this.enabledField.readValue(reader);
		config.owner = this.ownerRef.readValue(reader);
		config.filters = this.nodes.readValue(reader);
		config.keyEncryptor = this.keyEncryptor.readValue(reader);
		config.cipherStream = this.cipherStream.readValue(reader);
		config.accounts = this.accounts.readValue(reader);
		config.account = this.account.readValue(reader);
		config.persistents = this.persistents.readValue(reader);
		config.layout = this.layout.readValue(reader);
		config.profiles = this.profiles.readValue(reader);
	}

	@Override
	protected Records.Config readValue2(BinaryReader reader) {
		// Only the tag is used here; every field value arrives later through readInto.
		return new Records.Config(reader.tag);
	}
}
