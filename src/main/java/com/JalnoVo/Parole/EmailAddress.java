/*
 * Holds an email address as a local part, a domain and an optional display name, parsed from forms
 * such as `Name <local@domain>` or `Name local@domain` by the nested AddressParser. The parser
 * keeps CharCursor views over one char array and narrows their start and end to strip
 * parenthesised comments, angle brackets and surrounding quotes. It then checks the local part as
 * a dot-atom. When parsing fails, localPart or domain stays null and isValid is false. Comparisons
 * join and lowercase the address using the default locale.
 */
package com.JalnoVo.Parole;

import app.util.CharCursor;
import app.util.StringUtils;
import java.util.Locale;

/**
 *  An immutable email address, which can have a display name.
 */
public class EmailAddress
{
    /**
     * localPart and domain are null when parsing failed; isValid and getAddress depend on both
     * being set.
     */
    public final String domain;
    public final String localPart;
    public final String displayName;


    public String getAddress()
    {
        if(localPart == null || domain == null)  return null;
        return localPart + '@' + domain;
    }


    public String getLowerAddress()
    {
        String s = getAddress();
        return (s == null) ? null : s.toLowerCase(Locale.getDefault());
    }


    public String getDisplayName()
    {
        if(!isValid())  return null;
        // With no display name, falls back to the bare `local@domain` form.
        return StringUtils.isEmpty(displayName) ? (localPart + '@' + domain) : displayName;
    }


    /**
     * Does not check validity, so it can return null for an unparsed address.
     */
    public String getNameOrLocalPart()
    {
        return StringUtils.isEmpty(displayName) ? localPart : displayName;
    }


    public boolean isValid()
    {
        return localPart != null && domain != null;
    }


    /**
     *  Optional format that attempts to form a display string.
     */
    @Override
    public String toString()
    {
        if(!isValid())  return null;

        if(StringUtils.isEmpty(displayName))  return localPart + '@' + domain;
        // Names that contain a separator are quoted: "Doe, J" gives `"Doe, J" <local@domain>`,
        // while "Jo Doe" gives `Jo Doe <local@domain>`.
        return (!AddressParser.containsSpecial(displayName)) ?
            (displayName + " <" + localPart + '@' + domain + '>') :
            ('"' + displayName + "\" <" + localPart + '@' + domain + '>');
    }


    public boolean isSameAddress(EmailAddress other)
    {
        if(other == null)  return false;
        String s1;
        // An invalid address on this side never matches; if only the other side is invalid,
        // equalsNullSafe compares a non-null string with null.
        if((s1 = getLowerAddress()) == null)  return false;
        String s2 = other.getLowerAddress();
        return StringUtils.equalsNullSafe(s1, s2);
    }


    /**
     *  Case-insensitive match for the address to this Address. 
     * 
     * @param s Address to test. 
     * @return True if they match. 
     */
    public boolean matchesAddress(String s)
    {
        if(StringUtils.isEmpty(s))  return false;
        String s1;
        if((s1 = getLowerAddress()) == null)  return false;
        // s is parsed as a full address, so `Name <local@domain>` matches as well as the bare
        // address.
        return StringUtils.equalsNullSafe(s1, (new EmailAddress(s)).getLowerAddress());
    }


    /**
     * An existing display name is kept; an empty name returns this unchanged.
     */
    public EmailAddress withName(String name)
    {
        if(!StringUtils.isEmpty(displayName))  return this;
        return StringUtils.isEmpty(name) ? this : new EmailAddress(this, name);
    }


    public EmailAddress(String fullAddr, String name)
    {
        // A name given here, after sanitizing, wins over one parsed from fullAddr. The parsed name
        // is used only when name is null; an empty name stays empty.
        AddressParser ap = new AddressParser(fullAddr);
        String sanitizedName = AddressParser.sanitizeName(name);
        displayName = sanitizedName == null ? ap.getSanitizedName() : sanitizedName;
        localPart = ap.getLocalPart();
        domain = ap.getDomain();
    }


    public EmailAddress(String fullAddr)
    {
        AddressParser ap = new AddressParser(fullAddr);
        displayName = ap.getSanitizedName();
        localPart = ap.getLocalPart();
        domain = ap.getDomain();
    }


    /**
     * A null other gives an instance with no address, so isValid is false.
     */
    public EmailAddress(EmailAddress other, String name)
    {
        localPart = (other == null) ? null : other.localPart;
        domain = (other != null) ? other.domain : null;
        displayName = AddressParser.sanitizeName(name);
    }


    public EmailAddress(String account, String local, String name)
    {
        // account is stored unchecked as the domain, while local must pass the dot-atom check or
        // localPart becomes null.
        domain = account;
        localPart = AddressParser.extractAddress(local);
        displayName = AddressParser.sanitizeName(name);
    }


