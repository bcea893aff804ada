package com.JalnoVo.Parole.Android.File;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.serial.DateTime;

import com.JalnoVo.DataSafe.R;
import com.JalnoVo.Parole.Android.ParoleActivity;
import com.JalnoVo.Parole.SessionManager;

/**
 * Creates a token for the owner's mail identity: a share grant of the safe with a name, a
 * validity in days and a number of uses (both unlimited when left empty); then shows it.
 */
public class ActivityCreateToken extends ParoleActivity {

	/** What kind of token to create: the grant type (2 gives an address). */
	public static class CreateTokenMode {
		public final byte type;

		public CreateTokenMode(byte type) {
			this.type = type;
		}
	}

	private static final long DAY = 24L * 60 * 60 * 1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_token);
		findViewById(R.id.act_btnCreate).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				create();
			}
		});
	}

	private void create() {
		String name = text(R.id.act_name);
		Object arg = getArgument();
		byte type = arg instanceof CreateTokenMode ? ((CreateTokenMode) arg).type : 2;
		SessionManager sm = document == null || document.getOwnerIdentity() == null ? null : document.getSessions();
		if (name.isEmpty() || sm == null || sm.findGrantByName(name) != null) {
			findViewById(R.id.act_error).setVisibility(View.VISIBLE);
			return;
		}
		String days = text(R.id.act_days), uses = text(R.id.act_uses);
		DateTime expiry;
		int count;
		try {
			expiry = days.isEmpty() ? DateTime.FOREVER : DateTime.now().plusMillis(Long.parseLong(days) * DAY);
			count = uses.isEmpty() ? Integer.MAX_VALUE : Integer.parseInt(uses);
		} catch (NumberFormatException e) {
			findViewById(R.id.act_error).setVisibility(View.VISIBLE);
			return;
		}
		if (!sm.createGrant(name, type, expiry, count)) return;
		ActivityCreateMailIdentity.save(document);
		launch(this, ActivityTokenDetails.class, sm.findGrantByName(name));
		finish();
	}

	private String text(int id) {
		return ((TextView) findViewById(id)).getText().toString().trim();
	}
}
