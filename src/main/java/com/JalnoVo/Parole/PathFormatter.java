package com.JalnoVo.Parole;

import app.util.StringUtils;

/**
 * Turns names or labels into dot-separated paths.
 * <p>Word characters are latin letters (A-Z, a-z), digits (0-9),
 * and any non-ASCII character (code point above 127).</p>
 */
public class PathFormatter {

	/**
	 * Returns a dot-separated path: words in order, joined with {@code '.'}.
	 *
	 * <p>Splits on any run of non-word characters. Example:</p>
	 * <ul>
	 *   <li>{@code "Foo Bar_baz"} → {@code "foo.bar.baz"}</li>
	 * </ul>
	 *
	 * @param s input name; may be null
	 * @param lowercase whether word characters are lowercased
	 * @return dot path, or {@code s} itself when null or empty
	 */
	public static String toDottedPath(String s, boolean lowercase) {
		// Null and empty input come back unchanged, not as an empty string.
		if (StringUtils.isEmpty(s)) return s;
		StringBuilder sb = new StringBuilder();
		boolean inWord = false;
		char[] ca = s.toCharArray();
		for (int k=0; k < ca.length; k++)
		{	char c = ca[k];
			if (isWordChar(c))
			{	if (!inWord && sb.length() > 0)
					sb.append('.');
				inWord = true;
				if (lowercase)
					c = Character.toLowerCase(c);
				sb.append(c);
			}
			else {
				if (inWord)
					inWord = false;
			}
		}
		return sb.toString();
	}
	public static String toLowerDottedPath(String s) {
	  return toDottedPath(s, true);
	}

	/** Word char: [a-zA-Z0-9\u0080-\uFFFF] */
	private static boolean isWordChar(char c) {
		// Surrogate halves count as word chars, so characters outside the basic plane stay whole.
		return	(c > 0x007F)	// non-ASCII
			||	(c >= '0' && c <= '9')
			||	(c >= 'a' && c <= 'z')
			||	(c >= 'A' && c <= 'Z');
	}
}
