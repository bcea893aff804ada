/*
 * Persistent record holding a UUID, a lazily loaded ProfileEntry, two DateTime keys and a
 * timestamp, exposed through read-only getters. ProfileEntry is a plain holder of public fields.
 */
package com.JalnoVo.Parole;

import java.util.UUID;

import annotations.HydrateWith;
import annotations.Shared;
import app.serial.DateTime;
import app.serial.LazyValue;
import app.serial.Persistent;
import app.serial.StoreTag;

@HydrateWith(ProfileRecord.ProfileEntry.class)
public class ProfileRecord extends Persistent {

	@Shared UUID uuid;

	LazyValue<ProfileEntry> entries;

	DateTime primaryKey;

	DateTime secondaryKey;

	long timestamp;

	public static class ProfileEntry {

		public ProfileEntry() {}

		protected ProfileEntry(StoreTag buffer) {}

		public String title;
		public long fileSize;
		public int rowCount;
		public int columnCount;
		public DateTime key;
		public String extension;
		public String mimeType;
	}

	public DateTime getPrimaryKey() {
		return primaryKey;
	}

	public DateTime getSecondaryKey() {
		return secondaryKey;
	}

	public long getTimestamp() {
		return timestamp;
	}

	/** The loaded entry, or null if there is none. */
	public ProfileEntry getEntry() {
		// isNullOrEmpty is checked first, so tryGet is only called on a present value. Either way,
		// a null result means no entry could be had.
		return LazyValue.isNullOrEmpty(entries) ? null : entries.tryGet();
	}

	protected ProfileRecord(StoreTag buffer) {
		super(buffer, true);
	}
}
