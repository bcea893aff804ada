/*
 * Reads and writes Records2.ConfigNode values, with the ObservedView hydrator attached as their
 * base. The two lists and two references are built by makeWrappedHydrator and makeRefHydrator
 * rather than looked up by id, and the connector uses the polymorphic path. writeValue and
 * configure visit the same five fields in the same order. readValue2 both constructs the node and
 * runs readFields on it.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.Filter;
import app.serial.FieldKind;
import app.serial.PersistentList;
import app.serial.Property;
import app.serial.Resolver;
import app.serial.Segment;
import app.serial.Session.Ref;

class ContainerCodec2 extends AbstractHydrator<Records2.ConfigNode>
{
	private Property<Ref<ExportSession>>		exportSessionRef;
	private Property<Ref<ArticleData>>			articleRef;

	private Property<PersistentList<Filter>>	filterList;
	private Property<PersistentList<Segment>>	segmentList;

	public ContainerCodec2()
	{
		super( (short) 53 , Records2.ConfigNode.class );

		setMode( FieldKind.REFERENCE );
		mode2 = 217;
		length = 6;
	}

	@Override
	protected void defineProperties()
	{
		attach( lookupHydrator( (short) 13,ObservedView.class ) );
		// Both lists take byte 1 with second arguments 1 and 2, and the references that follow use
		// 3 and 5; each handle gets its own distinct pair.
		filterList = makeWrappedHydrator( (byte) 1 , 1 );
		segmentList = makeWrappedHydrator( (byte) 1 , 2 );
		exportSessionRef = makeRefHydrator( (byte) 1 , 3 );
		articleRef = makeRefHydrator( (byte) 1 , 5 );
		lookupHydrator( (short) 76 , Connector.class );
	}

	@Override
	public void writeValue( ByteWriter w , Records2.ConfigNode value )
	{
		if ( value == null )
			throw new NullPointerException();

		baseHydrator().writeObject( w , value );
		filterList.writeValue( w , value.filters );
		segmentList.writeValue( w , value.segments );
		exportSessionRef.writeValue( w , value.sessionRef );
		articleRef.writeValue( w,value.articleRef );
		super.writePolymorphic( w , value.connector );
	}

	@Override
	protected void configure( BinaryReader r , Records2.ConfigNode value )
	{
		value.filters = filterList.readValue( r );
		value.segments = segmentList.readValue( r );
		value.sessionRef = exportSessionRef.readValue( r );
		value.articleRef = articleRef.readValue( r );
		// The polymorphic result is cast to Connector, and any other runtime type throws
		// ClassCastException here.
		value.connector = (Connector) super.readPolymorphic( r );
	}

	@Override
	protected Records2.ConfigNode readValue2( BinaryReader r )
	{
		Records2.ConfigNode value = new Records2.ConfigNode( r.options );
		// The cast to Resolver is checked at run time: if ConfigNode did not implement Resolver,
		// this line would throw ClassCastException before the node is returned.
		readFields( r , (Resolver) value );
		return value;
	}
}
