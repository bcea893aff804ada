package com.JalnoVo.Parole.codec;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.LazyValue;
import com.JalnoVo.Parole.AccountRefHolders;
import app.serial.EmptyVisitor;
import app.serial.FieldKind;
import app.serial.Property;

/**
 * Codec for ListenerRegistration: base fields, then listener;
 * assignValue must keep this order.
 */
class ListenerRegistrationCodec extends AbstractHydrator<WearMessages.ListenerRegistration> {
	private Property<LazyValue<AccountRefHolders.Label>> listenerCodec;

	public ListenerRegistrationCodec() {
		super((short) 6, WearMessages.ListenerRegistration.class);
		setMode(FieldKind.REFERENCE);
		mode2 = 6;
		length = 1;
	}

	@Override
	protected void onChanged() {
		attach(lookupHydrator((short) 3, EmptyVisitor.class));
		listenerCodec = lookupHydrator((short) -45, LazyValue.class);
	}

	@Override
	public void writeValue(ByteWriter out, WearMessages.ListenerRegistration v) {
		if (v == null)
			throw new NullPointerException();
		getAttached().writeFields(out, v);
		listenerCodec.writeValue(out, v.listener);
	}

	@Override
	protected void assignValue(BinaryReader in, WearMessages.ListenerRegistration v) {
		v.listener = listenerCodec.readValue(in);
	}

	@Override
	protected WearMessages.ListenerRegistration decodeValue(BinaryReader in) {
		return new WearMessages.ListenerRegistration(in.store);
	}
}
