package com.JalnoVo.Parole.Android.Mail;

import android.os.Bundle;

import com.JalnoVo.DataSafe.R;
import com.JalnoVo.Parole.Android.ParoleActivity;
import com.JalnoVo.Parole.Android.ViewVisibility;
import com.JalnoVo.Parole.MailIdentity;
import com.JalnoVo.Parole.ValueHolder;

/**
 * Shows a PGP key: the one it is started with, or that of the identity it is started with.
 */
public class ActivityPgpKey extends ParoleActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pgp_key);
		Object arg = getArgument();
		if (arg instanceof MailIdentity) arg = ((MailIdentity) arg).getPgpKey();
		String pem = arg instanceof ValueHolder ? ((ValueHolder) arg).getKeyName() : null;
		ViewVisibility.setVisible(findViewById(R.id.apk_noKey), pem == null);
		if (pem != null) ((PgpPemView) getFragmentManager().findFragmentById(R.id.apk_pem)).setPemText(pem);
	}
}
