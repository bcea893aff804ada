/*
 * Converts a BindingHolder to and from a binary stream as its Persistent base plus an integer key
 * and a lazily held Binding. configure restores the key first and then the binding, matching the
 * order of writeValue.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.LazyValue;
import app.serial.Persistent;
import app.serial.Property;

class IndexedItemCodec extends AbstractHydrator<BindingHolder>
{
	private Property<Integer>						intValue;
	/**
	 * Because the binding is held in a LazyValue wrapper, configure assigns the wrapper itself
	 * rather than a resolved Binding.
	 */
	private Property<LazyValue<BindingHolder.Binding>>	bindingValue;

	public IndexedItemCodec()
	{
		super( (short) 223 , BindingHolder.class );

		setMode( FieldKind.REFERENCE );
		mode2 = 441;
		length = 9;
	}

	@Override
	protected void defineProperties()
	{
		attach( lookupHydrator( (short) -36,Persistent.class ) );
		intValue = lookupHydrator( (short) -9 , Integer.TYPE );
		bindingValue = lookupHydrator( (short) -45 , LazyValue.class );
	}

	@Override
	public void writeValue( ByteWriter w , BindingHolder value )
	{
		if ( value == null )
			throw new NullPointerException();
		baseHydrator().writeObject( w , value );
		// The key is written before the binding, and configure relies on that order when it reads
		// them back.
		intValue.writeValue( w,value.bindingKey );
		bindingValue.writeValue( w,value.binding );
	}

	@Override
	protected void configure( BinaryReader r , BindingHolder value )
	{
		value.bindingKey = intValue.readValue( r );
		value.binding = bindingValue.readValue( r );
	}

	@Override
	protected BindingHolder readValue2( BinaryReader r )
	{
		// Construction takes only the reader's options, and the two fields are assigned in
		// configure.
		return new BindingHolder( r.options );
	}
}
