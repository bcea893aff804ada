/*
 * Drives a password field from persisted settings. The failedAttempts counter decides the wait
 * time through lockDelay and the hint text and color through updateHint. A typical flow calls
 * submit to get the entered text. On failure onWrongPassword increments the counter, shows a
 * message, marks the error and starts the wait; on success resetAttempts clears the count. The
 * remember option is read from settings in the constructor and written back in submit.
 */
package com.JalnoVo.Parole.Android.password;

import android.content.Context;
import android.content.res.ColorStateList;
import android.widget.EditText;
import android.widget.Toast;

import com.JalnoVo.Android.Widget.GeheimEingabe;
import com.JalnoVo.DataSafe.R;
import com.JalnoVo.Parole.Android.AppSettings;
import com.JalnoVo.Parole.Android.AppSettings2;
import com.JalnoVo.Parole.Document;

/*
 * Hilfsklasse für eine GeheimEingabe zur Passworteingabe:
 * Hinweistexte, Fehlversuche und Wartezeiten.
 */
public class PasswordDialog {
	public final GeheimEingabe input;
	private String      defaultHint; // Standard-Hinweis
	private String      wrongHint;   // "falsches Passwort"
	private String      newHint;     // "neues Passwort"
	private String      unknownHint; // unbekannter Crypter
	private ColorStateList defaultHintColor; // Standardfarbe
	private ColorStateList wrongHintColor;   // Farbe nach Fehlversuch
	private String      readOnlyMessage; // Nur-Lesen-Hinweis
	private String      masterHint; // Name für Master-Passwort

	private Context context;

	public PasswordDialog(GeheimEingabe input) {
		this.input = input;
		context = input.getActivity();

		// Keeps the hint from the layout so it can be shown again when there are no failures.
		final CharSequence ph = input.getEditText().getHint();
		defaultHint = (ph == null) ? "" : ph.toString();
		wrongHint   = context.getString(R.string.parole_falsch);
		newHint     = context.getString(R.string.parole_neu);
		unknownHint = context.getString(R.string.parole_crypter_unknown);
		defaultHintColor = input.getEditText().getHintTextColors();
		wrongHintColor = context.getResources().getColorStateList(R.color.parole_falsch);
		readOnlyMessage = context.getString(R.string.txt_msg_fileIsReadOnly);
		masterHint = context.getString(R.string.parole_master);

		// The remember state is restored only when the widget offers the option and the setting is
		// on.
		if (input.hasRememberOption()) {
			if (AppSettings2.values.rememberEnabled.get()) {
				input.setRememberEnabled(true);
				input.setRememberValue(AppSettings2.values.rememberValue.get());
			}
		}
	}

	// Wartezeit abhängig von der Zahl der Fehlversuche.
	public int lockDelay() {
		// Gives 0 for zero or one failure, then 5, 15, 45, and 90 for five or more; for example, 3
		// failures give 15. The unit is whatever setLockDelay expects.
		final int versuche = AppSettings2.values.failedAttempts.get();

		if      (versuche < 2) return  0;
		else if (versuche < 3) return  5;
		else if (versuche < 4) return 15;
		else if (versuche < 5) return 45;
		else                   return 90;
	}

	// Liefert das aktuelle Dokument oder null.
	protected Document currentVault() {
		return AppSettings.instance.document;
	}

	// Liest die Benutzereingabe aus.
	public String getText() {

		return input.getPassword();
	}

	// Überprüft die Eingabe, ob sie für ein Passwort geeignet ist.
	public String submit() {
		final String s;
		s = input.getPassword();
		// Null or empty input returns null with no message. One to three characters show the
		// length message and also return null.
		if (s == null || s.length() < 1) return null;

		// Mindestlänge 4
		if (s != null && s.length() < 4) {
			Toast.makeText(context, R.string.parole_laenge, Toast.LENGTH_LONG).show();
			return null;
		}

		if (input.hasRememberOption()) {
			// rememberValue is written only while the option is on, so switching it off keeps the
			// last stored value.
			AppSettings2.values.rememberEnabled.set(input.isRememberEnabled());
			if (input.isRememberEnabled())
				AppSettings2.values.rememberValue.set(input.getRememberValue());
		}

		return s;
	}

