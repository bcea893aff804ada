/*
 * Runs home-screen widgets whose layout shows whether a time-limited state, tracked as b38Active,
 * is in force. updateB38State compares a deadline in elapsed-realtime milliseconds with the clock
 * and redraws all widgets when the result changes. While the state lasts and widgets exist, it
 * schedules an alarm that re-enters it through the check broadcast after 30 seconds. A widget
 * click asks AppSettings to remove the state and redraws.
 */
package com.JalnoVo.Parole.Android.Widgets;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.widget.RemoteViews;

import app.util.StringUtils;

import com.JalnoVo.DataSafe.R;
import com.JalnoVo.Parole.Android.AppSettings;

public class LockWidgetProvider extends AppWidgetProvider
{
	/**
	 * Last state drawn on the widgets; being static it starts false and is reset whenever the
	 * process restarts.
	 */
	private static boolean b38Active;
	/**
	 * Number of installed widgets as of the last refreshAll; it stays 0 until one has run, which
	 * suppresses scheduling.
	 */
	private static int widgetCount;

	private static void scheduleCheck(Context context)
	{
		AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, LockWidgetProvider.class);
		intent.setAction("com.JalnoVo.Parole.Plugin.Trust.CheckB38");
		// The same request code and intent give the same pending intent each time, so a new alarm
		// replaces a pending one instead of adding a second.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
		// ELAPSED_REALTIME_WAKEUP uses the same clock as the deadline and wakes the device to
		// deliver the check.
		am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
				SystemClock.elapsedRealtime() + 30*1000,
				pendingIntent);
	}

	private static void updateWidget(Context context, AppWidgetManager awm, int widgetId)
	{
		Intent intent = new Intent(context, LockWidgetProvider.class);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		intent.setAction("com.JalnoVo.Parole.Plugin.Trust.Click");
		// The data URI keeps each widget's pending intent separate, so every one carries its own
		// widget id.
		intent.setData(Uri.parse("widgetId:" + widgetId));
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, // request code
				intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		// choose view
		int layout = b38Active ? R.layout.widget_lock_b38_ein : R.layout.widget_lock_b38_aus;
		RemoteViews views = new RemoteViews(context.getPackageName(), layout);
		views.setOnClickPendingIntent(R.id.lw_icon, pendingIntent);
		awm.updateAppWidget(widgetId, views);
	}

	private static void refreshAll(Context context)
	{	// update all installed lock widgets
		Log.i("LockWidget", "update Views");
		if (context == null) return;
		AppWidgetManager awm = AppWidgetManager.getInstance(context);
		if (awm == null) return; // not supported
		ComponentName component = new ComponentName(context, LockWidgetProvider.class);
		int[] ids = awm.getAppWidgetIds(component);
		// This also refreshes widgetCount, which updateB38State reads to decide on rescheduling.
		widgetCount = ids.length;
		for (int i = 0; i < ids.length; i++)
			updateWidget(context, awm, ids[i]);
	}

	@Override public void onEnabled(Context context)
	{
		super.onEnabled(context);
	}

	@Override public void onReceive(Context context, Intent intent)
	{
		final String action = intent.getAction();
		if (StringUtils.equalsNullSafe(action, "com.JalnoVo.Parole.Plugin.Trust.CheckB38"))
			updateB38State(context);
		else if (StringUtils.equalsNullSafe(action, "com.JalnoVo.Parole.Plugin.Trust.Click"))
			handleClick(context, intent);
		else super.onReceive(context, intent);
	}

	@Override public void onUpdate(Context context, AppWidgetManager awm, int[] widgetIds)
	{	// all lock widgets have the same view
		for (int id : widgetIds)
			updateWidget(context, awm, id);
		super.onUpdate(context, awm, widgetIds);
	}

	static boolean handleClick(Context context, Intent intent)
	{
		if (intent == null) return false;
		Bundle extras = intent.getExtras();
		if (extras == null) return false;
		int appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
				AppWidgetManager.INVALID_APPWIDGET_ID);
		if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) return false;
		// click => only for b38
		Log.i("LockWidget", "B38 remove");
		// Any valid widget click removes the state and redraws every widget, not just the clicked
		// one.
		AppSettings.instance.removeB38(context);
		refreshAll(context);
		return true;
	}

	public static void updateB38State(Context context, long new_time)
	{
		// Example: with elapsedRealtime at 100000 ms, a deadline of 130000 counts as active, while
		// 100000 or less counts as inactive.
		boolean new_b38_active = new_time > SystemClock.elapsedRealtime();
		// Nothing is redrawn while the state is unchanged; while the unlock lasts and widgets
		// exist, the 30 s check is scheduled again, so the widgets change once it runs out.
		if (new_b38_active && b38Active && widgetCount > 0) scheduleCheck(context);
		if (new_b38_active == b38Active) return;
		b38Active = new_b38_active;
		// When the state turns on, refreshAll runs first so that widgetCount is current before
		// scheduling is decided.
		refreshAll(context);
		if (b38Active && widgetCount > 0)
			scheduleCheck(context);
	}

	public static void updateB38State(Context context)
	{
		AppSettings app = AppSettings.instance;
		// The deadline comes from AppSettings; this overload is the one the scheduled check
		// broadcast calls.
		updateB38State(context, app.getB38Time());
	}
}
