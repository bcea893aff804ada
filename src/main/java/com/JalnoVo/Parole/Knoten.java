package com.JalnoVo.Parole;

import android.util.Log;
import app.serial.Filter;
import app.serial.LazyValue;
import app.serial.StoreTag;
import app.serial.TypedList;
import annotations.FieldSpec;
import annotations.HydrateLevel;
import annotations.HydrateOptions;

/**
 * Ein Knoten ist eine Container-Klasse für Keys in einem Tree
 */
@HydrateOptions(level=HydrateLevel.Values, uses=2)
public class Knoten extends Node2 {
	/**
	 * fieldList may be empty or locked. getFieldList creates the list lazily, and only when write
	 * access is allowed.
	 */
	@FieldSpec(4)
	LazyValue<TypedList<TaggedKey>> fieldList;

	@Override
	public boolean isContainer() {
		return true;
	}

	public Knoten(Node2 parent) {
		this (parent, SeatPosition.Auto);
	}

	void setFieldList(LazyValue<TypedList<TaggedKey>> fs) {
		if (fs == null) return;
		fieldList = fs;
		invalidateFieldModel();
		notifyChanged();
	}

	/**
	 * Written: the field list went into the value's bytes and the value dropped it, so the field
	 * model, which holds the list loaded before, is made anew on its next use.
	 */
	@Override
	protected void onSaved() {
		super.onSaved();
		invalidateFieldModel();
	}

	protected void updateFields() {
		if (!LazyValue.isNullOrEmpty(fieldList))
			return;
		Document d = DocumentRoot.documentFrom(getOwner());
		initFromDocument(d);
	}

	protected TypedList<TaggedKey> getFieldList() {
		try {
			if (!LazyValue.isNullOrEmpty(fieldList)) {
				// An existing list whose filter denies read access gives null, and no replacement
				// is created.
				if (!fieldList.getCrypter().canAccess(false))
					return null;
				TypedList<TaggedKey> fieldlist = fieldList.load();
				if (fieldlist != null) {
					return fieldlist;
				}
			}
			// When the list is empty, or load returned null, a new list replaces it, but only with
			// write access. Any exception is logged and gives null.
			if (!fieldList.getCrypter().canAccess(true))
				return null;
			TypedList<TaggedKey> l = new TypedList<TaggedKey>();
			fieldList.set(l);
			return l;
		}
		catch (Exception e) {
			Log.e("KnotenUntyped", "felder getList", e);
		}
		return null;
	}

	protected LazyValue<TypedList<TaggedKey>> getFieldRef() {
		return fieldList;
	}

	@Override
	protected PropertyList createFieldModel() {
	  return new KeyFileList(this, new KeyFileList.ItemSource() {

			@Override
			public boolean accepts(Filter t) {
				return Knoten.this.fieldList.rebind(t);
			}

			@Override
			public TypedList<TaggedKey> getItems() {
				return Knoten.this.getFieldList();
			}

			@Override
			public Filter getSelection() {
				return fieldList.getCrypter();
			}

			@Override
			public void reset() {

			}
		});
	}

	@Override
	public short getNodeType() {
	  return 263;
  }

	public Knoten(Node2 parent, SeatPosition pos) {
		super(parent, pos);
		initFromDocument(parent.getDocument());
	}

	private void initFromDocument(Document d) {
		if (d == null)
			return;
		Filter supp = d.getFilter();
		// A filter without write access falls back to the document default filter, so that new
		// field lists can be written.
		if (!supp.canAccess(true))
			supp = d.getDefaultFilter();
		fieldList = new LazyValue<TypedList<TaggedKey>>(supp, null);
		// Every call replaces fieldList with an empty value and marks the node as modified;
		// updateFields calls it only when no keys are held.
		markModified();
	}

	protected Knoten(StoreTag st) {
		// This constructor skips initFromDocument, so fieldList stays unset until it is
		// deserialized.
		super(st);
	}
}
