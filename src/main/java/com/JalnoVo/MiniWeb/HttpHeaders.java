/*
 * Stores header lines as name/value pairs in insertion order and exposes them as a read-only
 * collection of "Name: value" strings, plus a names() view. Names are compared exactly, so
 * getValue joins every matching entry while set collapses them into one. Iteration goes through
 * HeaderIterator, which finds the next matching entry lazily and checks a modification counter
 * captured when the iterator is created. A static table, filled once when the class loads, maps
 * known header names to HeaderSpec objects whose ValueParser splits a raw value into one field or
 * into comma-separated fields.
 */
package com.JalnoVo.MiniWeb;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Ordered list of HTTP header lines, together with a table of known header specifications.
 */
public class HttpHeaders extends AbstractCollection<String> {
    
    /**
     * When set, set refuses changes; add does not check this flag.
     */
    private boolean readOnly = false;

    /**
     * Immutable name/value pair; toString gives the "name: value" form without a line terminator.
     */
    private static class Header {
        public final String name;
        public final String value;

        public Header(String name, String value) {
            this.name = name;
            this.value = value;
        }

        public String toString() {
            return name + ": " + value; 
        }
    }

    /**
     * Kept in the order entries were added; a name may appear in several separate entries.
     */
    private ArrayList<Header> entries = new ArrayList<Header>();
    
    /**
     * Each iterator compares this against the value it saw when it was created; a difference makes
     * hasNext and next throw ConcurrentModificationException.
     */
    private int modCount;

    /**
     * Lazy cursor over entries, where subclasses decide which headers match and what string each
     * one yields. peeked records that index already sits on a matching entry, so repeated hasNext
     * calls do not skip ahead.
     */
    private abstract class HeaderIterator implements Iterator<String> {
		
		private boolean peeked;
		private int index = 0;
		private int expectedModCount;

		protected abstract boolean matches(Header h);
		protected abstract String toValue(Header h);

		public HeaderIterator() {
			expectedModCount = modCount;
		}

		@Override
		public boolean hasNext() {
			if (expectedModCount != modCount) {
				throw new java.util.ConcurrentModificationException();
			}

			if (peeked) {
				return true;
			}

			// Scans forward from index and stops on the first match without consuming it; next
			// consumes it. Example: with entries A, B, C where only B matches, hasNext leaves
			// index at 1 with peeked true, and next returns B and moves index to 2.
			while (index < entries.size()) {
				Header h = entries.get(index);
				if (matches(h)) {
					peeked = true;
					return true;
				}
				index++;
			}
			return false;
		}

		@Override
		public void remove() {
			// The views are read-only; entries change only through add and set.
			throw new UnsupportedOperationException();
		}

		@Override
		public String next() {
			if (expectedModCount != modCount) {
				throw new ConcurrentModificationException();
			}

			// When hasNext was not called first, this call moves index to the next matching entry.
			if (!peeked) {
				hasNext();
			}
			// Reached when no matching entry remains.
			if (!peeked) {
				throw new NoSuchElementException();
			}
			// Clearing peeked before advancing makes the following hasNext search from the entry
			// after the one returned.
			peeked = false;
			Header h = entries.get(index++);
			return toValue(h);
			
		}
		
	}
    
	/**
	 * Each iterator() call builds a fresh HeaderIterator that delegates to this object's matches
	 * and toValue, so a view can be iterated more than once.
	 */
	private abstract class HeaderIterable implements Iterable<String>	{
    	
    	protected abstract boolean matches(Header h);
		protected abstract String toValue(Header h);
		
		@Override
		public Iterator<String> iterator() {
			return new HeaderIterator() {
				
				@Override
				protected boolean matches(Header h) {
					return HeaderIterable.this.matches(h);
				}

				@Override
				protected String toValue(Header h) {
					return HeaderIterable.this.toValue(h);
				}
			};
		}
    }
    
    
    @Override
    public Iterator<String> iterator() {
        // Every entry matches, so iteration yields each header as "name: value" in insertion
        // order.
        return new HeaderIterator() {

            @Override
            protected String toValue(Header h) {
                return h.toString();
            	}
            
			@Override
			protected boolean matches(Header h) {
				return true;
			}
			
		};
    }
    
    public int size() {
        return entries.size();
    }

    /**
     * Writes each header as one CRLF-terminated line, then an extra CRLF as the blank line that
     * ends a header block; with no entries the result is just CRLF.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();

        for (Header h : entries)	{
            sb.append(h.name).append(": ").append(h.value).append("\r\n");
        }
        sb.append("\r\n");
        return sb.toString();
    }

    /**
     * Yields each entry's name, repeating a name that appears in more than one entry.
     */
    public Iterable<String> names() {
        return new HeaderIterable() {

            @Override
            protected String toValue(Header h) {
                return h.name;
            }

            @Override
            protected boolean matches(Header h) {
                return true;
            }
        };
    }

