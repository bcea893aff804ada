package app.common.android.nfc;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The records of an NFC tag's NDEF message: read(...) takes those of a message read from a tag
 * (parseRecord turns the ones a subclass knows into its own records), toNdefMessage() gives the
 * message to write to the tag.
 */
public abstract class NfcRecordList {
	protected final List<NfcRecord> records = new ArrayList<NfcRecord>();

	/**
	 * The record a subclass makes of rec, or null when it is none of its own; alt is the record in
	 * the list at that place before (null if none).
	 */
	protected abstract NfcRecord parseRecord(NdefRecord rec, NfcRecord alt);

	/** Whether rec has the type name format tnf and the type type. */
	protected static boolean matchesRecord(NdefRecord rec, short tnf, byte[] type) {
		return rec != null && rec.getTnf() == tnf && Arrays.equals(rec.getType(), type);
	}

	/** Takes the records of a message read from a tag in place of those held. */
	public void read(NdefMessage message) {
		List<NfcRecord> old = new ArrayList<NfcRecord>(records);
		records.clear();
		if (message == null) return;
		NdefRecord[] read = message.getRecords();
		for (int i = 0; i < read.length; i++) {
			NfcRecord rec = parseRecord(read[i], i < old.size() ? old.get(i) : null);
			records.add(rec != null ? rec : new NfcRecord(read[i]));
		}
	}

	public void add(NfcRecord record) {
		if (record != null) records.add(record);
	}

	/** The message to write to a tag; null when the list is empty, as a message needs a record. */
	public NdefMessage toNdefMessage() {
		if (records.isEmpty()) return null;
		NdefRecord[] out = new NdefRecord[records.size()];
		for (int i = 0; i < out.length; i++)
			out[i] = records.get(i).toNdefRecord();
		return new NdefMessage(out);
	}
}
