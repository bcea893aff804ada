package com.JalnoVo.Parole.codec;

/**
 * Codec for PendingResult, the variant of the second run: the same fields as PendingResultCodec under its own mode.
 */
class ListCodec extends PendingResultCodec {

	public ListCodec() {
		mode2 = 18;
	}
}
