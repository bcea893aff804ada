package com.JalnoVo.Parole.Android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.nfc.INfcTag;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.JalnoVo.DataSafe.R;
import com.JalnoVo.Parole.Android.Trust.ActivityInstallTrustPlugin;
import com.JalnoVo.Parole.Android.Widgets.LockWidgetProvider;
import com.JalnoVo.Parole.Android.password.NfcPasswordRecord;
import com.JalnoVo.Parole.Android.password.PasswordRecordList;
import com.JalnoVo.Parole.Plugin.Trust.Main;
import com.JalnoVo.Parole.Plugin.Trust.TrustService;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The devices beside the app, from the launcher or the intent Android sends: the lock widget follows
 * the safe's lock, an NFC tag carries safes' passwords, the Trust plugin app joins the menus.
 */
@RunWith(RobolectricTestRunner.class)
public class DevicesTest {
	private static final String PASSWORD = "Kennwort-4711";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final Application app = RuntimeEnvironment.getApplication();
	/** What the NFC tag holds. */
	private NdefMessage onTag;

	@After
	public void closeSafe() {
		ParoleActivity.closeDocument();
	}

	/** A new safe, open and unlocked; the launcher opens it again (locked) on its next start. */
	private void newSafe(String name, String password) {
		assertTrue(AppSettings.instance.openFile(new File(folder.getRoot(), name).getPath(), password, 0, true, true));
	}

	@Test
	public void theLockWidgetShowsUnlockedAfterAnUnlockAndLockedAfterALock() throws Exception {
		newSafe("safe.keypa", PASSWORD);
		ParoleActivity.closeDocument();
		AppWidgetManager awm = AppWidgetManager.getInstance(app);
		int id = shadowOf(awm).createWidget(LockWidgetProvider.class, R.layout.widget_lock_b38_aus);

		Activity launcher = StartApp.launch();
		SafeFlowTest.enter(SafeFlowTest.passwordDialog(), PASSWORD);
		assertEquals(app.getString(R.string.lw_ein), shadowOf(awm).getViewFor(id).findViewById(R.id.lw_icon).getContentDescription());

		launcher.findViewById(R.id.mm_lock).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(app.getString(R.string.lw_aus), shadowOf(awm).getViewFor(id).findViewById(R.id.lw_icon).getContentDescription());
	}

	/** An NFC tag, read and written through android.nfc.tech.Ndef as on a device. */
	private Tag tag() {
		InvocationHandler chip = (proxy, method, args) -> {
			switch (method.getName()) {
				case "ndefWrite": onTag = (NdefMessage) args[1]; return 0;
				case "isNdef": case "isTagUpToDate": case "isPresent": return true;
				default: return method.getReturnType() == int.class ? 0 : null;
			}
		};
		Tag tag = new Tag(new byte[] {4, 7, 1, 1}, new int[] {TagTechnology.NDEF}, new Bundle[] {new Bundle()}, 1, 0,
				(INfcTag) Proxy.newProxyInstance(INfcTag.class.getClassLoader(), new Class<?>[] {INfcTag.class}, chip));
		tag.setConnectedTechnology(TagTechnology.NDEF);
		return tag;
	}

	/**
	 * The tag touched: the intent Android sends for its first record (a blank tag: for the tag), to
	 * the activity that takes it.
	 */
	private Activity touch(Tag tag) throws Exception {
		Intent touched = onTag == null ? new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag)
				: new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED, onTag.getRecords()[0].toUri())
				.putExtra(NfcAdapter.EXTRA_TAG, tag).putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new Parcelable[] {onTag});
		String taker = app.getPackageManager().queryIntentActivities(touched, 0).get(0).activityInfo.name;
		Activity activity = Robolectric.buildActivity(Class.forName(taker).asSubclass(Activity.class), touched).setup().get();
		ShadowLooper.idleMainLooper();
		return activity;
	}

	@Test
	public void aTagWrittenWhileUnlockedUnlocksTheLockedSafeAndATagOfAnotherSafeDoesNot() throws Exception {
		// the tag holds another safe's password
		newSafe("other.keypa", "Anderes-0815");
		PasswordRecordList other = new PasswordRecordList();
		other.add(NfcPasswordRecord.create(ParoleActivity.document, "Anderes-0815"));
		onTag = other.toNdefMessage();
		NdefMessage otherOnly = onTag;
		Tag tag = tag();

		newSafe("safe.keypa", PASSWORD);
		ParoleActivity launcher = (ParoleActivity) touch(tag);
		SafeFlowTest.enter(SafeFlowTest.passwordDialog(), PASSWORD);
		assertEquals(2, onTag.getRecords().length);

		launcher.new Commands().lock();
		launcher = (ParoleActivity) touch(tag);
		assertFalse(ParoleActivity.document.license.isLocked());

		launcher.new Commands().lock();
		onTag = otherOnly;
		touch(tag);
		assertTrue(ParoleActivity.document.license.isLocked());
	}

	@Test
	public void aBlankTagTouchedWhileUnlockedGetsTheSafesRecordAndThenUnlocksTheLockedSafe() throws Exception {
		Tag tag = tag();
		newSafe("safe.keypa", PASSWORD);
		ParoleActivity launcher = (ParoleActivity) touch(tag);
		SafeFlowTest.enter(SafeFlowTest.passwordDialog(), PASSWORD);
		assertEquals(1, onTag.getRecords().length);

		launcher.new Commands().lock();
		touch(tag);
		assertFalse(ParoleActivity.document.license.isLocked());
	}

	/** The launcher's options menu item with the title. */
	private static MenuItem menuItem(Activity launcher, String title) {
		Menu menu = shadowOf(launcher).getOptionsMenu();
		for (int i = 0; i < menu.size(); i++)
			if (title.contentEquals(menu.getItem(i).getTitle())) return menu.getItem(i);
		return null;
	}

	@Test
	@Config(application = StartApp.WithTrustPlugin.class)
	public void withTheTrustPluginItsItemShowsAndTheAppBindsToItsService() throws Exception {
		Activity launcher = StartApp.launch();
		MenuItem item = menuItem(launcher, "Trust");
		assertEquals(new ComponentName(TrustService.PACKAGE, Main.class.getName()), item.getIntent().getComponent());
		assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
		assertEquals(TrustService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void withoutTheTrustPluginItsItemLeadsToTheInstallScreen() throws Exception {
		Activity launcher = StartApp.launch();
		assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
		shadowOf(launcher).clearNextStartedActivities();
		MenuItem item = menuItem(launcher, app.getString(R.string.app_name_Plugin_Trust));
		assertNotNull(item);
		shadowOf(launcher).getOptionsMenu().performIdentifierAction(item.getItemId(), 0);
		Intent install = shadowOf(launcher).getNextStartedActivity();
		assertEquals(ActivityInstallTrustPlugin.class.getName(), install.getComponent().getClassName());
		Activity screen = Robolectric.buildActivity(ActivityInstallTrustPlugin.class, install).setup().get();
		ArrayList<View> shown = new ArrayList<View>();
		screen.getWindow().getDecorView().findViewsWithText(shown, app.getString(R.string.itp_text), View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, shown.size());
	}
}
