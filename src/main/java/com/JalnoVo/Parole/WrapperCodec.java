/*
 * Converts Records2.Owner to and from a binary stream as its ObservedView base plus one
 * ChunkedBuffer reference, the smallest codec in this set. writeValue rejects null, writes the
 * base and then bufferRef. configure reads bufferRef back into an Owner that readValue2 creates
 * from the reader's options.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.ChunkedBuffer;
import app.serial.FieldKind;
import app.serial.Property;
import app.serial.Session.Ref;

class WrapperCodec extends AbstractHydrator<Records2.Owner>
{
	/**
	 * This is the only property, looked up as a Ref and used only for bufferRef.
	 */
	private Property<Ref<ChunkedBuffer>>	refs;

	public WrapperCodec()
	{
		super( (short) 59 , Records2.Owner.class );

		setMode( FieldKind.REFERENCE );
		mode2 = 56;
		length = 6;
	}

	@Override
	protected void defineProperties()
	{
		attach( lookupHydrator( (short) 13,ObservedView.class ) );
		refs = lookupHydrator( (short) -34 , Ref.class );
	}

	@Override
	public void writeValue( ByteWriter w , Records2.Owner value )
	{
		// Null fails before the base object is written, so no partial record is emitted.
		if ( value == null )
			throw new NullPointerException();
		baseHydrator().writeObject( w , value );
		refs.writeValue( w,value.bufferRef );
	}

	@Override
	protected void configure( BinaryReader r , Records2.Owner value )
	{
		value.bufferRef = refs.readValue( r );
	}

	@Override
	protected Records2.Owner readValue2( BinaryReader r )
	{
		return new Records2.Owner( r.options );
	}
}
