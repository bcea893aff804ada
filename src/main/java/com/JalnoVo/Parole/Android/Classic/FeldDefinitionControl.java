/*
 * Edits one field definition through a RecordProxy: two text fields write alias and name, a value
 * selector writes the level, checkboxes each toggle one flag bit, and a spinner sets the status.
 * onCreateView inflates the layout and wires every control. setTarget then loads the proxy's
 * values into the controls with updatingFromModel set, so the listener callbacks that this loading
 * triggers return early instead of writing the same values back. No control writes anything while
 * no target is set.
 */
package com.JalnoVo.Parole.Android.Classic;

import android.app.Fragment;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;

import com.JalnoVo.Android.Widget.ValueSelector;
import com.JalnoVo.DataSafe.R;
import com.JalnoVo.Parole.RecordProxy;

import java.util.ArrayList;

/**
 * Control for Feld settings
 */
public class FeldDefinitionControl extends Fragment {
	private EditText labelField;
	private EditText hintField;
	private ValueSelector prioritySelector;
	private Spinner usageSpinner;
	private View rootView;

	private RecordProxy feldTarget;
	private ArrayList<FlagCheckBox> flagControls = new ArrayList<FlagCheckBox>();
	/**
	 * True only while setTarget copies model values into the controls; every listener checks it
	 * first.
	 */
	private boolean updatingFromModel;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.felddefinitioncontrol, container, false);
		labelField = rootView.findViewById(R.id.fdc_label);
		hintField = rootView.findViewById(R.id.fdc_hint);
		prioritySelector = rootView.findViewById(R.id.fdc_priority);
		usageSpinner = rootView.findViewById(R.id.fdc_Usage);

		// Each checkbox is bound to one bit of the field flags, and FlagCheckBox looks up its view
		// through rootView, so these must be created after the inflate above.
		flagControls.add(new FlagCheckBox(R.id.fdc_multiLine, (short) 4));
		flagControls.add(new FlagCheckBox(R.id.fdc_wrap, (short) 1));
		flagControls.add(new FlagCheckBox(R.id.fdc_parse, (short) 2));
		flagControls.add(new FlagCheckBox(R.id.fdc_zeigeLeer, (short) 16));
		flagControls.add(new FlagCheckBox(R.id.fdc_zusatz, (short) 64));
		flagControls.add(new FlagCheckBox(R.id.fdc_suche, (short) 256));
		flagControls.add(new FlagCheckBox(R.id.fdc_web, (short) 512));

		labelField.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (updatingFromModel)
					return;
				if (feldTarget == null)
					return;
				// The label field feeds the alias, while the hint field below feeds the name.
				feldTarget.setAlias(s.toString());
			}
		});

		hintField.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (updatingFromModel)
					return;
				if (feldTarget == null)
					return;
				feldTarget.setName(s.toString());
			}
		});

		prioritySelector.setOnValueSelectorChangeListener(new ValueSelector.OnValueSelectorChangeListener() {
			@Override
			public void onValueChanged(ValueSelector valueSelect, float value, boolean valid, boolean firstCall) {
				if (updatingFromModel)
					return;
				// Only valid values from a later call are written, and the float is cast to byte,
				// which drops the fraction, so 3.7 is stored as level 3.
				if (valid && !firstCall) {
					if (feldTarget != null) {
						feldTarget.setLevel((byte)value);
					}
				}
			}
		});

		// Create an ArrayAdapter using the string array and a default spinner
		// layout
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(), R.array.fdc_usages,
				android.R.layout.simple_spinner_item);
		// Specify the layout to use when the list of choices appears
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		usageSpinner.setAdapter(adapter);
		usageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if ((feldTarget == null) || updatingFromModel) {
					return;
				}
				// The spinner position is passed on as the status, so the order of the fdc_usages
				// array must match those values. setTarget reads the selection back from
				// getStatus.
				feldTarget.applyStatus((byte)position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		return rootView;
	}

	/**
	 * Set the target to manage.
	 */
	public void setTarget(RecordProxy feldProxy) {
		// Must run after onCreateView, since it touches the views directly. A null target clears
		// only the two text fields, while the priority, checkboxes and spinner keep showing the
		// previous target's values.
		feldTarget = feldProxy;
		try {
			updatingFromModel = true;
			if (feldTarget == null) {
				labelField.setText("");
				hintField.setText("");
			}
			else {
				labelField.setText(feldTarget.getAlias());
				hintField.setText(feldTarget.getName());
				prioritySelector.setValue(feldTarget.getLevel());
				for (FlagCheckBox cb : flagControls) {
					cb.refresh();
				}
				usageSpinner.setSelection(feldTarget.getStatus());
			}
		}
		finally {
			// Reset in finally, so a getter that throws cannot leave the listeners permanently
			// muted.
			updatingFromModel = false;
		}
	}

	private class FlagCheckBox {
		CheckBox checkBox;
		short flag;

		public FlagCheckBox(int id, short flag) {
			this.checkBox = rootView.findViewById(id);
			this.flag = flag;

			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (updatingFromModel)
						return;
					if (feldTarget == null)
						return;
					if (isChecked) {
						// Sets or clears just this box's bit and leaves the other flags untouched.
						feldTarget.addFlag(FlagCheckBox.this.flag);
					}
					else {
						feldTarget.clearFlag(FlagCheckBox.this.flag);
					}
				}
			});
		}

		public void refresh() {
			// Called only from setTarget with a non-null target, so feldTarget is set here.
			checkBox.setChecked(feldTarget.hasFlag(flag));
		}

	}

	public void setViewVisible(boolean visible) {
		// getView is null before the view exists or after it is destroyed, and then nothing
		// happens.
		View itemView = getView();
		if (itemView != null) {
			itemView.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

}
