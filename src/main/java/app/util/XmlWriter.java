/*
 * Streams one XML document into a file without building a tree: each call writes its markup
 * immediately. A stack of open elements tracks nesting, and the newest element's start tag stays
 * open so attributes can still be appended until text, Base64 data or a child element closes it
 * with '>'. The state field moves from not started to writing on the first element, and to
 * finished when the root element is closed or endDocument runs; after that, writing calls throw. A
 * single escaper is shared and switched between attribute and text mode before each write.
 */
package app.util;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * Streaming XML writer into a file. The document is started with the first
 * element and finished when the root element is closed.
 */
public class XmlWriter {
    /**
     * 0: not started, 1: writing, 2: finished.
     */
    private byte state;
    /**
     * Stack of open elements, created by startDocument; the last entry is the innermost element.
     */
    private ArrayList<Element> elements;
    public final OutputFormat format = new OutputFormat();
    private final TextEscaper escaper = new TextEscaper();
    private Output output;
    private Encoding encoding;

    /**
     * Creates a writer over a file.
     */
    public XmlWriter(String fileName, Encoding encoding) {
        this.output = new StreamOutput(fileName);
        this.encoding = encoding;
    }

    private Element currentElement() {
        int count = elements.size();
        if (count < 1)
            return null;
        return elements.get(count - 1);
    }

    /**
     * Starts element.
     */
    public void startElement(String elementName) throws IOException {
        // Only one root: once it is closed the state is finished and further elements are refused.
        if (state == 2)
            throw new IllegalStateException();
        if (!XmlChars.isValidName(elementName))
            throw new IllegalArgumentException();
        if (state == 0)
            startDocument();
        Element element = currentElement();
        if (element != null) {
            // Das Ende des vorigen Start-Tags genau an die richtige Stelle.
            element.closeStart();
        }
        // The new element gets no namespace; its start tag is written as '<name' and left open for
        // attributes.
        element = new Element(null, elementName);
        elements.add(element);
        element.writeOpen();
    }

    /**
     * Ends element.
     */
    public void endElement() throws IOException {
        // Writes '<a/>' when nothing was added after the start tag, otherwise a full end tag such
        // as '</a>'.
        closeElement(false);
    }

    /**
     * Starts document.
     */
    public void startDocument() throws IOException {
        if (state != 0)
            throw new IllegalStateException();
        // The encoding must be settled before output.open, which uses its name as the charset of
        // the file writer.
        if (encoding == null)
            encoding = Encoding.UTF8;
        // ASCII and ISO-8859-1 set this, so every non-ASCII character is written as a character
        // reference.
        escaper.escapeNonAscii = encoding.asciiOnly;
        output.open();
        state = 1;
        elements = new ArrayList<Element>();
        // The declaration repeats the same encoding name, for example <?xml version="1.0"
        // encoding="UTF-8" ?>, with no newline after it.
        output.write("<?xml version=\"1.0\" encoding=\"");
        output.write(encoding.name);
        output.write("\" ?>");
    }

    /**
     * Writes escaped text content into the current element.
     */
    public void text(String text) throws IOException {
        if (state == 2)
            throw new IllegalStateException();
        Element element = currentElement();
        if (element == null)
            throw new IllegalStateException();
        element.closeStart();
        // Attribute mode with quotes unescaped: tab, CR and LF in text are therefore written as
        // references such as '&#10;' instead of raw.
        escaper.setInAttribute(true); // text als attribut.
        escaper.escapeText(text);
    }

    /**
     * Schliesst das aktuelle Element.
     * Ist der Parameter true, wird immer ein vollständiges End-Tag geschrieben.
     * Mit dem Wurzelelement wird auch die Ausgabe geschlossen.
     */
    public void closeElement(boolean empty) throws IOException {
        int count = elements.size();
        if (count < 1) {
            throw new IllegalStateException();
        }
        // The popped element's end is written before the stack is checked; when the stack becomes
        // empty the root has just closed, so the file is closed too.
        elements.remove(--count).writeEnd(empty);
        if (count < 1) {
            state = 2;
            output.close();
        }
    }

    /**
     * Setzt ein Attribut.
     */
    public void attribute(String name, String value) throws IOException {
        // A null value leaves no attribute at all, not even an empty one.
        if (value == null)
            return;
        if (state == 2) {
            throw new IllegalStateException();
        }
        if (!XmlChars.isValidName(name)) {
            throw new IllegalArgumentException();
        }
        Element element = currentElement();
        if (element == null) {
            throw new IllegalStateException();
        }
        // Throws if the start tag is already closed by content, or if the name is already used on
        // this element.
        element.addAttribute(null, name, value);
    }

