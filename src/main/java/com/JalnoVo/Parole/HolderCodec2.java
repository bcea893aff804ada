/*
 * Writes a SessionManager as its Persistent base followed by a single list of ManagedSession
 * entries. configure reads that list back into an instance created from the reader's options.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.Persistent;
import app.serial.PersistentList;
import app.serial.Property;

class HolderCodec2 extends AbstractHydrator<SessionManager>
{
	/**
	 * This is the only field handle; it is looked up with the same id and class as the other
	 * PersistentList properties and typed for ManagedSession elements.
	 */
	private Property<PersistentList<SessionManager.ManagedSession>>	sessionList;

	public HolderCodec2()
	{
		super( (short) 102 , SessionManager.class );

		setMode( FieldKind.REFERENCE );
		mode2 = 433;
		length = 6;
	}

	@Override
	protected void defineProperties()
	{
		attach( lookupHydrator( (short) -36,Persistent.class ) );
		sessionList = lookupHydrator( (short) -33 , PersistentList.class );
	}

	@Override
	public void writeValue( ByteWriter w , SessionManager value )
	{
		// Null is refused before the base object is written.
		if ( value == null )
			throw new NullPointerException();
		baseHydrator().writeObject( w , value );
		sessionList.writeValue( w,value.sessions );
	}

	@Override
	protected void configure( BinaryReader r , SessionManager value )
	{
		// Only sessions is assigned here.
		value.sessions = sessionList.readValue( r );
	}

	@Override
	protected SessionManager readValue2( BinaryReader r )
	{
		return new SessionManager( r.options );
	}
}
