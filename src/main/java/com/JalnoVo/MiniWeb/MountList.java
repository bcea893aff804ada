package com.JalnoVo.MiniWeb;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

public class MountList extends AbstractList<FileSource> {
	private static Comparator<FileSource> lengthOrder = new Comparator<FileSource>() {
		@Override
		public int compare(FileSource lhs, FileSource rhs) {
			// Longer mount paths sort first, so the first prefix that matches is the most specific
			// mount.
			int cl = lhs.mountPath.length(), cr = rhs.mountPath.length();

			if (cl > cr) {
				return -1;
			} else if (cl < cr) {
				return 1;
			}   //else
			return 0;
		}   //compare
	};  //lengthOrder
	private ArrayList<FileSource> items;

	public MountList() {
		items = new ArrayList<FileSource>();
	}

	private void sortItems() {
		Collections.sort(items, lengthOrder);
	}   //sortItems

	public boolean addNode(FileSource s) {
		return add(s);
	}   //addNode

	@Override
	public int size() {
		return items.size();
	}   //size

	//Sucht nach einer Einhängung
	public FileSource findMount(String path) {
		if (StringUtils.isNullOrEmpty(path)) {
			return null;
		}
		//else
		if (items.size() < 1) {
			return null;
		}   // keine vorbereitet
		String relDir = path.substring(1);   // ohne root
		FileSource best;
		int c;

		if (relDir.length() < 1) {
			// Only a mount with an empty path can serve the root, and after sorting it is last.
			best = items.get(items.size() - 1);
			c = best.mountPath.length();
			if (c >= 1) {
				best = null;
			}   // nicht der Root
			return best;
		}
		for (FileSource s : items) {
			// The mount must match whole path segments, so mount "doc" does not take "docs/x".
			if (relDir.startsWith(s.mountPath) && (s.mountPath.isEmpty()
					|| relDir.length() == s.mountPath.length() || relDir.charAt(s.mountPath.length()) == '/')) {
				return s;
			}   // passt, längstes Ergebnis
		}   // for s
		return null;
	}   //findMount

	@Override
	public FileSource get(int location) {
		return items.get(location);
	}

	@Override
	public boolean add(FileSource node) {
		FileSource s;
		if (node == null) {
			throw new NullPointerException();
		}
		//else
		if (items.contains(node)) {
			// Adding the same source twice, or another source with the same mount path, is
			// refused.
			throw new UnsupportedOperationException();
		}
		//else
		Iterator<FileSource> it = items.iterator();

		while (it.hasNext()) {
			s = it.next();
			if (StringUtils.equalsNullSafe(s.mountPath, node.mountPath)) {
				throw new UnsupportedOperationException();
			}
		}
		items.add(node);
		sortItems();
		return true;
	}   // add
}   //class MountList