    /**
     * Schliesst alle noch offenen Elemente und die Ausgabe, falls geschrieben wird.
     */
    public void endDocument() throws IOException {
        if (state != 1)
            return;
        // Innermost first: with '<a><b' still open this writes '/>' for b, whose start tag is
        // unclosed, and '</a>' for a, giving '<a><b/></a>'.
        for (int i = elements.size() - 1; i >= 0; i--) {
            elements.get(i).writeEnd(false);
        }
        elements.clear();
        output.close();
        state = 2;
    }

    /**
     * Writes base64 encoded.
     */
    public void writeBase64(byte[] data) throws IOException {
        if (state == 2) {
            throw new IllegalStateException();
        }
        Element element = currentElement();
        if (element == null) {
            throw new IllegalStateException();
        }
        // The start tag is closed even for null data, so the element later gets a full end tag.
        element.closeStart();
        if (data == null) {
            return;
        }
        // The encoded text bypasses the escaper; Base64 characters need no escaping.
        Base64Encoder.encode(output, data);
    }

    /**
     * Streams Base64 straight to the output, so no encoded string of the whole array is built.
     */
    private static class Base64Encoder {
        private static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

        private static void writeGroup(Output out, int bits) throws IOException {
            out.write(ALPHABET[(bits >> 18) & 0x3f]);
            out.write(ALPHABET[(bits >> 12) & 0x3f]);
            out.write(ALPHABET[(bits >> 6) & 0x3f]);
            out.write(ALPHABET[bits & 0x3f]);
        }

        public static void encode(Output out, byte[] data) throws IOException {
            if (data == null || out == null) {
                return;
            }
            if (data.length < 1) {
                return;
            }
            // Pad characters to emit: 4 bytes give 3-1=2, 5 bytes give 1, and 6 bytes give 3,
            // which becomes 0.
            int fill = 3 - data.length % 3;
            fill %= 3;
            int length = data.length;
            // Bytes in complete three-byte groups; the remaining 1 or 2 bytes form the tail.
            int limit = length - (length % 3);
            int i, t;
            for (i = 0; i < limit; ) {
                t = ((data[i++] & 0xff) << 16) |
                        ((data[i++] & 0xff) << 8) |
                        (data[i++] & 0xff);
                writeGroup(out, t);
            }
            if (fill > 0) {
                // Tail: with 4 bytes, limit is 3 and fill is 2, so byte 3 yields two characters
                // followed by '=='.
                t = (data[limit] & 0xff) << 16;
                if (fill == 1) {
                    t |= (data[limit + 1] & 0xff) << 8;
                }
                // only the characters carrying data, the rest is padding
                out.write(ALPHABET[(t >> 18) & 0x3f]);
                out.write(ALPHABET[(t >> 12) & 0x3f]);
                if (fill == 1) {
                    out.write(ALPHABET[(t >> 6) & 0x3f]);
                }
                for (int j = 0; j < fill; j++) {
                    out.write('=');
                }
            }
        }
    }

    private abstract class Output {
        public abstract void write(String text) throws IOException;

        public abstract void open() throws FileNotFoundException, UnsupportedEncodingException;

        public abstract void write(char ch) throws IOException;

        public abstract void close() throws IOException;
    }

    private class StreamOutput extends Output {
        private OutputStreamWriter writer;
        private String fileName;

        public StreamOutput(String fileName) {
            this.fileName = fileName;
        }

        @Override
        public void write(String text) throws IOException {
            writer.append(text);
        }

        @Override
        public void open() throws FileNotFoundException, UnsupportedEncodingException {
            // Opens only once and truncates any existing file, since append is false.
            if (writer == null) {
                FileOutputStream s = new FileOutputStream(fileName, false);
                writer = new OutputStreamWriter(s, encoding.name);
            }
        }

        @Override
        public void write(char ch) throws IOException {
            writer.append(ch);
        }

        @Override
        public void close() throws IOException {
            // Clearing writer lets a later open create a new file writer.
            if (writer != null && fileName != null) {
                writer.close();
            }
            writer = null;
        }
    }

