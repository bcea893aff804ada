package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.EmptyVisitor;
import app.serial.FieldKind;
import app.serial.Property;
import app.serial.Resolver;
import app.serial.Session;

/**
 * Hydrator for account reference fields
 */

class RefListCodec extends AbstractHydrator<AccountRefHolders.AccountRef>
{

	private Property<Session.Ref<Link>> refListCodec;

	public RefListCodec()
	{
		// Type id and class register this hydrator; stored data depends on this id staying the
		// same.
		super( ( short ) 164, AccountRefHolders.AccountRef.class );
		setMode( FieldKind.REFERENCE );
		mode2 = 328;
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
		addChild( lookupHydrator( ( short ) 54, EmptyVisitor.class ) );
		// The account reference field uses a basic hydrator instead of a looked-up child.
		refListCodec = makeBasicHydrator( ( byte ) 0, 1 );
	}


	/** writes the data to an output stream **/

	@Override
	public void
	writeValue( ByteWriter out, AccountRefHolders.AccountRef field )
	{
		if( field == null )
		{
			throw new NullPointerException();
		}
		// Base data is written before the reference; readValue2 reads the base before configure
		// reads the reference, so the two orders must agree.
		getBase().writeObject( out, field );
		refListCodec.writeValue( out, field.ref );
	}


	/** reads the data from an input stream **/

	@Override
	protected void
	configure( BinaryReader in, AccountRefHolders.AccountRef field )
	{
		field.ref = refListCodec.readValue( in );
	}

	/** creates a new instance and reads its base data **/

	@Override
	protected AccountRefHolders.AccountRef
	readValue2( BinaryReader in )
	{
		AccountRefHolders.AccountRef ref = new AccountRefHolders.AccountRef( in.tag );
		// Unlike the UUID codec, base data is read when the instance is created, before configure
		// runs.
		readBase( in, (Resolver) ref );
		return ref;
	}
}
