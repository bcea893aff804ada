package com.JalnoVo.Parole;

import app.serial.AppendOnlyList2;
import app.serial.Blob;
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

	public static class Count {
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
	}

	public static class Group2 {
	}

	public static class GroupItem {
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

	public static class KeyItem {
	}

	public static class KeyedPair extends EmptyVisitor {
		LazyValue<AccountRefHolders.Account> account;
		Session.Ref<Link> link;

		KeyedPair(StoreTag tag) {
			super(tag);
		}
	}

	public static class Label {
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

	public static class LabelRequest {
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

	public static class ProfileLink {
	}

	public static class ProfileList {
	}

	public static class ProfileQuery {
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
}
