package com.JalnoVo.Parole;

import annotations.HydrateWith;
import annotations.Shared;
import app.serial.LazyValue;
import app.serial.Persistent;
import app.serial.Session;
import app.serial.StoreTag;
import app.util.StringUtils;

/** Title plus the revision recorded by its last rename. */
@HydrateWith(NamedRevisions.Revision.class)
public class NamedRevisions
	extends Persistent
{
	/** Entry title */
	LazyValue<String> title;
	/** Revision written by the last rename */
	LazyValue<Revision> history;

	@Shared
	LazyValue<Revision> revisionLog;
	
//------------------------------------------------------------
	/** A new, empty history of an account */
	public NamedRevisions(Session session)
	{	super(session, true);
	}

//------------------------------------------------------------
	/** Basic object deserializing constructor */
	protected NamedRevisions(StoreTag td)
	{	super(td, true);
	}
	
//------------------------------------------------------------
	/** A title with its timestamp */
	public static class Revision
	{
		/** Title text */
		public String text;
		/** Timestamp text */
		public String stamp;

		//------------------------------------------------------------
		/** Revision of the given text, with timestamp */
		public Revision(String text, String stamp)
		{
			this.text = text;
			this.stamp = stamp;
		}

		//------------------------------------------------------------
		protected Revision(StoreTag td)
		{
		}

		/** Stores a revision: its text and timestamp. */
		static class Codec extends AccountRefHolders.WireCodec<Revision>
		{
			Codec()
			{	super(121, Revision.class);
			}

			@Override
			public void writeValue(app.serial.ByteWriter out, Revision v)
			{	out.writeString(v.text);
				out.writeString(v.stamp);
			}

			@Override
			protected Revision create(app.serial.BinaryReader in)
			{	return new Revision(in.readString(), in.readString());
			}
		}
	}

	//------------------------------------------------------------
	/** Entry title, or null */
	public String getTitle()
	{	LazyValue<String> field = this.title;
		return (field == null)
				? null
				: field.tryGet();
	}

	/** Sets a new title and records it as a revision; false if unchanged or not stored */
	public boolean rename(String newTitle)
	{
		if (this.title == null)
			return false;
		Persistent mine = this;
		Document doc = DocumentRoot.documentFrom (mine.getContext());
		if (doc == null) return false;
		// Refuses when the title's crypter check fails, before the title is read.
		if (!this.title.getCrypter().check(true))
			return false;

		String oldTitle = this.title.tryGet();
		// Null and empty count as equal here, so changing between them is not a rename.
		if (StringUtils.equalsNullOrEmpty
				(oldTitle, newTitle))
		{	return false; // same, so nothing changed
		}

		// History is written only after the title is stored; a failed set leaves both as they
		// were.
		if (!this.title.set (newTitle))
			return false;

		Revision mark = new Revision(newTitle
				,	Session.stampOf(mine.getContext())
				);
		this.history.set(mark);
		// Pinned so the last revision stays held with the entry.
		this.history.setPinned (true);
		this.markModified();
		(new Records2.Refresher(this)).start();
		return true;
	}


	/**
	 * Limits the revisions kept; -1 keeps all of them.
	 */
	public void setLimit(int limit) {
		this.limit = limit;
	}

	private int limit = -1;

	/**
	 * Logs the answer item of the server to a query of account.
	 */
	public void record(Link account, AccountRefHolders.GroupItem item) {
		if (item == null) return;
		logRevision(item.value);
	}

	/**
	 * Logs a value stored on the server under key.
	 */
	public void recordEntry(byte key, String value) {
		logRevision(key + "=" + value);
	}

	private void logRevision(String text) {
		// Sealed like the title; an account without one uses the document's filter.
		if (revisionLog == null) revisionLog = new LazyValue<Revision>(title != null ? title.getCrypter()
				: DocumentRoot.documentFrom(getContext()).getFilter(), null);
		revisionLog.set(new Revision(text, Session.stampOf(getContext())));
		markModified();
	}
}
