/*
 * Writes an ExportSession as its Persistent base, a segment list, a lazily held PayloadWriter and
 * two MailIdentity references. A single identityRef handle serves both sourceRef and targetRef, so
 * only their call order keeps them apart when configure reads them back.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.LazyValue;
import app.serial.Persistent;
import app.serial.PersistentList;
import app.serial.Property;
import app.serial.Segment;
import app.serial.Session.Ref;

class ItemListCodec2 extends AbstractHydrator<ExportSession>
{
	private Property<PersistentList<Segment>>	segmentList;
	private Property<LazyValue<PayloadWriter>>	payloadWriterValue;
	private Property<Ref<MailIdentity>>			identityRef;

	public ItemListCodec2()
	{
		super( (short) 75 , ExportSession.class );

		setMode( FieldKind.REFERENCE );
		mode2 = 72;
		length = 6;
	}

	@Override
	protected void defineProperties()
	{
		attach( lookupHydrator( (short) -36,Persistent.class ) );
		segmentList = lookupHydrator( (short) -33 , PersistentList.class );
		// LazyValue is used for the PayloadWriter, so dataRef is written and read as a wrapper,
		// not as a bare writer.
		payloadWriterValue = lookupHydrator( (short) -45 , LazyValue.class );
		identityRef = lookupHydrator( (short) -34 , Ref.class );
	}

	@Override
	public void writeValue( ByteWriter w , ExportSession value )
	{
		if ( value == null )
			throw new NullPointerException();
		baseHydrator().writeObject( w , value );
		segmentList.writeValue( w,value.entries );
		payloadWriterValue.writeValue( w,value.dataRef );
		// sourceRef is written before targetRef; swapping the order on one side only would swap
		// the two identities on read.
		identityRef.writeValue( w,value.sourceRef );
		identityRef.writeValue( w,value.targetRef );
	}

	@Override
	protected void configure( BinaryReader r , ExportSession value )
	{
		value.entries = segmentList.readValue( r );
		// dataRef receives the LazyValue wrapper exactly as it was read.
		value.dataRef = payloadWriterValue.readValue( r );
		value.sourceRef = identityRef.readValue( r );
		value.targetRef = identityRef.readValue( r );
	}

	@Override
	protected ExportSession readValue2( BinaryReader r )
	{
		// This builds the session from the reader's options only; entries and the references are
		// assigned in configure.
		return new ExportSession( r.options );
	}
}
