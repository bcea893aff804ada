package com.JalnoVo.Parole.Android.Preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.JalnoVo.Android.Widget.ValueSelector;
import com.JalnoVo.DataSafe.R;
import com.JalnoVo.Parole.Android.ActivityClassic;
import com.JalnoVo.Parole.Android.AppSettings;
import com.JalnoVo.Parole.Android.AppSettings2;
import com.JalnoVo.Parole.Android.ParoleActivity;
import com.JalnoVo.Parole.Knoten;

import java.io.File;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The about and settings screens, opened from the launcher's main menu: the about screen shows the
 * app's version, and a setting changed on the settings screen is what the app then uses (the lock
 * time, the part the tree screen's Default view shows).
 */
@RunWith(RobolectricTestRunner.class)
public class PreferencesScreensTest {
	private static final String PASSWORD = "Kennwort-4711";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@After
	public void reset() {
		ParoleActivity.closeDocument();
		AppSettings2.values.timeoutSeconds.set(0f);
		AppSettings2.instance.defaultPart.set(0);
	}

	/** The screen the launcher's main menu item starts. */
	private static Intent open(ActivityClassic launcher, int item) {
		launcher.findViewById(item).performClick();
		ShadowLooper.idleMainLooper();
		return shadowOf(launcher).getNextStartedActivity();
	}

	@Test
	public void theAboutScreenShowsTheVersion() {
		ActivityClassic launcher = Robolectric.buildActivity(ActivityClassic.class).setup().get();
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, open(launcher, R.id.mm_about)).setup().get();
		assertEquals("Version 1.0 (1)", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
	}

	@Test
	public void theLockTimeSetIsTheOneTheUnlockGives() {
		String path = new File(folder.getRoot(), "safe.keypa").getPath();
		assertTrue(AppSettings.instance.openFile(path, PASSWORD, 0, true, false));
		ActivityClassic launcher = Robolectric.buildActivity(ActivityClassic.class).setup().get();
		ActivitySettings settings = Robolectric.buildActivity(ActivitySettings.class, open(launcher, R.id.mm_settings)).setup().get();

		// the longest time on the scale: a day
		((ValueSelector) settings.findViewById(R.id.set_timeout)).setValue(1f);
		launcher.new Commands().lock();
		assertTrue(ParoleActivity.document.isLocked());
		assertTrue(AppSettings.instance.unlock(PASSWORD, 0));
		long left = ParoleActivity.document.crypter().getCrypter().remainingMillis();
		assertTrue(String.valueOf(left), left > 23 * 3600 * 1000L);
	}

	@Test
	public void theAttachmentsChosenAsDefaultPartAreWhatTheDefaultViewShows() {
		String path = new File(folder.getRoot(), "safe.keypa").getPath();
		assertTrue(AppSettings.instance.openFile(path, PASSWORD, 0, true, false));
		Knoten entry = new Knoten(ParoleActivity.document.getSystemNode(11));
		entry.setName("Brief");
		ActivityClassic launcher = Robolectric.buildActivity(ActivityClassic.class).setup().get();
		ActivitySettings settings = Robolectric.buildActivity(ActivitySettings.class, open(launcher, R.id.mm_settings)).setup().get();
		settings.findViewById(R.id.set_partAttachments).performClick();

		assertTrue(launcher.showNode(entry, true));
		launcher.findViewById(R.id.ac_defaultPart).performClick();
		assertEquals(View.VISIBLE, launcher.findViewById(R.id.ac_attachments).getVisibility());
		assertEquals(View.GONE, launcher.findViewById(R.id.ac_nodeList).getVisibility());
	}
}
