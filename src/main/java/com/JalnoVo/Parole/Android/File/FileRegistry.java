package com.JalnoVo.Parole.Android.File;

import android.content.Context;

/**
 * The files the app links to by path (the safes the sync log names): an entry for a path while a
 * file lies there.
 */
public class FileRegistry {
	private static final FileRegistry instance = new FileRegistry();

	public static FileRegistry get(Context context) {
		return instance;
	}

	/** The file at link, null when there is none. */
	public FileEntry find(String link) {
		if (link == null) return null;
		FileEntry entry = new FileEntry(false, link);
		return entry.exists() ? entry : null;
	}
}