    /**
     *  Support Parser for a full mail address. 
     */
    private static class AddressParser
    {
        public CharCursor displayName;
        public CharCursor localPart;
        public CharCursor domain;
        public char[] chars;
        private CharCursor cursor;


        public AddressParser(String addr)
        {
            // For a null address all cursors stay null and every getter returns null. Any parse
            // exception is swallowed, keeping whatever fields were set before it.
            if(addr == null)  return;
            chars = addr.toCharArray();
            cursor = new CharCursor(chars);
            try { parse(); }
            catch(Exception x)  {   }
        }


        public static String extractAddress(String address)
        {
            CharCursor con = new CharCursor(address);
            skipComment(con);
            skipTrailingComment(con);
            return isValidDotAtom(con) ? con.toString() : null;
        }


        /**
         * Replaces each character outside the quoted set with a space, so a double quote or a
         * control character in "Jo\"e" gives "Jo e". Null and empty input are returned as they
         * are.
         */
        public static String sanitizeName(String name)
        {
            if(StringUtils.isEmpty(name))  return name;

            char[] chars = name.toCharArray();
            for(int i = 0; i < chars.length; i++)
            {
                if(!isAtomChar(chars[i]))  chars[i] = ' ';
            }

            return new String(chars);
        }


        private void parse()
        {
            if(cursor.isEmpty())  return;

            skipTrailingComment(cursor);

            // Angle form: the text before the last '<' becomes the display name, the cursor is
            // narrowed to the text between the brackets, and parseDomain splits it. If there is no
            // '<', nothing is set.
            if(cursor.endsWith('>'))
            {
                int angleAt = cursor.lastIndexOf('<');
                if(angleAt < 0)  return;
                displayName = cursor.before(angleAt);
                cursor.setStart(angleAt + 1);
                cursor.retreatEnd();
                parseDomain();
                normalizeName();
                return;
            }

            // Bare form: the domain is everything after the first '@'. The cursor end moves to
            // just before it, and findLocalStart then finds where the name ends and the local part
            // begins.
            int atAt = cursor.indexOf('@');
            if(atAt < 0)  return;
            domain = cursor.after(atAt);
            cursor.setEnd(atAt - 1);

            atAt = findLocalStart();
            if(atAt < 0)  return;
            displayName = cursor.before(atAt);
            cursor.setStart(atAt);

            skipTrailingComment(displayName);
            displayName.trimWhitespace();
            unquote(displayName);
            skipComment(domain);
            localPart = new CharCursor(cursor);
            if(!isValidDotAtom(localPart))  localPart = null;
        }


        private void parseDomain()
        {
            // The last '@' is used, so an '@' inside a quoted local part stays in the local part.
            // Positions below 1 reject both a missing '@' and an empty local part.
            int atAt = cursor.lastIndexOf('@');
            if(atAt < 1)  return;

            domain = cursor.after(atAt);
            localPart = cursor.before(atAt);

            skipTrailingComment(domain);
            skipComment(domain);

            skipTrailingComment(localPart);
            skipComment(localPart);

            if(!isValidDotAtom(localPart))  localPart = null;
        }


        /**
         * Scans backward from the end over characters allowed in a local part and returns the
         * index where the local part starts. It returns 0 when the whole cursor qualifies and -1
         * on double dots, a dot inside quotes, or a quote that is not bounded by a dot or an end.
         * prev starts as '!' to mean "at the end". For example, in `Jo jd.x` the scan passes x,
         * '.', d, j and stops at the space, returning the index of j.
         */
        private int findLocalStart()
        {
            skipTrailingComment(cursor);

            boolean inQuotes = false;
            char[] charSet = atomChars;
            int at = cursor.getEnd();
            char prev = '!';

            while(at >= 0)
            {
                char ch = cursor.charAt(at);

                if(ch == '.')
                {
                    if(prev == '.' || inQuotes)  return -1;
                }
                else
                if(ch == '"')
                {
                    // Scanning backward, a quote whose right neighbour is a dot or the end opens a
                    // quoted word, and the quoted set applies until the matching quote.
                    if(prev == '.' || prev == '!')
                    {
                        inQuotes = true;
                        charSet = quotedChars;
                    }
                    else
                    if(!inQuotes)
                    {
                        return -1;
                    }
                    else
                    if(at > 0 && cursor.charAt(at - 1) == '\\')
                    {
                        // escaped quote, still inside the quoted part
                    }
                    else
                    {
                        charSet = atomChars;
                        // The matching quote must start the cursor or follow a dot.
                        if(at > 0 && cursor.charAt(at - 1) != '.')  return -1;
                        inQuotes = false;
                    }
                }
                else
                if(!isCharIn(ch, charSet))
                {
                    return at + 1;
                }

                --at;
                prev = ch;
            }

            return 0;
        }


