package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.Filter;
import app.serial.FieldKind;
import app.serial.Property;
import app.serial.Session.Ref;

/**
 * @see ChainedSession
 */
class ItemRefCodec
	extends AbstractHydrator<ChainedSession>
{
	private Property<Ref<Filter>> refCodec;
	
	public ItemRefCodec()
	{
		super((short) 195
			,	ChainedSession.class);
		this.setKind(FieldKind.REFERENCE);
		this.mode2 = 192;
		this.length = 9;
	}
	
	@Override
	protected void defineFields()
	{
		this.setBase(property
			(	(short) -44
			,	Filter.class
			));
		this.refCodec = this.property
			(	(short) -34
			,	Ref.class
			);
	}
	
	@Override
	public void writeValue
		(	ByteWriter writer
		,	ChainedSession term
		)
	{
		// Null is rejected before anything is written.
		if (term == null)
			throw new NullPointerException();

		// Base fields first, then the inner ref; readFields reads only the ref, so the order must
		// match.
		getBase().writeFields
			(	writer
			,	term
			);
		this.refCodec.writeValue(writer, term.innerRef);
	}

	@Override
	protected void readFields
		(	BinaryReader reader
		,	ChainedSession term
		)
	{
		term.innerRef = this.refCodec.readValue(reader);
	}

	@Override
	protected ChainedSession readValue2
		(	BinaryReader reader
		)
	{
		// Fields are filled in afterwards by readFields.
		return new ChainedSession(reader.options);
	}
}
