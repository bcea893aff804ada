/*
 * Edit panel for one PropertyEntry that shows either the entry's display name or a password
 * generator's text. setFeld binds the entry: it ties readOnlyLock to the entry's store, turns the
 * entry's flag bits into panel display flags and sets hint and text, all with updatingText set.
 * Typed text flows back through pushText into the entry's cached name, but only while the lock is
 * inactive. Read-only state comes from the lock, which setReadOnlyMode can override and which a
 * generated field forces on.
 */
package com.JalnoVo.Parole.Android.Classic;

import android.content.Context;
import android.util.AttributeSet;

import app.util.StringUtils;

import com.JalnoVo.Parole.Android.B38.ActivityPasswordGenerator;
import com.JalnoVo.Parole.Android.ListCodec;
import com.JalnoVo.Parole.FlagEntry;
import com.JalnoVo.Parole.PropertyList;

public class FeldTextControl extends com.JalnoVo.Android.Widget.EditPanel {
	private PropertyList.PropertyEntry feld;
	private ClassicFeldInfo pwdGenerator;
	private boolean readOnlyRequested;
	private boolean updatingText;

	// - ReadOnly
	private ListCodec readOnlyLock = new ListCodec(false) {
		@Override
		public void onChanged(boolean locked) {
			applyReadOnly(locked);
		}
	};

	public FeldTextControl(Context context) {
		super(context);
	}

	public FeldTextControl(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void applyReadOnly(boolean readOnly) {
		// During setFeld, lock changes are not forwarded to setReadOnly; the lock state at that
		// point goes into bit 2 of the flags instead.
		if (updatingText) {
			return;
		}
		setReadOnly(readOnly);
	}

	private String getFeldOutputText() {
		if (feld == null) {
			return null;
		}
		// A generated field shows the generator's text, not the stored name.
		if (pwdGenerator == null) {
			return feld.getDisplayName();
		}
		else {
			return pwdGenerator.getText();
		}
	}

	@Override
	protected void stopGenerator() {
		if (this.pwdGenerator != null) {
			this.pwdGenerator.stop();
		}
	}

	@Override
	protected void pushText(CharSequence text) {
		if (feld == null)
			return;
		if (!this.isEditable())
			return;
		if (updatingText)
			return;
		feld.setCachedName(text.toString());
	}

	@Override
	public boolean hasValidContent() {
		if (feld == null) {
			return false;
		}
		if (!isEditable()) {
			return false;
		}
		// Once requestEditFocus has succeeded, content counts as valid without checking selection
		// or store.
		if (readOnlyRequested) {
			return true;
		}
		if (feld.isSelected() && feld.getStore().isEditable()) {
			return true;
		}
		return false;
	}

	public PropertyList.PropertyEntry getFeld() {
		return feld;
	}

	public ActivityPasswordGenerator.GeneratorInfo getPwdGeneratorInfo() {
		if (isBlocked()) {
			return null;
		}
		ActivityPasswordGenerator.GeneratorInfo info = new ActivityPasswordGenerator.GeneratorInfo();
		info.readFrom(editText);
		info.enabled.set(!isMasked());
		try {
			// Any failure reading the path, including a missing entry, leaves the path unset and
			// still returns the info.
			info.path.set(feld.getPath());
		}
		catch (Exception e) {
			// ignore
		}
		return info;
	}

	public void focusIfPossible() {
		if (hasValidContent()) {
			editText.requestFocus();
		}
	}

	public boolean isEditable() {
		return !readOnlyLock.active;
	}

	public void onFeldHidden() {
	}

	public void requestEditFocus() {
		if (feld == null) {
			return;
		}
		if (readOnlyLock.active) {
			// we ignore focus requests while not in edit mode
			return;
		}
		readOnlyRequested = true;
		if (editText.hasFocus()) {
			// Force Keyboard show
			editText.showKeyboard();
		}
		else {
			// set focus
			editText.requestFocus();
		}
	}

	public void setFeld(PropertyList.PropertyEntry feld) {
		this.feld = feld;
		pwdGenerator = null;
		if (feld == null) {
			setText("");
			setEnabled(false);
		}
		else {
			try {
				updatingText = true;
				FlagEntry flags = feld.getEntryKey();
				readOnlyLock.bind(feld.getStore());
				// map the field's flags to the display flags of the text control
				int flagsToApply = 0;
				// For example, an entry with bits 4 and 2 that is selected gives 1 | 0x10 | 8 =
				// 0x19, and an active lock adds 2 for 0x1B.
				if (flags.hasBits((short) 4)) {
					flagsToApply |= 1;
				}
				if (flags.hasBits((short) 1)) {
					flagsToApply |= 4;
				}
				if (flags.hasBits((short) 2)) {
					flagsToApply |= 0x10;
				}
				if (feld.isSelected()) {
					flagsToApply |= 8;
				}
				if (flags.hasBits(ClassicFeldInfo.GENERATED)) {
					pwdGenerator = ClassicFeldInfo.create(getContext(), feld);
					setReadOnlyMode(true);
				}
				setFlags(readOnlyLock.active ? flagsToApply | 2 : flagsToApply);
				setHint(flags.getFirstOrSecond());
				setText(StringUtils.nullToEmpty(getFeldOutputText()));
			}
			finally {
				updatingText = false;
			}
		}
	}

	public void setPwdGeneratorInfo(ActivityPasswordGenerator.GeneratorInfo info) {
		if (info != null) {
			info.applyTo(editText);
		}
	}

	public void setReadOnlyMode(boolean readOnly) {
		// A fixed lock ignores both forcing and clearing; otherwise a generator keeps the override
		// on even when readOnly is false.
		if (readOnlyLock.isFixed()) {
			return;
		}
		if (readOnly ||	(pwdGenerator != null)) {
			// will be readOnly
			readOnlyLock.setOverride(true);
		}
		else {
			readOnlyLock.setOverride(null);
		}
	}

	@Override
	protected void selectAllIfNeeded() {
		// Text is selected in full only for a selected entry whose cache is not valid and whose
		// store is editable.
		if (feld == null) {
			return;
		}
		if (!feld.isSelected()) {
			return;
		}
		if (feld.isCacheValid()) {
			return;
		}
		if (!feld.getStore().isEditable()) {
			return;
		}
		editText.selectAll();
	}
}
