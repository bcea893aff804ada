package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.EmptyVisitor;
import app.serial.FieldKind;
import app.serial.Property;
import app.serial.Session;

/**
 * Hydrator for SessionState; its length is 8 where the other hydrators here use 6.
 */
class SessionStateCodec extends AbstractHydrator<AccountRefHolders.SessionState> {
	public SessionStateCodec() {
		super((short) 66, AccountRefHolders.SessionState.class);
		// enable use as an indirect reference
		setMode(FieldKind.REFERENCE);
		theTag = 63;
		length = 8;
	}

	// basic property elements
	private Property<Boolean> flagValue;
	private Property<String> textValue;
	private Property<Session.Ref<PaddedKeyEncryptor>> keyRef;
	private Property<Session.Ref<CipherStream>> cipherRef;
	private Property<Session.Ref<MailIdentity>> itemRef;

	@Override
	@SuppressWarnings("unchecked")
	protected void defineProperties() {
		// attach the hydrator of the base type
		attach(lookupHydrator((short) 54, EmptyVisitor.class));

		// short modifiers used below (for internal reference):
		// 1:boolean 29:String 66:SessionState 134:Options 34:Reference

		// look up the hydrator of each property type
		flagValue = lookupHydrator((short) -1, boolean.class);
		textValue = lookupHydrator((short) -29, String.class);

		// the hydrator used for the options property
		lookupHydrator((short) 134, AccountRefHolders.Options.class);
		keyRef = lookupHydrator((short) -34, Session.Ref.class);
		cipherRef = lookupHydrator((short) -34, Session.Ref.class);
		itemRef = lookupHydrator((short) -34, Session.Ref.class);
	}

	/**
	 * Writes the given object to binary form
	 * @param dst The target of the written data
	 * @param src The object to persist
	 */
	@Override
	public void writeValue(ByteWriter dst, AccountRefHolders.SessionState src) {
		if (src == null) throw new NullPointerException();

		// write the declared fields of the object
		rootProperty().writeObject(dst, src);

		// Three boolean flags share one hydrator and are told apart only by position around the
		// label.
		flagValue.writeValue(dst, src.active);
		textValue.writeValue(dst, src.label);
		flagValue.writeValue(dst, src.autoLock);
		flagValue.writeValue(dst, src.remember);
		// Options sit between the flags and the references; readExtension must read them at the
		// same point.
		super.writeExtension(dst, src.options);
		keyRef.writeValue(dst, src.keyHolder);
		cipherRef.writeValue(dst, src.cipherHolder);
		itemRef.writeValue(dst, src.itemHolder);

	}

	@Override
	protected void configure(BinaryReader src, AccountRefHolders.SessionState dst) {
		// assign the declared field values of the object
		dst.active = flagValue.readValue(src);
		dst.label = textValue.readValue(src);
		dst.autoLock = flagValue.readValue(src);
		dst.remember = flagValue.readValue(src);
		// Cast assumes the extension read back is an Options object.
		dst.options = (AccountRefHolders.Options) super.readExtension(src);
		dst.keyHolder = keyRef.readValue(src);
		dst.cipherHolder = cipherRef.readValue(src);
		dst.itemHolder = itemRef.readValue(src);

	}

	/**
	 * Creates the instance that the stream data is read into
	 * @param src The source of the stream data
	 * @return A new instance of the object type
	 */
	@Override
	protected AccountRefHolders.SessionState create(BinaryReader src) {
		// create the instance
		return new AccountRefHolders.SessionState(src.options);
	}

}
