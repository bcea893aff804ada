/*
 * Hydrator for MailIdentity. After the Knoten base part it writes fifteen fields in a fixed order,
 * and configure reads the same fifteen back in that exact order. Several properties are reused:
 * stringsField for label, alias and note, bytesField for data, checksum and iv, byteField for kind
 * and level, and blobField for created and modified. Because of this reuse, only a slot's position
 * in the sequence maps it to its field.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.DateTime;
import app.serial.FieldKind;
import app.serial.LazyValue;
import app.serial.Property;
import app.serial.Session;
import app.serial.TypedList;

class SessionRecordSerializer extends AbstractHydrator<MailIdentity> {

	public SessionRecordSerializer() {
		super((short) 62, MailIdentity.class);
		setKind(FieldKind.REFERENCE);
		mode2 = 0x1f5;
		length = 35-26;
	}

	private Property<LazyValue<String>> stringsField;
	private Property<LazyValue<MailIdentity.IdHolder>> keysField;
	private Property<TypedList<String>> stringSetField;
	private Property<Boolean> flagField;
	private Property<byte[]> bytesField;
	private Property<Byte> byteField;
	private Property<DateTime> blobField;
	private Property<Session.Ref<CipherStream>> keyRefField;
	private Property<Session.Ref<PaddedKeyEncryptor>> encryptorRefField;

	@Override
	protected void declareFields() {
		setBase(lookupHydrator((short) 60, Knoten.class));
		// The string and key lazy values share hydrator id -45, and the two reference fields share
		// -34. Each pair is kept as separate properties with different element types.
		stringsField 			= lookupHydrator((short) -45, LazyValue.class);
		keysField  				= lookupHydrator((short) -45, LazyValue.class);
		stringSetField			= lookupHydrator((short) -37, TypedList.class);
		flagField				= lookupHydrator((short) -1, boolean.class  );
		bytesField 				= lookupHydrator((short) -20, byte[].class  );
		byteField  				= lookupHydrator((short) -3, byte.class	);
		blobField 				= lookupHydrator((short) -55, DateTime.class );
		keyRefField 			= lookupHydrator((short) -34, Session.Ref.class);
		encryptorRefField 		= lookupHydrator((short) -34, Session.Ref.class);
	}



@Override
public void writeValue(ByteWriter out, MailIdentity group) {
	// A null identity is rejected before the base part is written.
	if(group	== null) throw new NullPointerException();

	getBase().writeObject(out, group);
	stringsField.writeValue			(out, group.label	   );
	keysField  .writeValue			(out, group.lazyKey	   );
	stringsField	.writeValue		(out, group.alias	   );
	stringSetField  		.writeValue	(out, group.tags	   );
	flagField			.writeValue	(out, group.enabled	   );
	stringsField	.writeValue		(out, group.note	   );
	bytesField 			.writeValue	(out, group.data	   );
	byteField  			.writeValue	(out, group.kind	   );
	blobField 			.writeValue	(out, group.created	   );
	blobField 			.writeValue	(out, group.modified   );
	byteField  			.writeValue	(out, group.level       );
	bytesField 				.writeValue	(out, group.checksum   );
	keyRefField 			.writeValue	(out, group.cipherRef  	);
	bytesField 					.writeValue	(out, group.iv  		);
	// keyRef is the last slot. A field added anywhere else must be added at the same position in
	// configure.
	encryptorRefField 	.writeValue 	(out, group.keyRef 				);
}

@Override
protected void configure(BinaryReader blob, MailIdentity group) {
	group.label   = stringsField.readValue(blob);
	group.lazyKey   = keysField.readValue(blob);
	group.alias   = stringsField.readValue(blob);
	group.tags    = stringSetField.readValue(blob);
	group.enabled  = flagField.readValue(blob);
	group.note    = stringsField.readValue(blob);
	group.data   = bytesField.readValue(blob);
	group.kind     = byteField.readValue(blob);
	group.created  = blobField.readValue(blob);
	group.modified = blobField.readValue(blob);
	group.level    = byteField.readValue(blob);
	group.checksum  = bytesField.readValue(blob);
	// cipherRef comes before iv, mirroring writeValue. Reordering either side alone shifts every
	// later slot.
	group.cipherRef = keyRefField.readValue(blob);
	group.iv		= bytesField.readValue(blob);
	group.keyRef 	= encryptorRefField.readValue(blob);
}

@Override
protected MailIdentity newInstance(BinaryReader r) {
	return new MailIdentity(r.tag);
}

}
