package com.JalnoVo.Parole.Android.Widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.JalnoVo.DataSafe.R;
import com.JalnoVo.Parole.Android.AppSettings;
import com.JalnoVo.Parole.Android.AppSettings2;
import com.JalnoVo.Parole.Android.ParoleActivity;
import com.JalnoVo.Parole.Android.SafeFlowTest;
import com.JalnoVo.Parole.Android.StartApp;
import com.JalnoVo.Parole.Android.File.ActivityChangeFile;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The home-screen widgets as the launcher shows them and Android delivers their broadcasts.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
	private static final String PASSWORD = "Kennwort-4711";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final Application app = RuntimeEnvironment.getApplication();
	private final AppWidgetManager awm = AppWidgetManager.getInstance(app);

	@After
	public void closeSafe() {
		ParoleActivity.closeDocument();
		AppSettings2.values.timeoutSeconds.set(0f);
	}

	private CharSequence lockWidgetShows(int id) {
		return shadowOf(awm).getViewFor(id).findViewById(R.id.lw_icon).getContentDescription();
	}

	@Test
	public void aNewBoxWidgetTakesTheSafeOpenedLastAndItsClickOpensIt() {
		String path = new File(folder.getRoot(), "Haus.keypa").getPath();
		assertTrue(AppSettings.instance.openFile(path, PASSWORD, 0, true, true));
		ParoleActivity.closeDocument();

		int id = shadowOf(awm).createWidget(BoxWidgetProvider.class, R.layout.widget_box);
		View widget = shadowOf(awm).getViewFor(id);
		assertEquals("Haus", ((TextView) widget.findViewById(R.id.bw_text)).getText().toString());

		widget.findViewById(R.id.bw_icon).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(ActivityChangeFile.class.getName(), open.getComponent().getClassName());
		Robolectric.buildActivity(ActivityChangeFile.class, open).setup();
		assertEquals(path, AppSettings.instance.token);
		assertTrue(ParoleActivity.hasDocument());
	}

	@Test
	public void theLockWidgetsKeepTheirCheckWhileUnlockedAndShowLockedOnceTheLockTimeRunsOut() throws Exception {
		int first = shadowOf(awm).createWidget(LockWidgetProvider.class, R.layout.widget_lock_b38_aus);
		int second = shadowOf(awm).createWidget(LockWidgetProvider.class, R.layout.widget_lock_b38_aus);
		assertTrue(AppSettings.instance.openFile(new File(folder.getRoot(), "safe.keypa").getPath(), PASSWORD, 0, true, false));
		// the lock time, as the settings screen stores it
		AppSettings2.values.timeoutSeconds.set(3f);
		Activity launcher = StartApp.launch();
		launcher.findViewById(R.id.mm_lock).performClick();
		launcher.findViewById(R.id.mm_unlock).performClick();
		SafeFlowTest.enter(SafeFlowTest.passwordDialog(), PASSWORD);
		assertEquals(app.getString(R.string.lw_ein), lockWidgetShows(first));

		// the 30 s check comes while the safe is still unlocked, and comes again
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(app.getString(R.string.lw_ein), lockWidgetShows(second));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertNotNull(alarm);
		// after the lock time it finds the safe locked
		while (AppSettings.instance.getB38Time() > 0) Thread.sleep(50);
		ShadowSystemClock.advanceBy(Duration.ofSeconds(30));
		alarms.fireAlarm(alarm);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(app.getString(R.string.lw_aus), lockWidgetShows(first));
		assertEquals(app.getString(R.string.lw_aus), lockWidgetShows(second));
	}

	@Test
	public void lockWidgetClickLocksTheSafe() {
		int id = shadowOf(awm).createWidget(LockWidgetProvider.class, R.layout.widget_lock_b38_aus);
		String path = new File(folder.getRoot(), "safe.keypa").getPath();
		assertTrue(AppSettings.instance.openFile(path, PASSWORD, 600, true, false));
		LockWidgetProvider.updateB38State(app);
		assertEquals(app.getString(R.string.lw_ein), lockWidgetShows(id));

		shadowOf(awm).getViewFor(id).findViewById(R.id.lw_icon).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ParoleActivity.document.isLocked());
		assertEquals(app.getString(R.string.lw_aus), lockWidgetShows(id));
	}
}