	// Beginnt eine neue Wartezeit bei Bedarf.
	public void applyLockDelay() {

		input.setLockDelay(lockDelay());
	}

	// Setzt die Anzahl der fehlgeschlagenen
	// Zugriffsversuche zurück.
	public void resetAttempts() {
		// The count is read before zeroing so the message can report it.
		final int versuche = AppSettings2.values.failedAttempts.get();

		AppSettings2.values.failedAttempts.set(0);

		// No message is shown for fewer than two failures.
		if (versuche < 2)
			return;

		final String text = String.format(
				context.getResources().getString(R.string.msg_Fehlversuche), versuche);
		Toast.makeText(
				context,
				text,
				Toast.LENGTH_SHORT).show();
	}

	// Aktualisiert den Hinweis ohne Master-Passwort.
	public int refreshHint() {

		return updateHint(false);
	}

	// Setzt die Fehlversuche zurück und aktualisiert den Hinweis.
	public void onCancel() {

		resetAttempts();
		refreshHint();

		input.getEditText().setActive(true);
	}

	public void showMasterHint() {
		Toast.makeText(
				context,
				R.string.parole_master,
				Toast.LENGTH_SHORT).show();
	}

	// Setzt Hinweistext und -farbe passend zu Dokument und
	// Fehlversuchen; liefert die Meldungs-ID oder 0.
	public int updateHint(boolean master) {

		String hint = defaultHint;
		int msgid = 0;
		final Document vault = currentVault();
		// editable and knownCipher are both false when there is no document or it is not
		// encrypted.
		final boolean crypted = (vault != null) && vault.isCrypted();
		final boolean editable = crypted && !vault.isReadOnly();
		final boolean knownCipher = crypted && vault.crypter().keyInfo().isDefault();
		final boolean noFailures = AppSettings2.values.failedAttempts.get() < 1;

		// Priority order: any failure shows the master hint or the wrong/unknown hint. Otherwise
		// no document keeps the default hint, an editable encrypted document shows the
		// new-password hint, and a read-only one with default key info shows the read-only
		// message. For example, 1 failure, master false and a known key give the wrong-password
		// hint and parole_falsch.
		if (!noFailures) {
			if (master) {
				hint = masterHint;
				msgid = R.string.parole_master;
			} else {
				final boolean known = crypted && vault.hasKnownKey();
				msgid = (known) ? R.string.parole_falsch : R.string.parole_crypter_unknown;
				hint = (known) ? wrongHint : unknownHint;
			}
		} else if (vault == null) {
			hint = defaultHint;
		} else if (editable) {
			hint = newHint;
		} else if (knownCipher) {
			hint = readOnlyMessage;
		}

		final EditText edit = input.getEditText();
		edit.setHint(hint);
		// The failure color is used whenever failedAttempts is at least 1.
		edit.setHintTextColor(noFailures ? defaultHintColor : wrongHintColor);

		return msgid;
	}

	// Zählt einen Fehlversuch, zeigt den Hinweis
	// und startet die Wartezeit.
	public void onWrongPassword(boolean master) {

		input.clear();

		// The count is raised before updateHint and applyLockDelay so both see the new value. For
		// example, the second wrong entry raises it to 2 and starts a wait of 5.
		AppSettings2.values.failedAttempts.set(
				AppSettings2.values.failedAttempts.get() + 1);

		final int msg = updateHint(master);

		// msg is never 0 here, because the count is at least 1 after the increment.
		Toast.makeText(
				context,
				msg,
				Toast.LENGTH_SHORT).show();

		input.showError();

		applyLockDelay();
	}
}
