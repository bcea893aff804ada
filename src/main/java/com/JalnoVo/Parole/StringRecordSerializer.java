package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.LazyValue;
import app.serial.Property;

class StringRecordSerializer extends AbstractHydrator<RecordTypes.StringRecord> {		
	
public StringRecordSerializer() {
		
		// Type id 198 and the mode2 and length values fix the stored format of this record.
		super((short)198, RecordTypes.StringRecord.class);
		setKind(FieldKind.REFERENCE);
		mode2 = 195;
		length = 9;
	}

	private Property<LazyValue<String>> stringSerializer;


	@Override
	protected void onChanged() {
		
		attach(lookupHydrator((short)13, ObservedView.class));
		stringSerializer = lookupHydrator((short)-45, LazyValue.class);
	}	


	@Override
	public void writeFields(ByteWriter dest, RecordTypes.StringRecord src) {
		
		if (src == null)
			throw new NullPointerException();

		// Parent fields come first, then the single lazy string value.
		getParent().write(dest, src);
		stringSerializer.writeValue(dest, src.value);
	}


	@Override
	protected void readFields(BinaryReader src, RecordTypes.StringRecord dest) {
		dest.value = stringSerializer.readValue(src);
	}

	@Override
	protected RecordTypes.StringRecord decodeValue(BinaryReader in) {

		return new RecordTypes.StringRecord(in.owner);
	}
}
