/*
 * Converts Records2.TaggedEntry to and from a binary stream, with ObservedView attached as the
 * base hydrator. The entry is stored as a lazily held label string, a one-byte code and a
 * MailIdentity reference. writeValue and configure handle these three fields in the same order,
 * and readValue2 only builds the empty entry from the reader's options.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.LazyValue;
import app.serial.Property;
import app.serial.Session.Ref;

class NamedValueCodec extends AbstractHydrator<Records2.TaggedEntry>
{
	/**
	 * Holds a LazyValue of one String and is used only for label.
	 */
	private Property<LazyValue<String>>	stringList;
	private Property<Byte>				byteValue;
	private Property<Ref<MailIdentity>>	identityRef;

	public NamedValueCodec()
	{
		super( (short) 214 , Records2.TaggedEntry.class );

		setMode( FieldKind.REFERENCE );
		mode2 = 211;
		length = 9;
	}

	@Override
	protected void defineProperties()
	{
		attach( lookupHydrator( (short) 13,ObservedView.class ) );

		stringList = lookupHydrator( (short) -45,LazyValue.class );
		byteValue = lookupHydrator( (short) -3,byte.class );
		identityRef = lookupHydrator( (short) -34 , Ref.class );

	}

	@Override
	public void writeValue( ByteWriter w , Records2.TaggedEntry value )
	{
		// Null is rejected before the base object or any field is written.
		if ( value == null )
			throw new NullPointerException();
		baseHydrator().writeObject( w , value );
		// The label goes first, then the code byte, then the identity reference; configure reads
		// in this same order.
		stringList.writeValue( w,value.label );
		byteValue.writeValue( w,value.code );
		identityRef.writeValue( w,value.identityRef );
	}

	@Override
	protected void configure( BinaryReader r , Records2.TaggedEntry value )
	{
		value.label = stringList.readValue( r );
		value.code = byteValue.readValue( r );
		value.identityRef = identityRef.readValue( r );
	}

	@Override
	protected Records2.TaggedEntry readValue2( BinaryReader r )
	{
		return new Records2.TaggedEntry( r.options );
	}
}
