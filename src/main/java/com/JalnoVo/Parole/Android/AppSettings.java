package com.JalnoVo.Parole.Android;

import android.content.Context;
import android.os.SystemClock;

import app.serial.DateTime;
import app.serial.FileStore;
import app.serial.MemoryStore;
import app.util.Logger;

import com.JalnoVo.Android.Tools.PreferenceSet;
import com.JalnoVo.Parole.Document;
import com.JalnoVo.Parole.DocumentRoot;
import com.JalnoVo.Parole.EncryptedNode;
import com.JalnoVo.Parole.StructureManager;
import com.JalnoVo.Parole.TimedCipher;
import com.JalnoVo.Parole.Android.Setup.SetupConfig;
import com.JalnoVo.Parole.Android.Sync.SyncConfig;
import com.JalnoVo.Parole.Android.Widgets.LockWidgetProvider;
import com.JalnoVo.Parole.Android.password.PasswordCache;

import java.io.File;
import java.io.IOException;

/**
 * The app's process-wide settings object. It takes the application Context (setContext), through
 * which the setting groups reach the app's SharedPreferences, holds the general settings (current)
 * and tracks whether an activity of the app is showing. The app's flavour (settings.ParoleSettings)
 * takes the place of instance when the application is made.
 */
public class AppSettings {
	public static AppSettings instance = new AppSettings();
	public static final Settings current = Settings.instance;
	public static final ActivityTracker activityTracker = new ActivityTracker();

	/** The open safe, or null; ParoleActivity.document is the same. */
	public Document document;
	/** The open safe's token: the path of its file (TokenText shows it by its base name). */
	public String token;
	/** The plugins installed beside the app, found once a Context is known. */
	public PluginRegistry pluginRegistry;

	private Context context;
	private boolean started;

	protected AppSettings() {
		instance = this;
	}

	/** The application Context, once setContext was called. */
	public Context getContext() {
		return context;
	}

	/** Takes the application Context of c and starts the settings with it. */
	public void setContext(Context c) {
		if (c == null) return;
		Context app = c.getApplicationContext();
		if (app == null) app = c;
		if (app != context) {
			context = app;
			started = false;
			pluginRegistry = new PluginRegistry(app);
		}
		ensureStarted();
	}

	/**
	 * Starts the settings once a Context is known: the groups load what the app's preferences
	 * hold, the first run is recorded, and the attachment cache defaults to the app's cache folder.
	 * Without a Context, or when started already, it does nothing.
	 */
	public void ensureStarted() {
		if (started || (context == null)) return;
		started = true;
		PreferenceSet[] groups = {AppSettings2.instance, AppSettings2.values, AppSettings2.current,
				AppSettings2.syncDialog, AppSettings2.mailSettings, current, ParoleActivity.features, SyncConfig.interval};
		for (PreferenceSet group : groups) group.attach(context);
		if (current.firstRunTime.get() <= 0) current.firstRunTime.set(DateTime.currentMillis());
		if (AppSettings2.current.cachePath.get() == null)
			AppSettings2.current.cachePath.set(context.getCacheDir().getAbsolutePath());
	}

	/**
	 * Opens the safe in the file at path in place of the open one. With create, a missing file
	 * becomes a new safe whose password is the one given and whose structure SetupConfig builds.
	 * With a password the safe is unlocked for unlockFor seconds (0: the lock timeout setting).
	 * remember keeps the path, so the next start opens it. False when the file is no safe, or the
	 * password is wrong (the safe then stays open, locked).
	 */
	public boolean openFile(String path, String password, int unlockFor, boolean create, boolean remember) {
		if (path == null) return false;
		Document doc;
		try {
			MemoryStore store = new MemoryStore();
			store.open(new FileStore(path, create));
			doc = DocumentRoot.documentFrom(new DocumentRoot(store));
		} catch (IOException | RuntimeException e) {
			Logger.warn("AppSettings", "open " + path, e);
			return false;
		}
		if (doc == null) return false;
		ParoleActivity.closeDocument();
		token = path;
		ParoleActivity.setDocument(doc);
		if (remember) current.lastFile.set(path);
		if (password == null) return true;
		boolean isNew = !doc.isProtected();
		if (!unlock(password, unlockFor)) return false;
		if (isNew) {
			SetupConfig.instance.applySettings(new StructureManager(doc));
			try {
				doc.getContext().flush();
			} catch (IOException e) {
				Logger.warn("AppSettings", "create " + path, e);
				return false;
			}
		}
		return true;
	}

