/*
 * Path helpers that return text derived from a path.
 */
package com.JalnoVo.MiniWeb.uri;

public class UriUtils {
	
	public static String identity(String value) {
		return value;
	}


	public static String getExtension(String path) {
		
		if (path == null)
			return null;
		
		// The search for a dot starts at the first slash and the dot is kept, so "/a/b.tar.gz"
		// gives ".tar.gz"; with no dot the result is "".
		int start = path.indexOf('/'), index = path.indexOf('.', start < 0 ? 0 : start);
		return index < 0 ? "" : path.substring(index);
	}	
}
