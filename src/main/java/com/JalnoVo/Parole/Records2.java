package com.JalnoVo.Parole;

import app.serial.ChunkedBuffer;
import app.serial.DateTime;
import app.serial.EmptyVisitor;
import app.serial.Filter;
import app.serial.LazyValue;
import app.serial.Persistent;
import app.serial.PersistentList;
import app.serial.Segment;
import app.serial.Session;
import app.serial.StoreTag;
import app.serial.TypedList;
import java.util.UUID;

/**
 * Holder of the stored records of the document and of the change records posted to it.
 * The fields are the ones their codecs read and write.
 */
public class Records2 {

	public static class Addition {
		private final Persistent target;

		/**
		 * A change of target to tell the document's journal of.
		 */
		Addition(Persistent target) {
			this.target = target;
		}

		void commit() {
			Document d = DocumentRoot.getDocument(target);
			if (d != null) d.notifyModified();
		}
	}

	public static class Batch {
	}

	public static class Binding extends ObservedView {
		Session.Ref<Node2> ref;
		DateTime stamp;
		Session.Ref<Node2> target;
		DateTime time;

		Binding(StoreTag tag) {
			super(tag);
		}
	}

	public static class BindingRecord extends ObservedView {
		Session.Ref<Link> account;
		boolean active;
		Session.Ref<Link> album;
		Session.Ref<EncryptedNode> binding;
		byte[] bytes;
		byte[] data;
		boolean flag;
		Session.Ref<EncryptedNode> folder;
		Session.Ref<EncryptedNode> parent;
		Session.Ref<EncryptedNode> source;

		BindingRecord(StoreTag tag) {
			super(tag);
		}

		/**
		 * The binding of a mail address, as holder keeps it.
		 */
		BindingRecord(BindingHolder holder) {
			super(holder.getContext());
			parent = null;
			active = true;
		}

		/**
		 * Takes the current state of the document's keys.
		 */
		void refresh() {
			Document d = DocumentRoot.getDocument(this);
			Filter f = d == null ? null : d.getFilter();
			binding = f instanceof EncryptedNode ? Session.refOf((EncryptedNode) f) : null;
			markModified();
		}
	}

	public static class BundleRecord {
	}

	public static class ByteEntry extends ObservedView {
		byte flag;
		Session.Ref<Node2> head;
		byte kind;
		Session.Ref<Node2> parent;
		Session.Ref<MailIdentity> tail;
		Session.Ref<MailIdentity> track;

		ByteEntry(StoreTag tag) {
			super(tag);
		}
	}

	public static class Change {
		private final Persistent target;

		/**
		 * A change of target to tell the document's journal of.
		 */
		Change(Persistent target) {
			this.target = target;
		}

		void post() {
			Document d = DocumentRoot.getDocument(target);
			if (d != null) d.notifyModified();
		}
	}

	public static class Child extends ObservedView {
		Session.Ref<SessionManager.ManagedSession> sessions;
		Session.Ref<SessionManager.ManagedSession> target;

		Child(StoreTag tag) {
			super(tag);
		}
	}

	public static class ConfigNode extends ObservedView {
		Session.Ref<ArticleData> articleRef;
		Connector connector;
		boolean enabled;
		PersistentList<Filter> filters;
		Session.Ref<ArticleData> item;
		PersistentList<Segment> segments;
		Session.Ref<ExportSession> sessionRef;
		Session.Ref<ExportSession> signature;
		Connector types;

		ConfigNode(StoreTag tag) {
			super(tag);
		}
	}

	public static class Counter extends ObservedView {
		int count;
		Session.Ref<Node2> first;
		Session.Ref<Node2> firstRef;
		Session.Ref<Node2> second;
		Session.Ref<Node2> secondRef;
		int value;

		Counter(StoreTag tag) {
			super(tag);
		}
	}

	public static class DatedRecord extends ObservedView {
		Session.Ref owner;
		DateTime stamp;

		DatedRecord(StoreTag tag) {
			super(tag);
		}
	}

	public static class FlaggedRecord extends EmptyVisitor {
		Session.Ref<Link> accountRef;
		boolean archived;
		int count;
		boolean enabled;
		boolean firstFlag;
		boolean flagged;
		boolean hidden;
		int index;
		Session.Ref<Link> link;
		Session.Ref<Link> owner;
		boolean primaryFlag;
		Session.Ref<Link> ref;
		boolean secondFlag;
		boolean secondaryFlag;
		DateTime stamp;
		DateTime time;
		DateTime timestamp;

