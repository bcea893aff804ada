/*
 * Builds a form template from XML read by a pull parser: top-level fields, categories, templates,
 * name/value entries and a sort order. parse scans the document for Vorlage elements and hands
 * each to parseForm. parseForm dispatches child elements to parseField, parseGroup and parseEntry,
 * and parseGroup in turn to parseField and parseIcon. Each parser consumes events up to the next
 * END_TAG, so it leaves the reader on its own element's end tag. Bad numbers, UUIDs or XML make
 * parse log the error and return null.
 */
package com.JalnoVo.Parole;

import android.util.Log;

import app.util.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UserDataTemplate {

    /**
     * Defaults apply when an attribute is missing: flags 1 and priority 2.
     */
    public class FieldDef {
		public String label;
		public String hint;
		public short flags = 1;
		public int priority = 2;
		public String role;
		public UUID globalId;
	}

	public class CategoryDef {
        public ArrayList<IconDef> icons = new ArrayList<IconDef>();
        public ArrayList<FieldDef> fields = new ArrayList<FieldDef>();

        public String name;
		public int icon;
		public String role;
		public String id;
		public UUID globalId;
		public SortOrder sort;
		public boolean append;
	}

	public class IconDef {
		public String name;
		public int index;
	}

    /**
     * Used by parseSort for missing or unknown values; a form without a sort attribute keeps
     * sortOrder null.
     */
    private static final SortOrder DEFAULT_SORT = SortOrder.Parent;

    public ArrayList<FieldDef> fields = new ArrayList<FieldDef>();
	public ArrayList<CategoryDef> categories = new ArrayList<CategoryDef>();
	/**
	 * Filled from Name elements, keyed by their name attribute; a repeated name replaces the
	 * earlier value.
	 */
	public HashMap<String, String> values = new HashMap<String, String>();
	/**
	 * Built from templates with a non-null id; for duplicate ids the later template wins.
	 */
	public HashMap<String, CategoryDef> templatesById = new HashMap<String, CategoryDef>();
	public ArrayList<CategoryDef> templates = new ArrayList<CategoryDef>();
	public SortOrder sortOrder;

    /**
     * null gives 1 and an empty string gives 0. Otherwise it starts from 1 and ORs in one bit per
     * known token, "nowrap" clears bit 1, and unknown tokens are ignored. Example: "multi|web"
     * gives 1|4|0x200 = 0x205, and "nowrap|parse" gives 2.
     */
    private static short parseFlags(String flags) {
		short flagWord = 1;
		if (flags == null)
		    return flagWord;
		if (flags.length() < 1)
		    return 0;
		String[] parts = flags.split("\\|");
		for (int i = 0; i < parts.length; i++) {
			if ("multi".equals(parts[i]))
				flagWord |= 4;
			else if ("parse".equals(parts[i]))
				flagWord |= 2;
			else if ("web".equals(parts[i]))
				flagWord |= 0x200;
			else if ("search".equals(parts[i]))
				flagWord |= 0x100;
			else if ("leer".equals(parts[i]))
				flagWord |= 0x10;
			else if ("nowrap".equals(parts[i]))
				flagWord &= ~1;
		}
		return flagWord;
    }

    /**
     * Maps "header" to Text, "none" to Index and "parent" to Parent; empty or unknown values fall
     * back to DEFAULT_SORT.
     */
    private SortOrder parseSort(String sort) {
        if (StringUtils.isEmpty(sort))
            return DEFAULT_SORT;
        if ("header".equals(sort))
            return SortOrder.Text;
        if ("none".equals(sort))
            return SortOrder.Index;
        if ("parent".equals(sort))
            return SortOrder.Parent;
        return DEFAULT_SORT;
    }

    /**
     * The category is added to dest before its attributes are read, so it is listed even if
     * parsing later throws. A bad icon number or global UUID throws IllegalArgumentException,
     * which parse catches.
     */
    private CategoryDef parseGroup(XmlPullParser reader, ArrayList<CategoryDef> dest) throws IOException, XmlPullParserException {
        CategoryDef result = new CategoryDef();
        dest.add(result);
        for (int i = 0; i < reader.getAttributeCount(); i++) {
            String name = reader.getAttributeName(i);
            String value = reader.getAttributeValue(i);
            if ("add".equals(name))
                result.append = Boolean.parseBoolean(value);
            else if ("name".equals(name))
                result.name = value;
            else if ("icon".equals(name))
                result.icon = Integer.parseInt(value);
            else if ("rolle".equals(name))
                result.role = value;
            else if ("id".equals(name))
                result.id = value;
            else if ("global".equals(name))
                result.globalId = UUID.fromString(value);
        }
        int eventType = reader.getEventType();
        // Any END_TAG reached here ends the group, so each Feld and Icon child has to be consumed
        // up to its own end tag by its parser.
        while (eventType != XmlPullParser.END_TAG) {
            if (eventType == XmlPullParser.START_TAG) {
                if ("Feld".equals(reader.getName()))
                    parseField(reader, result.fields);
                else if ("Icon".equals(reader.getName()))
                    parseIcon(reader, result.icons);
            }
            // After a child parser returns, the reader sits on the child's end tag; advancing here
            // moves past it.
            eventType = reader.next();
        }
        return result;
    }

    /**
     * Appends the field, then skips to the first END_TAG, so a Feld element is expected to have no
     * child elements.
     */
    private FieldDef parseField(XmlPullParser reader, ArrayList<FieldDef> dest) throws IOException, XmlPullParserException {
        FieldDef result = new FieldDef();
        dest.add(result);
        for (int i = 0; i < reader.getAttributeCount(); i++) {
            String name = reader.getAttributeName(i);
            String value = reader.getAttributeValue(i);
            if ("hint".equals(name))
                result.hint = value;
            else if ("prio".equals(name))
                result.priority = Integer.parseInt(value);
            else if ("label".equals(name))
                result.label = value;
            else if ("rolle".equals(name))
                result.role = value;
            else if ("flags".equals(name))
                result.flags = parseFlags(value);
            else if ("global".equals(name))
                result.globalId = UUID.fromString(value);

        }
        int eventType = reader.getEventType();
        while (eventType != XmlPullParser.END_TAG) {
            eventType = reader.next();
        }
        return result;
    }

    /**
     * An icon is stored only when nr is present and non-negative; name may stay null. The index,
     * -1 when absent, is returned boxed.
     */
    private Integer parseIcon(XmlPullParser reader, ArrayList<IconDef> dest) throws IOException, XmlPullParserException {
        String name = null;
        int index = -1;
        for (int i = 0; i < reader.getAttributeCount(); i++) {
            String attrName = reader.getAttributeName(i);
            String attrValue = reader.getAttributeValue(i);
            if ("nr".equals(attrName))
                index = Integer.parseInt(attrValue);
            else if ("name".equals(attrName))
                name = attrValue;
        }
        if (index >= 0) {
            IconDef icon = new IconDef();
            icon.name = name;
            icon.index = index;
            dest.add(icon);
        }
        int eventType = reader.getEventType();
        while (eventType != XmlPullParser.END_TAG) {
            eventType = reader.next();
        }
        return index;
    }

    /**
     * The pair is stored only when both name and value are non-empty.
     */
    private void parseEntry(XmlPullParser reader) throws IOException, XmlPullParserException {
        String key = null;
        String value = null;
        for (int i = 0; i < reader.getAttributeCount(); i++) {
            if ("name".equals(reader.getAttributeName(i)))
                key = reader.getAttributeValue(i);
            if ("value".equals(reader.getAttributeName(i)))
                value = reader.getAttributeValue(i);
        }
        if (!StringUtils.isEmpty(key) && !StringUtils.isEmpty(value)) {
            values.put(key, value);
        }
        // Skipping to END_TAG happens whether or not the pair was stored.
        int eventType = reader.next();
        while (eventType != XmlPullParser.END_TAG) {
            eventType = reader.next();
        }
    }

    /**
     * Reads the sort attribute, then dispatches the children until the form's END_TAG. An
     * unrecognised child element's end tag also ends this loop.
     */
    private UserDataTemplate parseForm(XmlPullParser reader) throws IOException, XmlPullParserException {
        for (int i = 0; i < reader.getAttributeCount(); i++) {
            String attr = reader.getAttributeName(i);
            String value = reader.getAttributeValue(i);
            if ("sort".equals(attr))
                sortOrder = parseSort(value);
        }
        int eventType = reader.getEventType();
        while (eventType != XmlPullParser.END_TAG) {
            if (eventType == XmlPullParser.START_TAG) {
                String name = reader.getName();
                if ("Feld".equals(name))
                    parseField(reader, fields);
                else if ("Kategorie".equals(name))
                    parseGroup(reader, categories);
                else if ("Name".equals(name))
                    parseEntry(reader);
                else if ("Template".equals(name))
                    parseGroup(reader, templates);
            }
            // templatesById is refreshed on every event, so it already includes a template the
            // moment parseGroup returns.
            for (CategoryDef template : templates)
                if (template.id != null)
                    templatesById.put(template.id, template);
            eventType = reader.next();
        }
        return this;
    }

    /**
     * Each Vorlage element creates a new instance, so only the last one in the document is
     * returned, or null when there is none.
     */
    public static UserDataTemplate parse(XmlPullParser reader) {
        UserDataTemplate resolver = null;
        try {
            int eventType = reader.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG)
                    if ("Vorlage".equals(reader.getName())) {
                        resolver = new UserDataTemplate();
                        resolver.parseForm(reader);
                    }
                eventType = reader.next();
            }
        } catch (XmlPullParserException x) {
            Log.e("UserDataStruktur", "parse", x);
            return null;
        } catch (IOException io) {
            Log.e("UserDataStruktur", "parse", io);
            return null;
        } catch (IllegalArgumentException iae) {
            Log.e("UserDataStruktur", "parse", iae);
            return null;
        }
        return resolver;
    }
}
