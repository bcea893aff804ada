/*
 * Persistent item with a date key, an index, a name and references to its store element and parent
 * link. attach adds the item to the item collections of both its document and its store, but only
 * when both resolve. detach removes the item from both, records it as deleted in the document and
 * marks it dirty. BY_KEY orders items by key.
 */
package com.JalnoVo.Parole;

import java.util.Comparator;

import annotations.FieldSpec;
import app.serial.DateTime;
import app.serial.Persistent;
import app.serial.Session;
import app.serial.StoreTag;

public class StoreItem extends Persistent {

	DateTime key;

	int     index;

	String  name;

	@FieldSpec Session.Ref<Node2> storeRef;
	@FieldSpec Session.Ref<Link> parentRef;

	StoreItem(Session s) {
		super(s);
	}

	protected StoreItem(StoreTag buffer) {
		super(buffer, true);
	}

	public Link getParent() { return Session.resolve(parentRef); }

	public DateTime getKey() {
		return key;
	}

	/** Registers this item with its document and its store element. */
	void attach() {

		Node2 store = Session.resolve(storeRef);
		Document metadata = DocumentRoot.getDocument(this);

		if (metadata != null && store != null) {
			metadata.getStoreItems().add(this);
			store.getStoreItems().add(this);
		}
	}

	public void detach() {

		Document metadata = DocumentRoot.getDocument(this);
		// Without a document, detach does nothing at all, not even markDirty.
		if(metadata == null) return;

		metadata.getStoreItems().remove(this);

		Node2 store = Session.resolve(storeRef);
		if(store != null)
			store.getStoreItems().remove(this);

		metadata.deletedItems.add(this);

		markDirty();
	}






	public static Comparator<StoreItem> BY_KEY = new Comparator<StoreItem>() {

		@Override
		public int compare(StoreItem x, StoreItem y) {

			// A null item maps to a null key, which leaves null handling to DateTime.COMPARATOR.
			DateTime left = x == null ? null : x.key;
			DateTime right = y == null ? null : y.key;

			return DateTime.COMPARATOR.compare(left, right);
		}
	};
}
