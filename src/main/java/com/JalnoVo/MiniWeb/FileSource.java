/*
 * Maps request paths under one mount path onto names relative to that mount, and fills a Request
 * with that name, its key and handler, probing index names for directory requests. relativePath
 * does the prefix match that exists and resolve both use. fileExists and openFile check a relative
 * name against a base directory and refuse any name that canonicalises outside it.
 */
package com.JalnoVo.MiniWeb;

import com.JalnoVo.MiniWeb.uri.UriUtils;

import java.io.File;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Die Datenquellen dieses Portals (Dateien, URI's)
 */
public abstract class FileSource {
	// Einhängepfad ohne führende und abschließende '/'
	public final String mountPath;
	//Soll Unterverzeichnisbrowsern sofort ein mountpath/default angeboten werden?
	public boolean allowIndex;
	// Liste der Indexnamen
	private IndexNames indexNames;

	//Konstruktion einer initialen Datendefinition
	protected FileSource(String mountPath) {
		indexNames = new IndexNames();
		if (mountPath == null) {
			throw new NullPointerException();
		}
		// For example, "\\docs\\" becomes "/docs/" and then "docs", and "/" becomes "" for a root
		// mount.
		this.mountPath = StringUtils.trimChar(mountPath.replace('\\', '/'), '/');
		allowIndex = false;
	}   //constructor

	/**
	 * Expects a path that starts with '/'. With mount "doc": "/doc/a/b.html" gives "a/b.html",
	 * "/doc" gives "", "/doc/" gives "/", and "/docs/x" or "/" give null. With an empty mount, "/"
	 * stays "/" and "/x" gives "x".
	 */
	private String relativePath(String fullPath) {
		if (fullPath == null) {
			return null;
		}
		//else
		if (StringUtils.equalsNullSafe(fullPath, "/")) {
			if (StringUtils.isEmptyNotNull(mountPath)) {
				return fullPath;
			}
		}
		String relDir = fullPath.substring(1);   //ohne root
		// The mount must match whole path segments, so mount "doc" does not match "docs/x".
		if (!relDir.startsWith(mountPath) || (!mountPath.isEmpty()
				&& relDir.length() > mountPath.length() && relDir.charAt(mountPath.length()) != '/')) {
			return null;
		}   // passt nicht
		String resultName = relDir.substring(mountPath.length());
		if (!StringUtils.isEmptyNotNull(resultName)) {
			if (!StringUtils.equalsNullSafe(resultName, "/")) {
				resultName = StringUtils.trimLeading(resultName, '/');
			}
		}   //else
		return resultName;
	}   //relativePath

	@SuppressWarnings("SameParameterValue")
	protected boolean fileExists(String keyspace, String fullPath) {
		String path;

		if (StringUtils.isNullOrEmpty(keyspace) || StringUtils.isNullOrEmpty(fullPath)) {
			return false;
		}
		//else Vorbereitung
		if (!keyspace.endsWith("/")) {
			// Datei
			UriUtils.identity(keyspace);
			File f = new File(fullPath, keyspace);
			// Names such as "../x" resolve outside fullPath after canonicalisation and are
			// reported as absent; the same check guards the directory branch and openFile.
			if (!isInside(fullPath, f)) {
				return false;
			}
			return (f.exists() && !f.isDirectory());
		}
		//else Verzeichnis
		if (keyspace.length() > 1) {
			path = StringUtils.trimTrailing(keyspace, '/');
			UriUtils.identity(path);
		} else {
			path = "";
		}
		File f = new File(fullPath, path);
		if (!isInside(fullPath, f)) {
			return false;
		}
		return (f.exists() && f.isDirectory());
	}   //fileExists

	/**
	 * Appending the separator keeps a base of /srv/a from accepting /srv/ab; a path that cannot be
	 * canonicalised counts as outside.
	 */
	private static boolean isInside(String basePath, File f) {
		try {
			String base = new File(basePath).getCanonicalPath();
			String target = f.getCanonicalPath();

			if (target.equals(base)) {
				return true;
			}
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.startsWith(prefix);
		} catch (IOException ignored) {
			return false;
		}
	}   //isInside

	// Liste möglicher Indexnamen (veränderbar)
	public List<String> getIndexNames() {
		// The returned list is live: additions pass IndexNames validation and change which names
		// resolve probes, in list order.
		return indexNames;
	}   //getIndexNames

	/**
	 * Returns false here, so exists is false and resolve stops at directory paths unless a
	 * subclass overrides it.
	 */
	protected boolean isDirectoryPath(String remotePath) {
		return false;
	}   //isDirectoryPath

	@SuppressWarnings("SameParameterValue")
	protected DataSource openFile(String keyspace, String fullPath) {
		DataSource d;

		if (StringUtils.isNullOrEmpty(keyspace) || StringUtils.isNullOrEmpty(fullPath)) {
			return null;
		}
		//else Vorbereitung
		if (keyspace.endsWith("/")) {
			// Verzeichnis, keine Datei (artgerecht, aber noch nicht)
			return null;
		}   //if Verzeichnis
		File f = new File(fullPath, keyspace);

		if (!isInside(fullPath, f)) {
			return null;
		}
		if (!f.exists() || f.isDirectory()) {
			return null;
		}
		//else
		try {
			d = new DataSource.FileSource(f);
		} catch (Exception ignored) {
			return null;
		}
		return d;
	}   //openFile

	protected DataSource openRemote(String keyspace, ClientSession session) {
		return null;
	}   //openRemote

	public boolean exists(String pathInfo) {
		String relDir = relativePath(pathInfo);

		return isDirectoryPath(relDir);
	}   //exists

	/**
	 * Leaves c untouched when the path is outside the mount; otherwise it sets name and
	 * sessionOwner even if no handler is found. For example, mount "doc" with "/doc/a/page.html"
	 * gives name "a/page.html" and key "page.html"; only that last segment goes to findHandler.
	 */
	protected Request resolve(Request c) {
		String relRef = relativePath(c.uri.getPath());

		if (relRef == null) {
			return c;
		}
		//else
		c.name = relRef;
		c.sessionOwner = this;
		if (!relRef.endsWith("/")) {
			int p = relRef.lastIndexOf('/');

			c.key = (p >= 0 ? relRef.substring(p + 1) : relRef);
			c.body = c.session.findHandler(c.key);
			return c;
		}   // Datei
		if (!isDirectoryPath(relRef)) {
			return c;
		}   // Datei oder Verzeichniss nicht existent
		String path = relRef;

		// The mount root "/" becomes "", so index names are probed as "index.html" rather than
		// "/index.html"; the first accepted name wins.
		if (StringUtils.equalsNullSafe(relRef, "/")) {
			path = "";
		}
		for (String n : getIndexNames()) {
			if (isDirectoryPath(path + n)) {
				c.key = n;
				c.name = path + n;
				c.body = c.session.findHandler(c.key);
				break;
			}
		}   //for String n : Default Liste
		// Relies on the incoming Request having no key yet; defaultIndex is consulted only when
		// allowIndex is on.
		if (c.key == null && allowIndex) {
			c.body = defaultIndex();
		}
		return c;
	}   //resolve

	RequestHandler defaultIndex() {
		return null;
	}   //defaultIndex

	// Erlaubte Indexnamen
	private class IndexNames extends AbstractList<String> {
		private ArrayList<String> items;

		IndexNames() {
			items = new ArrayList<String>();
		}   //constructor

		/**
		 * Never returns false: null, empty, duplicate or backslash-containing names throw
		 * UnsupportedOperationException, which add passes on to the caller.
		 */
		private boolean validName(String s) {
			if (StringUtils.isNullOrEmpty(s)) {
				throw new UnsupportedOperationException();
			}   // nix erlaubt
			if (items.contains(s)) {
				throw new UnsupportedOperationException();
			}
			if (s.indexOf('\\') >= 0) {
				throw new UnsupportedOperationException();
			}
			return true;
		}   //validName

		@Override
		public Iterator<String> iterator() {
			return items.iterator();
		}   //iterator

		@Override
		public int size() {
			return items.size();
		}   //size

		@Override
		public String get(int location) {
			return items.get(location);
		}   //get

		/**
		 * AbstractList routes add(String) here at the end of the list, so every insertion is
		 * validated; set and remove are not overridden and throw UnsupportedOperationException
		 * from AbstractList.
		 */
		@Override
		public void add(int location, String object) {
			if (validName(object)) {
				items.add(location, object);
			}
		}   //add
	}   //class IndexNames
}   //class FileSource
