package com.JalnoVo.Parole.Android.password;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;

import com.JalnoVo.Parole.Android.AppSettings;
import com.JalnoVo.Parole.Android.ParoleActivity;
import com.JalnoVo.Parole.Document;

import java.io.File;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * An NFC tag written with a safe's password unlocks that safe when it is read.
 */
@RunWith(RobolectricTestRunner.class)
public class NfcPasswordRecordTest {
	private static final String PASSWORD = "Kennwort-4711";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@After
	public void closeSafe() {
		ParoleActivity.closeDocument();
	}

	@Test
	public void tagWrittenForASafeUnlocksIt() throws Exception {
		String path = new File(folder.getRoot(), "safe.keypa").getPath();
		assertTrue(AppSettings.instance.openFile(path, PASSWORD, 0, true, false));
		PasswordRecordList written = new PasswordRecordList();
		written.read(new NdefMessage(NdefRecord.createUri("https://example.org/")));
		written.add(NfcPasswordRecord.create(ParoleActivity.document, PASSWORD));
		byte[] tag = written.toNdefMessage().toByteArray();

		ParoleActivity.closeDocument();
		assertTrue(AppSettings.instance.openFile(path, null, 0, false, false));
		Document safe = ParoleActivity.document;
		assertTrue(safe.isLocked());

		PasswordRecordList read = new PasswordRecordList();
		read.read(new NdefMessage(tag));
		assertTrue(AppSettings.instance.unlock(read.decryptFor(safe), 0));
		assertFalse(safe.isLocked());
	}
}