        /**
         * Trims the name, strips leading and trailing comments, then removes one pair of enclosing
         * double quotes.
         */
        private void normalizeName()
        {
            if(displayName == null || displayName.isNull())  return;
            displayName.trimWhitespace();
            skipTrailingComment(displayName);
            skipComment(displayName);
            if(displayName.startsWithChar('\"') && displayName.endsWith('\"'))
            {
                displayName.advanceStart();
                displayName.retreatEnd();
            }
        }


        public String getSanitizedName()
        {
            return sanitizeName(cursorToString(displayName));
        }


        private String cursorToString(CharCursor cursor)
        {
            if(cursor == null || cursor.isEmpty())  return null;
            else  return cursor.toString();
        }


        public static boolean containsSpecial(String s)
        {
            CharCursor cursor = new CharCursor(s);
            return cursor.containsAny(separators);
        }


        private static boolean isAtomChar(char ch)
        {
            // Every character above 0x7F is accepted; isCharIn applies the same rule.
            if(ch > 0x7F)  return true;

            if(ch == '.')  return true;
            for(int ii = 0; ii < quotedChars.length; ++ii)
            {
                if(ch == quotedChars[ii])  return true;
            }

            return false;
        }


        public String getDomain()
        {
            return cursorToString(domain);
        }


        public String getLocalPart()
        {
            return cursorToString(localPart);
        }


        private boolean isCharIn(char ch, char[] list)
        {
            if(ch > 0x7F)  return true;
            for(int ii = 0; ii < list.length; ++ii)
            {
                if(list[ii] == ch)  return true;
            }
            return false;
        }


        /**
         * A word wrapped in quotes is checked against quotedChars without its quotes, and any
         * other word against atomChars. For example, `"a b"` passes, `a b` fails, and an empty
         * word fails.
         */
        private static boolean isValidWord(CharCursor testStr)
        {
            char[] charSet = atomChars;

            if(testStr.startsWithChar('"'))
            {
                if(!testStr.endsWith('"'))  return false;
                testStr = new CharCursor(testStr);
                testStr.advanceStart();
                testStr.retreatEnd();
                charSet = quotedChars;
            }

            if(testStr.isEmpty() || !testStr.containsOnly(charSet))  return false;

            return true;
        }


        /**
         * Removes a leading `( ... )` comment up to the first ')', so "(home)jd" becomes "jd".
         */
        private static void skipComment(CharCursor testStr)
        {
            if(!testStr.startsWithChar('('))  return;
            testStr.advanceStart();
            while(!testStr.startsWithChar(')') && !testStr.isEmpty())
            {
                testStr.advanceStart();
            }
            testStr.advanceStart();
        }


        /**
         * Rejects null, empty, or a leading or trailing dot, then requires every dot-separated
         * word to pass isValidWord.
         */
        private static boolean isValidDotAtom(CharCursor testStr)
        {
            if(testStr == null || testStr.isEmpty())  return false;
            if(testStr.startsWithChar('.'))  return false;
            if(testStr.endsWith('.'))  return false;

            CharCursor[] words = testStr.splitBy('.');
            for(int ww = 0; ww < words.length; ww++)
            {
                if(!isValidWord(words[ww]))  return false;
            }

            return true;
        }


        private static void unquote(CharCursor testStr)
        {
            if(testStr.length() < 2)  return;

            if(testStr.startsWithChar('"') && testStr.endsWith('"'))
            {
                testStr.retreatEnd();
                testStr.advanceStart();
            }
        }


        /**
         * Mirror of skipComment for a trailing comment, back to the last '(' from the end.
         */
        private static void skipTrailingComment(CharCursor testStr)
        {
            if(!testStr.endsWith(')'))  return;

            testStr.retreatEnd();
            while(!testStr.endsWith('(') && !testStr.isEmpty())
            {
                testStr.retreatEnd();
            }

            testStr.retreatEnd();
        }


        /**
         * Characters allowed in an unquoted word.
         */
        private final static char[] atomChars = 
            ("ABCDEFGHIJKLMNOPQRSTUVWXYZZabcdefghijklmnopqrstuvwxyz0123456789"
            + "!#$%&'*+-/=?^_`{|}~")
            .toCharArray();

        /**
         * Characters allowed inside quotes: the atom set plus space and the specials.
         */
        private final static char[] quotedChars = 
            ("ABCDEFGHIJKLMNOPQRSTUVWXYZZabcdefghijklmnopqrstuvwxyz0123456789"
            + "!#$%&'*+-/=?^_`{|}~ (),:;<>@[]")
            .toCharArray();

        /**
         * Characters that force toString to quote a display name.
         */
        private final static char[] separators = ".(),:;<>@[]".toCharArray();
    }
}