		FlaggedRecord(StoreTag tag) {
			super(tag);
		}
	}

	public static class FlagsView extends ObservedView {
		boolean enabled;
		boolean firstFlag;
		byte level;
		boolean secondFlag;
		boolean visible;

		FlagsView(StoreTag tag) {
			super(tag);
		}
	}

	public static class FolderPairRecord extends ObservedView {
		Session.Ref<Link> first;
		Session.Ref<com.JalnoVo.Parole.ItemRecord> second;

		FolderPairRecord(StoreTag tag) {
			super(tag);
		}

		/**
		 * A remote item linked to an account.
		 */
		FolderPairRecord(Link account, Session.Ref<com.JalnoVo.Parole.ItemRecord> remote) {
			super(account.getContext());
			first = Session.refOf(account);
			second = remote;
		}

		void apply() {
			markModified();
		}
	}

	public static class GroupRecord extends ObservedView {
		Session.Ref<Node2> extra;
		LazyValue<MimeContent> header;
		Session.Ref<Segment> item;

		GroupRecord(StoreTag tag) {
			super(tag);
		}
	}

	public static class Holder extends ObservedView {
		Session.Ref<Preferences> preferencesRef;
		Session.Ref<Preferences> prefs;

		Holder(StoreTag tag) {
			super(tag);
		}
	}

	public static class Identity extends EmptyVisitor {
		Session.Ref<Link> accountRef;
		Session.Ref<ChunkedBuffer> blob;
		Session.Ref<ChunkedBuffer> bufferRef;
		Session.Ref<Link> folder;
		UUID uuid;

		Identity(StoreTag tag) {
			super(tag);
		}
	}

	public static class IdentityIndex extends ObservedView {
		LazyValue<Connector.IdentityBlock> primary;
		LazyValue<Connector.IdentityBlock> secondary;
		LazyValue<Connector.IdentityBlock> tertiary;

		IdentityIndex(StoreTag tag) {
			super(tag);
		}
	}

	public static class IdentityRecord extends ObservedView {
		Session.Ref<MailIdentity> group;
		Session.Ref owner;
		UUID uuid;

		IdentityRecord(StoreTag tag) {
			super(tag);
		}
	}

	public static class Index extends ObservedView {
		int index;
		Session.Ref<Node2> node;
		Session.Ref<Node2> nodeRef;
		int slot;

		Index(StoreTag tag) {
			super(tag);
		}
	}

	public static class IndexRecord {
	}

	public static class IndexedRecord extends ObservedView {
		Session.Ref<Link> accounts;
		int count;
		int firstValue;
		int index;
		Session.Ref<Link> link;
		Session.Ref<Link> list;
		int number;
		int secondValue;

		IndexedRecord(StoreTag tag) {
			super(tag);
		}
	}

	public static class ItemRecord extends ObservedView {
		Session.Ref<Link> account;
		DateTime createdAt;
		Session.Ref<Link> link;
		DateTime time;

		ItemRecord(StoreTag tag) {
			super(tag);
		}
	}

	public static class KindRecord extends ObservedView {
		byte flag;
		Session.Ref<MailIdentity> group;
		byte kind;
		Session.Ref owner;

		KindRecord(StoreTag tag) {
			super(tag);
		}
	}

	public static class LinkBlock extends ObservedView {
		boolean enabled;
		Session.Ref end;
		boolean flag;
		Session.Ref<Node2> fromNode;
		Session.Ref start;
		Session.Ref<Node2> toNode;

		LinkBlock(StoreTag tag) {
			super(tag);
		}
	}

	public static class ListEntry extends ObservedView {
		Session.Ref<Link> account;
		Session.Ref<Link> head;
		Session.Ref<UuidSession> session;
		Session.Ref<UuidSession> tail;

		ListEntry(StoreTag tag) {
			super(tag);
		}
	}

	public static class Listing extends ObservedView {
		PersistentList<MailIdentity> identities;
		PersistentList<MailIdentity> items;

		Listing(StoreTag tag) {
			super(tag);
		}
	}

	public static class Marker {
	}

	public static class Marker2 extends ObservedView {
		Session.Ref<ArticleData> article;
		Session.Ref<MailIdentity> backup;
		Session.Ref<MailIdentity> blob;
		Session.Ref<MailIdentity> group;
		LazyValue<Connector.IdentityBlock> identities;
		Session.Ref<ArticleData> owner;
		Session.Ref<MailIdentity> parentGroup;
		LazyValue<Connector.IdentityBlock> state;

