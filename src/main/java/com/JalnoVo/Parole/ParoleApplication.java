package com.JalnoVo.Parole;

import com.JalnoVo.Parole.Android.Sync.EMailForward;
import com.JalnoVo.Parole.Android.extensions.HilfeExtension;


public class ParoleApplication extends b.h.b_2 {

	/**
	 * The HilfeExtension is created during construction with this application passed in.
	 */
	public ParoleApplication() {

		new HilfeExtension(this);
		// mail goes out over SMTP, through the server of the sending identity
		MailSender.instance = new EMailForward();
	}

}
