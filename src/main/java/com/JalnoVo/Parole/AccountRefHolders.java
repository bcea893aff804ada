package com.JalnoVo.Parole;

import app.serial.AppendOnlyList2;
import app.serial.Blob;
import app.serial.ChunkedBuffer;
import app.serial.DateTime;
import app.serial.EmptyVisitor;
import app.serial.Filter;
import app.serial.InstanceHolder;
import app.serial.LazyValue;
import app.serial.Persistent;
import app.serial.PersistentList;
import app.serial.Resolver;
import app.serial.Segment;
import app.serial.Session;
import app.serial.StoreTag;
import app.serial.TypedList;
import java.util.UUID;

/**
 * Holder of the account, share and server records (requests and answers of QueryClient).
 * The fields are the ones their codecs read and write.
 */
public class AccountRefHolders {

	public static class Account {
	}

	public static class AccountDetails extends EmptyVisitor {
		Connector.IdentityBlock blob;
		Session.Ref<ExportSession> export;
		LazyValue<Connector.IdentityBlock> identities;
		Connector.IdentityBlock identity;
		LazyValue<Connector.IdentityBlock> lazyBlob;
		Session.Ref<ExportSession> signature;

		AccountDetails(StoreTag tag) {
			super(tag);
		}
	}

	public static class AccountItemLink extends EmptyVisitor {
		Session.Ref<Link> account;
		Session.Ref<ItemRecord> entry;
		Session.Ref<ItemRecord> item;

		AccountItemLink(StoreTag tag) {
			super(tag);
		}
	}

	public static class AccountRef extends EmptyVisitor {
		Session.Ref<Link> ref;

		AccountRef(StoreTag tag) {
			super(tag);
		}
	}

	public static class AccountRefs extends EmptyVisitor {
		LazyValue<Connector.IdentityBlock> first;
		LazyValue<Connector.IdentityBlock> primary;
		LazyValue<Connector.IdentityBlock> second;
		LazyValue<Connector.IdentityBlock> secondary;
		LazyValue<Connector.IdentityBlock> tertiary;
		LazyValue<Connector.IdentityBlock> third;

		AccountRefs(StoreTag tag) {
			super(tag);
		}
	}

	public static class Ack {
	}

	public static class Attachment {
	}

	public static class Beta {
	}

	public static class BlobRecord {
	}

	public static class Bundle extends EmptyVisitor {
		Session.Ref<Segment> child;
		Session.Ref<Filter> filter;
		Session.Ref<Filter> parent;
		Session.Ref<Segment> segment;

		Bundle(StoreTag tag) {
			super(tag);
		}
	}

	public static class Chunk {
	}

	public static class Contact {
	}

	public static class CountRecord {
	}

	public static class Counter {
	}

	public static class EntryRef extends EmptyVisitor {
		Session.Ref<Link> account;
		Session.Ref<Link> accountRef;
		LazyValue<AccountRefHolders.Label> label;
		Session.Ref<Profile> profile;
		Session.Ref<Profile> profileRef;

		EntryRef(StoreTag tag) {
			super(tag);
		}
	}

	public static class Flag extends EmptyVisitor {
		Session.Ref<ChunkedBuffer> buffer;
		byte[] data;
		boolean enabled;
		boolean flag;
		Session.Ref<ChunkedBuffer> refList;

		Flag(StoreTag tag) {
			super(tag);
		}
	}

	public static class FlagRecord {
	}

	public static class FlagRecord2 {
	}

	public static class FlagRecord3 {
	}

	public static class FlagRef extends EmptyVisitor {
		boolean flag;
		Session.Ref<MailIdentity> groupRef;
		Session.Ref<MailIdentity> ref;

		FlagRef(StoreTag tag) {
			super(tag);
		}
	}

	public static class Flags {
	}

	public static class Group extends Persistent {
		LazyValue<AccountRefHolders.MixedRecord> entries;

		Group(StoreTag tag) {
			super(tag);
		}
		GroupItem item;

		public GroupItem getItem() {
			return item;
		}
	}

	public static class Group2 {
	}

	public static class GroupRecord {
	}