		Marker2(StoreTag tag) {
			super(tag);
		}
	}

	public static class MemberRecord extends ObservedView {
		Session.Ref<EncryptedNode> binding;
		Session.Ref<EncryptedNode> document;
		Session.Ref<Link> first;
		Session.Ref<Link> member;
		Session.Ref<Link> owner;
		Session.Ref<Link> second;

		MemberRecord(StoreTag tag) {
			super(tag);
		}
	}

	public static class NameLink extends ObservedView {
		Session.Ref<NameEntry> entry;
		Session.Ref<NameEntry> names;

		NameLink(StoreTag tag) {
			super(tag);
		}
	}

	public static class NamedEntry extends ObservedView {
		Session.Ref<MailIdentity> first;
		Session.Ref<MailIdentity> firstRef;
		byte flag;
		byte flags;
		String name;
		Session.Ref<MailIdentity> second;
		Session.Ref<MailIdentity> secondRef;

		NamedEntry(StoreTag tag) {
			super(tag);
		}

		/**
		 * A mail address bound in the document's mail bindings.
		 */
		NamedEntry(Session session, String address) {
			super(session);
			name = address;
		}

		NamedEntry(MailIdentity identity, String address) {
			this(identity.getContext(), address);
			first = Session.refOf(identity);
		}

		/**
		 * An address taken from (removed) or given to identity, by the user or not.
		 */
		NamedEntry(MailIdentity identity, String address, boolean removed, boolean byUser) {
			this(identity, address);
			flags = (byte) ((removed ? 1 : 0) | (byUser ? 2 : 0));
		}

		/**
		 * Enters the record in the document's journal.
		 */
		void apply() {
			markModified();
		}

		/**
		 * Identity linked to the referent identity.
		 */
		NamedEntry(MailIdentity referent, MailIdentity item) {
			this(referent, item.getPrimaryAddress());
			second = Session.refOf(item);
		}
	}

	public static class NodeCollection extends EmptyVisitor {
		PersistentList<Node2> children;
		Session.Ref<Node2> head;
		PersistentList<Node2> nodeList;
		Session.Ref<Node2> nodes;

		NodeCollection(StoreTag tag) {
			super(tag);
		}
	}

	public static class NodeLink extends ObservedView {
		Session.Ref<Node2> target;

		NodeLink(StoreTag tag) {
			super(tag);
		}
	}

	public static class Note extends ObservedView {
		Session.Ref<StoreItem> ref;
		Session.Ref<StoreItem> storeItem;

		Note(StoreTag tag) {
			super(tag);
		}
	}

	public static class Owner extends ObservedView {
		Session.Ref<ChunkedBuffer> bufferRef;
		Session.Ref<ChunkedBuffer> ref;

		Owner(StoreTag tag) {
			super(tag);
		}
	}

	public static class Pack extends ObservedView {
		LazyValue<String> tokens;
		LazyValue<String> value;

		Pack(StoreTag tag) {
			super(tag);
		}
	}

	public static class PairRecord extends ObservedView {
		Session.Ref<Profile> first;
		Session.Ref<Profile> firstProfile;
		Session.Ref<Profile> second;
		Session.Ref<Profile> secondProfile;

		PairRecord(StoreTag tag) {
			super(tag);
		}
	}

	public static class Payload extends ObservedView {
		LazyValue<byte[]> bytes;
		Session.Ref<Node2> node;
		Session.Ref<Node2> nodeRef;

		Payload(StoreTag tag) {
			super(tag);
		}
	}

	public static class Pending extends ObservedView {
		Session.Ref<Link> account;
		TypedList<byte[]> bytes;
		int count;
		UUID deviceId;
		TypedList<byte[]> keys;
		int priority;
		UUID uuid;

		Pending(StoreTag tag) {
			super(tag);
		}
	}

	public static class RefHolder extends ObservedView {
		Session.Ref<Binding> binding;
		Session.Ref<BindingHolder> target;

		RefHolder(StoreTag tag) {
			super(tag);
		}
	}

	public static class RefRecord extends ObservedView {
		Session.Ref<Filter> ref;

		RefRecord(StoreTag tag) {
			super(tag);
		}
	}

	public static class Reference extends ObservedView {
		Session.Ref<ChunkedBuffer> ref;
		Session.Ref<ChunkedBuffer> target;

