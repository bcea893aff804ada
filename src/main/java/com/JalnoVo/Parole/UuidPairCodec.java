/*
 * Converts Records2.Identity to and from a binary stream as a UUID followed by two references, one
 * to a ChunkedBuffer and one to a Link, with EmptyVisitor attached as the base hydrator. The two
 * reference handles come from makeBasicHydrator instead of an id lookup. readValue2 constructs the
 * identity and immediately runs readFields on it, as ContainerCodec2 does.
 */
package com.JalnoVo.Parole;

import java.util.UUID;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.ChunkedBuffer;
import app.serial.EmptyVisitor;
import app.serial.FieldKind;
import app.serial.Property;
import app.serial.Resolver;
import app.serial.Session.Ref;

class UuidPairCodec extends AbstractHydrator<Records2.Identity>
{
	private Property<UUID>						uuidValue;
	private Property<Ref<ChunkedBuffer>>		numberValue;
	private Property<Ref<Link>>				accountRef;

	public UuidPairCodec()
	{
		super( (short) 58 , Records2.Identity.class );

		setMode( FieldKind.REFERENCE );
		mode2 = 222;
		length = 6;
	}

	@Override
	protected void defineProperties()
	{
		attach( lookupHydrator( (short) 54,EmptyVisitor.class ) );

		uuidValue = lookupHydrator( (short) -30,UUID.class );
		// numberValue is typed for ChunkedBuffer references and carries bufferRef. accountRef
		// carries the Link reference written after it.
		numberValue = makeBasicHydrator( (byte) 0 , 1 );
		accountRef = makeBasicHydrator( (byte) 0 , 1 );

	}

	@Override
	public void writeValue( ByteWriter w , Records2.Identity value )
	{
		if ( value == null )
			throw new NullPointerException();
		baseHydrator().writeObject( w , value );
		// The uuid is written before both references, and configure reads them back in this same
		// order.
		uuidValue.writeValue( w,value.uuid );
		numberValue.writeValue( w,value.bufferRef );
		accountRef.writeValue( w,value.accountRef );
	}

	@Override
	protected void configure( BinaryReader r , Records2.Identity value )
	{
		value.uuid = uuidValue.readValue( r );
		value.bufferRef = numberValue.readValue( r );
		value.accountRef = accountRef.readValue( r );
	}

	@Override
	protected Records2.Identity readValue2( BinaryReader r )
	{
		Records2.Identity value = new Records2.Identity( r.options );
		// The Resolver cast is checked at run time; if Identity did not implement Resolver, this
		// would throw ClassCastException before returning.
		readFields( r , (Resolver) value );
		return value;
	}
}
