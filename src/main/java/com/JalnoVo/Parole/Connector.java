package com.JalnoVo.Parole;

import app.serial.LazyValue;
import app.serial.Session;
import app.serial.StoreTag;

/**
 * Links an export session to two mail identities (also named Types by its callers), with three
 * identity blocks.
 */
public class Connector {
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

	protected Connector(StoreTag tag) {
	}

	/**
	 * The identity data a connector carries (key 85).
	 */
	public static class IdentityBlock {
	}
}
