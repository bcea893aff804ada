package common.app.core.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PluginSettingsTest {

	/** Shaped like ActivityFileSelect.SelectionResult. */
	static class Result extends PluginSettings {
		final StringArraySetting selected = new StringArraySetting("selected", null);
		final StringSetting lastPath = new StringSetting("lastPath", "/");
		final IntSetting filter = new IntSetting("filterNr", 0);
	}

	@Test
	public void aRecordTravelsInAParceledIntent() {
		Result sent = new Result();
		sent.selected.set(new String[] {"/a/b.parole", "/a/c"});
		sent.lastPath.set(null);
		Intent intent = new Intent();
		sent.writeIntent(intent);
		Parcel p = Parcel.obtain();
		intent.writeToParcel(p, 0);
		p.setDataPosition(0);

		Result got = new Result();
		got.readIntent(Intent.CREATOR.createFromParcel(p));
		assertTrue(got.valid);
		assertArrayEquals(new String[] {"/a/b.parole", "/a/c"}, got.selected.get());
		assertNull(got.lastPath.get());
		assertEquals(0, (int) got.filter.get());

		Result none = new Result();
		none.readIntent(new Intent());
		assertFalse(none.valid);
		assertEquals("/", none.lastPath.get());
	}
}
