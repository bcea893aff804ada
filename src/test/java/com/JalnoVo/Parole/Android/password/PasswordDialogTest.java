package com.JalnoVo.Parole.Android.password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.JalnoVo.Android.Widget.GeheimEingabe;
import com.JalnoVo.DataSafe.R;
import com.JalnoVo.Parole.Android.AppSettings;
import com.JalnoVo.Parole.Android.AppSettings2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PasswordDialogTest {

	@Test
	public void failedAttemptsDelayTheInputUntilResetAndShortPasswordsAreRefused() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AppSettings.instance.setContext(activity);
		AppSettings2.values.failedAttempts.set(0);
		GeheimEingabe input = (GeheimEingabe) activity.getLayoutInflater().inflate(R.layout.password_dialog, null);
		PasswordDialog dialog = new PasswordDialog(input);

		// the delay the next wrong password starts, after 0..5 failures
		int[] delays = {0, 0, 5, 15, 45, 90};
		for (int failures = 0; failures < delays.length; failures++) {
			assertEquals(failures, (int) AppSettings2.values.failedAttempts.get());
			assertEquals(delays[failures], dialog.lockDelay());
			dialog.onWrongPassword(false);
		}
		assertFalse(input.getEditText().isEnabled());
		dialog.resetAttempts();
		assertEquals(0, dialog.lockDelay());

		input.getEditText().setText("abc");
		assertNull(dialog.submit());
		input.getEditText().setText("abcd");
		assertEquals("abcd", dialog.submit());
	}
}
