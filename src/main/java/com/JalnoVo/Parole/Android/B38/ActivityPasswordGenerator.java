package com.JalnoVo.Parole.Android.B38;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import common.app.core.settings.PluginSettings;

import com.JalnoVo.DataSafe.R;
import com.JalnoVo.Parole.Android.ParoleActivity;
import com.JalnoVo.Parole.Android.password.PasswordStrength;

import java.security.SecureRandom;
import java.util.Locale;

/**
 * Makes a password by the rules the user picks (length, groups of characters), shows how strong
 * it is, and hands it back to the field it was opened for: started for a result with a
 * GeneratorInfo in its Intent (intent()), it returns the GeneratorInfo with the new password.
 */
public class ActivityPasswordGenerator extends ParoleActivity {
	/** The request code of the screen's result. */
	public static final int REQUEST_GENERATE = 1301;
	/** The shortest password it makes (one character of each group fits); the longest has two digits. */
	public static final int MIN_LENGTH = 4;
	public static final int MAX_LENGTH = 99;

	/** Groups of characters, bits of GeneratorInfo.groups. */
	public static final int LOWER = 1, UPPER = 2, DIGITS = 4, SYMBOLS = 8;
	private static final String[] GROUP_CHARS = {
		"abcdefghijkmnopqrstuvwxyz", "ABCDEFGHJKLMNPQRSTUVWXYZ", "23456789", "!#$%&*+-=?@_~" };

	/**
	 * The password of a field and the rules to make one: what the screen is opened with and what
	 * it hands back. enabled: the password may be shown in clear; path: the field it is for.
	 */
	public static class GeneratorInfo extends PluginSettings {
		public final StringSetting password = new StringSetting("pg_password", null);
		public final BoolSetting enabled = new BoolSetting("pg_enabled", true);
		public final StringSetting path = new StringSetting("pg_path", null);
		public final IntSetting length = new IntSetting("pg_length", 16);
		public final IntSetting groups = new IntSetting("pg_groups", LOWER | UPPER | DIGITS | SYMBOLS);

		/** Takes the password the input holds. */
		public void readFrom(EditText input) {
			password.set(input.getText().toString());
		}

		/** Puts the password into the input (nothing when there is none). */
		public void applyTo(EditText input) {
			if (password.get() != null) input.setText(password.get());
		}
	}

	/** The Intent that opens the screen with info. */
	public static Intent intent(Context context, GeneratorInfo info) {
		Intent intent = new Intent(context, ActivityPasswordGenerator.class);
		info.writeIntent(intent);
		return intent;
	}

	/**
	 * A password of length characters out of the groups, at least one of each group; null when
	 * the length is out of MIN_LENGTH..MAX_LENGTH or no group is given.
	 */
	public static String generate(int length, int groups, SecureRandom random) {
		StringBuilder all = new StringBuilder();
		StringBuilder out = new StringBuilder();
		for (int g = 0; g < GROUP_CHARS.length; g++) {
			if ((groups & (1 << g)) == 0) continue;
			all.append(GROUP_CHARS[g]);
			out.append(GROUP_CHARS[g].charAt(random.nextInt(GROUP_CHARS[g].length())));
		}
		if (all.length() == 0 || length < MIN_LENGTH || length > MAX_LENGTH) return null;
		while (out.length() < length) out.append(all.charAt(random.nextInt(all.length())));
		// the one character of each group goes to a random place
		for (int i = out.length() - 1; i > 0; i--) {
			int j = random.nextInt(i + 1);
			char c = out.charAt(i);
			out.setCharAt(i, out.charAt(j));
			out.setCharAt(j, c);
		}
		return out.toString();
	}

	private final GeneratorInfo info = new GeneratorInfo();
	private final SecureRandom random = new SecureRandom();
	private final CheckBox[] groupBoxes = new CheckBox[GROUP_CHARS.length];
	private EditText lengthInput;
	private TextView passwordView;
	private TextView strengthView;
	private ProgressBar strengthBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_password_generator);
		setTitle(R.string.pg_title);
		info.readIntent(getIntent());
		if (savedInstanceState != null) info.readBundle(savedInstanceState);

		((TextView) findViewById(R.id.pg_path)).setText(info.path.get());
		lengthInput = findViewById(R.id.pg_length);
		passwordView = findViewById(R.id.pg_password);
		strengthView = findViewById(R.id.pg_strength);
		strengthBar = findViewById(R.id.pg_strengthBar);
		if (!info.enabled.get()) passwordView.setTransformationMethod(PasswordTransformationMethod.getInstance());
		lengthInput.setText(String.valueOf(info.length.get()));
		int[] ids = { R.id.pg_lower, R.id.pg_upper, R.id.pg_digits, R.id.pg_symbols };
		for (int g = 0; g < ids.length; g++) {
			groupBoxes[g] = findViewById(ids[g]);
			groupBoxes[g].setChecked((info.groups.get() & (1 << g)) != 0);
			groupBoxes[g].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton button, boolean checked) {
					makePassword();
				}
			});
		}
		lengthInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				makePassword();
			}
		});
		findViewById(R.id.pg_generate).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				makePassword();
			}
		});
		findViewById(R.id.pg_apply).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				apply();
			}
		});
		// the field's own password is shown (and rated) until the rules make a new one
		if (savedInstanceState == null && info.password.get() != null) showPassword(info.password.get());
		else makePassword();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		info.writeBundle(outState);
	}

	/** Makes a password by the rules on the screen; a rule it refuses shows why and clears the password. */
	private void makePassword() {
		int length;
		try {
			length = Integer.parseInt(lengthInput.getText().toString().trim());
		} catch (NumberFormatException e) {
			length = 0;
		}
		int groups = 0;
		for (int g = 0; g < groupBoxes.length; g++) if (groupBoxes[g] != null && groupBoxes[g].isChecked()) groups |= 1 << g;
		info.length.set(length);
		info.groups.set(groups);
		String password = generate(length, groups, random);
		if (groups == 0) {
			lengthInput.setError(getString(R.string.pg_noGroup));
		} else if (password == null) {
			lengthInput.setError(getString(R.string.parole_laenge));
		} else {
			lengthInput.setError(null);
		}
		showPassword(password);
	}

	private void showPassword(String password) {
		info.password.set(password);
		passwordView.setText(password);
		int score = PasswordStrength.estimateStrength(password, Locale.getDefault());
		strengthBar.setProgress(score);
		strengthView.setText(getString(R.string.pg_strength, score));
		findViewById(R.id.pg_apply).setEnabled(password != null);
	}

	/** Hands the password shown back to the field and closes the screen. */
	private void apply() {
		if (info.password.get() == null) return;
		Intent result = new Intent();
		info.writeIntent(result);
		setResult(RESULT_OK, result);
		finish();
	}
}
