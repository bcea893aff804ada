package com.JalnoVo.Parole.codec;

/**
 * Codec for ListenerRegistration, the variant of the second run: the same fields as ListenerRegistrationCodec under its own mode.
 */
class ListenerRegistrationAltCodec extends ListenerRegistrationCodec {

	public ListenerRegistrationAltCodec() {
		mode2 = 17;
	}
}
