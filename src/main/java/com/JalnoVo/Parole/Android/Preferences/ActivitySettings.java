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

		RadioGroup level = (RadioGroup) findViewById(R.id.set_level);
		level.check(LEVELS[Math.max(0, Math.min(LEVELS.length - 1, features.level.get()))]);
		level.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int id) {
				for (int i = 0; i < LEVELS.length; i++) if (LEVELS[i] == id) features.level.set(i);
			}
		});

		RadioGroup syncNet = (RadioGroup) findViewById(R.id.set_syncNet);
		syncNet.check(SYNC_NETS[Math.max(0, Math.min(SYNC_NETS.length - 1, SyncConfig.interval.value.get()))]);
		syncNet.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int id) {
				for (int i = 0; i < SYNC_NETS.length; i++)
					if (SYNC_NETS[i] == id) {
						SyncConfig.interval.value.set(i);
						NetworkStatusReceiver.setEnabled(ActivitySettings.this, i);
					}
			}
		});
		open(R.id.set_konten, ActivityKontoInfo.class);
		open(R.id.set_repliks, ActivityReplikList.class);

		userAgent = (EditText) findViewById(R.id.set_userAgent);
		userAgent.setText(AppSettings2.current.userAgent.get());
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
