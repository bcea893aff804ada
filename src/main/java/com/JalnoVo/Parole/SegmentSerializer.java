/*
 * Converts a Records.Segment to and from a stream: the fields written by the attached base
 * hydrator, then start and end as two references. Both references use one property, so writeValue
 * and readInto depend on start coming before end. readValue2 creates the empty Segment from the
 * tag.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.EmptyVisitor;
import app.serial.FieldKind;
import app.serial.Property;
import app.serial.Session;

class SegmentSerializer extends AbstractHydrator<Records.Segment> {
	private Property<Session.Ref<Node2>> segmentRef;

	public SegmentSerializer() {
		super((short) 6, Records.Segment.class);
		this.setFieldKind(FieldKind.REFERENCE);
		this.mode2 = 6;
		this.length = 6;
	}

	@Override
	protected void resolveProperties() {
		this.attach(this.lookupHydrator((short) 54, EmptyVisitor.class));
		this.segmentRef = this.lookupHydrator((short) -34, Session.Ref.class);
	}

	@Override
	public void writeValue(ByteWriter writer, Records.Segment value) {
		if (value == null) {
			throw new NullPointerException();
		} else {
			this.getBase().writeFields(writer, value);
			// start must precede end; readInto assigns the first reference read to start.
			this.segmentRef.writeValue(writer, value.start);
			this.segmentRef.writeValue(writer, value.end);
		}
	}

	@Override
	protected void readInto(BinaryReader reader, Records.Segment value) {
		value.start = this.segmentRef.readValue(reader);
		value.end = this.segmentRef.readValue(reader);
	}

	@Override
	protected Records.Segment readValue2(BinaryReader reader) {
		return new Records.Segment(reader.tag);
	}
}
