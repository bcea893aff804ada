package com.JalnoVo.Parole.Android.Classic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.JalnoVo.DataSafe.R;
import com.JalnoVo.Parole.Android.AppSettings;
import com.JalnoVo.Parole.Android.B38.ActivityPasswordGenerator;
import com.JalnoVo.Parole.Android.Mail.FelderControl;
import com.JalnoVo.Parole.Android.ParoleActivity;
import com.JalnoVo.Parole.FlagEntry;
import com.JalnoVo.Parole.Knoten;
import com.JalnoVo.Parole.Node2;
import com.JalnoVo.Parole.PropertyList;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * An entry's fields on a safe in a temporary file: added and edited through FelderControl and its
 * edit dialog, they are there after the safe is opened again; the password generator hands a
 * password of the asked length into a field through FeldTextControl's GeneratorInfo.
 */
@RunWith(RobolectricTestRunner.class)
public class FieldsTest {
	private static final String PASSWORD = "Kennwort-4711";

	/** A plain screen that hosts what the test puts into it. */
	public static class Host extends ParoleActivity {
	}

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String path;
	private Knoten entry;
	private Host host;

	@Before
	public void openSafe() {
		path = new File(tmp.getRoot(), "safe.kps").getPath();
		assertTrue(AppSettings.instance.openFile(path, PASSWORD, 0, true, false));
		entry = new Knoten(ParoleActivity.document.getSystemNode(11));
		entry.setName("Bank");
		host = Robolectric.buildActivity(Host.class).setup().get();
	}

	@After
	public void closeSafe() {
		ParoleActivity.closeDocument();
	}

	private static <T> T waitFor(Callable<T> found) throws Exception {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			T t = found.call();
			if (t != null) return t;
			Thread.sleep(10);
		}
		throw new AssertionError("timed out");
	}

	/** The edit dialog of a field, once the loader's thread has shown it. */
	private View editor() throws Exception {
		return waitFor(() -> {
			Fragment f = host.getFragmentManager().findFragmentByTag("FeldLoader");
			return f == null || f.getView() == null ? null : f.getView();
		});
	}

	/** Fills the open dialog: value, label, the searchable flag; then OK, and waits for it to close. */
	private void fill(String value, String label, boolean searchable) throws Exception {
		View dialog = editor();
		((FeldTextControl) dialog.findViewById(R.id.fe_value)).setText(value);
		if (label != null) ((EditText) dialog.findViewById(R.id.fdc_label)).setText(label);
		((CheckBox) dialog.findViewById(R.id.fdc_suche)).setChecked(searchable);
		dialog.findViewById(R.id.fe_ok).performClick();
	}

	/** The rows of the list, as label=value, once there are n. */
	private static ArrayList<View> rows(ViewGroup list, int n) throws Exception {
		return waitFor(() -> {
			list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			list.layout(0, 0, 600, 800);
			ArrayList<View> rows = new ArrayList<>();
			for (int c = 0; c < list.getChildCount(); c++)
				if (list.getChildAt(c).getVisibility() == View.VISIBLE) rows.add(list.getChildAt(c));
			return rows.size() == n ? rows : null;
		});
	}

	private static String text(View row) {
		return ((TextView) row.findViewById(R.id.fz_label)).getText() + "=" + ((TextView) row.findViewById(R.id.fz_content)).getText();
	}

	@Test
	public void fieldsAddedAndEditedInTheListAreInTheSafeAfterReopening() throws Exception {
		FrameLayout frame = new FrameLayout(host);
		frame.setId(View.generateViewId());
		host.setContentView(frame);
		FelderControl felder = new FelderControl();
		host.getFragmentManager().beginTransaction().add(frame.getId(), felder).commitNow();
		felder.setDocument(entry);
		ViewGroup list = host.findViewById(R.id.fc_felderList);

		felder.addNewFeld();
		fill("anna", "Benutzer", false);
		felder.addNewFeld();
		fill("s3cret!", "Kennwort", true);
		ArrayList<View> rows = rows(list, 2);
		assertEquals("Benutzer=anna", text(rows.get(0)));
		assertEquals("Kennwort=s3cret!", text(rows.get(1)));

		rows.get(0).findViewById(R.id.fz_edit).performClick();
		fill("anna.b", null, false);
		waitFor(() -> "Benutzer=anna.b".equals(text(rows(list, 2).get(0))) ? true : null);
		felder.saveFelder();

		ParoleActivity.closeDocument();
		assertTrue(AppSettings.instance.openFile(path, PASSWORD, 0, false, false));
		Node2 bank = null;
		for (Node2 n : ParoleActivity.document.getSystemNode(11).getChildren())
			if ("Bank".equals(n.getName())) bank = n;
		PropertyList fields = bank.getEntries();
		assertEquals(2, fields.size());
		assertEquals("Benutzer", fields.get(0).getPath());
		assertEquals("anna.b", fields.get(0).getName());
		assertFalse(fields.get(0).getEntryKey().hasBits((short) 256));
		assertEquals("Kennwort", fields.get(1).getPath());
		assertEquals("s3cret!", fields.get(1).getName());
		assertTrue(fields.get(1).getEntryKey().hasBits((short) 256));
	}

	@Test
	public void theGeneratorHandsAPasswordOfTheAskedLengthIntoTheField() throws Exception {
		PropertyList fields = entry.getEntries();
		fields.createEntry(new FlagEntry("Kennwort", null, (short) 0, (byte) 2), "alt");
		fields.flush();
		FeldTextControl control = new FeldTextControl(host);
		host.setContentView(control);
		control.setFeld(fields.get(0));

		ActivityPasswordGenerator.GeneratorInfo info = control.getPwdGeneratorInfo();
		assertEquals("alt", info.password.get());
		Activity generator = Robolectric.buildActivity(ActivityPasswordGenerator.class,
				ActivityPasswordGenerator.intent(host, info)).setup().get();
		EditText length = generator.findViewById(R.id.pg_length);
		length.setText("3");
		assertTrue(((TextView) generator.findViewById(R.id.pg_password)).getText().length() == 0);
		assertFalse(generator.findViewById(R.id.pg_apply).isEnabled());
		assertEquals(generator.getString(R.string.parole_laenge), String.valueOf(length.getError()));

		length.setText("20");
		generator.findViewById(R.id.pg_apply).performClick();
		assertTrue(generator.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(generator).getResultCode());
		Intent result = shadowOf(generator).getResultIntent();
		ActivityPasswordGenerator.GeneratorInfo back = new ActivityPasswordGenerator.GeneratorInfo();
		back.readResult(result);
		assertEquals("Kennwort", back.path.get());
		assertNull(length.getError());

		control.setPwdGeneratorInfo(back);
		fields.flush();
		String made = fields.get(0).getName();
		assertEquals(20, made.length());
		assertEquals(back.password.get(), made);
	}
}