	/**
	 * Syncs the open safe with its sync server, away from the screen (SyncRun). manual: the user
	 * asked for it, so problems are told; showLog: the sync log shows the run afterwards (as the
	 * setting showSyncProtocol allows). Without an open safe (at boot, on a network change) the safe
	 * opened last is opened as the launcher does and unlocked with the password remembered for it;
	 * without one no sync runs.
	 */
	public void startSync(Context context, boolean manual, boolean showLog) {
		String last = current.lastFile.get();
		if (document == null && last != null && new File(last).isFile() && openFile(last, null, 0, false, false))
			authenticate(context);
		SyncRun.start(context, document, manual, showLog);
	}

	/** Unlocks the open safe with the password for unlockFor seconds (0: the lock timeout setting). */
	public boolean unlock(String password, int unlockFor) {
		if (document == null || password == null || !(document.getFilter() instanceof EncryptedNode)) return false;
		float seconds = unlockFor > 0 ? unlockFor : AppSettings2.values.timeoutSeconds.get();
		if (seconds <= 0) seconds = AppSettings2.defaultTimeout;
		if (((EncryptedNode) document.getFilter()).initCrypter(password, Math.round(seconds * 1000)) == null) return false;
		LockWidgetProvider.updateB38State(context);
		return true;
	}

	/**
	 * Unlocks the open safe without asking, with the password remembered for it (PasswordCache, of
	 * the kind the password dialog remembers): for a device that vouches for the user, such as the
	 * watch. False when no safe is open or no remembered password opens it.
	 */
	public boolean authenticate(Context c) {
		setContext(c);
		if (document == null) return false;
		if (!document.isLocked()) return true;
		String kept = PasswordCache.load(document, (byte) (int) AppSettings2.values.rememberValue.get());
		return kept != null && unlock(kept, 0);
	}

	/** When the open safe's timed unlock ends, in SystemClock.elapsedRealtime(); 0 while it is locked. */
	public long getB38Time() {
		EncryptedNode node = document == null ? null : document.crypter();
		TimedCipher cipher = node == null ? null : node.getCrypter();
		if (cipher == null || !cipher.isValid()) return 0;
		return SystemClock.elapsedRealtime() + cipher.remainingMillis();
	}

	/** Ends the open safe's timed unlock now: the safe locks, and the lock widgets show it. */
	public void removeB38(Context c) {
		EncryptedNode node = document == null ? null : document.crypter();
		if (node != null && node.getCrypter() != null) node.getCrypter().expire();
		LockWidgetProvider.updateB38State(c);
	}

	/**
	 * Whether the app has been out of sight longer than the lock timeout (no screen of it showing).
	 */
	public boolean isTimedOut() {
		if (activityTracker.resumed > 0 || activityTracker.pausedAt == 0) return false;
		float seconds = AppSettings2.values.timeoutSeconds.get();
		if (seconds <= 0) seconds = AppSettings2.defaultTimeout;
		return SystemClock.elapsedRealtime() - activityTracker.pausedAt >= seconds * 1000;
	}

	/** Counts the app's activities in the foreground; the lock timeout reads when the last left. */
	public static class ActivityTracker {
		int resumed;
		long pausedAt;

		public void activityResumed() {
			resumed++;
		}

		public void activityPaused() {
			if (resumed > 0) resumed--;
			if (resumed == 0) pausedAt = SystemClock.elapsedRealtime();
		}
	}
}
