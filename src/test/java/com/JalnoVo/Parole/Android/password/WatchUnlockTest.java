package com.JalnoVo.Parole.Android.password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.serial.Bytes;

import com.JalnoVo.Parole.Android.AppSettings;
import com.JalnoVo.Parole.Android.AppSettings2;
import com.JalnoVo.Parole.Android.ParoleActivity;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.Wearable;

import java.io.File;
import java.util.UUID;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A watch unlocks the open safe through the app's watch service, when its message names that safe.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchUnlockTest {
	private static final String PASSWORD = "Kennwort-4711";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@After
	public void closeSafe() {
		ParoleActivity.closeDocument();
	}

	private static byte[] unlockMessage(UUID safe) {
		DataMap m = new DataMap();
		m.putByteArray("id", Bytes.uuidToBytes(safe));
		return m.toByteArray();
	}

	@Test
	public void watchMessageUnlocksOnlyTheOpenSafe() throws Exception {
		String path = new File(folder.getRoot(), "safe.keypa").getPath();
		assertTrue(AppSettings.instance.openFile(path, PASSWORD, 0, true, false));
		// the password dialog remembered the password, then the safe locked
		PasswordCache.store(ParoleActivity.document, PASSWORD, (byte) (int) AppSettings2.values.rememberValue.get());
		ParoleActivity.document.crypter().getCrypter().expire();
		assertTrue(ParoleActivity.document.isLocked());

		Wearable.connectWatch("watch-1");
		WatchUnlockService service = Robolectric.buildService(WatchUnlockService.class).create().get();
		assertTrue(Wearable.deliver(service, "watch-1", "/unlocked/F/1", unlockMessage(UUID.randomUUID())));
		assertTrue(ParoleActivity.document.isLocked());

		assertTrue(Wearable.deliver(service, "watch-1", "/unlocked/F/2", unlockMessage(ParoleActivity.document.getUuid())));
		assertFalse(ParoleActivity.document.isLocked());
		assertFalse(AppSettings2.values.lockPending.get());

		// each message is answered to the watch that sent it
		for (int i = 0; i < 100 && Wearable.getMessagesSent("watch-1").size() < 2; i++) Thread.sleep(20);
		assertEquals("/unlocked/A/2", Wearable.getMessagesSent("watch-1").get(1).getPath());
	}
}
