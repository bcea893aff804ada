package com.JalnoVo.Parole.Android.Tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.JalnoVo.Parole.Android.AppSettings;
import com.JalnoVo.Parole.Android.ParoleActivity;
import com.JalnoVo.Parole.FlagEntry;
import com.JalnoVo.Parole.Knoten;

import java.io.File;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareHelperTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@After
	public void closeSafe() {
		ParoleActivity.closeDocument();
	}

	@Test
	public void anEntryIsSharedThroughTheChooserWithItsNameAndFields() {
		assertTrue(AppSettings.instance.openFile(new File(folder.getRoot(), "safe.keypa").getPath(), "Kennwort-4711", 0, true, false));
		Knoten entry = new Knoten(ParoleActivity.document.getSystemNode(11));
		entry.setName("Bank");
		entry.getEntries().createEntry(new FlagEntry("user", "user", (short) 0, (byte) 1), "anna");
		entry.getEntries().flush();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

		assertTrue(new ShareHelper(activity).share(entry));

		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("Bank\nuser: anna", send.getStringExtra(Intent.EXTRA_TEXT));
	}
}
