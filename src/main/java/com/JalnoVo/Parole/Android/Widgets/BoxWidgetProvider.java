/*
 * Drives home-screen widgets that each point to one safe file. updateWidget looks up the widget's
 * file in BoxWidgetStore, binds an unbound widget to the currently open or last opened file, and
 * sets a click broadcast back to this provider. On that click, openFile switches the app to the
 * widget's file when a different document is loaded and launches the file selection screen for
 * that file.
 */
package com.JalnoVo.Parole.Android.Widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.RemoteViews;

import app.util.StringUtils;

import com.JalnoVo.DataSafe.R;
import com.JalnoVo.Parole.Android.AppSettings;
import com.JalnoVo.Parole.Android.File.ActivityChangeFile;
import com.JalnoVo.Parole.Android.File.FileEntry;
import com.JalnoVo.Parole.Document;

public class BoxWidgetProvider extends AppWidgetProvider
{
	public static void updateWidget(Context context, AppWidgetManager awm, int widgetId)
	{
		Intent intent = new Intent(context, BoxWidgetProvider.class);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		intent.setAction("com.JalnoVo.Parole.Plugin.Trust.Click");
		// The data URI makes each widget's intent distinct, so with FLAG_UPDATE_CURRENT and the
		// shared request code 0, pending intents of different widgets are not merged and each
		// keeps its own widget id extra.
		intent.setData(Uri.parse("widgetId:" + widgetId));
		// include appWidgetId, int
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, // request code
					intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		FileEntry file = BoxWidgetStore.getInstance(context).getFile(widgetId);
		// a new widget takes the safe the app has open, else the one opened last
		String path = AppSettings.instance.token != null ? AppSettings.instance.token : AppSettings.current.lastFile.get();
		// A widget that is already bound keeps its file; only an unbound widget gets bound, and
		// the store is written at once. If no path is known, the widget stays unbound and shows no
		// name.
		if (file == null && path != null)
		{
			file = new FileEntry(false, path);
			BoxWidgetStore.getInstance(context).setFile(widgetId, file);
			BoxWidgetStore.saveAll();
		}
		// choose view
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_box);
		views.setOnClickPendingIntent(R.id.bw_icon, pendingIntent);
		// set widget text
		if (file != null)
			views.setTextViewText(R.id.bw_text, file.getName());
		awm.updateAppWidget(widgetId, views);
	}

	@Override public void onEnabled(Context context)
	{
		// called when first widget is created
		super.onEnabled(context);
	}

	@Override public void onReceive(Context context, Intent intent)
	{
		final String action = intent.getAction();
		// Only the click action is handled here; all other widget broadcasts go to the base class,
		// which dispatches them to onUpdate and the other callbacks.
		if (StringUtils.equalsNullSafe(action, "com.JalnoVo.Parole.Plugin.Trust.Click"))
			openFile(context, intent);
		else super.onReceive(context, intent);
	}

	@Override public void onUpdate(Context context, AppWidgetManager awm, int[] widgetIds)
	{
		for (int id : widgetIds)
			updateWidget(context, awm, id);
		super.onUpdate(context, awm, widgetIds);
	}

	static boolean openFile(Context context, Intent intent)
	{
		if (intent == null) return false;
		final Bundle extras = intent.getExtras();
		if (extras == null) return false;

		final int widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
				AppWidgetManager.INVALID_APPWIDGET_ID);
		// A missing or invalid widget id, or an id with no bound file, returns false and opens
		// nothing.
		if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) return false;
		FileEntry file = BoxWidgetStore.getInstance(context).getFile(widgetId);
		if (file == null) return false;

		Log.i("BoxWidget", "open file " + file.getName());
		final String path = file.getPath();
		final Document db = AppSettings.instance.document;
		// The file is opened in the app only when a document is loaded and the token differs from
		// the widget's path; with no document loaded, only the selection screen below is shown.
		if (db != null && !StringUtils.equalsNullSafe(path, AppSettings.instance.token))
			AppSettings.instance.openFile(path, null, 0, false, true);
		final Intent selectIntent = new Intent(context, ActivityChangeFile.class);
		selectIntent.setAction("com.JalnoVo.Parole.Action.SelectFile");
		selectIntent.putExtra("ExtraFilePath", file.getPath());
		// NEW_TASK is required because a broadcast receiver's context is not an activity.
		selectIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(selectIntent);
		return true;
	}
}
