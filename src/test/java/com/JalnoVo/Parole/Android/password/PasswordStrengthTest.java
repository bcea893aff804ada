package com.JalnoVo.Parole.Android.password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Locale;

import org.junit.Test;

public class PasswordStrengthTest {

	@Test
	public void ratesWeakLowAndMixedStrong() {
		PasswordStrength s = new PasswordStrength(Locale.ROOT);
		assertEquals(0, s.score(""));
		int weak = s.score("aaaa");
		int digits = s.score("123456");
		int strong = s.score("Tr4v!s-9qZ#w");
		assertTrue(weak < 20);
		assertTrue(digits < 30);
		assertEquals(100, strong);
	}
}
