/*
 * Opens the user's mail app through ACTION_SEND intents. One intent is a support message with
 * recipient, subject and body from resources, and the body is prefixed with app info. The other is
 * a blank mail to a given valid address.
 */
package com.JalnoVo.Parole.Android.Hilfe;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.widget.Toast;

import com.JalnoVo.DataSafe.R;
import com.JalnoVo.Parole.Android.Preferences.AboutPreference;
import com.JalnoVo.Parole.EmailAddress;

public class SupportMailer {
	private Context context;

	public SupportMailer(Context context) {
		this.context = context;
	}

	public boolean sendSupportEmail() {

		if (context==null) return false;

		Resources resources = context.getResources();
		Intent intent = new Intent(Intent.ACTION_SEND);

		String email = resources.getString(R.string.support_email_body);
		// The app info goes on the first line, above the body text from resources.
		email = AboutPreference.getAppInfo(context)+"\n"+email;
		String[] emails = {resources.getString(R.string.support_email_address)};

		intent.putExtra(Intent.EXTRA_TEXT, email);
		intent.putExtra(Intent.EXTRA_SUBJECT, resources.getString(R.string.support_email_subject));
		intent.putExtra(Intent.EXTRA_EMAIL, emails);
		// The rfc822 type limits the chooser to apps that handle email.
		intent.setType("message/rfc822");

		try {
			context.startActivity(intent);
			return true;
		} catch (Exception e) {
			Toast.makeText(context, R.string.err_noEmailClient, Toast.LENGTH_LONG).show();
			return false;
		}
	}

	public boolean sendEmailTo(EmailAddress address) {
		if (context==null) return false;
		// Invalid or null addresses return false without starting anything, and failures here show
		// no toast.
		if ((address==null) || (!address.isValid())) return false;

		Intent intent = new Intent(Intent.ACTION_SEND);

		intent.putExtra(Intent.EXTRA_EMAIL, new String[]{address.toString()});
		intent.setType("message/rfc822");

		try {
			context.startActivity(intent);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