    /**
     * Decides, when and how to escape character.
     */
    private class TextEscaper {
        /**
         * These flags are shared by all writes: enterAttribute sets them for an attribute value
         * and setInAttribute resets them, so they keep the last mode until switched again.
         */
        public boolean escapeApos;
        public boolean escapeQuot;
        public boolean inAttribute;
        public boolean escapeNonAscii;

        public void enterAttribute(boolean singleQuote) {
            escapeQuot = true;
            escapeApos = singleQuote;
            inAttribute = true;
        }

        public void setInAttribute(boolean inside) {
            escapeQuot = false;
            escapeApos = false;
            inAttribute = inside;
        }

        /**
         * Escape content text.
         */
        public void escapeText(String content) throws IOException {
            if (content == null)
                return;
            char ch;
            char[] data = content.toCharArray();
            for (int i = 0; i < data.length; i++) {
                ch = data[i];
                // Only when escaping non-ASCII, a valid surrogate pair becomes one reference to
                // its full code point: U+1F600 is written as '&#128512;' or '&#x1f600;', and both
                // chars are consumed.
                if (escapeNonAscii && Character.isHighSurrogate(ch) && i + 1 < data.length
                        && Character.isLowSurrogate(data[i + 1])) {
                    writeCodePointRef(Character.toCodePoint(ch, data[++i]));
                } else {
                    escapeChar(ch);
                }
            }
        }

        public void writeCharRef(char ch) throws IOException {
            writeCodePointRef(ch);
        }

        /**
         * Hex output uses Integer.toHexString, so digits are lowercase; for example '&#x22;'
         * instead of decimal '&#34;'.
         */
        private void writeCodePointRef(int ch) throws IOException {
            output.write('&');
            output.write('#');
            if (format.hexCharRefs) {
                output.write('x');
                output.write(Integer.toHexString(ch));
            } else {
                output.write(Integer.toString(ch));
            }
            output.write(';');
        }

        public void escapeChar(char ch) throws IOException {
            // The order of checks matters: markup characters always get entities, then control
            // characters, then non-ASCII, then the quote characters the active mode asks for.
            if (ch == '&') {
                output.write("&amp;");
            } else if (ch == '<') {
                output.write("&lt;");
            } else if (ch == '>') {
                output.write("&gt;");
            } else if (ch < 32) {
                // Below 32, only tab, CR and LF in text mode are written raw; in attributes they
                // become references like '&#9;'.
                if (inAttribute || XmlChars.isXmlWhitespace(ch) == false)
                    writeCharRef(ch);
                else
                    output.write(ch);
            } else if (escapeNonAscii && !XmlChars.isAscii(ch)) {
                writeCharRef(ch);
            } else if (ch == '\'' && escapeApos) {
                writeCharRef(ch);
            } else if (ch == '"' && escapeQuot) {
                writeCharRef(ch);
            } else {
                output.write(ch);
            }
        }
    }

    private class Attribute {
        public Namespace namespace;
        public String name;

        public Attribute(Namespace ns, String name) {
            this.namespace = ns;
            this.name = name;
        }

        public void writeValue(String value) throws IOException {
            output.write(' ');
            output.write(name);
            output.write("=");
            boolean preferSingle = format.preferSingleQuote;
            if (format.autoQuote) {
                // With autoQuote, a preference for single quotes is kept only if the value has no
                // apostrophe; otherwise single quotes are chosen only when the value contains '"'.
                // Under the default settings, say "hi" is therefore written in single quotes.
                preferSingle = preferSingle ? value.indexOf('\'') < 0 : value.indexOf('"') >= 0;
            }
            // Double quotes are always escaped inside the value, apostrophes only when the value
            // is single-quoted.
            escaper.enterAttribute(preferSingle);
            char quote = preferSingle ? '\'' : '"';
            output.write(quote);
            escaper.escapeText(value);
            output.write(quote);
        }
    }

    private class Element {
        /**
         * True once '>' has been written; afterwards attributes are refused and the end tag is
         * written in full.
         */
        private boolean closed;
        public final Namespace namespace;
        public final String name;
        private ArrayList<Attribute> attributes;
        private ArrayList<Element> children;

        public Element(Namespace ns, String name) {
            namespace = ns;
            this.name = name;
            attributes = new ArrayList<Attribute>();
            children = new ArrayList<Element>();
        }

        private boolean hasAttribute(Attribute attribute) {
            for (Attribute item : attributes)
                if (item.namespace == attribute.namespace && StringUtils.equalsNullSafe(item.name, attribute.name))
                    return true;
            return false;
        }

