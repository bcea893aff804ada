/*
 * Converts Node2 objects to and from a binary stream, field by field. The constructor registers
 * the hydrator under type id 2 for Node2. defineProperties resolves one Property handle for each
 * kind of field. writeValue emits the base object and then 31 fields in a fixed sequence, and
 * configure assigns those 31 fields, in the same sequence, to an instance that readValue2 creates.
 * Many handles serve more than one field, so reading is purely positional: any call added, removed
 * or moved in writeValue must be mirrored at the same place in configure.
 */
package com.JalnoVo.Parole;

import java.util.UUID;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.DateTime;
import app.serial.FieldKind;
import app.serial.LazyValue;
import app.serial.ObjectList;
import app.serial.Persistent;
import app.serial.PersistentList;
import app.serial.Property;
import app.serial.TypedList;
import app.serial.Session.Ref;

class BigRecordCodec extends AbstractHydrator<Node2>
{
	private Property<Boolean>					flagValue;
	private Property<Byte>						byteValue;
	private Property<Integer>					intValue;
	private Property<String>					textValue;
	private Property<DateTime>					dateValue;
	private Property<UUID>						uuidValue;
	private Property<NumberFormat>				numberFormatValue;
	private Property<SortOrder>					sortOrderValue;
	private Property<SeatPosition>				seatValue;
	private Property<Payload2>					payloadValue;
	private Property<ListGroup>					groupValue;
	private Property<Ref<Node2>>				nodeRef;
	private Property<Ref<Link>>				accountRef;
	private Property<PersistentList<Node2>>		nodeList;
	private Property<ObjectList<StoreItem>>		storeItemList;
	private Property<LazyValue<byte[]>>			byteArrays;
	private Property<TypedList<Snapshot>>		snapshotList;
	private Property<PersistentList<RuleHolder>>	ruleList;

	public BigRecordCodec()
	{
		super( (short) 2 , Node2.class );

		setMode( FieldKind.REFERENCE );
		mode2 = 2;
		length = 9;
	}

	@Override
	protected void defineProperties()
	{
		// The Persistent hydrator is attached first; writeValue goes through baseHydrator() before
		// any Node2 field, while configure begins directly with the first Node2 field.
		attach( lookupHydrator( (short) -36,Persistent.class ) );
		snapshotList = lookupHydrator( (short) -37,TypedList.class );
		uuidValue = lookupHydrator( (short) -30,UUID.class );
		dateValue = lookupHydrator( (short) -55,DateTime.class );
		flagValue = lookupHydrator( (short) -1,boolean.class );

		intValue = lookupHydrator( (short) -9,Integer.TYPE );

		lookupHydrator( (short) 3,Rgba.class );
		byteValue = lookupHydrator( (short) -3,byte.class );
		seatValue = lookupHydrator( (short) 16,SeatPosition.class );
		textValue = lookupHydrator( (short) -29,String.class );
		nodeList = lookupHydrator( (short) -33,PersistentList.class );
		numberFormatValue = lookupHydrator( (short) 17,NumberFormat.class );

		// nodeRef and accountRef are looked up with the same id and Ref.class and differ only in
		// generic type, which Java erases at run time. nodeRef alone carries parentRef, prevRef
		// and nextRef.
		nodeRef = lookupHydrator( (short) -34 , Ref.class );
		accountRef = lookupHydrator( (short) -34 , Ref.class );
		storeItemList = lookupHydrator( (short) -35 , ObjectList.class );
		sortOrderValue = lookupHydrator( (short) 18,SortOrder.class );

		groupValue = lookupHydrator( (short) 22,ListGroup.class );

		payloadValue = lookupHydrator( (short) 7,Payload2.class );
		byteArrays = lookupHydrator( (short) -45 , LazyValue.class );
		// ruleList uses the same id and class as nodeList but is kept as a separate handle typed
		// for RuleHolder lists.
		ruleList = lookupHydrator( (short) -33 , PersistentList.class );
	}

