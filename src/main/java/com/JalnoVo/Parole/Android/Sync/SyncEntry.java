package com.JalnoVo.Parole.Android.Sync;

import app.serial.DateTime;

/**
 * One run of the sync log: the safe file synced (its path, the link), when, and the error it ended
 * with (null when it went through).
 */
public class SyncEntry {
	private final String link;
	private final String error;
	private final DateTime time;

	public SyncEntry(String link, String error, DateTime time) {
		this.link = link;
		this.error = error;
		this.time = time;
	}

	public String getLink() {
		return link;
	}

	public String getError() {
		return error;
	}

	public DateTime getTime() {
		return time;
	}

	/** Milliseconds since the run. */
	public long getAge() {
		return DateTime.currentMillis() - time.getMillis();
	}
}
