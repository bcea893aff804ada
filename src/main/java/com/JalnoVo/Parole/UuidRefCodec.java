package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.EmptyVisitor;
import app.serial.FieldKind;
import app.serial.Property;
import java.util.UUID;

/** implements a hydrator for UUID reference fields */

class UuidRefCodec extends AbstractHydrator<AccountRefHolders.OutlineId>
{
	private Property<UUID> uuidCodec;

	public UuidRefCodec()
	{
		// Type id and class register this hydrator; changing the id breaks reading of data already
		// stored under it.
		super( ( short ) 84, AccountRefHolders.OutlineId.class );
		setMode( FieldKind.REFERENCE );
		mode2 = 81;
		length = 6;
	}

	/* #### HYDRATOR #### */
	/**
	 * Looks up the child hydrators for the fields.
	 **/

	@Override
	protected void
	initChildren()
	{
		// The first child handles the base object data, written by getBase before the UUID field.
		addChild( lookupHydrator( ( short ) 54, EmptyVisitor.class ) );
		uuidCodec = this.<UUID> lookupHydrator( ( short ) -30, UUID.class );
	}


	/** writes the data to an output stream **/

	@Override
	public void
	writeValue( ByteWriter out, AccountRefHolders.OutlineId field )
	{
		// Null values cannot be encoded, since no null marker is written before the base data.
		if( field == null )
		{
			throw new NullPointerException();
		}
		// Base data comes first, then the UUID; configure reads only the UUID, so the order must
		// match the base reader.
		getBase().writeObject( out, field );
		uuidCodec.writeValue( out, field.uuid );
	}


	/** reads the data from an input stream **/

	@Override
	protected void
	configure( BinaryReader in, AccountRefHolders.OutlineId field )
	{
		field.uuid = uuidCodec.readValue( in );
	}

	/** creates a new instance for the reader **/

	@Override
	protected AccountRefHolders.OutlineId
	readValue2( BinaryReader in )
	{
		// Only the instance is created here; its UUID is filled in later by configure.
		return new AccountRefHolders.OutlineId( in.tag );
	}
}
