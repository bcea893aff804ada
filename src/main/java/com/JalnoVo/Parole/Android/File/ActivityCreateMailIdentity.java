package com.JalnoVo.Parole.Android.File;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.util.Logger;

import com.JalnoVo.DataSafe.R;
import com.JalnoVo.Parole.Android.ParoleActivity;
import com.JalnoVo.Parole.Document;
import com.JalnoVo.Parole.EmailAddress;
import com.JalnoVo.Parole.MailIdentity;
import com.JalnoVo.Parole.Node2;

import java.io.IOException;

/**
 * Creates a mail identity for an address (and name): it goes under the safe's identities node,
 * bound to its address and, when the screen is started on a node, linked to that node. The safe's
 * first identity becomes the owner's.
 */
public class ActivityCreateMailIdentity extends ParoleActivity {

	/** Saves the safe; false when it cannot be written. */
	public static boolean save(Document doc) {
		try {
			doc.getContext().flush();
			return true;
		} catch (IOException e) {
			Logger.warn("MailIdentity", "save", e);
			return false;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_mail_identity);
		findViewById(R.id.acmi_btnCreate).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				create();
			}
		});
	}

	private void create() {
		String address = ((TextView) findViewById(R.id.acmi_address)).getText().toString().trim();
		String name = ((TextView) findViewById(R.id.acmi_name)).getText().toString().trim();
		EmailAddress a = new EmailAddress(address, name.isEmpty() ? null : name);
		Object arg = getArgument();
		MailIdentity identity = document == null || !a.isValid() ? null
				: document.getAddresses().createIdentity(a, arg instanceof Node2 ? (Node2) arg : null);
		if (identity == null) {
			findViewById(R.id.acmi_error).setVisibility(View.VISIBLE);
			return;
		}
		save(document);
		finish();
	}
}
