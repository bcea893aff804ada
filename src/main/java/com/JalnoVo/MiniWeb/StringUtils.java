/*
 * Null-tolerant string helpers: emptiness tests, trimming a repeated character from one or both
 * ends, null-safe equality, and joining with a separator. Each trim method returns null for null
 * and returns its argument unchanged when nothing is removed.
 */
package com.JalnoVo.MiniWeb;

class StringUtils {


	public static boolean isEmptyNotNull(String value) {

		return value != null && value.length() == 0;
	}


	public static boolean isNullOrEmpty(String value) {

		return value == null || value.length() == 0;
	}

	public static String trimLeading(String path, char prefix) {

		if (path == null)
			return null;
		
		int i = 0;
		int e = path.length();
		
		// i stops at the first character that differs from prefix; trimming '/' from "//a" leaves
		// i at 2 and returns "a".
		for (; i < e && path.charAt(i) == prefix; i++);
		
		if (i == 0 && e == e)
			return path;
		
		return i >= e ? "" : path.substring(i, e);
	}

	public static boolean equalsNullSafe(String a, String b) {
		
		return a == null ? b == null : b != null && a.equals(b);
	}


	public static String trimTrailing(String path, char postfix) {
		
		if (path == null)
			return null;
		
		int i = path.length(), originalLength = i;
		
		// Counts down from the end: "a//" with '/' stops at 1 and returns "a".
		for (; i > 0 && path.charAt(i - 1) == postfix; i--);
		
		return i == originalLength ? path : path.substring(0, i);
	}


	public static String trimChar(String value, char trim) {
		
		if (value == null)
			return null;
		
		int i = 0;
		int n = value.length();
		int e = n;
		
		for (; i < e && value.charAt(i) == trim; i++);
		// The second loop never passes i, so a string made only of trim characters gives e == i
		// and an empty result.
		for (; e > i && value.charAt(e - 1) == trim; e--);
		
		if (i == 0 && e == n)
			return value;
		
		return e <= i ? "" : value.substring(i, e);
	}
	
	public static String joinArray(String particle, String[] parts) {
		
		return joinArrayRange(particle, parts, 0, parts.length);
	}
	
	public static String joinArrayRange(String particle, String[] parts, int offset, int length) {
		
		// Throws when the slice runs past the array; a length below 1 returns "" before any
		// element is read.
		if (offset + length > parts.length)
			throw new IndexOutOfBoundsException();
		else if (length < 1)
			return "";
		
		int i = offset;
		int n = length;
		
		if (particle == null)
			particle = "";
		
		StringBuilder sb = new StringBuilder();
		
		while(n > 0) {
			// Null elements become empty text but still get their separator, so "," over {"a",
			// null, "b"} gives "a,,b".
			sb.append(parts[i] == null ? "" : parts[i]);
			if (--n > 0)
				sb.append(particle);
			i++;
		}
		
		return sb.toString();		
	}


	public static String joinIterable(String particle, Iterable<String> parts) {

		int i = 0;
		
		if (particle == null)
			particle = "";
		
		StringBuilder sb = new StringBuilder();
		
		for(String part : parts) {
			
			// The separator goes before every part except the first, so null parts still keep
			// their position.
			if (i ++ > 0)
				sb.append(particle);
		
			if (part != null)
				sb.append(part);
		}
		
		return sb.toString();		
	}
	

}
