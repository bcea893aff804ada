package com.JalnoVo.Parole.Android.Mail;

import com.JalnoVo.Parole.MailIdentity;

import java.util.ArrayList;

/**
 * The identities an IdentityIcons view shows, one icon each.
 */
public class IdentityIconList extends ArrayList<MailIdentity> {
	public IdentityIconList(MailIdentity... identities) {
		for (MailIdentity m : identities) if (m != null) add(m);
	}
}
