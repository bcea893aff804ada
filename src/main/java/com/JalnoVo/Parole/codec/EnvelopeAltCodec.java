package com.JalnoVo.Parole.codec;

/**
 * Codec for Envelope, the variant of the second run: the same fields as EnvelopeCodec under its own mode.
 */
class EnvelopeAltCodec extends EnvelopeCodec {

	public EnvelopeAltCodec() {
		mode2 = 15;
	}
}
