package com.JalnoVo.Parole.codec;

/**
 * Codec for DataResponse, the variant of the second run: the same fields as DataResponseCodec under its own mode.
 */
class DataResponseAltCodec extends DataResponseCodec {

	public DataResponseAltCodec() {
		mode2 = 16;
	}
}
