package com.JalnoVo.Parole.Android.Sync;

import android.content.Context;

import app.list.PlainList;
import app.serial.DateTime;
import app.util.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * The sync log: the runs of the syncs, newest first, kept in a file of the app (a line a run:
 * time, link and error, tab separated).
 */
public class SyncProtocol extends PlainList<SyncEntry> {
	/** The runs kept; older ones drop out. */
	private static final int MAX_ENTRIES = 100;
	private static SyncProtocol instance;

	private final File file;

	private SyncProtocol(File file) {
		this.file = file;
	}

	/** The app's sync log. */
	public static synchronized SyncProtocol get(Context context) {
		if (instance == null) instance = new SyncProtocol(new File(context.getApplicationContext().getFilesDir(), "sync_protocol.txt"));
		return instance;
	}

	/** Logs a run now, newest first. */
	public void log(String link, String error) {
		add(0, new SyncEntry(link, error, DateTime.now()));
		while (size() > MAX_ENTRIES) remove(size() - 1);
	}

	/** Reads the runs the file holds. */
	public void load() {
		clear();
		if (!file.isFile()) return;
		try (BufferedReader in = new BufferedReader(new FileReader(file))) {
			for (String line = in.readLine(); line != null; line = in.readLine()) {
				String[] f = line.split("\t", -1);
				if (f.length == 3)
					add(new SyncEntry(f[1].isEmpty() ? null : f[1], f[2].isEmpty() ? null : f[2], DateTime.ofMillis(Long.parseLong(f[0]))));
			}
		} catch (IOException | NumberFormatException e) {
			Logger.warn("SyncProtocol", "load", e);
		}
	}

	/** Writes the runs to the file. */
	public void save() {
		try (Writer out = new FileWriter(file)) {
			for (SyncEntry e : this)
				out.write(e.getTime().getMillis() + "\t" + clean(e.getLink()) + "\t" + clean(e.getError()) + "\n");
		} catch (IOException e) {
			Logger.warn("SyncProtocol", "save", e);
		}
	}

	private static String clean(String text) {
		return text == null ? "" : text.replace('\t', ' ').replace('\n', ' ');
	}
}
