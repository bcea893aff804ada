/*
 * Converts a Document to and from a binary stream as its Persistent base followed by 38 fields,
 * and fills those fields back into a Document built from the reader's options. defineProperties
 * resolves 25 handles, and many of them serve several fields: intValue carries five integers,
 * nodeRef four node references, and sectionRef, encryptorRef and cipherRef two each. Because of
 * this sharing, a handle called at the wrong position still runs without error but fills the wrong
 * field. Every change must keep writeValue and configure in step.
 */
package com.JalnoVo.Parole;

import java.util.UUID;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.Filter;
import app.serial.Persistent;
import app.serial.PersistentList;
import app.serial.Property;
import app.serial.Session.Ref;

class DocumentCodec extends AbstractHydrator<Document>
{
	private Property<Byte>						byteValue;
	private Property<Boolean>					flagValue;
	private Property<Integer>					intValue;
	private Property<String>					textValue;
	private Property<UUID>						uuidValue;
	private Property<byte[]>					rawBytes;
	private Property<Document.DocumentOptions>	infoRef;
	private Property<Ref<Link>>				accountRef;
	private Property<Ref<NodeContainer>>		containerRef;
	private Property<Ref<CipherStream>>			cipherRef;
	private Property<Ref<SessionManager>>		sessionManagerRef;
	private Property<Ref<Node2>>				nodeRef;
	private Property<Ref<MailIdentity>>			identityRef;
	private Property<PersistentList<Node2>>		nodeList;
	private Property<PersistentList<Link>>	accountList;
	private Property<Ref<ItemSet2>>				itemSetRef;
	private Property<Ref<ElementChain>>			chainRef;
	private Property<PersistentList<Profile>>	profileList;
	private Property<Ref<PaddedKeyEncryptor>>	encryptorRef;
	private Property<Ref<LinkedEntries>>		linkedEntriesRef;
	private Property<Ref<ArticleData.SectionItem>>	sectionRef;
	private Property<Ref<EncryptionFilter>>		filterRef;
	private Property<Ref<EMailBindingStore>>	bindingStoreRef;
	private Property<Ref<HolderTypes>>			undoRef;
	private Property<PersistentList<Filter>>	filterList;

	public DocumentCodec()
	{
		super( (short) 1 , Document.class );

		setMode( FieldKind.REFERENCE );
		mode2 = 1;
		length = 8;
	}

	@Override
	protected void defineProperties()
	{
		attach( lookupHydrator( (short) -36,Persistent.class ) );
		// Most reference handles here use the same id and Ref.class and differ only in the generic
		// type of the field they hold, which Java erases at run time.
		sessionManagerRef = lookupHydrator( (short) -34 , Ref.class );

		nodeRef = lookupHydrator( (short) -34 , Ref.class );
		intValue = lookupHydrator( (short) -9 , Integer.TYPE );
		textValue = lookupHydrator( (short) -29 , String.class );
		itemSetRef = lookupHydrator( (short) -34 , Ref.class );
		bindingStoreRef = lookupHydrator( (short) -34 , Ref.class );
		linkedEntriesRef = lookupHydrator( (short) -34 , Ref.class );

		uuidValue = lookupHydrator( (short) -30,UUID.class );
		encryptorRef = lookupHydrator( (short) -34 , Ref.class );
		cipherRef = lookupHydrator( (short) -34 , Ref.class );

		sectionRef = lookupHydrator( (short) -34 , Ref.class );
		profileList = lookupHydrator( (short) -33 , PersistentList.class );
		accountRef = lookupHydrator( (short) -34 , Ref.class );
		identityRef = lookupHydrator( (short) -34 , Ref.class );
		byteValue = lookupHydrator( (short) -3 , byte.class );
		flagValue = lookupHydrator( (short) -1 , boolean.class );
		undoRef = lookupHydrator( (short) -34 , Ref.class );

		// The payload is handled as a plain byte array, not wrapped in a LazyValue as the byte
		// arrays in BigRecordCodec are.
		rawBytes = lookupHydrator( (short) -20 , byte[].class );
		containerRef = lookupHydrator( (short) -34 , Ref.class );
		chainRef = lookupHydrator( (short) -34 , Ref.class );

		// This handle holds DocumentOptions directly rather than a Ref, so options is written
		// inline as a value.
		infoRef = lookupHydrator( (short) 116 , Document.DocumentOptions.class );

		accountList = lookupHydrator( (short) -33 , PersistentList.class );
		nodeList = lookupHydrator( (short) -33 , PersistentList.class );
		filterRef = lookupHydrator( (short) -34 , Ref.class );
		filterList = lookupHydrator( (short) -33 , PersistentList.class );
	}