    /**
     * Returns the value of the named header; several entries are joined with a comma.
     */
    public String getValue(String name) {
        // Name matching goes through StringUtils.equalsNullSafe, so it does not ignore case.
        ArrayList<String> values = new ArrayList<String>();
        for (Header h : entries) {
            if (StringUtils.equalsNullSafe(h.name, name)) {
                values.add(h.value);
            }
        }
        // No matching entry gives null rather than an empty string.
        if (values.size() < 1) {
            return null;
        }
        // Several matches are passed, in insertion order, to StringUtils.joinIterable with a comma
        // separator.
        if (values.size() > 1) {
            return StringUtils.joinIterable(",", values);
        }
        return values.get(0);
    }

    /**
     * Appends without checking readOnly or existing entries, so calling it twice for one name
     * keeps both entries. The name and value are trimmed; an empty value is accepted, but a null
     * value is not.
     */
    public void add(String name, String value) {
        if (StringUtils.isNullOrEmpty(name)) {
            throw new IllegalArgumentException("name");
        }
        if (value == null) {
            throw new IllegalArgumentException("value");
        }
        entries.add(new Header(name.trim(), value.trim()));
    }

    /**
     * Uses the same exact-match comparison as getValue, so a name that differs only in case is not
     * found.
     */
    public boolean containsHeader(String name) {
        for (Header h : entries) {
            if (StringUtils.equalsNullSafe(h.name, name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Replaces the first entry of the named header and removes the others.
     * A null value removes all entries of that header.
     */
    public void set(String name, String value) {
        if (readOnly) {
            throw new UnsupportedOperationException();
        }
        // done becomes true once the first match has been replaced, or from the start when value
        // is null; every later match is then removed. Example: entries X:1, Y:2, X:3 with set("X",
        // "9") give X:9, Y:2.
        int index = 0;
        boolean done = value == null;
        while (index < entries.size()) {
            if (StringUtils.equalsNullSafe(entries.get(index).name, name)) {
                if (done) {
                    // index is not advanced after a removal, because the next entry shifts into
                    // this slot.
                    entries.remove(index);
                    continue;
                }
                entries.set(index, new Header(name, value));
                index++;
                done = true;
                continue;
            }
            index++;
        }
        // No entry matched, so the header is appended at the end; unlike add, set does not trim.
        if (!done) {
            entries.add(new Header(name, value));
        }
    }

    /**
     * Looks the table up by exact name, so "content-type" finds nothing; a null or empty name
     * returns null without consulting the map.
     */
    public static HeaderSpec getSpec(String name) {
        if (StringUtils.isNullOrEmpty(name)) {
            return null;
        }
        return SPECS.get(name);
    }

    /**
     * Pairs a header name with the ValueParser that splits its raw value. The constructors accept
     * further flags, but only the name and the parser are stored.
     */
    public static class HeaderSpec {

        /**
         * parse collects whatever addValues appends and returns it as an unmodifiable view, so
         * callers cannot change the result.
         */
        public static abstract class ValueParser {
            public final Iterable<String> parse(String str) {
                ArrayList<String> fields = new ArrayList<String>();
                addValues(fields, str);
                return Collections.unmodifiableCollection(fields);
            }
            protected abstract void addValues(ArrayList<String> list, String value);
        }

        public static abstract class PassThroughParser { }


        private static ValueParser listParser, qualityListParser, singleParser;
        private static PassThroughParser plainSpec, rawSpec, opaqueSpec;
        static {
            // A null value yields no fields; any other value, including an empty string, yields
            // exactly one unchanged field.
            singleParser = new ValueParser() {
                protected void addValues(ArrayList<String> list, String value) {
                    if (value != null) {
                        list.add(value);
                    }
                }
            };

            // splits on commas outside of double quotes
            listParser = new ValueParser() {
                // Each field is trimmed, and the text after the last comma is always added, so "a,
                // b," gives "a", "b", "" and an empty string gives one empty field. Quote
                // characters stay in the fields.
                protected void addValues(ArrayList<String> list, String value) {
                    if (value == null) {
                        return;
                    }
                    int len = value.length();
                    int begin = 0;
                    boolean inQuotes = false;
                    for (int pos = 0; pos < len; ++pos) {
                        if (value.charAt(pos) == '"') {
                            inQuotes = !inQuotes;
                        } else if (value.charAt(pos) == ',' && !inQuotes) {
                            list.add(value.substring(begin, pos).trim());
                            begin = pos + 1;
                        }
                    }
                    list.add(value.substring(begin, len).trim());
                }
            };


            // Splits like listParser, then cuts each field at its last ";q=", so "gzip;q=0.8, br"
            // gives "gzip" and "br".
            qualityListParser = new ValueParser() {

                @Override
                protected void addValues(ArrayList<String> list, String value) {
                    for (String val : listParser.parse(value)) {
                        list.add(stripQuality(val));
                    }
                }

            };

            plainSpec = new PassThroughParser() {

            };

            rawSpec = new PassThroughParser(){

            };

            opaqueSpec = new PassThroughParser(){

            };

        }
        /**
         * Public handles to the single-value and comma-list parsers that registerSpecs assigns to
         * the headers.
         */
        public static final ValueParser SINGLE_VALUE = singleParser;
        public static final ValueParser LIST_VALUE = listParser;

        public final String name;
        public final ValueParser parser;

        /**
         * Only the exact lowercase sequence ";q=" is recognised, and the text before it is not
         * trimmed, so "en ;q=0.5" yields "en ".
         */
        static private String stripQuality(String str) {
            if (str == null) {
                return null;
            }
            int pos = str.lastIndexOf(";q=");
            if (pos >= 0) {
                return str.substring(0, pos);
            }
            return str;
        }

        /**
         * Delegates with ignoreQuality set to false.
         */
        HeaderSpec(String name, boolean single, boolean hasParams, boolean folded,
                ValueParser vp) {
            this(name, single, hasParams, folded, vp, false);
        }
        
        HeaderSpec(String name, boolean single, boolean hasParams, boolean folded,
                ValueParser valueParser, boolean ignoreQuality) {
            this.name = name;
            this.parser = valueParser;
        }
    }

    /**
     * Keyed by the exact header name written in registerSpecs, and filled from the static
     * initializer.
     */
    private static HashMap<String, HeaderSpec>  SPECS = new HashMap<String, HeaderSpec>();

    static {
        registerSpecs();
    }

    /**
     * Builds one HeaderSpec for each known header and stores it under its name; HashMap.put would
     * let a later spec with the same name replace an earlier one.
     */
    static void registerSpecs() {
        HeaderSpec.ValueParser single = HeaderSpec.SINGLE_VALUE;
        HeaderSpec.ValueParser list = HeaderSpec.LIST_VALUE;

        HeaderSpec[] specs = {
            new HeaderSpec("Age",                 false, false, false, single),
            new HeaderSpec("Allow",               false, false, true,  list),
            new HeaderSpec("Accept",              true,  false, true,  list, true),
            new HeaderSpec("Authorization",       false, false, true,  list),
            new HeaderSpec("Accept-Ranges",       false, false, true,  list),
            new HeaderSpec("Accept-Charset",      false, false, true,  list, true),
            new HeaderSpec("Accept-Encoding",     false, false, true,  list, true),
            new HeaderSpec("Accept-Language",     false, false, true,  list, true),
            new HeaderSpec("Cookie",              false, false, true,  list),

            new HeaderSpec("Connection",          true,  false, true,  list),
            new HeaderSpec("Content-MD5",         false, false, false, single),
            new HeaderSpec("Content-Type",        true,  false, false, single),
            new HeaderSpec("Cache-Control",       false, false, true,  list),
            new HeaderSpec("Content-Range",       false, false, false, single),
            new HeaderSpec("Content-Length",      true,  true,  false, single),
            new HeaderSpec("Content-Encoding",    false, false, true,  list),
            new HeaderSpec("Content-Language",    false, false, true,  list),
            new HeaderSpec("Content-Location",    false, false, false, single),
            new HeaderSpec("Date",                true,  false, false, single),
            new HeaderSpec("ETag",                false, false, false, single),
            new HeaderSpec("Expect",              true,  false, true,  list),
            new HeaderSpec("Expires",             false, false, false, single),
            new HeaderSpec("From",                false, false, false, single),
            new HeaderSpec("Host",                true,  false, false, single),
            new HeaderSpec("If-Match",            false, false, true,  list),
            new HeaderSpec("If-Range",            false, false, false, single),
            new HeaderSpec("If-None-Match",       false, false, true,  list),
            new HeaderSpec("If-Modified-Since",   true,  false, false, single),
            new HeaderSpec("If-Unmodified-Since", false, false, false, single),

            new HeaderSpec("Keep-Alive",          false, true,  false, single),
            new HeaderSpec("Location",            false, false, false, single),
            new HeaderSpec("Last-Modified",       false, false, false, single),
            new HeaderSpec("Max-Forwards",        false, false, false, single),
            new HeaderSpec("Pragma",              false, false, true,  list),

            new HeaderSpec("Proxy-Authenticate",  false, false, true,  list),
            new HeaderSpec("Proxy-Authorization", false, false, true,  list),
            new HeaderSpec("Proxy-Connection",    true,  false, true,  list),
            new HeaderSpec("Range",               true,  false, true,  list),
            new HeaderSpec("Referer",             true,  false, false, single),

            new HeaderSpec("Retry-After",         false, false, false, single),
            new HeaderSpec("Server",              false, false, false, single),
            new HeaderSpec("Set-Cookie",          false, false, true,  list),
            new HeaderSpec("Set-Cookie2",         false, false, true,  list),
            new HeaderSpec("TE",                  false, false, true,  list, true),
            new HeaderSpec("Trailer",             false, false, true,  list),
            new HeaderSpec("Transfer-Encoding",   true,  true,  true,  list),

            new HeaderSpec("Upgrade",             false, false, true,  list),
            new HeaderSpec("User-Agent",          true,  false, false, single),
            new HeaderSpec("Via",                 false, false, true,  list),
            new HeaderSpec("Vary",                false, false, true,  list),
            new HeaderSpec("Warning",             false, false, true,  list),
            new HeaderSpec("WWW-Authenticate",    false, true,  true,  single)
        };

        for (HeaderSpec spec : specs) {
            SPECS.put(spec.name, spec);
        }
    }

}
