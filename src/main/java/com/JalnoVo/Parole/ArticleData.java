package com.JalnoVo.Parole;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import app.serial.Persistent;
import app.serial.PersistentList;
import app.serial.Session;
import app.serial.StoreTag;
import app.serial.TypedList;

/**
 * A mail template or section (also named Item by its callers): its connectors and the section it
 * belongs to.
 */
public class ArticleData extends Knoten {
	TypedList<Connector> connections;
	Session.Ref<ArticleData.SectionItem> section;
	TypedList<Connector> types;

	protected ArticleData(StoreTag tag) {
		super(tag);
	}

	/**
	 * A new template under parent.
	 */
	public ArticleData(Node2 parent) {
		super(parent);
		connections = new TypedList<Connector>();
	}

	/**
	 * The connector of the identity identity in this section; the key names the user it is for.
	 */
	public Connector findConnector(UUID key, Session.Ref<MailIdentity> identity) {
		if (connections == null) return null;
		for (Connector c : connections)
			if (c != null && (Session.sameRef(c.primaryIdentity, identity) || Session.sameRef(c.secondaryIdentity, identity)))
				return c;
		return null;
	}

	public Connector[] getLinkTypes() {
		return connections == null ? new Connector[0] : connections.toArray(new Connector[0]);
	}

	public Node2.ChildList getChildLinks() {
		return getLinks();
	}

	public UUID getParentId() {
		Node2 p = getParent();
		return p == null ? null : p.getGlobalId();
	}

	public UUID getOwnerId() {
		return getGlobalId();
	}

	/**
	 * The fields of the article as records.
	 */
	public Meta getMeta() {
		return new Meta();
	}

	public class Meta {
		public TypedList<TaggedKey> getTags() {
			return getEntries().toRecords();
		}
	}

	/**
	 * The identities the connectors of this mail send to: its recipients.
	 */
	public List<MailIdentity> getSelection() {
		ArrayList<MailIdentity> list = new ArrayList<MailIdentity>();
		for (Connector c : getLinkTypes()) {
			MailIdentity m = c == null ? null : c.getTarget();
			if (m != null && !list.contains(m)) list.add(m);
		}
		return list;
	}

	/**
	 * Every identity the connectors of this mail link, senders and recipients.
	 */
	public MailIdentity[] getIdentities() {
		ArrayList<MailIdentity> list = new ArrayList<MailIdentity>();
		for (Connector c : getLinkTypes()) {
			if (c == null) continue;
			MailIdentity m = c.getSource();
			if (m != null && !list.contains(m)) list.add(m);
			m = c.getTarget();
			if (m != null && !list.contains(m)) list.add(m);
		}
		return list.toArray(new MailIdentity[0]);
	}

	/**
	 * A mail can be worked on while its safe is unlocked.
	 */
	public boolean isEnabled() {
		return !isLocked();
	}

	/**
	 * The first article of the section this one belongs to, or null.
	 */
	public ArticleData getHeader() {
		SectionItem s = Session.resolve(section);
		return s == null || s.isEmpty() ? null : s.articles.get(0);
	}

	/**
	 * Puts item into the section this article heads, made on first use; with store, both are
	 * marked for saving.
	 */
	public void attach(ArticleData item, boolean store) {
		if (item == null || item == this) return;
		SectionItem s = Session.resolve(section);
		if (s == null) {
			s = new SectionItem(getContext());
			s.articles.add(this);
			section = Session.refOf(s);
		}
		if (!s.articles.contains(item)) s.articles.add(item);
		item.section = section;
		if (store) {
			markModified();
			item.markModified();
		}
	}

	/**
	 * The articles of a section (key 137).
	 */
	public static class SectionItem extends Persistent {
		PersistentList<ArticleData> articles;

		protected SectionItem(StoreTag tag) {
			super(tag);
		}

		SectionItem(Session session) {
			super(session);
			articles = new PersistentList<ArticleData>();
		}

		public boolean isEmpty() {
			return articles == null || articles.isEmpty();
		}

		public PersistentList<ArticleData> getItems() {
			if (articles == null) articles = new PersistentList<ArticleData>();
			return articles;
		}
	}
}
