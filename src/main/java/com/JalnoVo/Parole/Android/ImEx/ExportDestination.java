package com.JalnoVo.Parole.Android.ImEx;

import app.util.StringUtils;

import java.io.File;
import java.io.FilenameFilter;

/** produces a unique name + extension at some location. */
public class ExportDestination {
	private String directory;
	public String baseName;

	public ExportDestination(final String startPath, final String defaultBaseName) {
		directory = startPath;
		// A null start path falls back to the root folder; the trailing slash lets later code
		// append names directly.
		if (directory == null) {
			directory = "/";
		} else if (!directory.endsWith("/")) {
			directory += "/";
		}
		baseName = defaultBaseName;
	}

	private static String prefixDot(final String extension) {
		if (StringUtils.isEmpty(extension)) {
			return extension;
		}
		if (extension.charAt(0) == '.') {
			return extension;
		}
		return "." + extension;
	}

	/**
	 * remove directory part and last extension from 'filename'
	 */
	public static String stripExtension(String filename) {
		// Both separators are removed before the last dot, so "dir/a.b.txt" gives "a.b".
		if (StringUtils.isEmpty(filename)) {
			return filename;
		}
		int folderIndex = filename.lastIndexOf(File.separatorChar);
		if (folderIndex >= 0) {
			filename = filename.substring(folderIndex + 1);
		}
		folderIndex = filename.lastIndexOf('.');
		if (folderIndex >= 0) {
			filename = filename.substring(0, folderIndex);
		}
		return filename;
	}

	/**
	 * make sure directory part exists
	 *
	 * @return is directory writable?
	 */
	public boolean ensureWritableDir() {
		try {
			final File dir = new File(directory);
			if (dir.isDirectory() && dir.canWrite()) {
				return true;
			}
			dir.mkdirs();
			return dir.isDirectory() && dir.canWrite();
		} catch (final Exception e) {
			return false;
		}
	}

	/**
	 * create directory 'subdir' below directory, use that as
	 * 'current directory'
	 *
	 * @return success?
	 */
	public boolean createSubDir(final String subdir) {
		if (!ensureWritableDir()) {
			// base dir not ok
			return false;
		}
		if (StringUtils.isEmpty(subdir)) {
			// root of export
			return true;
		}
		// sanitize
		final String sanitized = sanitizeName(subdir, false);
		// set up filter and count filenames
		final UniqueNameFilter filter = new UniqueNameFilter(sanitized, null);
		(new File(directory)).list(filter);
		// find unused name
		final String foldername = filter.buildName();
		if (StringUtils.isEmpty(foldername)) {
			// no valid name found?
			return false;
		}
		final String path = directory + foldername + "/";
		// mkdirs returns false when the folder already exists, so a name taken between counting
		// and creating fails here rather than being reused.
		if (!(new File(path)).mkdirs()) {
			// path could not be created
			return false;
		}
		// we're IN the new directory now
		directory = path;
		return true;
	}

	/**
	 * set up location to put unique files
	 *
	 * @param basename
	 *            empty => use baseName
	 * @param fileType
	 *            extension, with or without '.'
	 * @return destination to output 'fileType' content below 'directory'
	 */
	public File resolveFile(final String basename, final String fileType) {
		final File dest = new File(directory);
		// trigger creation of directory
		dest.mkdirs();
		String name = basename;
		if (StringUtils.isEmpty(name)) {
			name = baseName;
		}
		// get sanitized variant of the name
		final String sane = sanitizeName((name == null) ? "" : name, false);
		// keep name unique and legal
		final UniqueNameFilter filter = new UniqueNameFilter(sane, fileType);
		dest.list(filter);
		// got name
		return new File(dest, filter.buildName());
	}

	/**
	 * replace characters that are a problem in file names and a leading '.';
	 * '/' is kept only if handleDirectoryPart is set
	 */
	public static String sanitizeName(final String name, final boolean handleDirectoryPart) {
		if (StringUtils.isEmpty(name)) {
			return name;
		}
		boolean unchanged;
		final char[] chars = name.toCharArray();
		// file may not start with '.'
		if (chars[0] == '.') {
			chars[0] = '_';
			unchanged = false;
		} else {
			unchanged = true;
		}

		for (int i = 0 ; i < chars.length ; i++) {
			final char ch = chars[i];
			if (ch == '/') {
				// keep slash only if directory parts are wanted
				if (handleDirectoryPart) {
					continue;
				}
			} else if (!((ch == '"') || (ch == '*') || (ch == ':') || (ch == '<') || (ch == '\\') || (ch == '|')
					|| (ch == '>') || (ch == '?'))) {
				continue;
			}
			chars[i] = '_';
			unchanged = false;
		}
		// did nothing
		if (unchanged) {
			return name;
		}
		return new String(chars);
	}

	/** simple filename filter that also counts already present files */
	private class UniqueNameFilter implements FilenameFilter {
		public final String prefix;
		public final String suffix;
		private int prefixLength;
		private int suffixLength;
		private int maxCounter = -1; // special value == nothing there

		public UniqueNameFilter(final String namePart, final String extension) {
			prefix = namePart;
			suffix = prefixDot(extension);
			// namePart must not be null; resolveFile maps a null name to "" before getting here.
			prefixLength = namePart.length();
			suffixLength = (suffix == null) ? 0 : suffix.length();
		}

		/** before calling, run some files through accept() (called by File.list()) */
		public String buildName() {
			String result = prefix;
			// With nothing matching, the plain prefix is used; after "a.txt" and "a (2).txt" the
			// result is "a (3).txt".
			if (maxCounter >= 0) {
				result += " (" + (maxCounter + 1) + ")";
			}
			if (!StringUtils.isEmpty(suffix)) {
				result += suffix;
			}
			return result;
		}

		/**
		 * check if file's name conforms to our format: {prefix}[ (n)]{suffix}
		 *
		 * @see java.io.FilenameFilter#accept(java.io.File, java.lang.String)
		 */
		@Override
		public boolean accept(final File dir, final String name) {
			if (!name.startsWith(prefix)) {
				return false;
			}
			// A null suffix matches any ending, which is how createSubDir counts folders, but then
			// "x.txt" beside folder "x" adds nothing to the count.
			if ((suffix != null) && !name.endsWith(suffix)) {
				return false;
			}
			int length = name.length();
			if (length < (prefixLength + suffixLength)) {
				return false;
			}
			// A bare match counts as zero, so the next free name gets " (1)"; Math.max keeps a
			// higher number already seen from earlier calls.
			if (length == (prefixLength + suffixLength)) {
				// genau prefix + suffix
				maxCounter = Math.max(0, maxCounter);
				return true;
			}
			// Teil zwischen prefix und suffix bestimmen
			final String section = name.substring(prefixLength, length - suffixLength).trim();

			length = section.length();
			// minimal "(x)" sein
			if (length < 3) {
				return false;
			}
			// beide Klammern?
			if (section.charAt(0) != '(') {
				return false;
			}
			if (section.charAt(length - 1) != ')') {
				return false;
			}
			// Zahl ohne Klammern
			final String number = section.substring(1, length - 1);
			try {
				// Negative or non-numeric text between the brackets is rejected or ignored; a
				// value like "(-1)" parses but never lowers maxCounter below zero.
				final int value = Integer.parseInt(number);
				maxCounter = Math.max(maxCounter, value);
				return true;
			} catch (final Exception e) {
				return false;
			}
		}
	}
}