	public static class Handle {
	}

	public static class Holder extends EmptyVisitor {
		Session.Ref<ChunkedBuffer> buffer;

		Holder(StoreTag tag) {
			super(tag);
		}
	}

	public static class IdRecord extends Persistent {
		Session.Ref<ChunkedBuffer> buffer;
		UUID id;
		Session.Ref<ChunkedBuffer> links;
		UUID uuid;

		IdRecord(StoreTag tag) {
			super(tag);
		}
	}

	public static class Join extends EmptyVisitor {
		Session.Ref<MailIdentity> group;
		LazyValue<Connector.IdentityBlock> lazyBlob;
		Session.Ref<MailIdentity> owner;
		LazyValue<Connector.IdentityBlock> source;

		Join(StoreTag tag) {
			super(tag);
		}
	}

	public static class KeyedPair extends EmptyVisitor {
		LazyValue<AccountRefHolders.Account> account;
		Session.Ref<Link> link;

		KeyedPair(StoreTag tag) {
			super(tag);
		}
		LazyValue<KeyItem> request;

		/**
		 * A query sent through the session's cipher.
		 */
		KeyedPair(LazyValue<KeyItem> request) {
			super();
			this.request = request;
		}
	}

	public static class Label {
		public String caption;
		public String extra;
		public byte kind;
		public String name;
		public String note;
		public byte state;
		public String text;
		public String title;

		public Label(StoreTag tag) {
		}
	}

	public static class Label2 extends EmptyVisitor {
		LazyValue<String> first;
		byte firstByte;
		String firstText;
		LazyValue<String> firstTexts;
		byte kind;
		byte level;
		LazyValue<String> second;
		byte secondByte;
		String secondText;
		LazyValue<String> secondTexts;

		Label2(StoreTag tag) {
			super(tag);
		}
	}

	public static class LabelRecord {
	}

	public static class LayoutBlock extends EmptyVisitor {
		Session.Ref<ChunkedBuffer> buffer;
		LazyValue<MimeContent> contents;
		DateTime context;
		Session.Ref<Filter> filter;
		Session.Ref<ChunkedBuffer> first;
		boolean flag;
		LazyValue<MimeContent> id;
		Session.Ref<MailIdentity> identity;
		Session.Ref<MailIdentity> lRef;
		Session.Ref<AppendOnlyList2> sinks;
		Session.Ref<AppendOnlyList2> targets;
		DateTime timestamp;
		Session.Ref<Filter> transform;
		Session.Ref<Segment> vRef;
		Session.Ref<Segment> vRefAlt;

		LayoutBlock(StoreTag tag) {
			super(tag);
		}
	}

	public static class LayoutItem extends EmptyVisitor {
		LazyValue blob;
		LazyValue<byte[]> bytes;
		LazyValue<byte[]> data;
		LazyValue entries;
		boolean flag;
		Session.Ref<MailIdentity> groupRef;
		Session.Ref<MailIdentity> identity;
		LazyValue<TypedList<TaggedKey>> keys;
		LazyValue<TypedList<TaggedKey>> list;
		LazyValue names;
		AccountRefHolders.Options options;
		Session.Ref owner;
		LazyValue<byte[]> payload;
		Session.Ref<MailIdentity> refSet;
		DateTime stamp;
		LazyValue<TypedList<TaggedKey>> tags;
		LazyValue<String> text;
		DateTime time;
		DateTime timestamp;
		DateTime updatedAt;
		boolean visible;

		LayoutItem(StoreTag tag) {
			super(tag);
		}
	}

	public static class LayoutRule {
	}

	public static class LinkPair extends EmptyVisitor {
		Session.Ref<ChunkedBuffer> first;
		Session.Ref<Link> links;
		Session.Ref<ChunkedBuffer> refs;
		Session.Ref<Link> second;

		LinkPair(StoreTag tag) {
			super(tag);
		}
	}

	public static class Lock extends Persistent {
		byte[] data;
		LazyValue<AccountRefHolders.BlobRecord> items;
		String label;
		Session.Ref<Link> owner;
		Session.Ref<Link> ref;
		String text;

