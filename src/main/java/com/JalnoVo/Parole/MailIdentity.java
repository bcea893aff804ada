package com.JalnoVo.Parole;

import java.util.UUID;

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

	public static class Entry {
	}

	public static class IdHolder {
	}
}