		Reference(StoreTag tag) {
			super(tag);
		}
	}

	public static class Refresher extends ObservedView {
		boolean active;
		Session.Ref<Persistent> binding;
		boolean dirty;
		boolean pending;
		boolean pinned;
		Session.Ref<Persistent> target;
		Session.Ref<Persistent> track;

		Refresher(StoreTag tag) {
			super(tag);
		}

		/**
		 * Tells the views of target that it changed.
		 */
		Refresher(Persistent target) {
			super(target.getContext());
			binding = Session.refOf(target);
			pending = true;
		}

		void start() {
			pending = false;
			dirty = true;
			markModified();
		}
	}

	public static class Removal {
		private final Persistent target;

		/**
		 * A change of target to tell the document's journal of.
		 */
		Removal(Persistent target) {
			this.target = target;
		}

		void commit() {
			Document d = DocumentRoot.getDocument(target);
			if (d != null) d.notifyModified();
		}
	}

	public static class Roster extends ObservedView {
		Session.Ref<Node2> element;
		Session.Ref<Node2> first;
		PersistentList<Node2> items;

		Roster(StoreTag tag) {
			super(tag);
		}
	}

	public static class Sample {
	}

	public static class SessionRecord {
		private final SessionManager.ManagedSession session;
		private Session.Ref<Link> owner;

		/**
		 * The grant of a shared session to an account.
		 */
		SessionRecord(SessionManager.ManagedSession session) {
			this.session = session;
		}

		SessionRecord setOwner(Session.Ref<Link> owner) {
			this.owner = owner;
			return this;
		}

		void save() {
			session.markModified();
		}
	}

	public static class SingleRef extends ObservedView {
		Session.Ref<BindingHolder> holder;
		Session.Ref<BindingHolder> ref;

		SingleRef(StoreTag tag) {
			super(tag);
		}
	}

	public static class StatusRecord extends ObservedView {
		boolean active;
		boolean flag;
		Session.Ref<SessionManager.ManagedSession> grant;
		LazyValue<SessionManager.OpContext> list;
		Session.Ref<SessionManager.ManagedSession> ref;
		LazyValue<SessionManager.OpContext> settings;

		StatusRecord(StoreTag tag) {
			super(tag);
		}

		/**
		 * The use of a shared session.
		 */
		StatusRecord(SessionManager.ManagedSession session) {
			super(session.getContext());
			grant = Session.refOf(session);
			active = true;
		}

		/**
		 * The revocation of a shared session.
		 */
		StatusRecord(SessionManager.ManagedSession session, LazyValue<SessionManager.OpContext> revocation) {
			this(session);
			settings = revocation;
			active = false;
		}

		StatusRecord setOwner(Session.Ref<Link> owner) {
			setDocRef(owner);
			return this;
		}

		void save() {
			markModified();
		}
	}

	public static class StoreItemRecord extends ObservedView {
		Session.Ref<StoreItem> item;

		StoreItemRecord(StoreTag tag) {
			super(tag);
		}
	}

	public static class Tag {
	}

	public static class TaggedEntry extends ObservedView {
		byte code;
		byte flag;
		Session.Ref<MailIdentity> identityRef;
		LazyValue<String> label;
		Session.Ref<MailIdentity> ref;

		TaggedEntry(StoreTag tag) {
			super(tag);
		}
	}

	public static class TextSpan extends ObservedView {
		Session.Ref<ArticleData> article;
		boolean enabled;
		boolean flag;
		Session.Ref<MailIdentity> group;
		Session.Ref<MailIdentity> groupRef;
		Session.Ref<ArticleData> itemRef;

		TextSpan(StoreTag tag) {
			super(tag);
		}
	}

	public static class Tile extends ObservedView {
		Session.Ref<ChunkedBuffer> first;
		Session.Ref<Segment> second;
		UUID uuid;

		Tile(StoreTag tag) {
			super(tag);
		}
	}

	public static class Toggle extends ObservedView {
		boolean active;
		Session.Ref<ChunkedBuffer> refs;

		Toggle(StoreTag tag) {
			super(tag);
		}
	}

	public static class TripleRecord extends ObservedView {
		Session.Ref<ArticleData> article;
		int code;
		Session.Ref<Node2> element;
		Session.Ref<MailIdentity> group;
		Session.Ref<MailIdentity> identity;
		int index;
		byte type;

		TripleRecord(StoreTag tag) {
			super(tag);
		}
	}
}
