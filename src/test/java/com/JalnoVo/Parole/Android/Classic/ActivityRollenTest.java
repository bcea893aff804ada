package com.JalnoVo.Parole.Android.Classic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.JalnoVo.DataSafe.R;
import com.JalnoVo.Parole.Android.ActivityClassic;
import com.JalnoVo.Parole.Android.AppSettings;
import com.JalnoVo.Parole.Android.ClassicRequest;
import com.JalnoVo.Parole.Android.ParoleActivity;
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

@RunWith(RobolectricTestRunner.class)
public class ActivityRollenTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@After
	public void closeSafe() {
		ParoleActivity.closeDocument();
	}

	/** The rows of the roles list, laid out. */
	private static KnotenZeileRolle row(ActivityRollen screen, int rolle) {
		ViewGroup list = screen.findViewById(R.id.ar_knotenLinkList);
		ShadowLooper.idleMainLooper();
		list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 600, 4000);
		for (int c = 0; c < list.getChildCount(); c++) {
			KnotenZeileRolle r = (KnotenZeileRolle) list.getChildAt(c);
			if (r.getKnotenInRolle() != null && r.getKnotenInRolle().rolle == rolle) return r;
		}
		return null;
	}

	@Test
	public void listsTheRolesAndATapOpensTheRoleAsATree() {
		assertTrue(AppSettings.instance.openFile(new File(folder.getRoot(), "safe.keypa").getPath(), "Kennwort-4711", 0, true, false));
		Node2 types = ParoleActivity.document.getSystemNode(5);
		ParoleActivity.document.select(types);
		ActivityRollen screen = Robolectric.buildActivity(ActivityRollen.class).setup().get();

		KnotenZeileRolle standardTypes = row(screen, 5);
		assertNotNull(standardTypes);
		assertEquals(screen.getString(R.string.rolle_StandardType), ((TextView) standardTypes.findViewById(R.id.kzr_title)).getText().toString());
		assertEquals(types.getName(), ((TextView) standardTypes.findViewById(R.id.kzr_knoten)).getText().toString());
		assertTrue(((android.widget.CheckBox) standardTypes.findViewById(R.id.kzr_hat)).isChecked());

		standardTypes.findViewById(R.id.kzr_title).performClick();
		Intent started = shadowOf(screen).getNextStartedActivity();
		assertEquals(ActivityClassic.class.getName(), started.getComponent().getClassName());
		assertTrue(Robolectric.buildActivity(ActivityClassic.class, started).get().getArgument() instanceof ClassicRequest);
	}
}
