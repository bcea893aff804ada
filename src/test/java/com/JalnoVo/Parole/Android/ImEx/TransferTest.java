package com.JalnoVo.Parole.Android.ImEx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.JalnoVo.DataSafe.R;
import com.JalnoVo.Parole.Android.ActivityClassic;
import com.JalnoVo.Parole.Android.AppSettings;
import com.JalnoVo.Parole.Android.ParoleActivity;
import com.JalnoVo.Parole.FlagEntry;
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
import org.robolectric.shadows.ShadowLooper;

/**
 * Export and import from the launcher's main menu: a tree exported to a file in a folder comes
 * back, with its entries, into a second safe; an export to a folder that can't be written is
 * refused, and one to a good folder typed in then is done.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferTest {
	private static final String PASSWORD = "Kennwort-4711";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@After
	public void closeSafe() {
		ParoleActivity.closeDocument();
	}

	/** A new safe in the temp folder, open, and the launcher on it. */
	private ActivityClassic launcherOnNewSafe(String name) {
		assertTrue(AppSettings.instance.openFile(new File(folder.getRoot(), name).getPath(), PASSWORD, 0, true, false));
		return Robolectric.buildActivity(ActivityClassic.class).setup().get();
	}

	/** The transfer screen a command of the launcher starts, with the folder filled in. */
	private static <T extends Activity> T screen(ActivityClassic launcher, Class<T> cls, File dir) {
		ShadowLooper.idleMainLooper();
		T screen = Robolectric.buildActivity(cls, shadowOf(launcher).getNextStartedActivity()).setup().get();
		((TextView) screen.findViewById(R.id.aie_file)).setText(dir.getPath());
		return screen;
	}

	/** Starts the transfer and waits until the screen closes on its success. */
	private static void run(Activity screen) throws InterruptedException {
		screen.findViewById(R.id.aie_btnStart).performClick();
		for (int i = 0; i < 250 && !screen.isFinishing(); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(screen.isFinishing());
	}

	@Test
	public void anExportedTreeIsImportedIntoAnotherSafe() throws Exception {
		File exports = folder.newFolder("exports");
		ActivityClassic launcher = launcherOnNewSafe("a.keypa");
		Knoten tree = new Knoten(ParoleActivity.document.getSystemNode(11));
		tree.setName("Ordner");
		Knoten bank = new Knoten(tree);
		bank.setName("Bank");
		bank.getEntries().createEntry(new FlagEntry("user", "user", (short) 0, (byte) 1), "anna");
		bank.getEntries().flush();
		new Knoten(tree).setName("Post");
		ParoleActivity.document.select(tree);

		launcher.new Commands().showTreeData();
		run(screen(launcher, ActivityExport.class, exports));
		assertEquals(1, exports.list().length);
		ParoleActivity.closeDocument();

		launcher = launcherOnNewSafe("b.keypa");
		launcher.new Commands().restore();
		ActivityImport in = screen(launcher, ActivityImport.class, exports);
		((TextView) in.findViewById(R.id.aie_password)).setText(PASSWORD);
		run(in);
		Node2 entries = ParoleActivity.document.getSystemNode(11);
		Node2 copy = entries.getChildren().get(entries.getChildren().size() - 1);
		assertEquals("Ordner", copy.getName());
		assertEquals(2, copy.getChildren().size());
		assertEquals("Bank", copy.getChildren().get(0).getName());
		assertEquals("anna", copy.getChildren().get(0).getEntries().get(0).getName());
		assertEquals("Post", copy.getChildren().get(1).getName());
	}

	@Test
	public void anExportToAFolderThatCannotBeWrittenIsRefusedAndOneToAGoodFolderDone() throws Exception {
		File notAFolder = folder.newFile("file");
		ActivityClassic launcher = launcherOnNewSafe("a.keypa");
		launcher.new Commands().showTreeData();
		ActivityExport out = screen(launcher, ActivityExport.class, new File(notAFolder, "exports"));
		out.findViewById(R.id.aie_btnStart).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(out.isFinishing());
		assertFalse(out.findViewById(R.id.aie_btnStart).isEnabled());
		assertEquals(View.VISIBLE, out.findViewById(R.id.aie_more).getVisibility());
		assertTrue(notAFolder.isFile());

		// a good folder typed in enables Start again, and the export is done
		File exports = folder.newFolder("exports");
		((TextView) out.findViewById(R.id.aie_file)).setText(exports.getPath());
		assertTrue(out.findViewById(R.id.aie_btnStart).isEnabled());
		run(out);
		assertEquals(1, exports.list().length);
	}
}