		Lock(StoreTag tag) {
			super(tag);
		}

		/**
		 * Asks the server for the name of an account.
		 */
		Lock(Link account) {
			super(account.getContext());
			owner = Session.refOf(account);
		}

		public String getName() {
			return label;
		}
	}

	public static class MixedRecord {
	}

	public static class NamedStamp {
	}

	public static class Options {
	}

	public static class OutlineId extends EmptyVisitor {
		UUID id;
		UUID uuid;

		OutlineId(StoreTag tag) {
			super(tag);
		}
	}

	public static class OutlineRecord extends EmptyVisitor {
		Session.Ref<Link> account;
		LazyValue<Profile.Link> list;
		Session.Ref<Profile> profile;

		OutlineRecord(StoreTag tag) {
			super(tag);
		}
	}

	public static class Pair {
	}

	public static class PdJbPair extends EmptyVisitor {
		Session.Ref<Link> link;
		Session.Ref<UsageMeter> range;

		PdJbPair(StoreTag tag) {
			super(tag);
		}
	}

	public static class Pending extends Persistent {
		DateTime createdAt;
		DateTime date;
		Session.Ref<MailIdentity> groupRef;
		byte kind;
		Session.Ref<MailIdentity> owner;
		AccountRefHolders.Options pair;
		AccountRefHolders.Options uuidPair;

		Pending(StoreTag tag) {
			super(tag);
		}
	}

	public static class Receipt {
	}

	public static class Roster {
	}

	public static class SessionState extends EmptyVisitor {
		boolean active;
		boolean autoLock;
		Session.Ref<CipherStream> cipherHolder;
		Session.Ref<CipherStream> cipherRef;
		boolean enabled;
		Session.Ref<PaddedKeyEncryptor> encryptorRef;
		Session.Ref<PaddedKeyEncryptor> encryptors;
		Session.Ref<CipherStream> entries;
		Session.Ref<MailIdentity> extras;
		Session.Ref<PaddedKeyEncryptor> first;
		Session.Ref<MailIdentity> groupRef;
		Session.Ref<MailIdentity> groups;
		boolean hidden;
		Session.Ref<MailIdentity> identityRef;
		Session.Ref<MailIdentity> itemHolder;
		Session.Ref<PaddedKeyEncryptor> items;
		Session.Ref<PaddedKeyEncryptor> keyHolder;
		Session.Ref<PaddedKeyEncryptor> keyRef;
		byte kind;
		String label;
		byte level;
		boolean locked;
		String name;
		AccountRefHolders.Options options;
		Options pairRecord;
		boolean pinned;
		boolean primaryFlag;
		boolean remember;
		Session.Ref<CipherStream> second;
		boolean secondaryFlag;
		Session.Ref<CipherStream> streams;
		Session.Ref<MailIdentity> third;
		boolean visible;

		SessionState(StoreTag tag) {
			super(tag);
		}
	}

	public static class Status {
	}

	public static class Thumbnail {
	}

	public static class Ticket {
	}

	public static class Token extends EmptyVisitor {
		byte firstByte;
		UUID firstId;
		boolean flag;
		UUID id;
		byte kind;
		UUID ownerId;
		byte ownerKind;
		byte secondByte;
		UUID secondId;

		Token(StoreTag tag) {
			super(tag);
		}
	}

	public static class UuidIntRecord extends EmptyVisitor {
		int count;
		int number;
		UUID uuid;

		UuidIntRecord(StoreTag tag) {
			super(tag);
		}
	}

	public static class UuidPairRecord extends EmptyVisitor {
		UUID first;
		UUID second;

		UuidPairRecord(StoreTag tag) {
			super(tag);
		}
	}

	public static class ValueHolder {
	}

	public static class Wrapper extends EmptyVisitor {
		Session.Ref<Blob> blobRef;
		Session.Ref<Blob> value;

		Wrapper(StoreTag tag) {
			super(tag);
		}
	}

	public static class Yield {
	}

	public static class Zone extends EmptyVisitor {
		Session.Ref<Link> accountRef;
		PersistentList<ProfileRecord> entries;
		Session.Ref<Profile> peerRef;
		Session.Ref<Profile> profileRef;
		DateTime timestamp;

