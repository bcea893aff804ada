package com.JalnoVo.Parole.Android.Tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import app.serial.PersistentList;

import com.JalnoVo.Parole.Android.AppSettings;
import com.JalnoVo.Parole.Android.ParoleActivity;
import com.JalnoVo.Parole.Knoten;
import com.JalnoVo.Parole.Node2;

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

@RunWith(RobolectricTestRunner.class)
public class MultiConfirmHelperTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@After
	public void closeSafe() {
		ParoleActivity.closeDocument();
	}

	/** The entry is moved aside while the question is open; Cancel puts it back and tells of the rejection. */
	@Test
	public void cancelPutsTheEntryBack() throws InterruptedException {
		assertTrue(AppSettings.instance.openFile(new File(folder.getRoot(), "safe.keypa").getPath(), "Kennwort-4711", 0, true, false));
		Node2 data = ParoleActivity.document.getSystemNode(11);
		Knoten entry = new Knoten(data);
		entry.setName("Bank");
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final int[] rejected = {0};
		MultiConfirmHelper helper = new MultiConfirmHelper(activity, entry) {
			@Override
			protected void onItemsRejected(PersistentList<Node2> items) {
				rejected[0] = items.size();
			}
		};

		assertTrue(helper.start());
		AlertDialog dialog = null;
		for (int i = 0; i < 200 && dialog == null; i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
			dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		}
		assertNotNull(dialog);
		assertSame(ParoleActivity.document.getRecord(41), entry.getParent());

		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertSame(data, entry.getParent());
		assertEquals(1, rejected[0]);
	}
}
