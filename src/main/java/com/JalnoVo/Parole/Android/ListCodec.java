package com.JalnoVo.Parole.Android;

import app.serial.Persistent;

import com.JalnoVo.Android.Tools.AppContext;
import com.JalnoVo.Parole.Document;
import com.JalnoVo.Parole.DocumentRoot;
import com.JalnoVo.Parole.Node2;

/**
 * The edit lock of a screen part: active while the object it is bound to (a node, a field store,
 * the document) cannot be changed - its safe is locked or read-only, the node is not editable - or
 * while an override sets it. onChanged is told each change of the state.
 */
public class ListCodec {
	/** Whether the lock is on. */
	public boolean active;
	private Persistent target;
	private Boolean override;

	/** A lock that is on until it is bound to something that can be changed. */
	public ListCodec() {
		this(true);
	}

	public ListCodec(boolean active) {
		this.active = active;
	}

	/** A lock bound to the safe open in the app, for the screen of owner. */
	public ListCodec(AppContext owner) {
		this(true);
		bind(ParoleActivity.document);
	}

	/** Follows the edit state of target (null: locked). */
	public void bind(Persistent target) {
		this.target = target;
		update();
	}

	/** Sets the lock on or off whatever the bound object allows; null follows the bound object again. */
	public void setOverride(Boolean override) {
		this.override = override;
		update();
	}

	/** Whether the bound object itself cannot be changed, so no override lifts the lock. */
	public boolean isFixed() {
		if (target == null) return false;
		Document doc = target instanceof Document ? (Document) target : DocumentRoot.getDocument(target);
		if (doc == null || doc.isLocked() || doc.isReadOnly()) return true;
		return target instanceof Node2 && !((Node2) target).isEditable();
	}

	/** Reads the state anew, telling onChanged when it changed. */
	public void update() {
		boolean locked = isFixed() || target == null || (override != null && override);
		if (locked == active) return;
		active = locked;
		onChanged(locked);
	}

	/** The lock was turned on (true) or off. */
	public void onChanged(boolean locked) {
	}
}
