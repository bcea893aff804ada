/*
 * Converts ItemRecord objects to and from the binary store format, with the Persistent hydrator
 * registered as its parent in initFields. writeValue writes the root property's part and then
 * entries. readInto restores entries with the same codec in the same position.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.FieldKind;
import app.serial.LazyValue;
import app.serial.Persistent;
import app.serial.Property;
import app.serial.BinaryReader;
import app.serial.ByteWriter;

class IdentitySerializer extends AbstractHydrator<ItemRecord>
	{
	private Property<LazyValue<ItemRecord.RecordState>> idsCodec;

	public IdentitySerializer()
		{
		super((short) 93, ItemRecord.class);
		this.setFieldKind(FieldKind.REFERENCE);
		this.mode2 = 90;
		this.length = 6;
		}

	@Override
	protected void initFields()
		{
		this.register(this.lookupHydrator((short) -36, Persistent.class));
		this.idsCodec = this.lookupHydrator((short) -45, LazyValue.class);
		}

	@Override
	public void writeValue(ByteWriter w, ItemRecord v)
		{
		// A null record is rejected with a NullPointerException before anything is written.
		if (v == null) throw new NullPointerException();
		this.getRootProperty().writeObject(w, v);
		this.idsCodec.writeValue(w, v.entries);
		}

	@Override
	protected void readInto(BinaryReader w, ItemRecord v)
		{
		v.entries = this.idsCodec.readValue(w);
		}

	@Override
	protected ItemRecord decodeValue(BinaryReader w)
		{
		// Decoding only constructs the record from the reader's source; entries stays unset until
		// readInto runs.
		return new ItemRecord(w.source);
		}
	}
