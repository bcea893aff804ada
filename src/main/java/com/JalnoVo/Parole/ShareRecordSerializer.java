/*
 * Converts Records.ShareRecord objects to and from the binary store format. A write emits the root
 * property's part and then the single ref field. The record's fields are read during decodeValue
 * through readFields, and readInto reads the ref with the same codec in the same position.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.EmptyVisitor;
import app.serial.FieldKind;
import app.serial.Persistent;
import app.serial.Property;
import app.serial.BinaryReader;
import app.serial.Resolver;
import app.serial.Session;
import app.serial.ByteWriter;

class ShareRecordSerializer extends AbstractHydrator<Records.ShareRecord>
	{
	private Property<Session.Ref<Persistent>> refCodec;

	public ShareRecordSerializer()
		{
		super((short) 111, Records.ShareRecord.class);
		this.setFieldKind(FieldKind.REFERENCE);
		this.mode2 = 275;
		this.length = 6;
		}

	@Override
	protected void initFields()
		{
		this.register(this.lookupHydrator((short) 54, EmptyVisitor.class));
		// The ref codec comes from makeRefHydrator, not from a lookup by type id as the parent
		// hydrator does.
		this.refCodec = this.makeRefHydrator((byte) 1, 1);
		}

	@Override
	public void writeValue(ByteWriter w, Records.ShareRecord v)
		{
		// A null record is rejected with a NullPointerException before anything is written.
		if (v == null) throw new NullPointerException();
		this.getRootProperty().writeObject(w, v);
		this.refCodec.writeValue(w, v.ref);
		}

	@Override
	protected void readInto(BinaryReader w, Records.ShareRecord v)
		{
		v.ref = this.refCodec.readValue(w);
		}

	@Override
	protected Records.ShareRecord decodeValue(BinaryReader w)
		{
		Records.ShareRecord v = new Records.ShareRecord(w.source);
		// Fields are read at once after construction, with the new record passed as the Resolver.
		this.readFields(w, (Resolver) v);
		return v;
		}
	}
