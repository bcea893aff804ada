package com.JalnoVo.Parole.Android.Preferences;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.JalnoVo.Android.Tools.PreferenceSet;
import com.JalnoVo.Android.Widget.ValueSelector;
import com.JalnoVo.DataSafe.R;
import com.JalnoVo.Parole.Android.AppSettings;
import com.JalnoVo.Parole.Android.AppSettings2;
import com.JalnoVo.Parole.Android.ParoleActivity;
import com.JalnoVo.Parole.Android.File.ActivityKontoInfo;
import com.JalnoVo.Parole.Android.File.ActivityReplikList;
import com.JalnoVo.Parole.Android.Sync.SyncConfig;
import com.JalnoVo.Parole.Android.Trust.NetworkStatusReceiver;
import com.JalnoVo.Parole.Android.password.LockController;
import com.JalnoVo.Parole.Android.password.TimeoutSelector;

/**
 * The settings screen (main menu, Commands.showSettings): a row per setting the app reads, each
 * stored as soon as it is changed (the user agent when the screen is left).
 */
public class ActivitySettings extends ParoleActivity {
	/** The feature levels (ParoleActivity.features), in the order of the radio buttons. */
	private static final int[] LEVELS = { R.id.set_levelBasic, R.id.set_levelAdvanced, R.id.set_levelExpert };
	/** The networks a sync starts on by itself (SyncConfig.interval), in the order of the radio buttons. */
	private static final int[] SYNC_NETS = { R.id.set_syncNetNever, R.id.set_syncNetWifi, R.id.set_syncNetMobile, R.id.set_syncNetRoaming };
	/** The parts of the tree screen (AppSettings2.defaultPart), in the order of the radio buttons. */
	private static final int[] PARTS = { R.id.set_partSearch, R.id.set_partTree, R.id.set_partAttachments, R.id.set_partPage };

	private EditText userAgent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);

		final TimeoutSelector timeout = new TimeoutSelector((ValueSelector) findViewById(R.id.set_timeout));
		((ValueSelector) findViewById(R.id.set_timeout)).setOnValueSelectorChangeListener(
				new ValueSelector.OnValueSelectorChangeListener() {
					@Override
					public void onValueChanged(ValueSelector selector, float value, boolean valid, boolean firstCall) {
						if (valid && !firstCall) timeout.saveTime();
					}
				});

		final LockController lock = new LockController(this);
		CheckBox lockBox = (CheckBox) findViewById(R.id.set_lockEnabled);
		lockBox.setChecked(AppSettings2.values.lockEnabled.get());
		lockBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton box, boolean checked) {
				lock.setLocked(checked);
			}
		});

		bind(R.id.set_showSyncProtocol, AppSettings.current.showSyncProtocol);
		bind(R.id.set_lightTheme, AppSettings.current.lightTheme);

		choose(R.id.set_level, LEVELS, features.level);
		choose(R.id.set_syncNet, SYNC_NETS, SyncConfig.interval.value);
		open(R.id.set_konten, ActivityKontoInfo.class);
		open(R.id.set_repliks, ActivityReplikList.class);
		choose(R.id.set_defaultPart, PARTS, AppSettings2.instance.defaultPart);

		userAgent = (EditText) findViewById(R.id.set_userAgent);
		userAgent.setText(AppSettings2.current.userAgent.get());
	}

	/**
	 * The radio group shows the setting (the index of its button) and sets it; the networks a sync
	 * starts on switch the network receiver on or off too.
	 */
	private void choose(int groupId, final int[] buttons, final PreferenceSet.IntSetting setting) {
		RadioGroup group = (RadioGroup) findViewById(groupId);
		group.check(buttons[Math.max(0, Math.min(buttons.length - 1, setting.get()))]);
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup g, int id) {
				for (int i = 0; i < buttons.length; i++)
					if (buttons[i] == id) {
						setting.set(i);
						if (setting == SyncConfig.interval.value) NetworkStatusReceiver.setEnabled(ActivitySettings.this, i);
					}
			}
		});
	}

	/** The button opens the screen. */
	private void open(int buttonId, final Class<?> screen) {
		findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				start(ActivitySettings.this, screen, null);
			}
		});
	}

	/** The check box shows the flag and sets it. */
	private void bind(int boxId, final PreferenceSet.BoolSetting flag) {
		CheckBox box = (CheckBox) findViewById(boxId);
		box.setChecked(flag.get());
		box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton b, boolean checked) {
				flag.set(checked);
			}
		});
	}

	@Override
	protected void onPause() {
		String agent = userAgent.getText().toString().trim();
		AppSettings2.current.userAgent.set(agent.isEmpty() ? null : agent);
		super.onPause();
	}
}
