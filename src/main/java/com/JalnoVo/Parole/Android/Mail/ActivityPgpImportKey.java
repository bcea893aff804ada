package com.JalnoVo.Parole.Android.Mail;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.JalnoVo.DataSafe.R;
import com.JalnoVo.Parole.Android.File.ActivityCreateMailIdentity;
import com.JalnoVo.Parole.Android.ParoleActivity;
import com.JalnoVo.Parole.MailIdentity;

/**
 * Imports a PGP public key for an identity (the one it is started with, else the owner's): the
 * pasted armoured text is shown as it is read, and a valid key can be imported.
 */
public class ActivityPgpImportKey extends ParoleActivity {
	private MailIdentity identity;
	private PgpPemView pemView;
	private Button importButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pgp_import_key);
		Object arg = getArgument();
		identity = arg instanceof MailIdentity ? (MailIdentity) arg : document == null ? null : document.getOwnerIdentity();
		pemView = (PgpPemView) getFragmentManager().findFragmentById(R.id.apik_pem);
		importButton = findViewById(R.id.apik_btnImport);
		importButton.setEnabled(false);
		((EditText) findViewById(R.id.apik_text)).addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				pemView.setPemText(s.toString());
				importButton.setEnabled(identity != null && pemView.hasKey());
			}
		});
		importButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				identity.setPgpKey(pemView.getPemText());
				ActivityCreateMailIdentity.save(document);
				finish();
			}
		});
	}
}
