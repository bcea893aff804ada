package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.DateTime;
import app.serial.FieldKind;
import app.serial.Filter;
import app.serial.Persistent;
import app.serial.PersistentList;
import app.serial.Property;
import app.serial.Session;

/**
 * Hydrator for Account; the read order in configure must match the write order in writeValue field
 * for field, since the stream carries no field names.
 */
class AccountCodec extends AbstractHydrator<Link> {
	public AccountCodec() {
		super((short) 31, Link.class);
		// enable use as an indirect reference
		setMode(FieldKind.REFERENCE);
		// Tag and length are fixed per type; changing them makes previously written data
		// unreadable by this hydrator.
		theTag = 28;
		length = 6;
	}

	// basic property elements
	private Property<Byte> flagByte;
	private Property<String> textValue;
	private Property<DateTime> refValue;
	private Property<Integer> countValue;
	private Property<Long> tickValue;
	private Property<Session.Ref<Node2>> firstRef;
	private Property<PersistentList<Profile>> firstList;
	private Property<Session.Ref<CipherStream>> secondRef;
	private Property<PersistentList<ItemRecord>> secondList;
	private Property<PersistentList<UuidSession>> thirdList;
	private Property<Session.Ref<NamedRevisions>> fourthRef;
	private Property<Session.Ref<UsageMeter>> fifthRef;
	private Property<Session.Ref<Filter>> sixthRef;

	@Override
	@SuppressWarnings("unchecked")
	protected void defineProperties() {
		// attach the hydrator of the base type
		attach(lookupHydrator((short) -36, Persistent.class));

		// short modifiers used below (for internal reference):
		// 9:int 11:long 29:String 31:Account
		// 33:PersistentList 34:Reference 36:Persistent 3:byte

		// look up the hydrator of each property type
		flagByte = lookupHydrator((short) -3, byte.class);
		textValue = lookupHydrator((short) -29, String.class);
		refValue = lookupHydrator((short) -55, DateTime.class);
		countValue = lookupHydrator((short) -9, int.class);
		tickValue = lookupHydrator((short) -11, long.class);
		firstRef = lookupHydrator((short) -34, Session.Ref.class);
		firstList = lookupHydrator((short) -33, PersistentList.class);
		// Each reference and list property gets its own looked-up hydrator even when the type code
		// repeats, so each field keeps its own element type.
		secondRef = lookupHydrator((short) -34, Session.Ref.class);
		secondList = lookupHydrator((short) -33, PersistentList.class);
		thirdList = lookupHydrator((short) -33, PersistentList.class);
		fourthRef = lookupHydrator((short) -34, Session.Ref.class);
		fifthRef = lookupHydrator((short) -34, Session.Ref.class);
		sixthRef = lookupHydrator((short) -34, Session.Ref.class);
	}

	/**
	 * Writes the given object to binary form
	 * @param dst The target of the written data
	 * @param src The object to persist
	 */
	@Override
	public void writeValue(ByteWriter dst, Link src) {
		// A null account cannot be written; callers must handle absent values before reaching this
		// hydrator.
		if (src == null) throw new NullPointerException();

		// write the declared fields of the object
		rootProperty().writeObject(dst, src);

		// flagByte serves both flags and state, and refValue serves pending, ownerRef and parent;
		// the shared hydrators rely only on field order to tell them apart.
		flagByte.writeValue(dst, src.flags2);
		textValue.writeValue(dst, src.username);
		flagByte.writeValue(dst, src.state);
		refValue.writeValue(dst, src.pending);
		countValue.writeValue(dst, src.position);
		tickValue.writeValue(dst, src.sequence);
		tickValue.writeValue(dst, src.useCount);
		firstRef.writeValue(dst, src.passwordSlot);
		firstList.writeValue(dst, src.grants);
		countValue.writeValue(dst, src.reserved);
		secondRef.writeValue(dst, src.keyHolder);
		refValue.writeValue(dst, src.ownerRef);
		secondList.writeValue(dst, src.linkedIds);
		textValue.writeValue(dst, src.url);
		textValue.writeValue(dst, src.name);
		thirdList.writeValue(dst, src.shares);
		fourthRef.writeValue(dst, src.historySlot);
		fifthRef.writeValue(dst, src.attachmentSlot);
		refValue.writeValue(dst, src.parent);
		sixthRef.writeValue(dst, src.cipher);

	}

	/**
	 * Reads fields in exactly the sequence writeValue emits them; swapping any two lines, or
	 * inserting a field in only one of the two methods, shifts every later value.
	 */
	@Override
	protected void configure(BinaryReader src, Link dst) {
		// assign the declared field values of the object
		dst.flags2 = flagByte.readValue(src).byteValue();
		dst.username = textValue.readValue(src);
		dst.state = flagByte.readValue(src).byteValue();
		dst.pending = refValue.readValue(src);
		// Numeric values are unboxed here, so a stream that yields null for these properties would
		// throw.
		dst.position = countValue.readValue(src).intValue();
		dst.sequence = tickValue.readValue(src).longValue();
		dst.useCount = tickValue.readValue(src).longValue();
		dst.passwordSlot = firstRef.readValue(src);
		dst.grants = firstList.readValue(src);
		dst.reserved = countValue.readValue(src).intValue();
		dst.keyHolder = secondRef.readValue(src);
		dst.ownerRef = refValue.readValue(src);
		dst.linkedIds = secondList.readValue(src);
		dst.url = textValue.readValue(src);
		dst.name = textValue.readValue(src);
		dst.shares = thirdList.readValue(src);
		dst.historySlot = fourthRef.readValue(src);
		dst.attachmentSlot = fifthRef.readValue(src);
		dst.parent = refValue.readValue(src);
		dst.cipher = sixthRef.readValue(src);

	}

	/**
	 * Creates the instance that the stream data is read into
	 * @param src The source of the stream data
	 * @return A new instance of the object type
	 */
	@Override
	protected Link create(BinaryReader src) {
		// create the instance
		return new Link(src.options);
	}

}