        public void writeOpen() throws IOException {
            output.write("<");
            output.write(name);
        }

        public void addAttribute(Namespace ns, String name, String value) throws IOException {
            if (closed)
                throw new IllegalStateException();
            if (ns == null)
                ns = namespace;
            Attribute attr = new Attribute(ns, name);
            if (hasAttribute(attr))
                throw new IllegalStateException();
            attributes.add(attr);
            attr.writeValue(value);
        }

        public void closeStart() throws IOException {
            if (closed)
                return;
            closed = true;
            // Attribute entries only serve duplicate checks while the start tag is open, so they
            // are dropped here.
            attributes.clear();
            output.write(">");
        }

        public void writeEnd(boolean contentless) throws IOException {
            // contentless forces a separate end tag; without it, an element whose start tag is
            // still open is finished as '/>'.
            if (closed || contentless) {
                output.write("</");
                output.write(name);
                output.write(">");
            } else
                output.write("/>");
        }
    }

    /**
     * XML output formatting.
     */
    public class OutputFormat {
        private boolean preferSingleQuote;
        private boolean hexCharRefs;
        private boolean autoQuote = true;
    }

    public class Namespace {
    }

    /**
     * The name is written into the declaration and also passed as the charset name to
     * OutputStreamWriter; asciiOnly makes the escaper reference every non-ASCII character.
     */
    public static class Encoding {
        public static final Encoding ASCII = new Encoding("US-ASCII", true);
        public static final Encoding ISO8859 = new Encoding("ISO-8859-1", true);
        public static final Encoding UTF8 = new Encoding("UTF-8", false);
        public static final Encoding UTF16 = new Encoding("UTF-16", false);

        private final boolean asciiOnly;
        public final String name;

        private Encoding(String name, boolean asciiOnly) {
            this.asciiOnly = asciiOnly;
            this.name = name;
        }
    }

    private static class XmlChars {
        /**
         * Empty names fail; a prefixed name such as 'x:y' is also refused, since ':' is not among
         * the accepted characters.
         */
        public static boolean isValidName(String s) {
            if (StringUtils.isEmpty(s))
                return false;
            char[] data = s.toCharArray();
            if (!isNameStartChar(data[0])) {
                return false;
            }
            for (int i = 1; i < data.length; i++)
                if (!isNameChar(data[i]))
                    return false;
            return true;
        }

        public static boolean isNameChar(char ch) {
            if (ch == '-')
                return true;
            if (ch == '.')
                return true;
            if (ch >= '0' && ch <= '9')
                return true;
            if (ch == '\u00B7')
                return true;
            // kombinierende Diakritika
            if (ch >= 0x0300 && ch <= 0x036f)
                return true;
            if (ch >= 0x203f && ch <= 0x2040)
                return true;
            return isNameStartChar(ch);
        }

        public static boolean isAscii(char ch) {
            return ch < 0x80;
        }

        /**
         * Space is not listed because this is only consulted for characters below 32.
         */
        public static boolean isXmlWhitespace(char ch) {
            if (ch == '\t')
                return true;
            if (ch == 13)
                return true;
            return (ch == '\n');
        }

        /**
         * The checks only work in this order, each narrowing the range left: for example U+4E2D
         * passes at the 0x3001 test because everything from 0xD800 up was rejected just before.
         */
        public static boolean isNameStartChar(char ch) {
            if (ch == '_')
                return true;
            if (ch >= 'A' && ch <= 'Z')
                return true;
            if (ch >= 'a' && ch <= 'z')
                return true;
            if (ch < 0xC0)
                return false;
            if (ch == 0xD7)
                return false;
            if (ch == 0xF7)
                return false;
            // U+00C0 to U+02FF, except U+00D7 and U+00F7, are accepted here.
            if (ch < 0x0300) // dannach Diakritika
                return true;
            if (ch >= 0xD800)
                return false;
            if (ch >= 0x3001) // ab hier garantiert
                return true;
            if (ch < 0x0370)
                return false;
            // Griechisch frei
            if (ch == 0x037E)
                return false;
            // vor der allgemeinen Interpunktion
            if (ch < 0x2000)
                return true;
            if (ch >= 0x200C && ch <= 0x200D)
                return true;
            if (ch >= 0x2070 && ch <= 0x218F)
                return true;
            return (ch >= 0x2C00 && ch <= 0x2FEF);
        }
    }
}
