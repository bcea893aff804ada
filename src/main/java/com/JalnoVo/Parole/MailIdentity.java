package com.JalnoVo.Parole;

import java.util.ArrayList;
import java.util.UUID;

import app.util.StringUtils;

import app.serial.DateTime;
import app.serial.LazyValue;
import app.serial.PersistentList;
import app.serial.Session;
import app.serial.StoreTag;
import app.serial.TypedList;

/**
 * A mail identity (also named Group by its callers): one mail address with its keys and flags,
 * kept under system node 19.
 */
public class MailIdentity extends Knoten {
	// EntityCodec (format 8) is the codec of format 9 too; its slots are the ones used here: tags
	// the addresses (the first is the primary address), state the flags below, mode the kind,
	// data the body, parent the node the identity was made from, next the linked identity, target
	// the key encryptor, source the payload filter. The other fields are the same slots under the
	// names of the other codecs.
	static final int PRIMARY = 1, LOCAL = 2, SHARED = 4, LOCKED = 8, HIDDEN = 16, INACTIVE = 32,
			EXCLUDED = 64;

	LazyValue<String> address;
	LazyValue<String> alias;
	LazyValue<String> aliasList;
	Session.Ref<Node2> attachments;
	byte[] checksum;
	Session.Ref<MailIdentity> childIdentity;
	Session.Ref<CipherStream> cipher;
	Session.Ref<CipherStream> cipherRef;
	Session.Ref<CipherStream> cipherStream;
	Session.Ref coOwner;
	LazyValue<String> comment;
	DateTime created;
	DateTime createdAt;
	byte[] data;
	LazyValue<String> description;
	byte[] digest;
	boolean enabled;
	Session.Ref<PaddedKeyEncryptor> encryptor;
	Session.Ref<PaddedKeyEncryptor> encryptorRef;
	Session.Ref<PaddedKeyEncryptor> encryptors;
	LazyValue<MailIdentity.Entry> entries;
	LazyValue<MailIdentity.Entry> entry;
	byte[] extra;
	byte[] extraBytes;
	byte[] extraData;
	byte firstByte;
	byte[] firstData;
	boolean flag;
	byte flagA;
	byte flagB;
	byte flags;
	LazyValue<MailIdentity.Entry> history;
	LazyValue<MailIdentity.IdHolder> idHolder;
	LazyValue<MailIdentity.IdHolder> idList;
	byte[] iv;
	byte[] keyData;
	Session.Ref<PaddedKeyEncryptor> keyRef;
	TypedList<String> keys;
	byte kind;
	LazyValue<String> label;
	LazyValue labels;
	LazyValue<MailIdentity.IdHolder> lazyKey;
	byte level;
	byte[] mac;
	byte mode;
	DateTime modified;
	DateTime modifiedAt;
	LazyValue<String> name;
	PersistentList<NameEntry> nameEntries;
	LazyValue<String> nameList;
	LazyValue<String> nameValue;
	Session.Ref next;
	Session.Ref<Node2> node;
	Session.Ref<Node2> nodeRef;
	LazyValue<String> note;
	Session.Ref<TransformStream> otherTransformRef;
	Session.Ref owner;
	Session.Ref<Node2> ownerRef;
	Session.Ref parent;
	Session.Ref<Node2> parentNode;
	Session.Ref<MailIdentity> parentRef;
	byte[] payload;
	byte[] payloadA;
	byte[] payloadB;
	byte[] payloadC;
	PersistentList<Preferences> preferences;
	byte[] primaryBytes;
	Session.Ref<EntryHolder> recipients;
	Session.Ref<ValueHolder> references;
	byte[] salt;
	byte secondByte;
	byte[] secondData;
	byte[] secondaryBytes;
	LazyValue slots;
	Session.Ref source;
	DateTime stamp;
	byte state;
	Session.Ref<CipherStream> streamRef;
	Session.Ref<CipherStream> streams;
	TypedList<String> stringSet;
	byte subKind;
	TypedList<String> tags;
	byte[] tailData;
	Session.Ref target;
	LazyValue<String> texts;
	byte[] thirdData;
	Session.Ref<MailIdentity> thread;
	DateTime time;
	DateTime timeA;
	DateTime timeB;
	DateTime timestamp;
	LazyValue<String> title;
	Session.Ref<TransformStream> transformRef;
	DateTime updated;
	UUID uuid;

	protected MailIdentity(StoreTag tag) {
		super(tag);
	}

