package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.EmptyVisitor;
import app.serial.FieldKind;
import app.serial.LazyValue;
import app.serial.Property;

/**
 * Hydrator for AccountRefs: three lazy values written with one shared property hydrator, in the
 * order first, second, third.
 */
class AccountRefsCodec extends AbstractHydrator<AccountRefHolders.AccountRefs> {
	public AccountRefsCodec() {
		super((short) 52, AccountRefHolders.AccountRefs.class);
		// enable use as an indirect reference
		setMode(FieldKind.REFERENCE);
		theTag = 49;
		length = 6;
	}

	// basic property elements
	private Property<LazyValue<Connector.IdentityBlock>> refs;

	@Override
	@SuppressWarnings("unchecked")
	protected void defineProperties() {
		// attach the hydrator of the base type
		attach(lookupHydrator((short) 54, EmptyVisitor.class));

		// short modifiers used below (for internal reference):
		// 45:LazyValue 52:AccountRefs 54:EmptyVisitor

		// look up the hydrator of the property type
		refs = lookupHydrator((short) -45, LazyValue.class);
	}

	/**
	 * Writes the given object to binary form
	 * @param dst The target of the written data
	 * @param src The object to persist
	 */
	@Override
	public void writeValue(ByteWriter dst, AccountRefHolders.AccountRefs src) {
		if (src == null) throw new NullPointerException();

		// write the declared fields of the object
		rootProperty().writeObject(dst, src);

		// The same hydrator serves all three fields, so their order alone identifies them on
		// reading.
		refs.writeValue(dst, src.first);
		refs.writeValue(dst, src.second);
		refs.writeValue(dst, src.third);

	}

	@Override
	protected void configure(BinaryReader src, AccountRefHolders.AccountRefs dst) {
		// assign the declared field values of the object
		dst.first = refs.readValue(src);
		dst.second = refs.readValue(src);
		dst.third = refs.readValue(src);

	}

	/**
	 * Creates the instance that the stream data is read into
	 * @param src The source of the stream data
	 * @return A new instance of the object type
	 */
	@Override
	protected AccountRefHolders.AccountRefs create(BinaryReader src) {
		// create the instance
		return new AccountRefHolders.AccountRefs(src.options);
	}

}
