package com.JalnoVo.Parole.Android.Mail;

import com.JalnoVo.Parole.MailIdentity;

/**
 * Makes the texts a row shows for an identity: its name (else its address) and its addresses,
 * the preferred one first.
 */
public class IdentityTokenBuilder {
	/** The texts of a row. */
	public static class TokenInfo {
		public String name;
		public String details;
	}

	private final MailIdentity identity;
	private final String preferred;

	/** preferred: the address to show first; null for the identity's primary one. */
	public IdentityTokenBuilder(MailIdentity identity, String preferred) {
		this.identity = identity;
		this.preferred = preferred != null ? preferred : identity.getPrimaryAddress();
	}

	public TokenInfo build() {
		TokenInfo info = new TokenInfo();
		StringBuilder details = new StringBuilder(preferred == null ? "" : preferred);
		for (String a : identity.getAddresses())
			if (!a.equalsIgnoreCase(preferred)) details.append(details.length() > 0 ? ", " : "").append(a);
		String name = identity.getContactName();
		info.name = name == null || name.isEmpty() ? preferred : name;
		info.details = details.toString();
		return info;
	}
}
