package com.JalnoVo.Android.Widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.text.method.SingleLineTransformationMethod;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Panel around one text input. setFlags sets how it shows its text (multi-line, wrapped, links
 * found, read-only, all selected on focus); android:hint and android:password of the panel's layout
 * tag go to the input. Subclasses take the user's text through pushText and decide, in the hooks
 * below, what counts as editable and valid.
 */
public class EditPanel extends LinearLayout {
	// Display flags of setFlags.
	private static final int MULTI_LINE = 1;
	private static final int READ_ONLY = 2;
	private static final int WRAP = 4;
	private static final int SELECTED = 8;
	private static final int PARSE = 0x10;

	// Sorted by attribute id, as obtainStyledAttributes needs.
	private static final int[] ATTRS = { android.R.attr.hint, android.R.attr.password };

	/** The text input of a panel: it can show the keyboard, and be made (in)active. */
	public static class Input extends EditText {
		public Input(Context context) {
			super(context);
		}

		public Input(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public void showKeyboard() {
			if (!hasFocus()) requestFocus();
			InputMethodManager imm = getContext().getSystemService(InputMethodManager.class);
			if (imm != null) imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
		}

		/** An inactive input takes neither focus nor text; an active one takes the focus. */
		public void setActive(boolean active) {
			setEnabled(active);
			setFocusable(active);
			setFocusableInTouchMode(active);
			if (active) {
				showKeyboard();
			} else {
				clearFocus();
				InputMethodManager imm = getContext().getSystemService(InputMethodManager.class);
				if (imm != null) imm.hideSoftInputFromWindow(getWindowToken(), 0);
			}
		}
	}

	protected final Input editText;
	private int flags;
	private boolean readOnly;
	private boolean masked;

	public EditPanel(Context context) {
		this(context, null);
	}

	public EditPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);

		editText = new Input(context);
		TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
		editText.setHint(a.getText(0));
		masked = a.getBoolean(1, false);
		a.recycle();
		addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				pushText(s);
			}
		});
		editText.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) selectAllIfNeeded();
			}
		});
		applyFlags();
	}

	public void setText(CharSequence text) {
		editText.setText(text);
	}

	public void setHint(CharSequence hint) {
		editText.setHint(hint);
	}

	/**
	 * Display flags: 1 multi-line, 2 read-only, 4 long lines wrap (multi-line), 8 all text is
	 * selected when the input gets the focus, 0x10 links in the text are found.
	 */
	public void setFlags(int flags) {
		this.flags = flags;
		readOnly = (flags & READ_ONLY) != 0;
		applyFlags();
	}

	public void setReadOnly(boolean readOnly) {
		if (this.readOnly == readOnly) return;
		this.readOnly = readOnly;
		applyFlags();
	}

	void setMasked(boolean masked) {
		this.masked = masked;
		applyFlags();
	}

	public boolean isMasked() {
		return masked;
	}

	public boolean isEditable() {
		return !readOnly;
	}

	/** Blocked: the panel takes no text now (disabled or not editable). */
	public boolean isBlocked() {
		return !isEnabled() || !isEditable();
	}

	/** Whether the content may be worked on; subclasses add what their content needs. */
	public boolean hasValidContent() {
		return !isBlocked();
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		editText.setEnabled(enabled);
	}

	/** Called with the text after each change of the input's text. */
	protected void pushText(CharSequence text) {
	}

	/** Called when the input gets the focus: selects all of a panel with flag 8. */
	protected void selectAllIfNeeded() {
		if ((flags & SELECTED) != 0) editText.selectAll();
	}

	/** Called when the panel leaves the window: a generator filling it must stop. */
	protected void stopGenerator() {
	}

	@Override
	protected void onDetachedFromWindow() {
		stopGenerator();
		super.onDetachedFromWindow();
	}

	private void applyFlags() {
		boolean multiLine = (flags & MULTI_LINE) != 0;
		int type = InputType.TYPE_CLASS_TEXT;
		if (multiLine) type |= InputType.TYPE_TEXT_FLAG_MULTI_LINE;
		if (masked) type |= InputType.TYPE_TEXT_VARIATION_PASSWORD;
		editText.setInputType(type);
		// Without a key listener the text can still be selected and copied, but not changed.
		if (readOnly) editText.setKeyListener(null);
		editText.setCursorVisible(!readOnly);

		if (masked) {
			editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
		} else if (!multiLine) {
			editText.setTransformationMethod(SingleLineTransformationMethod.getInstance());
		} else {
			editText.setTransformationMethod(null);
			editText.setHorizontallyScrolling((flags & WRAP) == 0);
		}

		// Links are looked for on setText, so the current text is set again.
		int linkMask = ((flags & PARSE) != 0)
				? Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS : 0;
		if (editText.getAutoLinkMask() != linkMask) {
			editText.setAutoLinkMask(linkMask);
			editText.setText(editText.getText().toString());
		}
	}
}
