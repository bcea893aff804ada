package com.JalnoVo.Parole;

import annotations.FieldSpec;
import app.serial.ByteSource;
import app.serial.Filter;
import app.serial.Session;
import app.serial.StoreTag;
import app.serial.Transform;
import app.serial.TransformException;

/**
 * Filter that delegates its work to a referenced inner filter
 */
public
class ChainedSession extends app.serial.Filter
{
	/** data members */
	@FieldSpec
	Session.Ref<Filter> innerRef;


	/** return a reference to the inner filter */

	public Filter
	getInner()
	{
		return Session.resolve( innerRef );
	}


	/** apply the filter to binary data */

	@Override
	public byte[]
	transform( byte[] b, boolean x )
	{
		return Filter.applyTransform( this, b, x );
	}


	/** valid only if the inner filter is valid */

	@Override
	public boolean
	isValid( boolean x )
	{
		// The flag is never supported here: validity then is always false, matching the stream
		// transform that throws.
		if( x )
		{
			return false;
		}

		// Without a resolvable inner filter the chain is invalid, so a missing reference reports
		// false, not an exception.
		Transform t = getInner();
		return t != null && t.isValid( false );
	}

	/** apply the filter to an input stream */

	@Override
	public ByteSource
	transform( ByteSource in, boolean x )
	{
		if( x )
		{
			throw new TransformException( "invalid" );
		}
		// Work is passed on with the flag cleared; a null inner reference ends in a
		// NullPointerException here.
		return getInner().transform( in, false );
	}

	/** no own transform object; returns *null* */

	@Override
	protected Transform
	createTransform( final Filter filter )
	{
		// Returning null means all transform work goes through the inner filter instead of an own
		// transform object.
		return null;
	}


	/** protected constructor */

	protected
	ChainedSession( StoreTag ref )
	{
		super( ref, true );
	}
}
