/*
 * Writes Connector as type 76 without any base hydrator, so only its own seven fields are in the
 * stream. Two handlers are shared: names carries label, nameBlock and extraBlock, and links
 * carries parentLink and childLink. writeValue and readFields interleave them in one fixed order,
 * and that order alone tells the shared values apart.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.LazyValue;
import app.serial.Property;
import app.serial.Session;

/**
 * Hydrator for type 76 (Connector).
 *
 */
class StateCodec extends AbstractHydrator<Connector> {

	public StateCodec() {
		super((short)76, Connector.class);
		setFieldKind(FieldKind.REFERENCE);
		this.mode2 = 294;
		this.length = 9;
	}

	/**
	 * There is no setBaseHydrator call here, so no inherited part is written or read.
	 */
	@Override
	protected void defineProperties() {
		this.counts = lookupHydrator((short)-9, int.class);
		this.sources = lookupHydrator((short)-34, Session.Ref.class);
		this.names = lookupHydrator((short)-45, LazyValue.class);
		this.links = lookupHydrator((short)-34, Session.Ref.class);
	}

	private Property<Integer> counts;
	private Property<Session.Ref<ExportSession>> sources;
	private Property<LazyValue<Connector.IdentityBlock>> names;
	private Property<Session.Ref<MailIdentity>> links;

	@Override
	public void writeValue(ByteWriter out, Connector o) {
		if (o == null) throw new NullPointerException();
		this.counts.writeValue(out, o.count);
		this.sources.writeValue(out, o.source);
		this.names.writeValue(out, o.label);
		this.links.writeValue(out, o.parentLink);
		// From here on the order is parentLink, nameBlock, childLink, extraBlock, alternating
		// between the two shared handlers.
		this.names.writeValue(out, o.nameBlock);
		this.links.writeValue(out, o.childLink);
		this.names.writeValue(out, o.extraBlock);
	}

	@Override
	protected void readFields(BinaryReader in, Connector o) {
		o.count = this.counts.readValue(in);
		o.source = this.sources.readValue(in);
		o.label = this.names.readValue(in);
		o.parentLink = this.links.readValue(in);
		o.nameBlock = this.names.readValue(in);
		o.childLink = this.links.readValue(in);
		o.extraBlock = this.names.readValue(in);
	}

	@Override
	protected Connector readValue2(BinaryReader in) {
		return new Connector(in.options);
	}

}
