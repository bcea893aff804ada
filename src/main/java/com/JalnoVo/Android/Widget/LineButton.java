package com.JalnoVo.Android.Widget;

import android.app.Fragment;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

/**
 * A button across the whole line (icon, then label), declared in a layout as
 * {@code <fragment android:name="com.JalnoVo.Android.Widget.LineButton" android:id="..."
 * android:text="@string/..." android:icon="@drawable/..."/>} and found through
 * getFragmentManager().findFragmentById.
 */
public class LineButton extends Fragment {
	// Sorted by attribute id, as obtainStyledAttributes needs.
	private static final int[] ATTRS = { android.R.attr.icon, android.R.attr.text };

	private CharSequence label;
	private int iconId;
	private View.OnClickListener buttonListener;
	private Button buttonView;

	@Override
	public void onInflate(Context context, AttributeSet attrs, Bundle savedInstanceState) {
		super.onInflate(context, attrs, savedInstanceState);
		TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
		iconId = a.getResourceId(0, 0);
		label = a.getText(1);
		a.recycle();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Button button = new Button(inflater.getContext());
		button.setText(label);
		button.setAllCaps(false);
		button.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
		button.setCompoundDrawablesRelativeWithIntrinsicBounds(iconId, 0, 0, 0);
		button.setOnClickListener(buttonListener);
		buttonView = button;
		return button;
	}

	@Override
	public void onDestroyView() {
		buttonView = null;
		super.onDestroyView();
	}

	/** The button's view, or null while the fragment has none. */
	public View getButtonView() {
		return buttonView;
	}

	/** Kept across the fragment's views, so it may be set before its view exists. */
	public void setOnButtonClickListener(View.OnClickListener listener) {
		buttonListener = listener;
		if (buttonView != null) buttonView.setOnClickListener(listener);
	}
}
