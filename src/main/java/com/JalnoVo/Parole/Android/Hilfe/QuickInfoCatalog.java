package com.JalnoVo.Parole.Android.Hilfe;

import com.JalnoVo.Parole.Android.Hilfe.quickinfo.IconAttributes;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The help tips of the info bar, read from XML pages (res/raw/quickinfo.xml and the pages it
 * includes): a group per screen class, in it a section per quick info key (the unnamed section is
 * the screen's default) with its text and its fragments. A fragment is one tip: a template the page
 * res/raw/quickinfo_body[_suffix].asp?b=key shows (QuickInfoPage).
 *
 * <pre>
 * &lt;quickinfo&gt;
 *   &lt;include src="more.xml"/&gt;
 *   &lt;group name="ParoleActivity"&gt;
 *     &lt;section key="" text="..."&gt;&lt;fragment key="lock" suffix="lock"&gt;Locking&lt;/fragment&gt;&lt;/section&gt;
 *   &lt;/group&gt;
 * &lt;/quickinfo&gt;
 * </pre>
 */
public class QuickInfoCatalog {

	/** One tip: its key, the suffix of its body page, and its template text. */
	public static class Fragment extends IconAttributes {
		public String source;
	}

	/** The tips of one quick info key. */
	public static class Section {
		public String text;
		private final ArrayList<Fragment> fragments = new ArrayList<Fragment>();

		public List<Fragment> getFragments() {
			return fragments;
		}
	}

	/** The tips of one screen class. */
	public static class Group {
		private final HashMap<String, Section> sections = new HashMap<String, Section>();

		/** The section of key; null and "" both name the default section. */
		public Section getSection(String key) {
			return sections.get(key == null ? "" : key);
		}

		private Section obtainSection(String key) {
			Section section = getSection(key);
			if (section == null) {
				section = new Section();
				sections.put(key == null ? "" : key, section);
			}
			return section;
		}
	}

	private final HashMap<String, Group> groups = new HashMap<String, Group>();
	private final HashMap<String, Fragment> fragments = new HashMap<String, Fragment>();
	private final ArrayDeque<String> includes = new ArrayDeque<String>();
	private final HashSet<String> queued = new HashSet<String>();

	/** Forgets all tips and the pages read or queued. */
	public void clear() {
		groups.clear();
		fragments.clear();
		includes.clear();
		queued.clear();
	}

	/** Queues the raw page name to be read; a page queued before is not read again. */
	public void addSource(String name) {
		if ((name != null) && queued.add(name)) includes.add(name);
	}

	/** The next queued page, or null when none is left. */
	public String nextInclude() {
		return includes.poll();
	}

	public Group getGroup(String name) {
		return groups.get(name);
	}

	public Fragment getFragment(String key) {
		return fragments.get(key);
	}

	/** Reads the tips of one page; its includes are queued (nextInclude). */
	public void parse(String text) throws IOException, SAXException, ParserConfigurationException {
		SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(text)), new PageReader());
	}

	private class PageReader extends DefaultHandler {
		private Group group;
		private Section section;
		private Fragment fragment;
		private StringBuilder fragmentText;

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) {
			if ("include".equals(qName)) {
				addSource(attributes.getValue("src"));
			} else if ("group".equals(qName)) {
				String name = attributes.getValue("name");
				group = groups.get(name);
				if (group == null) {
					group = new Group();
					groups.put(name, group);
				}
			} else if ("section".equals(qName) && (group != null)) {
				section = group.obtainSection(attributes.getValue("key"));
				String text = attributes.getValue("text");
				if (text != null) section.text = text;
			} else if ("fragment".equals(qName) && (section != null)) {
				fragment = new Fragment();
				fragment.key = attributes.getValue("key");
				fragment.suffix = attributes.getValue("suffix");
				fragmentText = new StringBuilder();
			}
		}

		@Override
		public void characters(char[] ch, int start, int length) {
			if (fragmentText != null) fragmentText.append(ch, start, length);
		}

		@Override
		public void endElement(String uri, String localName, String qName) {
			if ("fragment".equals(qName) && (fragment != null)) {
				fragment.source = fragmentText.toString().trim();
				fragments.put(fragment.key, fragment);
				section.fragments.add(fragment);
				fragment = null;
				fragmentText = null;
			} else if ("section".equals(qName)) {
				section = null;
			} else if ("group".equals(qName)) {
				group = null;
			}
		}
	}
}