		Zone(StoreTag tag) {
			super(tag);
		}
	}

	private static final AccountRefHolders INSTANCE = new AccountRefHolders();

	/**
	 * The one holder; it applies the changes of the records to documents.
	 */
	public static AccountRefHolders getInstance() {
		return INSTANCE;
	}

	/**
	 * A change that came in for doc (codeIndex tells which record kind); the document takes note
	 * of it.
	 */
	public boolean applyChange(Document doc, int codeIndex, InstanceHolder mutation) {
		if (doc == null || mutation == null) return false;
		doc.notifyModified();
		return true;
	}

	/**
	 * A saving flush passed a resolver: the document of the flushed session takes note of it.
	 */
	public void handleFlush(Session.Flush flush, Resolver resolver) {
		if (flush == null || !flush.isSaving()) return;
		Document doc = DocumentRoot.documentFrom(flush.target);
		if (doc != null) doc.notifyModified();
	}

	/**
	 * A query for a value kept by the account's server.
	 */
	public static class KeyItem {
		DateTime since;
		int period;
		byte kind;
		byte field;
		String name;
		Count count;
		String folder;
		String subject;
		String value;

		public KeyItem(DateTime since, int period, byte kind, byte field, String name) {
			this.since = since;
			this.period = period;
			this.kind = kind;
			this.field = field;
			this.name = name;
		}

		public KeyItem(DateTime since, int period, byte kind, Count count) {
			this(since, period, kind, (byte) 0, null);
			this.count = count;
		}

		public KeyItem(int period, int kind, Count count) {
			this(null, period, (byte) kind, count);
		}

		public KeyItem(String folder, String subject) {
			this.folder = folder;
			this.subject = subject;
		}

		public KeyItem(byte field, String value) {
			this.field = field;
			this.value = value;
		}
	}

	/**
	 * The answer to a KeyItem, and the grant of a shared session.
	 */
	public static class GroupItem {
		public String value;
		public String name;
		public byte type;
		public DateTime expiry;
		public int maxUses;
		public UUID key;
	}

	/**
	 * Which entries of a profile a query counts.
	 */
	public static class Count {
		final Profile profile;
		final int offset;
		String name;
		UUID uuid;

		public Count(Profile profile, int offset) {
			this.profile = profile;
			this.offset = offset;
		}

		public Count(Profile profile, int offset, String name) {
			this(profile, offset);
			this.name = name;
		}

		public Count(Profile profile, int offset, UUID uuid) {
			this(profile, offset);
			this.uuid = uuid;
		}
	}

	/**
	 * Asks the server for the profiles of an account, by profile or by name.
	 */
	public static class ProfileQuery {
		final Link owner;
		Profile profile;
		String name;
		boolean guest, create;

		public ProfileQuery(Link owner, Profile profile) {
			this.owner = owner;
			this.profile = profile;
		}

		public ProfileQuery(Link owner, String name, boolean guest, boolean create) {
			this.owner = owner;
			this.name = name;
			this.guest = guest;
			this.create = create;
		}
	}

	/**
	 * The profiles the server knows of an identity.
	 */
	public static class ProfileList {
		PersistentList<Profile> profiles;
		Object identity;

		public ProfileList(Object identity) {
			this.identity = identity;
		}
	}

	/**
	 * Links a profile to an account on the server.
	 */
	public static class ProfileLink {
		final Link parent;
		final Profile profile;

		public ProfileLink(Link parent, Profile profile) {
			this.parent = parent;
			this.profile = profile;
		}
	}

	/**
	 * Asks the server to resolve a label for an account or a profile.
	 */
	public static class LabelRequest {
		LazyValue<Label> label;
		Link owner;
		Profile profile;

		public LabelRequest(LazyValue<Label> label, Link owner) {
			this.label = label;
			this.owner = owner;
		}

		public LabelRequest(LazyValue<Label> label, Profile profile) {
			this.label = label;
			this.profile = profile;
		}

		public LazyValue<Label> getLabel() {
			return label;
		}
	}
}
