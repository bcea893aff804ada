package com.JalnoVo.Parole.Android.Classic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.util.StringUtils;

import com.JalnoVo.Parole.Android.B38.ActivityPasswordGenerator;
import com.JalnoVo.Parole.FlagEntry;
import com.JalnoVo.Parole.Node2;
import com.JalnoVo.Parole.PropertyList;
import com.JalnoVo.Parole.TaggedKey;

/**
 * A field whose value the password generator keeps (bit 1024 of its key): lists, mails and the
 * text control show its password hidden, and it changes only through the generator, which open()
 * starts on it. stop() ends the info when its view goes away: it opens nothing any more.
 */
public class ClassicFeldInfo {
	/** The bit of a field's key that marks a generated password. */
	public static final short GENERATED = 1024;

	private final Context context;
	private final String path;
	private final String password;
	private boolean stopped;

	private ClassicFeldInfo(Context context, FlagEntry key, String password) {
		this.context = context;
		this.path = key.getFirst();
		this.password = password;
	}

	/** The info of a field of node, null when the field is not a generated password. */
	public static ClassicFeldInfo create(Context context, Node2 node, TaggedKey feld) {
		if (feld == null || node == null) return null;
		return create(context, feld.getContext(), feld.getLabel());
	}

	/** The info of a field entry, null when the field is not a generated password. */
	public static ClassicFeldInfo create(Context context, PropertyList.PropertyEntry feld) {
		return feld == null ? null : create(context, feld.getEntryKey(), feld.getDisplayName());
	}

	private static ClassicFeldInfo create(Context context, FlagEntry key, String password) {
		if (key == null || !key.hasBits(GENERATED)) return null;
		return new ClassicFeldInfo(context, key, password);
	}

	/** Whether there is a password to show. */
	public boolean isAvailable() {
		return !stopped && !StringUtils.isEmpty(password);
	}

	/** The password hidden: one dot a character. */
	public String getText() {
		return password == null ? null : "\u2022".repeat(password.length());
	}

	/**
	 * Opens the generator on the field's password; an activity gets the new one as the result of
	 * ActivityPasswordGenerator.REQUEST_GENERATE (a GeneratorInfo whose path is the field's).
	 */
	public void open() {
		if (stopped) return;
		ActivityPasswordGenerator.GeneratorInfo info = new ActivityPasswordGenerator.GeneratorInfo();
		info.password.set(password);
		info.path.set(path);
		info.enabled.set(false);
		Intent intent = ActivityPasswordGenerator.intent(context, info);
		if (context instanceof Activity) {
			((Activity) context).startActivityForResult(intent, ActivityPasswordGenerator.REQUEST_GENERATE);
		} else {
			context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
	}

	/** Ends the info: it opens nothing and has nothing to show any more. */
	public void stop() {
		stopped = true;
	}
}
