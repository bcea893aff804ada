package com.JalnoVo.Parole;

import java.util.UUID;

import app.serial.DateTime;
import app.serial.LazyValue;
import app.serial.Session;
import app.serial.StoreTag;

/**
 * Links an export session to two mail identities (also named Types by its callers), with three
 * identity blocks.
 */
public class Connector {
	// IndexedRefsCodec (format 9) writes the slots used here: index (the link type and flags),
	// exportSession, the primary, secondary and extra identity blocks and the primary and secondary
	// identities. The other fields are the same slots under the names of the other codecs.
	LazyValue<Connector.IdentityBlock> archive;
	Session.Ref<MailIdentity> childLink;
	int count;
	Session.Ref<ExportSession> exportRef;
	Session.Ref<ExportSession> exportSession;
	LazyValue<Connector.IdentityBlock> extra;
	LazyValue<Connector.IdentityBlock> extraBlock;
	LazyValue<Connector.IdentityBlock> extraBlocks;
	LazyValue<Connector.IdentityBlock> firstOptions;
	Session.Ref<MailIdentity> firstRef;
	LazyValue<Connector.IdentityBlock> identity;
	int index;
	byte kind;
	LazyValue<Connector.IdentityBlock> label;
	Session.Ref<MailIdentity> mailRef;
	LazyValue<Connector.IdentityBlock> nameBlock;
	Session.Ref<MailIdentity> parentLink;
	LazyValue<Connector.IdentityBlock> primaryBlocks;
	Session.Ref<MailIdentity> primaryIdentity;
	LazyValue<Connector.IdentityBlock> secondOptions;
	Session.Ref<MailIdentity> secondRef;
	LazyValue<Connector.IdentityBlock> secondaryBlocks;
	Session.Ref<MailIdentity> secondaryIdentity;
	Session.Ref<MailIdentity> senderRef;
	Session.Ref<ExportSession> signature;
	Session.Ref<ExportSession> source;
	LazyValue<Connector.IdentityBlock> thirdOptions;

	/** When the mail's state last changed in this session (not stored). */
	private DateTime changed;

	protected Connector(StoreTag tag) {
	}

	/**
	 * A mail of an article (ArticleData) from sender to receiver, not sent yet.
	 */
	public Connector(MailIdentity sender, MailIdentity receiver) {
		primaryIdentity = Session.refOf(sender);
		secondaryIdentity = Session.refOf(receiver);
	}

	/**
	 * A connector is active while it has its export session.
	 */
	public boolean isActive() {
		return !Session.isNull(exportSession);
	}

	/**
	 * Verified once the identity block of the peer is known.
	 */
	public boolean isVerified() {
		return !LazyValue.isNullOrEmpty(secondaryBlocks);
	}

	public ExportSession getSignature() {
		return Session.resolve(exportSession);
	}

	public MailIdentity getSource() {
		return Session.resolve(primaryIdentity);
	}

	public MailIdentity getTarget() {
		return Session.resolve(secondaryIdentity);
	}

	public int getType() {
		return index & 0xff;
	}

	public boolean hasFlag(int flag) {
		return (index >> 8 & flag) != 0;
	}

	/**
	 * A local connector links identities of the same document: it keeps no block of the peer.
	 */
	public boolean isLocal() {
		return LazyValue.isNullOrEmpty(secondaryBlocks);
	}

	public IdentityBlock getIdentity() {
		return LazyValue.valueOrNull(secondaryBlocks);
	}

	public IdentityBlock getLocalIdentity() {
		return LazyValue.valueOrNull(primaryBlocks);
	}

	// ---- as the mail to one receiver: index holds its flag bits (8-15) and its state (16-23)

	/** The mail's flag bits: 2 private, 4 forward, 8 feedback. */
	public int getFlags() {
		return index >> 8 & 0xff;
	}

	void setFlag(int bit, boolean on) {
		index = on ? index | bit << 8 : index & ~(bit << 8);
	}

	/** The state: 0 not sent, 1 prepared, 2 denied, 3 pending, 4 at the server, 5 at the client, 6 read. */
	int getCode() {
		return index >> 16 & 0xff;
	}

	void setCode(int code) {
		index = index & 0xffff | code << 16;
		changed = DateTime.now();
	}

	public boolean isSent() {
		return getCode() != 0;
	}

	/** Nothing went out yet (not sent, prepared or denied): the mail may change or go. */
	public boolean isChangeable() {
		return getCode() < 3;
	}

	public boolean canUnsend() {
		return isSent() && isChangeable();
	}

	/** The state of a sent mail, null before it is sent. */
	public Status getStatus() {
		return isSent() ? new Status(getCode(), changed) : null;
	}

	/** A state of a mail and since when (null when not known). */
	public static class Status {
		public final int code;
		public final DateTime time;

		Status(int code, DateTime time) {
			this.code = code;
			this.time = time;
		}
	}

	/**
	 * The identity data a connector carries (key 85): the link type and the two identities.
	 */
	public static class IdentityBlock {
		int type;
		UUID sourceId;
		UUID targetId;
	}
}
