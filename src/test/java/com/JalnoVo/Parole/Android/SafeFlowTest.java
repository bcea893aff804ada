package com.JalnoVo.Parole.Android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.JalnoVo.Android.Widget.GeheimEingabe;
import com.JalnoVo.DataSafe.R;
import com.JalnoVo.Parole.Android.Classic.ClassicRow;
import com.JalnoVo.Parole.Android.File.ActivityChangeFile;
import com.JalnoVo.Parole.Android.Setup.ActivitySetup1;

import java.io.File;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Creating, opening, unlocking and locking a safe from the app's screens, from the launcher on.
 */
@RunWith(RobolectricTestRunner.class)
public class SafeFlowTest {
	private static final String PASSWORD = "Kennwort-4711";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@After
	public void closeSafe() {
		ParoleActivity.closeDocument();
	}

	/** A safe file with the basic structure, closed again. */
	private String safeFile() {
		String path = new File(folder.getRoot(), "safe.keypa").getPath();
		assertTrue(AppSettings.instance.openFile(path, PASSWORD, 0, true, false));
		ParoleActivity.closeDocument();
		return path;
	}

	/** The tree rows the launcher shows once its tree walk is done. */
	private static int rows(Activity launcher) throws InterruptedException {
		ViewGroup list = launcher.findViewById(R.id.ac_nodeList);
		for (int i = 0; i < 100; i++) {
			ShadowLooper.idleMainLooper();
			list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			list.layout(0, 0, 600, 800);
			int n = 0;
			for (int c = 0; c < list.getChildCount(); c++)
				if (list.getChildAt(c) instanceof ClassicRow && list.getChildAt(c).getVisibility() == View.VISIBLE) n++;
			if (n > 0) return n;
			Thread.sleep(20);
		}
		return 0;
	}

	static AlertDialog passwordDialog() {
		ShadowLooper.idleMainLooper();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		assertTrue(dialog.isShowing());
		return dialog;
	}

	static void enter(AlertDialog dialog, String password) {
		GeheimEingabe input = dialog.findViewById(R.id.pd_input);
		EditText edit = input.getEditText();
		edit.setText(password);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	private static Activity launcherAfter(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(ActivityClassic.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(ActivityClassic.class, next).setup().get();
	}

	@Test
	public void theFirstRunSetupCreatesASafeThatTheLauncherShows() throws Exception {
		Activity launcher = StartApp.launch();
		Intent setup = shadowOf(launcher).getNextStartedActivity();
		assertEquals(ActivitySetup1.class.getName(), setup.getComponent().getClassName());

		Activity s1 = Robolectric.buildActivity(ActivitySetup1.class, setup).setup().get();
		((EditText) s1.findViewById(R.id.s1_password)).setText(PASSWORD);
		((EditText) s1.findViewById(R.id.s1_repeat)).setText(PASSWORD);
		s1.findViewById(R.id.s1_create).performClick();
		ShadowLooper.idleMainLooper();

		assertTrue(ParoleActivity.hasDocument());
		assertFalse(ParoleActivity.document.license.isLocked());
		assertTrue(rows(launcherAfter(s1)) > 0);
	}

	@Test
	public void aSafeFileOpensLockedAndOnlyTheRightPasswordShowsItsTree() throws Exception {
		String path = safeFile();
		Intent open = new Intent(ActivityChangeFile.ACTION_SELECT_FILE).putExtra(ActivityChangeFile.EXTRA_FILE_PATH, path);
		open.setClass(org.robolectric.RuntimeEnvironment.getApplication(), ActivityChangeFile.class);
		Activity change = Robolectric.buildActivity(ActivityChangeFile.class, open).setup().get();
		Activity launcher = launcherAfter(change);
		assertTrue(ParoleActivity.document.license.isLocked());

		AlertDialog dialog = passwordDialog();
		enter(dialog, "");
		assertTrue(dialog.isShowing());
		enter(dialog, "falsch1");
		enter(dialog, "falsch2");
		assertTrue(ParoleActivity.document.license.isLocked());
		assertEquals(2, (int) AppSettings2.values.failedAttempts.get());
		GeheimEingabe input = dialog.findViewById(R.id.pd_input);
		assertFalse(input.getEditText().isEnabled());

		input.setLockDelay(0);
		enter(dialog, PASSWORD);
		assertFalse(dialog.isShowing());
		assertFalse(ParoleActivity.document.license.isLocked());
		assertEquals(0, (int) AppSettings2.values.failedAttempts.get());
		assertTrue(rows(launcher) > 0);

		launcher.findViewById(R.id.mm_lock).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(ParoleActivity.document.license.isLocked());
	}
}
