package com.JalnoVo.Parole;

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
	 * The articles of a section (key 137).
	 */
	public static class SectionItem extends Persistent {
		PersistentList<ArticleData> articles;

		protected SectionItem(StoreTag tag) {
			super(tag);
		}
	}
}