	@Override
	public void writeValue( ByteWriter w , Document value )
	{
		if ( value == null )
			throw new NullPointerException();

		// The base object goes out first; configure begins with sessionRef, so the base data is
		// handled outside that method.
		baseHydrator().writeObject( w , value );

		sessionManagerRef.writeValue( w,value.sessionRef );

		nodeRef.writeValue( w,value.rootRef );
		intValue.writeValue( w,value.revision );
		textValue.writeValue( w,value.title );
		itemSetRef.writeValue( w,value.itemSetRef );
		bindingStoreRef.writeValue( w,value.bindingStoreRef );
		linkedEntriesRef.writeValue( w,value.linkedRef );
		// intValue is reused here for size after revision; its other uses, for order, count and
		// depth, come later, and each depends on its position.
		intValue.writeValue( w,value.size );
		uuidValue.writeValue( w,value.uuid );
		encryptorRef.writeValue( w,value.encryptorRef );
		cipherRef.writeValue( w,value.cipherRef );

		// sectionRef is written here for sectionRef and again further down for altSectionRef; both
		// positions must match their counterparts in configure.
		sectionRef.writeValue( w,value.sectionRef );
		intValue.writeValue( w,value.order );
		profileList.writeValue( w,value.profiles );
		accountRef.writeValue( w,value.accountRef );
		identityRef.writeValue( w,value.identityRef );
		// kind and level use byteValue, and enabled and locked use flagValue. Each byte-then-flag
		// pair must keep its order, or a byte would be read into a boolean field.
		byteValue.writeValue( w,value.kind );
		flagValue.writeValue( w,value.enabled );
		undoRef.writeValue( w,value.undoRef );
		byteValue.writeValue( w,value.level );
		flagValue.writeValue( w,value.locked );

		nodeRef.writeValue( w,value.nodeRef );
		rawBytes.writeValue( w,value.payload );
		containerRef.writeValue( w,value.containerRef );
		sectionRef.writeValue( w,value.altSectionRef );
		chainRef.writeValue( w,value.chainRef );
		infoRef.writeValue( w,value.options );

		accountList.writeValue( w,value.accounts );
		intValue.writeValue( w,value.count );

		nodeList.writeValue( w,value.nodes );
		nodeRef.writeValue( w,value.startRef );
		nodeRef.writeValue( w,value.endRef );
		filterRef.writeValue( w,value.filterRef );
		// encryptorRef and cipherRef come back here for keyEncryptorRef and secondCipherRef, so
		// any field added between these two calls must be added at the same point in configure.
		encryptorRef.writeValue( w,value.keyEncryptorRef );
		cipherRef.writeValue( w,value.secondCipherRef );
		filterList.writeValue( w,value.filters );
		byteValue.writeValue( w,value.tag );
		intValue.writeValue( w,value.depth );
	}

	@Override
	protected void configure( BinaryReader r , Document value )
	{
		// Each read corresponds to the write at the same position, from sessionRef through depth,
		// 38 in all.
		value.sessionRef = sessionManagerRef.readValue( r );

		value.rootRef = nodeRef.readValue( r );
		value.revision = intValue.readValue( r );
		value.title = textValue.readValue( r );
		value.itemSetRef = itemSetRef.readValue( r );
		value.bindingStoreRef = bindingStoreRef.readValue( r );
		value.linkedRef = linkedEntriesRef.readValue( r );
		value.size = intValue.readValue( r );
		value.uuid = uuidValue.readValue( r );
		value.encryptorRef = encryptorRef.readValue( r );
		value.cipherRef = cipherRef.readValue( r );

		value.sectionRef = sectionRef.readValue( r );
		value.order = intValue.readValue( r );
		value.profiles = profileList.readValue( r );
		value.accountRef = accountRef.readValue( r );
		value.identityRef = identityRef.readValue( r );
		value.kind = byteValue.readValue( r );
		value.enabled = flagValue.readValue( r );
		value.undoRef = undoRef.readValue( r );
		value.level = byteValue.readValue( r );
		value.locked = flagValue.readValue( r );

		value.nodeRef = nodeRef.readValue( r );
		value.payload = rawBytes.readValue( r );
		value.containerRef = containerRef.readValue( r );
		value.altSectionRef = sectionRef.readValue( r );
		value.chainRef = chainRef.readValue( r );
		value.options = infoRef.readValue( r );

		value.accounts = accountList.readValue( r );
		value.count = intValue.readValue( r );
		// nodes is read here, then nodeRef is used twice in a row for startRef and endRef; their
		// order is the only thing that tells them apart.
		value.nodes = nodeList.readValue( r );
		value.startRef = nodeRef.readValue( r );
		value.endRef = nodeRef.readValue( r );
		value.filterRef = filterRef.readValue( r );
		value.keyEncryptorRef = encryptorRef.readValue( r );
		value.secondCipherRef = cipherRef.readValue( r );
		value.filters = filterList.readValue( r );
		value.tag = byteValue.readValue( r );
		value.depth = intValue.readValue( r );
	}

	@Override
	protected Document readValue2( BinaryReader r )
	{
		return new Document( r.options );
	}
}
