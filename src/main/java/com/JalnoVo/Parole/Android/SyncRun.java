package com.JalnoVo.Parole.Android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import app.serial.DateTime;
import app.serial.PersistentList;
import app.util.StringUtils;
import app.util.UuidUtils;

import com.JalnoVo.DataSafe.R;
import com.JalnoVo.Parole.AccountRefHolders;
import com.JalnoVo.Parole.Document;
import com.JalnoVo.Parole.Link;
import com.JalnoVo.Parole.Profile;
import com.JalnoVo.Parole.QueryClient;
import com.JalnoVo.Parole.Android.Sync.ActivitySyncProtokoll;
import com.JalnoVo.Parole.Android.Sync.ServerSettings;
import com.JalnoVo.Parole.Android.Sync.SyncProtocol;
import com.JalnoVo.Parole.Android.Sync.SyncRequest;
import com.JalnoVo.Parole.Android.Trust.WakeLockHolder;

import java.io.IOException;

/**
 * One sync of the open safe with its sync server (AppSettings.startSync), away from the screen:
 * the safe connects (the server learns its account's name and shares the session key), takes the
 * profiles the server holds for its account and links them there, stores the time of the sync as
 * a key item, marks the replicas the server knows synced, and fetches a login request the server
 * holds for it, which the user answers (LoginPromptRunnable). The run goes to the sync log.
 * Without a server URL or an unlocked safe it is only told (to the user, when he asked for it) and
 * nothing changes.
 */
final class SyncRun implements Runnable {
	/** The key item holding the time of the safe's last sync. */
	static final byte KEY_SYNC_TIME = 1;
	/** The folder of the login requests the server holds (by the safe's uuid). */
	static final String REQUESTS = "request";

	private final Context context;
	private final Document doc;
	private final String url, path;
	private final boolean manual, showLog;
	private SyncRequest request;
	private byte[] requestData;
	/** Keeps the device awake (with the Trust plugin) from the start of the run until it is done. */
	private final WakeLockHolder wakeLock;

	private SyncRun(Context context, Document doc, String url, boolean manual, boolean showLog) {
		this.context = context.getApplicationContext();
		this.doc = doc;
		this.url = url;
		this.path = AppSettings.instance.token;
		this.manual = manual;
		this.showLog = showLog;
		this.wakeLock = new WakeLockHolder(this.context);
	}

	/** Starts a sync of doc; false when there is no server or the safe isn't open and unlocked. */
	static boolean start(Context context, Document doc, boolean manual, boolean showLog) {
		String url = ServerSettings.get(context).url.get();
		int problem = StringUtils.isEmpty(url) ? R.string.sync_msgNoServer
				: doc == null || !doc.isOpen() || doc.isLocked() ? R.string.sync_msgLocked : 0;
		if (problem != 0) {
			if (manual) Toast.makeText(context, problem, Toast.LENGTH_LONG).show();
			return false;
		}
		SyncRun run = new SyncRun(context, doc, url, manual, showLog);
		run.wakeLock.acquire();
		new Thread(run, "SyncRun").start();
		return true;
	}

	@Override
	public void run() {
		String error;
		try {
			error = sync();
		} catch (IOException | RuntimeException e) {
			error = e.toString();
		}
		final String result = error;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				done(result);
			}
		});
	}

	/** The sync; null when it went through, else what went wrong. */
	private String sync() throws IOException {
		Link server = doc.connect(url);
		QueryClient client = server == null ? null : new QueryClient(server);
		if (client == null || !client.verify() || !doc.reloadProfiles())
			return context.getString(R.string.sync_msgNoConnection, url);
		for (Profile p : doc.getProfiles())
			if (p.isOwnedBy(server)) p.canBeClosed();
		client.storeEntry(KEY_SYNC_TIME, String.valueOf(DateTime.currentMillis()));
		PersistentList<Link> repliks = doc.getRepliks();
		for (int i = 0; i < repliks.size(); i++) {
			Link replik = repliks.get(i);
			if (replik.isFinalized()) continue;
			if (replik.isRoot() || client.requestName(replik) != null) doc.markSynced(replik);
		}
		AccountRefHolders.GroupItem pending = client.request(REQUESTS, UuidUtils.toCompactHex(doc.getUuid()));
		if (pending != null && pending.value != null) {
			request = new SyncRequest(pending.value);
			requestData = request.type < 0 ? null : request.decrypt(doc);
		}
		doc.getContext().flush();
		return null;
	}

	/** On the app's thread: the run goes to the sync log; the user sees it, and a login request. */
	private void done(String error) {
		wakeLock.release();
		SyncProtocol log = SyncProtocol.get(context);
		log.load();
		log.log(path, error);
		log.save();
		if (manual) Toast.makeText(context, error == null ? context.getString(R.string.sync_msgDone) : error, Toast.LENGTH_LONG).show();
		ParoleActivity front = ParoleActivity.getCurrent();
		if (front == null) return;
		front.refresh();
		if (request != null && request.type >= 0)
			new LoginPromptRunnable(front, request, requestData).run();
		else if (showLog && Settings.instance.showSyncProtocol.get())
			ParoleActivity.start(front, ActivitySyncProtokoll.class, null);
	}
}
