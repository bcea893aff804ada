/*
 * Keeps a lazily loaded singleton list that maps widget ids to files, persisted in the private
 * BoxWidgets shared preferences as a count plus numbered name and id keys. getInstance loads the
 * list on first use. setFile changes it only in memory, so saveAll must be called to write it back
 * with the remembered application context.
 */
package com.JalnoVo.Parole.Android.Widgets;

import android.content.Context;
import android.content.SharedPreferences;

import app.list.PlainList;

import com.JalnoVo.Parole.Android.File.FileEntry;
import com.JalnoVo.Parole.Android.File.FileLocations;

public class BoxWidgetStore // active BoxWidgets
{
	private static Context appContext;
	private static BoxWidgetStore instance;
	private PlainList<BoxWidgetEntry> entries = new PlainList<BoxWidgetEntry>();

	public static BoxWidgetStore getInstance(Context c)
	{
		// The application context is remembered from the first caller that supplies one, so
		// saveAll works later without a context and no activity is retained.
		if (appContext == null && c != null)
		{
			Context ctx = c.getApplicationContext();
			if (ctx != null)
				appContext = ctx;
		}
		if (instance != null) return instance;
		instance = new BoxWidgetStore();
		Context ctx = appContext != null ? appContext : c;
		// Without any context, an empty store is created and kept; it is not loaded later.
		if (ctx == null) return instance;
		instance.load(ctx);
		return instance;
	}

	//### internals

	private boolean load(Context context)
	{
		if (context == null) return false;
		FileLocations.init(context);
		SharedPreferences prefs = context.getSharedPreferences("BoxWidgets", Context.MODE_PRIVATE);
		int count = prefs.getInt("count", -1);
		// A missing count means nothing was ever saved.
		if (count < 0) return false;
		for (int i = 0; i < count; i++)
		{
			String spath = prefs.getString("name" + i, null);
			if (spath == null) continue;
			FileEntry file = new FileEntry(false, spath);
			if (!file.exists()) continue; // skip old entries
			int id;
			try
			{
				id = prefs.getInt("id" + i, 0);
			}
			catch (Throwable x)
			{	// should never happen
				id = 0;
			}
			// Id 0 means the id was missing or unreadable; for a repeated id the first entry wins.
			// Dropped entries, including those with missing files, disappear from storage at the
			// next save.
			if (id == 0 || hasEntry(id)) continue;
			entries.add(new BoxWidgetEntry(id, file));
		}
		return true;
	}

	private void save(Context context)
	{
		SharedPreferences prefs = context.getSharedPreferences("BoxWidgets", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// Keys beyond the new count stay in place but are never read, because load stops at count;
		// e.g. shrinking from 3 to 2 entries leaves name2 and id2 unused.
		int count = entries.size();
		editor.putInt("count", count);
		for (int i = 0; i < count; i++)
		{
			BoxWidgetEntry entry = entries.get(i);
			editor.putString("name" + i, entry.getPath());
			editor.putInt("id" + i, entry.getId());
		}
		// commit writes synchronously; its result is not checked.
		editor.commit();
	}

	private BoxWidgetEntry findEntry(int id)
	{
		for (BoxWidgetEntry entry : entries)
			if (entry.getId() == id)
				return entry;
		return null;
	}

	public static boolean saveAll()
	{
		if (appContext == null) return false;
		BoxWidgetStore instance = BoxWidgetStore.instance;
		if (instance == null) return false;
		instance.save(appContext);
		return true;
	}

	public boolean hasEntry(int id)
	{
		return findEntry(id) != null;
	}

	public FileEntry getFile(int id)
	{
		BoxWidgetEntry we = findEntry(id);
		return we == null ? null : we.getFile();
	}

	public void setFile(int id, FileEntry file)
	{
		// Id 0 is refused because load uses 0 to mean no id.
		if (id == 0) return; // not supported
		BoxWidgetEntry we = findEntry(id);
		// Removing first keeps at most one entry per id; a null file just unbinds the widget.
		if (we != null) entries.remove(we);
		if (file == null) return;
		entries.add(new BoxWidgetEntry(id, file));
	}

	//## entry content

	private static class BoxWidgetEntry
	{
		private int id;
		private FileEntry file;

		public BoxWidgetEntry(int id, FileEntry file)
		{
			this.id = id;
			this.file = file;
		}

		public FileEntry getFile()
		{
			return file;
		}

		public int getId()
		{
			return id;
		}

		public String getPath()
		{
			return file.getPath();
		}
	}
}
