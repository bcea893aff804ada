/*
 * Persists Records2.Tile as type 57: the ObservedView base part, then a ChunkedBuffer reference in
 * first and a Segment reference in second. readFields restores them in the same order into a tile
 * made by readValue2.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.ChunkedBuffer;
import app.serial.FieldKind;
import app.serial.Property;
import app.serial.Segment;
import app.serial.Session;

/**
 * Hydrator for type 57 (Records2.Tile).
 *
 */
class TileCodec extends AbstractHydrator<Records2.Tile> {

	public TileCodec() {
		super((short)57, Records2.Tile.class);
		setFieldKind(FieldKind.REFERENCE);
		this.mode2 = 54;
		this.length = 6;
	}

	@Override
	protected void defineProperties() {
		setBaseHydrator(lookupHydrator((short)13, ObservedView.class));
		this.firstRefs = lookupHydrator((short)-34, Session.Ref.class);
		// Both references use the same code but have separate handlers, which keeps their target
		// types apart.
		this.secondRefs = lookupHydrator((short)-34, Session.Ref.class);
	}

	private Property<Session.Ref<ChunkedBuffer>> firstRefs;
	private Property<Session.Ref<Segment>> secondRefs;

	@Override
	public void writeValue(ByteWriter out, Records2.Tile o) {
		if (o == null) throw new NullPointerException();
		getBaseHydrator().writeObject(out, o);
		this.firstRefs.writeValue(out, o.first);
		this.secondRefs.writeValue(out, o.second);
	}

	@Override
	protected void readFields(BinaryReader in, Records2.Tile o) {
		o.first = this.firstRefs.readValue(in);
		// second must be read after first, as written.
		o.second = this.secondRefs.readValue(in);
	}

	@Override
	protected Records2.Tile readValue2(BinaryReader in) {
		return new Records2.Tile(in.options);
	}

}