	@Override
	public void writeValue( ByteWriter w , Node2 value )
	{
		// Null is rejected before anything reaches the writer, so a failed call leaves w
		// unchanged.
		if ( value == null )
			throw new NullPointerException();

		baseHydrator().writeObject( w , value );
		snapshotList.writeValue( w,value.snapshots );
		uuidValue.writeValue( w,value.uuid );
		dateValue.writeValue( w,value.createdAt );
		// hidden and selected share flagValue, and rank, index and weight share intValue. Swapping
		// two of these calls here without the matching swap in configure would exchange their
		// values on read.
		flagValue.writeValue( w,value.hidden );
		flagValue.writeValue( w,value.selected );
		intValue.writeValue( w,value.rank );
		// background, and later foreground, go through the polymorphic path instead of a stored
		// property. configure casts each back to Rgba, so reading any other type at that position
		// throws ClassCastException.
		super.writePolymorphic( w,value.background );
		intValue.writeValue( w,value.index );
		byteValue.writeValue( w,value.kind );
		uuidValue.writeValue( w,value.parentUuid );
		seatValue.writeValue( w,value.seat );
		textValue.writeValue( w,value.name );
		nodeList.writeValue( w,value.children );
		flagValue.writeValue( w,value.expanded );
		dateValue.writeValue( w,value.modifiedAt );
		numberFormatValue.writeValue( w,value.format );
		nodeRef.writeValue( w,value.parentRef );
		accountRef.writeValue( w , value.accountRef );
		storeItemList.writeValue( w,value.storeItems );
		sortOrderValue.writeValue( w,value.sortOrder );
		intValue.writeValue( w,value.weight );
		nodeRef.writeValue( w,value.prevRef );
		groupValue.writeValue( w,value.group );
		// linkedNodes and pending use the same nodeList handle as children; nothing but their
		// position separates the three lists in the stream.
		nodeList.writeValue( w,value.linkedNodes );
		nodeList.writeValue( w,value.pending );
		nodeRef.writeValue( w,value.nextRef );
		payloadValue.writeValue( w,value.content );
		// rawBytes travels as a LazyValue wrapper, and configure stores the wrapper it reads, not
		// a plain byte array.
		byteArrays.writeValue( w,value.rawBytes );
		ruleList.writeValue( w,value.rules );
		super.writePolymorphic( w,value.foreground );
		flagValue.writeValue( w,value.flagged );
	}

	@Override
	protected void configure( BinaryReader r , Node2 value )
	{
		// The read order matches writeValue exactly, from snapshots through flagged. For example,
		// moving uuid after createdAt on one side only would feed date bytes into the UUID reader.
		value.snapshots = snapshotList.readValue( r );
		value.uuid = uuidValue.readValue( r );
		value.createdAt = dateValue.readValue( r );
		value.hidden = flagValue.readValue( r );
		value.selected = flagValue.readValue( r );
		value.rank = intValue.readValue( r );
		value.background = (Rgba) super.readPolymorphic( r );
		value.index = intValue.readValue( r );
		value.kind = byteValue.readValue( r );
		value.parentUuid = uuidValue.readValue( r );
		value.seat = seatValue.readValue( r );
		value.name = textValue.readValue( r );
		value.children = nodeList.readValue( r );
		value.expanded = flagValue.readValue( r );
		value.modifiedAt = dateValue.readValue( r );
		value.format = numberFormatValue.readValue( r );
		value.parentRef = nodeRef.readValue( r );
		value.accountRef = accountRef.readValue( r );
		value.storeItems = storeItemList.readValue( r );
		value.sortOrder = sortOrderValue.readValue( r );
		value.weight = intValue.readValue( r );
		value.prevRef = nodeRef.readValue( r );
		value.group = groupValue.readValue( r );
		value.linkedNodes = nodeList.readValue( r );
		value.pending = nodeList.readValue( r );
		value.nextRef = nodeRef.readValue( r );
		value.content = payloadValue.readValue( r );
		value.rawBytes = byteArrays.readValue( r );
		value.rules = ruleList.readValue( r );
		value.foreground = (Rgba) super.readPolymorphic( r );
		value.flagged = flagValue.readValue( r );
	}

	@Override
	protected Node2 readValue2( BinaryReader r )
	{
		// Only constructs the node from the reader's options. Unlike ContainerCodec2 and
		// UuidPairCodec, this version does not call readFields.
		return new Node2( r.options );
	}
}
