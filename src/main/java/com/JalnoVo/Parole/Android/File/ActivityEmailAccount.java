package com.JalnoVo.Parole.Android.File;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.JalnoVo.DataSafe.R;
import com.JalnoVo.Parole.Android.ParoleActivity;
import com.JalnoVo.Parole.EmailAddress;
import com.JalnoVo.Parole.MailIdentity;

/**
 * The mail account of an identity (the one bound to the address the screen is started with, else
 * the owner's): its address (shown), SMTP server, port, user and password.
 */
public class ActivityEmailAccount extends ParoleActivity {
	private static final int[] FIELDS = { R.id.aea_host, R.id.aea_port, R.id.aea_user, R.id.aea_password };
	private MailIdentity identity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_email_account);
		Object arg = getArgument();
		if (arg instanceof EmailAddress && document != null)
			identity = document.getAddresses().findByAddress(((EmailAddress) arg).getAddress(), false);
		if (identity == null && document != null) identity = document.getOwnerIdentity();
		if (identity == null) {
			((TextView) findViewById(R.id.aea_address)).setError(getString(R.string.aea_noIdentity));
			findViewById(R.id.aea_btnSave).setEnabled(false);
			return;
		}
		((TextView) findViewById(R.id.aea_address)).setText(identity.getAddress());
		String[] account = identity.getMailAccount();
		for (int i = 0; account != null && i < account.length; i++) ((TextView) findViewById(FIELDS[i])).setText(account[i]);
		findViewById(R.id.aea_btnSave).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	private void save() {
		String port = text(R.id.aea_port);
		int portNumber;
		try {
			portNumber = port.isEmpty() ? 587 : Integer.parseInt(port);
		} catch (NumberFormatException e) {
			((TextView) findViewById(R.id.aea_port)).setError(getString(R.string.aea_port));
			return;
		}
		identity.setMailAccount(text(R.id.aea_host), portNumber, text(R.id.aea_user),
				text(R.id.aea_password));
		ActivityCreateMailIdentity.save(document);
		finish();
	}

	private String text(int id) {
		return ((TextView) findViewById(id)).getText().toString().trim();
	}
}
