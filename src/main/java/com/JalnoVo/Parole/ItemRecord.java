/*
 * Persistent item record whose state sits in a lazily held RecordState, which carries owner and
 * parent UUIDs, creation and modification times, a kind number and a parent RecordBase. RecordLink
 * and RecordRef are the two RecordBase subtypes, and RecordRef adds a UUID and a label.
 */
package com.JalnoVo.Parole;

import annotations.HydrateWith;
import app.serial.DateTime;
import app.serial.LazyValue;
import app.serial.Persistent;
import app.serial.StoreTag;
import java.util.UUID;

@HydrateWith ({
	ItemRecord.RecordState.class,
	ItemRecord.RecordBase.class,
	ItemRecord.RecordLink.class,
	ItemRecord.RecordRef.class
	})
public class ItemRecord extends Persistent
{
	/** lazy state data */
	public static
	class RecordState
	{
		UUID ownerId;
		UUID parentId;
		DateTime created;
		DateTime modified;

		int kind;
		/**
		 * Typed as RecordBase, so it can hold either a RecordLink or a RecordRef.
		 */
		RecordBase parent;

		/** ctor() **/

		protected
		RecordState( StoreTag ref )
		{
		}
	}

	public static
	class RecordBase
	{
		/** ctor() **/

		public
		RecordBase()
		{
		}

		protected
		RecordBase( StoreTag ref )
		{
		}
	}

	public static
	class RecordLink extends RecordBase
	{
		/** ctor() **/

		public
		RecordLink()
		{
		}

		protected
		RecordLink( StoreTag ref )
		{
			super( ref );
		}
	}

	public static
	class RecordRef extends RecordBase
	{
		public UUID uuid;
		public String label;

		/** ctor() **/

		protected
		RecordRef( StoreTag ref )
		{
			super( ref );
		}
	}

	LazyValue<RecordState> entries;


	/** ctor() **/

	protected
	ItemRecord( StoreTag ref )
	{
		super( ref );
	}

}
