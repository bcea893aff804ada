/*
 * Provides URL percent-encoding and decoding plus HTML escaping. The helper tables pair characters
 * by position. In CharMap, each character of from corresponds to the character at the same index
 * of to. In EscapeTable, each character corresponds to the replacement string at the same index.
 */
package com.JalnoVo.MiniWeb;

import java.nio.charset.Charset;

/**
 * URL encode/decode and HTML escape utilities.
 */
public final class UrlCodec {

    private static final char[] hexDigits = "0123456789ABCDEF".toCharArray();

    private static final CharMap fileNameMap=new CharMap("\\/:*?\"<>|._!", "bsdjfalgopur");
    private static final CharMap pathMap=fileNameMap.extend("'()- %=", "hkzmnte");

    private static final EscapeTable htmlEscapes=
            new EscapeTable("\"&'<>", "&quot;", "&amp;", "&apos;", "&lt;", "&gt;");

    private static final EscapeTable htmlEscapes2=
            new EscapeTable("\"&'<>", "&quot;", "&amp;", "&#39;", "&lt;", "&gt;");

    private static final Charset utf8 = Charset.forName("UTF-8");

    /**
     * The two characters after the '%' at start are read as hex. "%4" at the end of the text
     * throws.
     */
    private static byte decodeHexByte(String value, int start) throws Exception
    {
        if(value.length()<=start+2) throw new Exception("invalid encoded string");
        int n=Integer.parseInt(value.substring(start+1, start+3), 16);

        if(n<0 || n>255) throw new Exception("invalid encoded string");
        return (byte)n;
    }

    /**
     * Decode URL encoded text into original text.
     * @param text encoded text
     * @return decoded text
     * @throws Exception if a percent escape is invalid
     */
    public static String urlDecode(String text) throws Exception
    {
        if(StringUtils.isNullOrEmpty(text)) return text;
        ByteAccumulator buffer=new ByteAccumulator();

        for(int i=0;i<text.length();i++)
        {
            char ch = text.charAt(i);
            if (ch == '+') buffer.write((byte)32);
            else if (ch == '%')
            {
                buffer.write(decodeHexByte(text, i));
                // Together with the loop's i++, this skips the two hex digits.
                i += 2;
            }
            else buffer.write((byte)ch);
        }
        return new String(buffer.toByteArray(), utf8);
    }

    /**
     * URL encode the text; spaces become '+'.
     * @param path text to encode
     * @return encoded text
     */
    public static String urlEncode(String path)
    {
        if(StringUtils.isNullOrEmpty(path)) return path;
        StringBuilder builder=new StringBuilder();

        for(int k=0;k<path.length();k++)
        {
            char ch=path.charAt(k);
            if(isUnreserved(ch)){
                builder.append(ch);
                continue;
            }

            if(ch==' ') {
                builder.append('+');
                continue;
            }

            // Encodes each code point to UTF-8, so a surrogate pair is encoded as one
            // code point.
            int len=(Character.isHighSurrogate(ch) && k+1<path.length()
                    && Character.isLowSurrogate(path.charAt(k+1))) ? 2 : 1;
            // For a surrogate pair, both chars are encoded as one code point, which gives four
            // bytes. k then moves past the low surrogate.
            byte[] bytes=path.substring(k, k+len).getBytes(utf8);
            k+=len-1;
            for(int i=0;i<bytes.length;i++){
                builder.append('%');
                builder.append(toHex(bytes[i]));
            }
        }

        return builder.toString();
    }

    private static String toHex(byte value)
    {
        int n=value;
        // Brings a negative byte into 0 to 255, so -61 becomes 195, which is written as "C3".
        if(n<0) n+=256;

        char[] digits=new char[2];
        digits[1]=hexDigits[n&0xf];
        digits[0]=hexDigits[(n>>4)&0xf];
        return new String(digits);
    }

    private static String applyEscapes(String text, EscapeTable escapes)
    {
        if(StringUtils.isNullOrEmpty(text)) return text;
        StringBuilder builder=new StringBuilder();

        for(char ch: text.toCharArray())
        {
            if(escapes.contains(ch)) builder.append(escapes.replacement(ch));
            else builder.append(ch);
        }
        return builder.toString();
    }

    public static String escapeHtml(String value)
    {
        // Uses htmlEscapes2, so an apostrophe becomes "&#39;".
        return applyEscapes(value, htmlEscapes2);
    }

    private static boolean isUnreserved(char ch)
    {
        // A–Z a–z 0–9
        if(ch>='a' && ch<='z') return true;
        if(ch>='A' && ch<='Z') return true;
        if(ch>='0' && ch<='9') return true;

        String reservedChars = "'()*-._!";
        return reservedChars.indexOf(ch) >= 0;
    }

    private static class CharMap
    {
        public final String from, to;
        public CharMap(String fromChars, String toChars)
        {
            if(fromChars==null || toChars==null)
                throw new NullPointerException();
            // The two strings must be the same length, because characters pair by index.
            if(fromChars.length()!=toChars.length())
                throw new IllegalArgumentException();
            this.from = fromChars;
            this.to = toChars;
        }

        public CharMap extend(String fromChars, String toChars)
        {
            return new CharMap(from + fromChars, to + toChars);
        }

        public CharMap reverse()
        {
            return new CharMap(to, from);
        }
    }

    private static class EscapeTable
    {
        public final String chars;
        public final String[] replacements;

        public EscapeTable(String chars, String... replacements)
        {
            if(chars==null || replacements==null)
                throw new NullPointerException();
            if(chars.length()!=replacements.length)
                throw new IllegalArgumentException();

            this.chars = chars;
            this.replacements = replacements;
        }

        public boolean contains(char ch)
        {
            return chars.indexOf(ch)>=0;
        }

        public String replacement(char ch)
        {
            // The index of ch in chars selects its replacement. Callers check contains first,
            // since an absent char gives index -1.
            return replacements[chars.indexOf(ch)];
        }
    }
}
