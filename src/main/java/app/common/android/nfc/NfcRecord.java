package app.common.android.nfc;

import android.nfc.NdefRecord;

/**
 * One record of an NFC tag's NDEF message. A record the app knows is a subclass that builds its
 * NdefRecord itself; any other one read from a tag is kept as it was, so writing the list back
 * leaves it on the tag.
 */
public class NfcRecord {
	private NdefRecord record;

	protected NfcRecord() {
	}

	public NfcRecord(NdefRecord record) {
		this.record = record;
	}

	/** The record as it is written to the tag. */
	public NdefRecord toNdefRecord() {
		return record;
	}
}
