package com.JalnoVo.Parole;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import app.serial.DateTime;
import app.serial.Persistent;
import app.serial.PersistentList;
import app.serial.Session;
import app.serial.StoreTag;
import app.serial.TypedList;
import app.util.StringUtils;
import app.util.UuidUtils;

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

	// ---- as a mail (its screens also name it Item, the mailbox): a connector per receiver

	/** The mail to receiver, or null. */
	private Connector mailTo(MailIdentity receiver) {
		for (Connector c : getLinkTypes())
			if (c != null && receiver != null && c.getTarget() == receiver) return c;
		return null;
	}

	/**
	 * The safe's own identity mails go out from: its primary one, else the first own (not contact)
	 * identity under the identities node (19).
	 */
	static MailIdentity ownIdentity(Document d) {
		MailIdentity m = d == null ? null : d.groups.getPrimary();
		Node2 ids = m != null || d == null ? null : d.getSystemNode(19);
		if (ids != null)
			for (Node2 n : ids.getChildren())
				if (n instanceof MailIdentity && !((MailIdentity) n).isLocal()) return (MailIdentity) n;
		return m;
	}

	/** Adds a mail to receiver from the safe's own identity; false when there is one already. */
	public boolean addReceiver(MailIdentity receiver) {
		if (receiver == null || mailTo(receiver) != null) return false;
		if (connections == null) connections = new TypedList<Connector>();
		connections.add(new Connector(ownIdentity(getDocument()), receiver));
		markModified();
		return true;
	}

	/**
	 * Adds the contacts of the mails this one answers (getReference, up the chain) that it does not
	 * have yet; false when there was none to add.
	 */
	public boolean addNewReceivers() {
		boolean added = false;
		for (ArticleData r = getReference(); r != null; r = r.getReference())
			for (MailIdentity m : r.getIdentities())
				if (m.isLocal() && addReceiver(m)) added = true;
		return added;
	}

	public boolean hasSent(MailIdentity receiver) {
		Connector c = mailTo(receiver);
		return c != null && c.isSent();
	}

	public boolean hasUnsent() {
		for (Connector c : getLinkTypes())
			if (c != null && !c.isSent()) return true;
		return false;
	}

	/**
	 * Sends the mail to receiver through the installed MailSender, from its sender's address over
	 * the sender's SMTP server (MailIdentity.getSmtpServer): the name is the subject, the fields
	 * the text. The mail is then at the server, or denied.
	 */
	public boolean send(MailIdentity receiver) {
		Connector c = mailTo(receiver);
		if (c == null) return false;
		MailIdentity sender = c.getSource();
		EmailAddress from = sender == null ? null : sender.getOwnerAddress();
		c.setCode(1);
		boolean sent = from != null && MailSender.sendMail(from, receiver.getOwnerAddress(), getName(), 1,
				getText(), sender.getSmtpServer());
		c.setCode(sent ? 4 : 2);
		setStamp(DateTime.now());
		return sent;
	}

	/** Sends a mail sent before to receiver again. */
	public boolean resend(MailIdentity receiver) {
		return hasSent(receiver) && send(receiver);
	}

	/** Takes a mail that did not go out back to not sent. */
	public void unsend(MailIdentity receiver) {
		Connector c = mailTo(receiver);
		if (c == null || !c.canUnsend()) return;
		c.setCode(0);
		markModified();
	}

	/** Removes the mail to receiver. */
	public void remove(MailIdentity receiver) {
		Connector c = mailTo(receiver);
		if (c == null || !connections.remove(c)) return;
		markModified();
	}

	/** Sets a flag bit of mail while it may change; false when it may not. */
	public boolean setFlag(Connector mail, int bit, boolean on) {
		if (mail == null || !mail.isChangeable()) return false;
		mail.setFlag(bit, on);
		markModified();
		return true;
	}

	/** The text of the mail: the values of its fields, one a line. */
	public String getText() {
		StringBuilder b = new StringBuilder();
		for (PropertyList.PropertyEntry e : getEntries()) {
			String v = e.getDisplayName();
			if (StringUtils.isEmpty(v)) continue;
			if (b.length() > 0) b.append('\n');
			b.append(v);
		}
		return b.toString();
	}

	/** The mail this one answers: the one before it in its section; null when there is none or it is gone. */
	public ArticleData getReference() {
		ArticleData r = previous();
		return r != null && r.isValid() ? r : null;
	}

	/** The id of the mail this one answers, also when it is gone; NIL without one. */
	public UUID getReferenceId() {
		ArticleData r = previous();
		return r == null ? UuidUtils.NIL : r.getGlobalId();
	}

	private ArticleData previous() {
		SectionItem s = Session.resolve(section);
		int i = s == null ? -1 : s.getItems().indexOf(this);
		return i < 1 ? null : s.articles.get(i - 1);
	}

	/** A mail of no section answers none and is answered by none. */
	public boolean isStandalone() {
		return Session.isNull(section);
	}

	/**
	 * The mail about node: its first child that is a mail; with create, one made for it when it has
	 * none, named after it and, for a received mail (Article), to its senders.
	 */
	public static ArticleData forArticle(Node2 node, boolean create) {
		if (node == null) return null;
		if (node instanceof ArticleData) return (ArticleData) node;
		for (Node2 n : node.getChildren())
			if (n instanceof ArticleData) return (ArticleData) n;
		if (!create) return null;
		ArticleData mail = new ArticleData(node);
		mail.setName(node.getName());
		Document d = node.getDocument();
		if (node instanceof Article && d != null)
			for (EmailAddress a : ((Article) node).getPages())
				mail.addReceiver(d.getAddresses().resolveMessage(a, false, true));
		return mail;
	}

	/** Received: a mail of it comes from a contact. */
	public boolean isIncoming() {
		for (Connector c : getLinkTypes()) {
			MailIdentity m = c == null ? null : c.getSource();
			if (m != null && m.isLocal()) return true;
		}
		return false;
	}

	/** Written here: a mail of it goes out from an own identity. */
	public boolean isOutbound() {
		for (Connector c : getLinkTypes()) {
			MailIdentity m = c == null ? null : c.getSource();
			if (m != null && !m.isLocal()) return true;
		}
		return false;
	}

	/** A mail of it is on its way (prepared or pending). */
	public boolean isPending() {
		for (Connector c : getLinkTypes())
			if (c != null && (c.getCode() == 1 || c.getCode() == 3)) return true;
		return false;
	}

	/** Written here and not sent to every receiver yet. */
	public boolean canSend() {
		return isOutbound() && hasUnsent();
	}
}
