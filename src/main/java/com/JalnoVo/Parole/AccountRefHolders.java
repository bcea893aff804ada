package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.AppendOnlyList2;
import app.serial.BinaryReader;
import app.serial.Blob;
import app.serial.ByteWriter;
import app.serial.Bytes;
import app.serial.ChunkedBuffer;
import app.serial.DateTime;
import app.serial.EmptyVisitor;
import app.serial.FieldKind;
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

		/** The server's answer: the item, sealed with the session key (cipher). */
		@SuppressWarnings({"unchecked", "rawtypes"})
		public Group(Session session, Filter cipher, GroupItem item) {
			super(session);
			entries = (LazyValue) new LazyValue<GroupItem>(cipher, item);
		}

		/** The answered item, opened with the session key of the document it came to. */
		public GroupItem getItem() {
			LazyValue<?> v = entries;
			Document doc = v == null ? null : DocumentRoot.documentFrom(v.getSession());
			CipherStream key = doc == null ? null : doc.getCipher();
			if (key == null) return null;
			v.setRef(key.ref());
			Object o = v.tryGet();
			return o instanceof GroupItem ? (GroupItem) o : null;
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

		/**
		 * A query sent through the session's cipher; it travels in the account slot.
		 */
		@SuppressWarnings({"unchecked", "rawtypes"})
		KeyedPair(LazyValue<KeyItem> request) {
			super();
			this.account = (LazyValue) request;
		}

		/** The query, read with the session key it was sent with (cipher). */
		public KeyItem getRequest(Filter cipher) {
			LazyValue<?> v = account;
			if (v == null || cipher == null) return null;
			v.setRef(cipher.ref());
			Object o = v.tryGet();
			return o instanceof KeyItem ? (KeyItem) o : null;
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

		/**
		 * Gives the server the name of an account (label) and asks for the session key; the
		 * server answers with the name it holds and the key (data).
		 */
		Lock(Link account, String label) {
			this(account);
			this.label = label;
		}

		/** The server's answer. */
		public Lock(Session session, String label, byte[] data) {
			super(session);
			this.label = label;
			this.data = data;
		}

		public String getName() {
			return label;
		}

		/** The account asked for, by its id in the asking document. */
		public int getOwnerId() {
			return owner == null ? 0 : owner.getId();
		}

		public byte[] getData() {
			return data;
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

	// ---- The records QueryClient exchanges with the account's server (Session.Exchange). They
	// ---- travel by value: an account by its identity, a profile by its wire id and data, so that
	// ---- each side finds them in its own store (Document.takeProfile).

	/**
	 * The codec of a record that goes between the app and its server: it writes and reads the
	 * record's fields itself.
	 */
	abstract static class WireCodec<T> extends AbstractHydrator<T> {
		WireCodec(int key, Class<?> type) {
			super((short) key, type);
			setKind(FieldKind.VALUE);
		}
	}

	static void writeUuid(ByteWriter out, UUID id) {
		out.writeByteArray(id == null ? null : Bytes.uuidToBytes(id));
	}

	static UUID readUuid(BinaryReader in) {
		byte[] b = in.readByteArray();
		return b == null ? null : Bytes.bytesToUuid(b);
	}

	/** A profile by value: its wire id, name, subscription time and flags. */
	static void writeProfile(ByteWriter out, Profile p) {
		writeUuid(out, p == null ? null : p.getWireId());
		if (p == null) return;
		out.writeString(p.getName());
		out.writeLong(p.getSubscriptionTimeout());
		out.writeInt(p.getSubscriptionFlags());
	}

	/** The profile read, as the reading side's document keeps it. */
	static Profile readProfile(BinaryReader in) {
		UUID id = readUuid(in);
		if (id == null) return null;
		String name = in.readString();
		long timeout = in.readLong();
		int flags = in.readInt();
		Document doc = DocumentRoot.documentFrom(in.context);
		return doc == null ? null : doc.takeProfile(id, name, timeout, flags);
	}

	static String identityOf(Link account, String identity) {
		return account != null ? account.getIdentity() : identity;
	}

	/**
	 * A query for a value kept by the account's server. The server reads it from the LazyValue
	 * it travels in (KeyedPair), with the session key it shares with the document.
	 */
	public static class KeyItem {
		public DateTime since;
		public int period;
		public byte kind;
		public byte field;
		public String name;
		public Count count;
		public String folder;
		public String subject;
		public String value;

		KeyItem() {
		}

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

		static class Codec extends WireCodec<KeyItem> {
			Codec() {
				super(89, KeyItem.class);
			}

			@Override
			public void writeValue(ByteWriter out, KeyItem v) {
				out.writeLong(v.since == null ? -1 : v.since.getMillis());
				out.writeInt(v.period);
				out.writeByte(v.kind);
				out.writeByte(v.field);
				out.writeString(v.name);
				out.writeString(v.folder);
				out.writeString(v.subject);
				out.writeString(v.value);
				out.writeByte((byte) (v.count == null ? 0 : 1));
				if (v.count == null) return;
				writeProfile(out, v.count.profile);
				out.writeInt(v.count.offset);
				out.writeString(v.count.name);
				writeUuid(out, v.count.uuid);
			}

			@Override
			protected KeyItem create(BinaryReader in) {
				KeyItem v = new KeyItem();
				long since = in.readLong();
				v.since = since < 0 ? null : DateTime.ofMillis(since);
				v.period = in.readInt();
				v.kind = in.readByte();
				v.field = in.readByte();
				v.name = in.readString();
				v.folder = in.readString();
				v.subject = in.readString();
				v.value = in.readString();
				if (in.readByte() == 0) return v;
				v.count = new Count(readProfile(in), in.readInt());
				v.count.name = in.readString();
				v.count.uuid = readUuid(in);
				return v;
			}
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

		public GroupItem() {
		}

		public GroupItem(String value, String name) {
			this.value = value;
			this.name = name;
		}

		static class Codec extends WireCodec<GroupItem> {
			Codec() {
				super(90, GroupItem.class);
			}

			@Override
			public void writeValue(ByteWriter out, GroupItem v) {
				out.writeString(v.value);
				out.writeString(v.name);
				out.writeByte(v.type);
				out.writeLong(v.expiry == null ? -1 : v.expiry.getMillis());
				out.writeInt(v.maxUses);
				writeUuid(out, v.key);
			}

			@Override
			protected GroupItem create(BinaryReader in) {
				GroupItem v = new GroupItem(in.readString(), in.readString());
				v.type = in.readByte();
				long expiry = in.readLong();
				v.expiry = expiry < 0 ? null : DateTime.ofMillis(expiry);
				v.maxUses = in.readInt();
				v.key = readUuid(in);
				return v;
			}
		}
	}

	/**
	 * Which entries of a profile a query counts.
	 */
	public static class Count {
		public final Profile profile;
		public final int offset;
		public String name;
		public UUID uuid;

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
	 * Asks the server for the profiles of an account (its identity), by profile or by name.
	 */
	public static class ProfileQuery {
		final Link owner;
		public String identity;
		public Profile profile;
		public String name;
		public boolean guest, create;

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

		static class Codec extends WireCodec<ProfileQuery> {
			Codec() {
				super(225, ProfileQuery.class);
			}

			@Override
			public void writeValue(ByteWriter out, ProfileQuery v) {
				out.writeString(identityOf(v.owner, v.identity));
				writeProfile(out, v.profile);
				out.writeString(v.name);
				out.writeByte((byte) ((v.guest ? 1 : 0) | (v.create ? 2 : 0)));
			}

			@Override
			protected ProfileQuery create(BinaryReader in) {
				String identity = in.readString();
				ProfileQuery v = new ProfileQuery(null, readProfile(in));
				v.identity = identity;
				v.name = in.readString();
				byte flags = in.readByte();
				v.guest = (flags & 1) != 0;
				v.create = (flags & 2) != 0;
				return v;
			}
		}
	}

	/**
	 * The profiles the server knows of an identity; asked with none, answered with them.
	 */
	public static class ProfileList {
		public PersistentList<Profile> profiles;
		public Object identity;

		public ProfileList(Object identity) {
			this.identity = identity;
		}

		static class Codec extends WireCodec<ProfileList> {
			Codec() {
				super(226, ProfileList.class);
			}

			@Override
			public void writeValue(ByteWriter out, ProfileList v) {
				out.writeString(v.identity == null ? null : v.identity.toString());
				out.writeInt(v.profiles == null ? -1 : v.profiles.size());
				if (v.profiles != null)
					for (int i = 0; i < v.profiles.size(); i++) writeProfile(out, v.profiles.get(i));
			}

			@Override
			protected ProfileList create(BinaryReader in) {
				ProfileList v = new ProfileList(in.readString());
				int n = in.readInt();
				if (n >= 0) v.profiles = new PersistentList<Profile>();
				for (int i = 0; i < n; i++) v.profiles.add(readProfile(in));
				return v;
			}
		}
	}

	/**
	 * Links a profile to an account (its identity) on the server; the server answers with the
	 * link it holds.
	 */
	public static class ProfileLink {
		final Link parent;
		public String identity;
		public final Profile profile;

		public ProfileLink(Link parent, Profile profile) {
			this.parent = parent;
			this.profile = profile;
		}

		public ProfileLink(String identity, Profile profile) {
			this((Link) null, profile);
			this.identity = identity;
		}

		static class Codec extends WireCodec<ProfileLink> {
			Codec() {
				super(227, ProfileLink.class);
			}

			@Override
			public void writeValue(ByteWriter out, ProfileLink v) {
				out.writeString(identityOf(v.parent, v.identity));
				writeProfile(out, v.profile);
			}

			@Override
			protected ProfileLink create(BinaryReader in) {
				String identity = in.readString();
				return new ProfileLink(identity, readProfile(in));
			}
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
