package com.JalnoVo.Parole.Android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import billing.AppStore;

import com.JalnoVo.DataSafe.R;

import java.io.File;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The launcher, started through the manifest, with its main menu: the items the state allows and
 * the licence state the purchase items follow.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@After
	public void closeSafe() {
		ParoleActivity.closeDocument();
		AppStore.setPaid(false);
	}

	private static boolean shown(Activity a, int id) {
		View v = a.findViewById(id);
		return v != null && v.getVisibility() == View.VISIBLE;
	}

	@Test
	public void withoutASafeTheMenuOffersToOpenOneAndNoLock() throws Exception {
		Activity launcher = StartApp.launch();
		assertTrue(launcher instanceof ActivityClassic);
		assertTrue(shown(launcher, R.id.pa_mainMenu));
		assertTrue(shown(launcher, R.id.mm_pickfile));
		assertFalse(shown(launcher, R.id.mm_lock));
		assertFalse(shown(launcher, R.id.mm_unlock));
		assertFalse(shown(launcher, R.id.mm_close));
	}

	@Test
	public void theLicenceAnswersUnpaidAndThePayItemFollowsIt() throws Exception {
		String path = new File(folder.getRoot(), "safe.keypa").getPath();
		Activity launcher = StartApp.launch();
		assertTrue(AppSettings.instance.openFile(path, "Kennwort-4711", 0, true, true));
		((ParoleActivity) launcher).new Commands().lock();
		assertTrue(ParoleActivity.document.license.isLocked());
		assertTrue(shown(launcher, R.id.mm_pay));
		assertTrue(shown(launcher, R.id.mm_unlock));
		assertFalse(shown(launcher, R.id.mm_lock));
		int highlight = launcher.getResources().getColor(R.color.pa_menuHighlight);
		assertEquals(highlight, background(launcher, R.id.mm_pay));

		((ParoleActivity) launcher).new Commands().pay();
		assertFalse(ParoleActivity.document.license.isPaid());

		AppStore.setPaid(true);
		((ParoleActivity) launcher).refresh();
		assertFalse(highlight == background(launcher, R.id.mm_pay));
	}

	private static int background(Activity a, int id) {
		ColorDrawable d = (ColorDrawable) a.findViewById(id).getBackground();
		assertNotNull(d);
		return d.getColor();
	}
}
