package com.JalnoVo.Parole;

/**
 * The licence the app store granted the app, as License gives it: its header is the grant; the
 * grant of a bought app is active (no expiry, unlimited uses).
 */
public class Payload {
	public final SessionManager.Grant header;

	public Payload(SessionManager.Grant header) {
		this.header = header;
	}
}
