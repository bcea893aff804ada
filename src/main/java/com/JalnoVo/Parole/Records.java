package com.JalnoVo.Parole;

import app.serial.Blob;
import app.serial.ChunkedBuffer;
import app.serial.DateTime;
import app.serial.EmptyVisitor;
import app.serial.Filter;
import app.serial.LazyValue;
import app.serial.Persistent;
import app.serial.PersistentList;
import app.serial.Session;
import app.serial.StoreTag;
import java.util.UUID;

/**
 * Holder of the small stored records of the document (registered keys 4..199 in DocumentRoot).
 * The fields are the ones their codecs read and write.
 */
public class Records {

	public static class BindingItem extends EmptyVisitor {
		Session.Ref<Filter> filter;
		Session.Ref<ChunkedBuffer> first;
		Session.Ref<ChunkedBuffer> firstRef;
		Session.Ref<app.serial.Segment> fourthRef;
		Session.Ref<ChunkedBuffer> second;
		Session.Ref<ChunkedBuffer> secondRef;
		Session.Ref<app.serial.Segment> segment;
		Session.Ref<Filter> thirdRef;

		BindingItem(StoreTag tag) {
			super(tag);
		}
	}

	public static class Config extends EmptyVisitor {
		Session.Ref<Link> account;
		PersistentList<Link> accounts;
		Session.Ref<CipherStream> cipher;
		Session.Ref<CipherStream> cipherStream;
		LazyValue<AccountRefHolders.LabelRecord> eighth;
		boolean enabled;
		Session.Ref<PaddedKeyEncryptor> encryptor;
		PersistentList<Link> fifth;
		PersistentList<Filter> filters;
		Session.Ref<Document> first;
		boolean flag;
		Session.Ref<com.JalnoVo.Parole.CipherStream> fourth;
		PersistentList<Persistent> items;
		Session.Ref<PaddedKeyEncryptor> keyEncryptor;
		LazyValue<AccountRefHolders.LayoutRule> layout;
		LazyValue<AccountRefHolders.LayoutRule> layoutRules;
		PersistentList<Profile> ninth;
		Session.Ref<Document> owner;
		PersistentList<Persistent> persistents;
		PersistentList<Profile> profiles;
		PersistentList<Filter> second;
		PersistentList<Persistent> seventh;
		boolean shared;
		Session.Ref<Link> sixth;
		Session.Ref<PaddedKeyEncryptor> third;

		Config(StoreTag tag) {
			super(tag);
		}
	}

	public static class Entry extends Persistent {
		Session.Ref<ChunkedBuffer> buffer;

		Entry(StoreTag tag) {
			super(tag);
		}
	}

	public static class Group extends Persistent {
		Session.Ref<Link> accountRefs;
		PersistentList entries;
		Session.Ref extra;
		PersistentList group;
		Session.Ref head;
		PersistentList<UuidSession> items;
		Session.Ref<CipherStream> keyRefs;
		Session.Ref link;
		Session.Ref<PaddedKeyEncryptor> owners;
		PersistentList<ItemRecord> recordItems;
		Session.Ref<NamedRevisions> revisionRefs;
		Session.Ref tail;

		Group(StoreTag tag) {
			super(tag);
		}
	}

	public static class Handle extends ObservedView {
		int code;
		Session.Ref<Node2> firstItem;
		Session.Ref<Node2> nodeRef;
		Session.Ref<Node2> ownerRef;
		Session.Ref<Node2> secondItem;
		Session.Ref<app.serial.Segment> segment;
		Session.Ref<app.serial.Segment> segmentRef;
		int size;

		Handle(StoreTag tag) {
			super(tag);
		}
	}

	public static class Header extends EmptyVisitor {
		Session.Ref<Link> accountRef;
		DateTime created;
		Session.Ref<Link> linkedAccountRef;
		Session.Ref<Link> owner;
		Session.Ref<Link> parent;
		DateTime timestamp;

		Header(StoreTag tag) {
			super(tag);
		}
	}

	public static class IndexedRecord extends EmptyVisitor {
		Session.Ref<Filter> filterRef;
		Session.Ref<Filter> firstFilter;
		int index;
		Session.Ref<Filter> secondFilter;
		Session.Ref<Filter> transformRef;

		IndexedRecord(StoreTag tag) {
			super(tag);
		}
	}

	public static class Item {
	}

	public static class Key extends EmptyVisitor {
		Session.Ref<Node2> elementRef;
		Session.Ref<Node2> node;

		Key(StoreTag tag) {
			super(tag);
		}
	}

	public static class Record extends Persistent {
		Session.Ref<Profile> ref;
		Session.Ref<Profile> refs;
		UUID uuid;

		Record(StoreTag tag) {
			super(tag);
		}
	}

	public static class RecordGroup extends EmptyVisitor {
		Session.Ref<Link> accountRef;
		int count;
		Session.Ref<Link> entries;
		int index;

		RecordGroup(StoreTag tag) {
			super(tag);
		}
	}

	public static class RecordValue extends Persistent {
		Session.Ref<Blob> blobRef;
		Session.Ref<Blob> target;

		RecordValue(StoreTag tag) {
			super(tag);
		}
	}

	public static class RefPair extends EmptyVisitor {
		Session.Ref<Link> account;
		Session.Ref<Link> accountRef;
		Session.Ref<ChunkedBuffer> buffer;
		Session.Ref<ChunkedBuffer> bufferRef;

		RefPair(StoreTag tag) {
			super(tag);
		}
	}

	public static class Row extends EmptyVisitor {
		Session.Ref<Link> account;

		Row(StoreTag tag) {
			super(tag);
		}
	}

	public static class Segment extends EmptyVisitor {
		Session.Ref<Node2> end;
		Session.Ref<Node2> first;
		Session.Ref<Node2> second;
		Session.Ref<Node2> start;

		Segment(StoreTag tag) {
			super(tag);
		}
	}

	public static class ShareRecord extends EmptyVisitor {
		Session.Ref<Persistent> entries;
		Session.Ref<Persistent> ref;

		ShareRecord(StoreTag tag) {
			super(tag);
		}
	}

	public static class Stamp extends EmptyVisitor {
		Session.Ref<Link> accountRef;
		long createdAt;
		long modifiedAt;
		Session.Ref<Link> owner;
		long updatedAt;

		Stamp(StoreTag tag) {
			super(tag);
		}
	}

	public static class StoreItemList extends EmptyVisitor {
		Session.Ref<StoreItem> items;

		StoreItemList(StoreTag tag) {
			super(tag);
		}
	}

	public static class SyncState extends EmptyVisitor {
		Session.Ref<SessionManager> body;
		Session.Ref<Document> document;
		Session.Ref<PaddedKeyEncryptor> encryptor;
		PersistentList<Filter> filters;
		PersistentList<com.JalnoVo.Parole.SessionManager.ManagedSession> items;
		Session.Ref<SessionManager> manager;
		PersistentList<Profile> profiles;
		Session.Ref<ArticleData.SectionItem> section;
		Session.Ref<ArticleData.SectionItem> sectionItem;
		PersistentList<SessionManager.ManagedSession> sessions;

		SyncState(StoreTag tag) {
			super(tag);
		}
	}

	public static class TaggedRef extends ObservedView {
		byte kind;
		Session.Ref<com.JalnoVo.Parole.Preferences> preferences;
		Session.Ref<Preferences> prefsRef;
		byte tag;

		TaggedRef(StoreTag tag) {
			super(tag);
		}
	}
}
