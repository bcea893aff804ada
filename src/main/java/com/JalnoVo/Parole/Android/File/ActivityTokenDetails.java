package com.JalnoVo.Parole.Android.File;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.device.ClipboardHelper;

import com.JalnoVo.DataSafe.R;
import com.JalnoVo.Parole.Android.ParoleActivity;
import com.JalnoVo.Parole.EmailAddress;
import com.JalnoVo.Parole.SessionManager;

/**
 * Shows a token (the share grant it is started with): its validity and uses, and the token text
 * to hand on, the address the grant gives the owner's identity, which a button copies.
 */
public class ActivityTokenDetails extends ParoleActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_token_details);
		SessionManager.Grant grant = (SessionManager.Grant) getArgument();
		if (grant == null || document == null) {
			finish();
			return;
		}
		((TextView) findViewById(R.id.atd_info)).setText(TokenRowView.describe(this, grant));
		EmailAddress address = document.getTokenAddress(grant);
		final String token = address.isValid() ? address.toString() : "";
		((TextView) findViewById(R.id.atd_token)).setText(token);
		findViewById(R.id.atd_btnCopy).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new ClipboardHelper(ActivityTokenDetails.this).setClipboardText(token);
			}
		});
	}
}
