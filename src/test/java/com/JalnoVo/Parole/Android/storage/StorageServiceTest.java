package com.JalnoVo.Parole.Android.storage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StorageServiceTest {

	private static void send(Messenger m, String name, byte[] data, int block, int count) throws Exception {
		Message msg = Message.obtain(null, 3, block, count);
		Bundle b = new Bundle();
		b.putString("name", name);
		b.putByteArray("data", data);
		msg.setData(b);
		m.send(msg);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void writesBlocksIntoFilesDirAndRejectsEscapingNames() throws Exception {
		StorageService service = Robolectric.buildService(StorageService.class).create().get();
		Messenger m = new Messenger(service.onBind(null));

		send(m, "one.bin", new byte[] {1, 2, 3}, 1, 1);
		assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(new File(service.getFilesDir(), "one.bin").toPath()));

		// two blocks: the first is collected in a .tmp file, the last one moves it into place
		byte[] first = new byte[1024 * 256];
		first[0] = 7;
		send(m, "big.bin", first, 1, 2);
		assertFalse(new File(service.getFilesDir(), "big.bin").exists());
		send(m, "big.bin", new byte[] {9}, 2, 2);
		byte[] all = Files.readAllBytes(new File(service.getFilesDir(), "big.bin").toPath());
		byte[] both = Arrays.copyOf(first, first.length + 1);
		both[first.length] = 9;
		assertArrayEquals(both, all);
		assertFalse(new File(service.getFilesDir(), "big.bin.tmp").exists());

		send(m, "../escape.bin", new byte[] {1}, 1, 1);
		assertFalse(new File(service.getFilesDir().getParentFile(), "escape.bin").exists());
	}
}
