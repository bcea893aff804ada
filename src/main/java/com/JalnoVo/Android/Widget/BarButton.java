package com.JalnoVo.Android.Widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.Checkable;

/**
 * Button of a button bar. It can be checked (drawables see state_checked); once a listener for the
 * checked state is set, a click toggles it, so the same button serves as a check box.
 */
public class BarButton extends Button implements Checkable {
	private static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };

	/** Told when the checked state changes, by a click or by setChecked. */
	public interface OnCheckedChangeListener {
		void onCheckedChanged(BarButton button, boolean checked);
	}

	private boolean checked;
	private OnCheckedChangeListener checkedListener;

	public BarButton(Context context) {
		this(context, null);
	}

	public BarButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		checkedListener = listener;
	}

	@Override
	public void setChecked(boolean checked) {
		// An unchanged state is not reported, so a listener may set the state it was told.
		if (this.checked == checked) return;
		this.checked = checked;
		refreshDrawableState();
		if (checkedListener != null) checkedListener.onCheckedChanged(this, checked);
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	public void toggle() {
		setChecked(!checked);
	}

	@Override
	public boolean performClick() {
		if (checkedListener != null) toggle();
		return super.performClick();
	}

	@Override
	protected int[] onCreateDrawableState(int extraSpace) {
		int[] state = super.onCreateDrawableState(extraSpace + 1);
		if (checked) mergeDrawableStates(state, CHECKED_STATE_SET);
		return state;
	}
}