	/**
	 * A new identity for address under parent; a contact is hidden from the own identities.
	 */
	public MailIdentity(Node2 parent, String address, boolean contact) {
		super(parent);
		uuid = UUID.randomUUID();
		created = modified = DateTime.now();
		tags = new TypedList<String>();
		if (contact) state = (byte) LOCAL;
		// the address is kept without its display name (callers pass the full form)
		EmailAddress a = new EmailAddress(address);
		addAddress(a.isValid() ? a.getAddress() : address);
	}

	// ---- addresses

	public Iterable<String> getAddresses() {
		if (tags == null) tags = new TypedList<String>();
		return new ArrayList<String>(tags);
	}

	public String getPrimaryAddress() {
		return tags == null || tags.size() < 1 ? null : tags.get(0);
	}

	public String getAddress() {
		return getPrimaryAddress();
	}

	public EmailAddress getOwnerAddress() {
		String a = getPrimaryAddress();
		return a == null ? null : new EmailAddress(a, getContactName());
	}

	public String getContactName() {
		return getName();
	}

	public void setDisplayName(String name) {
		setName(name);
	}

	/**
	 * True when the identity holds address; with exact, the letter case must match too.
	 */
	public boolean hasAddress(String address, boolean exact) {
		if (address == null || tags == null) return false;
		for (String a : tags)
			if (exact ? address.equals(a) : address.equalsIgnoreCase(a)) return true;
		return false;
	}

	public boolean addAddress(String address) {
		if (StringUtils.isEmpty(address) || hasAddress(address, false)) return false;
		if (tags == null) tags = new TypedList<String>();
		tags.add(address);
		touched();
		return true;
	}

	public boolean removeAddress(String address) {
		if (tags == null || address == null) return false;
		for (int i = 0; i < tags.size(); i++)
			if (address.equalsIgnoreCase(tags.get(i))) {
				tags.remove(i);
				touched();
				return true;
			}
		return false;
	}

	/**
	 * Takes over the addresses of other, which is left without any.
	 */
	public void absorb(MailIdentity other) {
		if (other == null || other == this) return;
		for (String a : other.getAddresses()) {
			other.removeAddress(a);
			addAddress(a);
		}
	}

	// ---- flags

	public int getFlags() {
		return state & 0xff;
	}

	public void setFlags(int flags) {
		state = (byte) flags;
		touched();
	}

	private boolean has(int flag) {
		return (state & flag) != 0;
	}

	public boolean isPrimary() {
		return has(PRIMARY);
	}

	public boolean isLocal() {
		return has(LOCAL);
	}

	public boolean isShared() {
		return has(SHARED);
	}

	@Override
	public boolean isLocked() {
		return has(LOCKED);
	}

	public boolean isHidden() {
		return has(HIDDEN);
	}

	public boolean isInactive() {
		return has(INACTIVE);
	}

	public boolean isExcluded() {
		return has(EXCLUDED);
	}

	/**
	 * An identity has a key of its own when it keeps a key encryptor.
	 */
	public boolean isSeparateKey() {
		return !Session.isNull(target);
	}

	public void setFlagged(boolean flagged) {
		setFlag(flagged);
	}

	public void setKind(int kind) {
		mode = (byte) kind;
		touched();
	}

	public void setBody(byte[] body) {
		data = body;
		touched();
	}

	// ---- the mail account, the BCC address (kept in the codec's labels) and the PGP key (in
	// coOwner); the texts are encrypted like the grants

	/**
	 * An identity is configured once it has an address in a safe.
	 */
	public boolean isConfigured() {
		return getPrimaryAddress() != null && getDocument() != null;
	}

	/**
	 * The identity's mail account, kept in its field "smtp" as [user[:password]@]host[:port]:
	 * SMTP server, port, user and password; null when it has none.
	 */
	public String[] getMailAccount() {
		PropertyList.PropertyEntry e = smtpField();
		String s = e == null ? null : e.getDisplayName();
		if (StringUtils.isEmpty(s)) return null;
		int at = s.lastIndexOf('@');
		String login = at < 0 ? "" : s.substring(0, at), server = s.substring(at + 1);
		int c = login.indexOf(':'), p = server.lastIndexOf(':');
		return new String[] { p < 0 ? server : server.substring(0, p), p < 0 ? "25" : server.substring(p + 1),
				c < 0 ? login : login.substring(0, c), c < 0 ? "" : login.substring(c + 1) };
	}

