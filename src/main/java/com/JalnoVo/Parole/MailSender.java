/*
 * Routes mail through one process-wide sender kept in a static field, turning a missing sender,
 * missing arguments or a thrown exception into a false result. hostOf reduces a URL string to its
 * bare host name.
 */
package com.JalnoVo.Parole;

import android.util.Log;
import app.util.StringUtils;

public abstract class MailSender {
	public static MailSender instance = null;

	/** Hands the mail to the installed sender.
	 * 
	 * @return false if no sender is installed, the recipient or the content is missing, or sending failed
	 */
	public static boolean sendMail(EmailAddress exchangeRecipient,
			EmailAddress emailRecipient, String emailSubject, int status, String... body) {
		if (instance == null) return false;
		if (emailRecipient == null || body == null) return false;
		// exchangeRecipient and emailSubject are passed on even when null, and any exception from
		// deliver is logged and reported as false.
		try { return instance.deliver(exchangeRecipient, emailRecipient, emailSubject, status, body); }
		catch (Exception ee) { Log.e("EMailSender", "send", ee); return false; }
	}

	protected abstract boolean deliver(EmailAddress exchangeAgent,
		EmailAddress replyTo, String subject, int status, String[] body);

	public static String hostOf(String url) {
		if (StringUtils.isEmpty(url)) return null;
		int prefix = url.startsWith("http://") ? 7 : 0;
		if (prefix == 0 && url.startsWith("https://")) prefix = 8;
		if (prefix != 0) {
			return bareHost(url.substring(prefix));
		} else {
			return bareHost(url);
			}
	}
	private static String bareHost(String url) {
		if (url.startsWith("www.")) url = url.substring(4);
		int slash = url.indexOf('/');
		if (slash > 0) url = url.substring(0, slash);
		int port = url.indexOf(':');
		if (port > 0) url = url.substring(0, port);
		return url;
	}
}
