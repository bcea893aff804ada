package com.JalnoVo.Android.Widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.JalnoVo.DataSafe.R;

/**
 * Password input (masked edit panel): shakes on a wrong password, stays inactive for a lock delay
 * while it counts the seconds down, and, when its layout tag gives android:entries, offers to
 * remember the password, for the entry chosen (the remember value is the entry's index).
 */
public class GeheimEingabe extends EditPanel {
	private static final int[] ATTRS = { android.R.attr.entries };

	private final TextView waitText;
	private CheckBox rememberBox;
	private Spinner rememberChoice;
	private int lockSeconds;

	private final Runnable lockTick = new Runnable() {
		@Override
		public void run() {
			lockSeconds--;
			showLock();
		}
	};

	public GeheimEingabe(Context context) {
		this(context, null);
	}

	public GeheimEingabe(Context context, AttributeSet attrs) {
		super(context, attrs);
		setMasked(true);

		waitText = new TextView(context);
		waitText.setVisibility(GONE);
		addView(waitText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
		CharSequence[] entries = a.getTextArray(0);
		a.recycle();
		if ((entries != null) && (entries.length > 0)) {
			rememberBox = new CheckBox(context);
			rememberBox.setText(R.string.kit_widgets_geheimRemember);
			rememberChoice = new Spinner(context);
			ArrayAdapter<CharSequence> adapter = new ArrayAdapter<>(context,
					android.R.layout.simple_spinner_item, entries);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			rememberChoice.setAdapter(adapter);
			rememberChoice.setEnabled(false);
			rememberBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton button, boolean checked) {
					rememberChoice.setEnabled(checked);
				}
			});
			addView(rememberBox, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			addView(rememberChoice, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}

	/** The activity showing the input (its context or one it wraps), or null. */
	public Activity getActivity() {
		Context context = getContext();
		while (context instanceof ContextWrapper) {
			if (context instanceof Activity) return (Activity) context;
			context = ((ContextWrapper) context).getBaseContext();
		}
		return null;
	}

	public Input getEditText() {
		return editText;
	}

	public String getPassword() {
		return editText.getText().toString();
	}

	public void clear() {
		editText.setText("");
	}

	/** Shakes the input sideways, as after a wrong password. */
	public void showError() {
		float shift = 8 * getResources().getDisplayMetrics().density;
		TranslateAnimation shake = new TranslateAnimation(0, shift, 0, 0);
		shake.setDuration(500);
		shake.setInterpolator(new CycleInterpolator(4));
		editText.startAnimation(shake);
	}

	/**
	 * Makes the input inactive for the given seconds, showing the seconds left; 0 ends a running
	 * delay.
	 */
	public void setLockDelay(int seconds) {
		removeCallbacks(lockTick);
		lockSeconds = Math.max(0, seconds);
		if (lockSeconds > 0) editText.setActive(false);
		showLock();
	}

	private void showLock() {
		if (lockSeconds <= 0) {
			waitText.setVisibility(GONE);
			editText.setActive(true);
			return;
		}
		waitText.setText(getResources().getString(R.string.kit_widgets_geheimWait, lockSeconds));
		waitText.setVisibility(VISIBLE);
		postDelayed(lockTick, 1000);
	}

	public boolean hasRememberOption() {
		return rememberBox != null;
	}

	public boolean isRememberEnabled() {
		return (rememberBox != null) && rememberBox.isChecked();
	}

	public void setRememberEnabled(boolean enabled) {
		if (rememberBox != null) rememberBox.setChecked(enabled);
	}

	/** The index of the chosen remember entry. */
	public int getRememberValue() {
		return (rememberChoice == null) ? 0 : Math.max(0, rememberChoice.getSelectedItemPosition());
	}

	public void setRememberValue(int value) {
		if ((rememberChoice != null) && (value >= 0) && (value < rememberChoice.getCount()))
			rememberChoice.setSelection(value);
	}
}
