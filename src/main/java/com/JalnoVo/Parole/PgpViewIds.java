package com.JalnoVo.Parole;

import com.JalnoVo.DataSafe.R;

/**
 * The view ids of the PGP key views (PgpPemView), the mail identity's key line
 * (EMailIdentityInfoView) and the Aurita dialog's button (ChangeAuritaDialog), under the names their
 * users look them up by.
 */
public final class PgpViewIds {
	public static final int c2a_btnOk = R.id.c2a_btnOk;
	public static final int eii_pgpEmail = R.id.eii_pgpEmail;
	public static final int ppv_pem = R.id.ppv_pem;
	public static final int ppv_error = R.id.ppv_error;
	public static final int ppv_props = R.id.ppv_props;
	public static final int ppv_emails = R.id.ppv_emails;
	public static final int ppv_keyID = R.id.ppv_keyID;
	public static final int ppv_fingerprint = R.id.ppv_fingerprint;
	public static final int ppv_bits = R.id.ppv_bits;

	private PgpViewIds() {
	}
}
