package com.JalnoVo.Parole.Android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppSettings2Test {

	@Test
	public void aValueSetIsReadBackThroughAFreshInstance() {
		Context app = RuntimeEnvironment.getApplication();
		AppSettings.instance.setContext(app);
		AppSettings2.instance.shareKind.set(3);
		String[] uuids = {"a1", null, "c\"3,"};
		AppSettings2.values.passwordUuids.set(uuids);

		AppSettings2 fresh = new AppSettings2();
		fresh.attach(app);
		assertEquals(3, (int) fresh.shareKind.get());
		AppSettings2.Values freshValues = new AppSettings2.Values();
		freshValues.attach(app);
		assertArrayEquals(uuids, freshValues.passwordUuids.get());
	}
}
