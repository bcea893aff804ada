/*
 * Hydrator for Records2.ConfigNode. After the ObservedView base part it writes the enabled flag,
 * the filter and segment lists, the signature and item references, and finally the nested
 * Connector types. configure reads them back in exactly that order.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.Filter;
import app.serial.PersistentList;
import app.serial.Property;
import app.serial.Segment;
import app.serial.Session;

class ConfigNodeSerializer extends AbstractHydrator<Records2.ConfigNode> {

	public ConfigNodeSerializer() {
		super((short) 0x35, Records2.ConfigNode.class);
		setKind(FieldKind.REFERENCE);
		mode2 = 0x0032;
		length = 13 - 7;
	}


	private Property<Boolean> flagField;
	private Property<PersistentList<Filter>> filterListField;
	private Property<PersistentList<Segment>> segmentListField;
	private Property<Session.Ref<ExportSession>> signatureRefField;
	private Property<Session.Ref<ArticleData>> itemRefField;

	@Override
	protected void declareFields() {
		setBase(lookupHydrator((short) 13, ObservedView.class));
		flagField = lookupHydrator((short) -1, boolean.class);
		// Both lists use the same hydrator id -33, so only the order of writes and reads tells
		// them apart.
		filterListField = lookupHydrator((short) -33, PersistentList.class);
		segmentListField = lookupHydrator((short) -33, PersistentList.class);
		signatureRefField = lookupHydrator((short) -34, Session.Ref.class);
		itemRefField = lookupHydrator((short) -34, Session.Ref.class);
		// The Connector hydrator returned here is not stored. The types field goes through
		// writeNested and readNested instead.
		lookupHydrator((short) 76, Connector.class);
	}

	@Override
	public void writeValue(ByteWriter out, Records2.ConfigNode config) {
		if (config == null) throw new NullPointerException();

		getBase().writeObject(out, config);
		flagField.writeValue(out, config.enabled);
		filterListField.writeValue(out, config.filters);
		segmentListField.writeValue(out, config.segments);
		signatureRefField.writeValue(out, config.signature);
		itemRefField.writeValue(out, config.item);
		super.writeNested(out, config.types);
	}

	@Override
	protected void configure(BinaryReader r, Records2.ConfigNode config) {
		config.enabled = flagField.readValue(r);
		config.filters = filterListField.readValue(r);
		config.segments = segmentListField.readValue(r);
		config.signature = signatureRefField.readValue(r);
		config.item = itemRefField.readValue(r);
		// The value from readNested is cast to Connector, so a nested object of another type fails
		// with a ClassCastException.
		config.types = (Connector) super.readNested(r);
	}

	@Override
	protected Records2.ConfigNode newInstance(BinaryReader r) {
		return new Records2.ConfigNode(r.tag);
	}
}