	public void setMailAccount(String host, int port, String user, String password) {
		String login = StringUtils.isEmpty(user) ? "" : user + (StringUtils.isEmpty(password) ? "" : ":" + password) + "@";
		PropertyList fields = getEntries();
		PropertyList.PropertyEntry e = smtpField();
		if (e == null) fields.createEntry(new FlagEntry("smtp", "SMTP", (short) 0, (byte) 1), login + host + ":" + port);
		else e.setCachedName(login + host + ":" + port);
		fields.flush();
	}

	private PropertyList.PropertyEntry smtpField() {
		for (PropertyList.PropertyEntry e : getEntries())
			if ("smtp".equals(e.getPath())) return e;
		return null;
	}

	/**
	 * The address a copy of each mail goes to (invalid when none is set).
	 */
	public EmailAddress getBcc() {
		String s = (String) LazyValue.valueOrNull(labels);
		return new EmailAddress(s == null ? "" : s);
	}

	/**
	 * Sets the BCC address; an invalid one clears it.
	 */
	public void setAddress(EmailAddress bcc) {
		labels = bcc == null || !bcc.isValid() ? null : seal(bcc.toString());
		touched();
	}

	/**
	 * The identity's PGP public key (its armoured text) with its trust level, or null.
	 */
	public ValueHolder getPgpKey() {
		return (ValueHolder) Session.resolve(coOwner);
	}

	/**
	 * Sets the armoured PGP public key; a new key starts unvalidated (level 0).
	 */
	public void setPgpKey(String armoured) {
		ValueHolder k = getPgpKey();
		if (k == null) {
			k = new ValueHolder(getContext());
			coOwner = Session.refOf(k);
		}
		k.update(seal(armoured), (byte) 0);
		touched();
	}

	public int getKey() {
		return getId();
	}

	private LazyValue<String> seal(String s) {
		Document d = getDocument();
		if (d == null) return null;
		app.serial.Filter f = d.getFilter();
		return new LazyValue<String>(f.isValid(true) ? f : d.getEncryptor(), s);
	}

	// ---- links

	public void setElement(Node2 node) {
		parent = Session.refOf(node);
		touched();
	}

	public Node2 getLinkedNode() {
		return (Node2) Session.resolve(parent);
	}

	public MailIdentity getLinkedIdentity() {
		return (MailIdentity) Session.resolve(next);
	}

	public MailIdentity getPeer() {
		MailIdentity p = getLinkedIdentity();
		return p != null ? p : this;
	}

	public Session getStore() {
		return getContext();
	}

	public Session.Ref<MailIdentity> getSourceRef() {
		return Session.refOf(this);
	}

	public PaddedKeyEncryptor getEncryptor() {
		PaddedKeyEncryptor e = (PaddedKeyEncryptor) Session.resolve(target);
		if (e != null) return e;
		Document d = getDocument();
		return d == null ? null : d.getEncryptor();
	}

	public PaddedKeyEncryptor getKeyId() {
		return getEncryptor();
	}

	public KeyedTransformChain getPayload() {
		return (KeyedTransformChain) Session.resolve(source);
	}

	public UUID getFolderId() {
		Node2 n = getParent();
		return n == null ? null : n.getGlobalId();
	}

	public UUID getOwnerId() {
		return uuid;
	}

	private void touched() {
		modified = DateTime.now();
		markModified();
	}

	/**
	 * The history of an identity (key 133).
	 */
	public static class Entry {
	}

	/**
	 * The key ids of an identity.
	 */
	public static class IdHolder {
	}

	/**
	 * The address replacements: per label, the address mail under that label goes out from.
	 */
	public PersistentList<NameEntry> getReplacements() {
		return nameEntries;
	}

	/**
	 * The bindings of the identity's extra addresses.
	 */
	public EntryHolder getEntryHolder() {
		return Session.resolve(recipients);
	}

	/**
	 * True when the document's address store binds address to an identity.
	 */
	public boolean canOpen(String address) {
		return open(new EmailAddress(address)) != null;
	}

	/**
	 * The identity the document's address store binds address to, or null.
	 */
	public MailIdentity open(EmailAddress address) {
		Document d = getDocument();
		EMailBindingStore s = d == null ? null : d.getAddresses();
		return s == null ? null : s.resolveMessage(address, false, false);
	}

	/**
	 * The SMTP server the identity's mail goes out over: its field "smtp", as
	 * [user[:password]@]host[:port] (see MailHandler); null when it has none.
	 */
	public String getSmtpServer() {
		for (PropertyList.PropertyEntry e : getEntries())
			if ("smtp".equals(e.getPath())) return e.getDisplayName();
		return null;
	}
}
