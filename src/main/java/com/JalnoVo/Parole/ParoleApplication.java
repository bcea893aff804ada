package com.JalnoVo.Parole;

import app.resolve.HttpResolver;
import app.resolve.ResolverRegistry;

import com.JalnoVo.Parole.Android.Sync.EMailForward;
import com.JalnoVo.Parole.Android.extensions.HilfeExtension;


public class ParoleApplication extends b.h.b_2 {
	/** The app's transport: the http and https URLs of its servers resolve to it. */
	private static final ResolverRegistry transport = new HttpResolver();

	/**
	 * The HilfeExtension is created during construction with this application passed in.
	 */
	public ParoleApplication() {

		new HilfeExtension(this);
		// mail goes out over SMTP, through the server of the sending identity
		MailSender.instance = new EMailForward();
	}

}
