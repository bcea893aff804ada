package com.JalnoVo.Parole.Android.Mail;

import app.list.PlainList;

import com.JalnoVo.Android.Tools.AppContext;
import com.JalnoVo.Parole.Android.File.ActivityCreateMailIdentity;
import com.JalnoVo.Parole.Document;
import com.JalnoVo.Parole.EmailAddress;
import com.JalnoVo.Parole.MailIdentity;

import java.util.ArrayList;

/**
 * Sets up the identities of the tokens in a text, one a line. A token is the address a grant of
 * another safe gives its owner (ActivityTokenDetails): a local part at that safe's id, named
 * after the owner's address. Each becomes a contact of this safe, bound to the token's address,
 * and is added to the list; lines that are no token are kept as not found.
 */
public abstract class TokenImportTask {
	private final AppContext context;
	private final String text;
	private final Document document;
	private final PlainList<MailIdentity> identities;
	private final ArrayList<String> notFound = new ArrayList<String>();
	private boolean succeeded;

	public TokenImportTask(AppContext context, String text, Document document, PlainList<MailIdentity> identities) {
		this.context = context;
		this.text = text;
		this.document = document;
		this.identities = identities;
	}

	/** Runs the import on the UI thread (the safe is not shared between threads), then onFinished. */
	public void start() {
		context.activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				succeeded = document != null && !document.isLocked() && importLines(text);
				onFinished();
			}
		});
	}

	private boolean importLines(String text) {
		for (String line : text.split("\\n")) {
			line = line.trim();
			if (line.isEmpty()) continue;
			EmailAddress a = new EmailAddress(line);
			MailIdentity m = isToken(a) ? document.getAddresses().resolveMessage(a, false, true) : null;
			if (m == null) {
				notFound.add(line);
				continue;
			}
			if (a.displayName != null && !a.displayName.isEmpty()) m.setDisplayName(a.displayName);
			if (!identities.contains(m)) identities.add(m);
		}
		return ActivityCreateMailIdentity.save(document);
	}

	private static boolean isToken(EmailAddress a) {
		try {
			return a.isValid() && java.util.UUID.fromString(a.domain) != null;
		} catch (RuntimeException e) {
			return false;
		}
	}

	protected abstract void onFinished();

	public boolean succeeded() {
		return succeeded;
	}

	public boolean hasNotFound() {
		return !notFound.isEmpty();
	}

	/** The lines that were no token, joined by separator. */
	public String getNotFound(String separator) {
		return String.join(separator, notFound);
	}
}
