package com.JalnoVo.Parole;

import app.serial.Persistent;
import app.serial.Session;
import app.serial.StoreTag;
import app.util.UuidUtils;
import java.util.UUID;

/** client control data for an item */
public
class ItemStatus extends Persistent
{
	/**
	 * Initialize a new status object
	 */
	public
	ItemStatus( MailIdentity gid )
	{
		// The status lives in the identity's document and copies its folder and owner ids at
		// creation time.
		super( gid.getContext() );
		parentRef = Session.refTo( gid );
		folderId = gid.getFolderId();
		ownerId = gid.getOwnerId();
		// Phase 1 is the start phase; isActive treats it as inactive while the status is pending.
		phase = 1;
	}


	/** protected constructor */

	protected
	ItemStatus( StoreTag ref )
	{
		super( ref, true );
	}

	/**
	 * Returns *false* in phase 6, and in phase 1 while pending
	 */

	public boolean
	isActive()
	{
		// Only phases 1 and 6 are special; any other phase counts as active.
		switch( phase )
		{
			case 1:
				if( isPending() )
				{
					return false;
				}
				break;
			case 6:
				return false;
		}
		return true;
	}



	/**
	 * Returns *true* if an account id is set but no folder id
	 */

	public boolean
	isPending()
	{
		// Pending means an account is linked but no folder is assigned yet.
		return !UuidUtils.isNil( accountId ) && UuidUtils.isNil( folderId );
	}

	/** status helpers */
	Session.Ref<ArticleData> sourceRef;
	Session.Ref<MailIdentity> listRef;
	Session.Ref<MailIdentity> parentRef;
	UUID groupId;
	UUID accountId;
	UUID folderId;
	UUID ownerId;
	byte phase;
	boolean loaded;
}
