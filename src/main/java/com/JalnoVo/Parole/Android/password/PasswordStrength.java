/*
 * Scores a password from 0 to 100 with additive rules. Points are added for length and for mixing
 * lowercase, uppercase, digits and other characters. Points are taken off for letters-only or
 * digits-only input, for runs within the same class, for adjacent code points and for repeated
 * characters. A first pass gathers the class counts, and a second pass over the lowercased text
 * counts repeats.
 */
package com.JalnoVo.Parole.Android.password;

import app.util.StringUtils;

import java.util.Locale;

/*
 * Einfache Schätzung der Passwortstärke.
 */
public class PasswordStrength {
	private Locale locale; // für toLowerCase

	public PasswordStrength(Locale loc) {
		locale = loc;
	}

	// 0 bis 100 Punkte Stärke
	public int score(String in) {

		return estimateStrength(in, locale);
	}

	// 0 bis 100 Punkte für die Stärke
	public static int estimateStrength(String in, Locale locale) {
		int score = 0;

		if (StringUtils.isEmpty(in)) return score;

		final int in_len  = in.length();
		final int[] chars = new int[4]; // klein, gross, ziffern, sonst
		int duplIn        = 0;
		int neighbors     = 0;
		int dupl          = 0;
		int last          = -1;
		char lastSc       = '\0';

		// charakteristische Werte ermitteln
		for (int i = 0; i < in_len; i++) {
			final char sc = in.charAt(i);
			// Only ASCII letters and digits get classes 0 to 2; every other character, including
			// accented letters, is class 3.
			final int cat = (sc >= 'a' && sc <= 'z') ? 0
					: (sc >= 'A' && sc <= 'Z') ? 1
					: (sc >= '0' && sc <= '9') ? 2 : 3;

			chars[cat]++;
			// duplIn counts digits and other characters that are neither first nor last; each one
			// earns 2 points.
			if (cat > 1 && i > 0 && i < in_len - 1) duplIn++;

			// A neighbor is two consecutive characters of the same class whose codes differ by
			// one, such as "ab" or "21".
			if (last == cat) {
				if (cat != 3) dupl++;
				if (i > 0)
					if (lastSc == (sc - 1) || lastSc == (sc + 1))
						neighbors++;
			}

			last = cat;
			lastSc = sc;
		}

		final char[] loIn = in.toLowerCase(locale).toCharArray();
		int diff = 0;

		for (int i = 0; i < loIn.length; i++) {
			final char needle = loIn[i];
			if (needle == '\0') continue;

			// Each later copy of a character counts once toward diff and is blanked so it is not
			// counted again. For example, "aAa" lowercases to "aaa" and gives diff 2.
			loIn[i] = '\0';
			for (int ni = i + 1; ni < loIn.length; ni++) {
				if (loIn[ni] == needle) {
					diff++;
					loIn[ni] = '\0';
				}
			}
		}

		int cats = 0;
		for (int c = 0; c < chars.length; c++)
			if (chars[c] > 0) cats++;

		// Punkte vergeben
		score += in_len * 4;
		if (chars[0] > 0) score += (in_len - chars[0]) * 2;
		if (chars[1] > 0) score += (in_len - chars[1]) * 2;
		score += chars[2] * 4 + chars[3] * 6;
		score += duplIn * 2;

		// Punkte abziehen
		if (chars[0] + chars[1] == in_len) score -=  in_len;
		if (chars[2] == in_len) score -=  in_len;
		score -= neighbors * 3;
		score -= dupl * 2;
		score -= diff;

		// Bonus bei mehr als zwei Zeichenklassen
		if (cats > 2) score += in_len * 2;

		// nicht unter 0 laufen
		score = Math.max(0, score);

		// insgesamt 100 Punkte
		score = Math.min(100, score);

		return score;
	}
}
