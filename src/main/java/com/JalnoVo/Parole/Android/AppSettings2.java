package com.JalnoVo.Parole.Android;

import com.JalnoVo.Android.Tools.PreferenceSet;

/**
 * The values the screens keep between runs, in groups: list sizes and orders and share choices
 * (instance), password attempts, lock and remembered passwords (values), download and cache
 * (current), the general settings (settings), and the sync and mail dialogs. Each group is a
 * PreferenceSet over the app's SharedPreferences, attached by AppSettings.setContext; a value set
 * is stored at once.
 */
public class AppSettings2 extends PreferenceSet {
	public static final AppSettings2 instance = new AppSettings2();
	public static final Values values = new Values();
	public static final Current current = new Current();
	public static final Settings settings = Settings.instance;
	public static final SyncDialog syncDialog = new SyncDialog();
	public static final MailSettings mailSettings = new MailSettings();
	/** Seconds a password stays usable while no time has been chosen (timeoutSeconds 0). */
	public static final float defaultTimeout = 300f;

	/** Component keys of the share targets, the last one chosen first. */
	public final StringListSetting shareOrder = new StringListSetting("shareOrder");
	public final IntSetting shareKind = new IntSetting("shareKind", 0);
	public final BoolSetting readMarked = new BoolSetting("readMarked", false);
	public final BoolSetting mailDateWide = new BoolSetting("mailDateWide", false);
	public final IntSetting defaultPart = new IntSetting("defaultPart", 0);
	public final IntSetting scrollPosition = new IntSetting("scrollPosition", 0);
	public final IntSetting rollenUnit = new IntSetting("rollenUnit", 50);
	/** Role ids in the order the user left them. */
	public final IntArraySetting rollenOrder = new IntArraySetting("rollenOrder");
	public final BoolSetting pageMode = new BoolSetting("pageMode", false);
	public final IntSetting mailListUnits = new IntSetting("mailListUnits", 50);
	public final IntSetting fileListUnit = new IntSetting("fileListUnit", 50);

	/** Password attempts, the lock and the remembered passwords (uuid i belongs to password i). */
	public static class Values extends PreferenceSet {
		public final IntSetting failedAttempts = new IntSetting("failedAttempts", 0);
		public final StringArraySetting passwordUuids = new StringArraySetting("passwordUuids", null);
		public final StringArraySetting plainPasswords = new StringArraySetting("plainPasswords", null);
		public final StringArraySetting encryptedPasswords = new StringArraySetting("encryptedPasswords", null);
		public final BoolSetting lockPending = new BoolSetting("lockPending", false);
		public final BoolSetting lockEnabled = new BoolSetting("lockEnabled", true);
		public final FloatSetting timeoutSeconds = new FloatSetting("timeoutSeconds", 0f);
		public final BoolSetting rememberEnabled = new BoolSetting("rememberEnabled", false);
		public final IntSetting rememberValue = new IntSetting("rememberValue", 0);
	}

	public static class Current extends PreferenceSet {
		/** Sent by downloads; empty or null sends the default one. */
		public final StringSetting userAgent = new StringSetting("userAgent", null);
		public final IntSetting urlListUnit = new IntSetting("urlListUnit", 50);
		public final IntSetting felderUnits = new IntSetting("felderUnits", 50);
		/** Folder attachments are copied to for other apps; AppSettings makes it the app's cache folder. */
		public final StringSetting cachePath = new StringSetting("cachePath", null);
	}

	public static class SyncDialog extends PreferenceSet {
		public final IntSetting replikUnitSize = new IntSetting("replikUnitSize", 50);
	}

	public static class MailSettings extends PreferenceSet {
		public final IntSetting tokenListScale = new IntSetting("tokenListScale", 100);
	}
}
