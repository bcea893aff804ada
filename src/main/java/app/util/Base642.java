/*
 * Converts byte arrays to and from strings over a fixed 64-character alphabet, much like Base64
 * but with no padding. Each 3 bytes become four 6-bit symbols. A leftover of 1 byte becomes 2
 * characters and a leftover of 2 bytes becomes 3. The static block builds the decode table once by
 * inverting the alphabet, so decode can map each character straight back to its 6-bit index.
 * decode reverses the length rule, so a lone leftover character is rejected.
 */
package app.util;

/**
 * A class that encodes and decodes byte arrays.
 */
public class Base642 {

    /**
     * 64 printable unique characters to encode with.
     */
    private static final char[] alphabet =
            "v6b_hIRkz3NuYQ!Lqf1CMV0FHySBn4wPUXal7pGsgmtoxZTO52rjEcWeJKiAd89D".toCharArray();

    /** A table that maps each ASCII character to its index in the alphabet, or -1. */
    private static final int[] decodeTable = new int[128];
    static {
        // Every ASCII slot starts at -1, so any character outside the alphabet is caught as
        // invalid by decodeChar.
        for (int i = 0; i < decodeTable.length; i++) {
            decodeTable[i] = -1;
        }
        for (int i = 0; i < alphabet.length; i++) {
            decodeTable[alphabet[i]] = i;
        }
    }

    /** Encodes the byte array into a printable string. */
    public static String encode(final byte[] bytes) {
        if (bytes == null) return null;
        if (bytes.length < 1) return "";
        final int chunks = bytes.length / 3;
        final int chunkBytes = chunks * 3;
        // Each full chunk takes 4 characters, and a leftover of r bytes takes r+1. For example, 5
        // bytes give one chunk (4 chars) plus a leftover of 2 (3 chars), so 7 in total.
        final char[] chars = new char[chunks * 4 + (bytes.length - chunkBytes > 0 ? bytes.length - chunkBytes + 1 : bytes.length - chunkBytes)];
        int i = 0;
        int j = 0;
        while (i < chunkBytes) {
            // Three bytes form a 24-bit value, and each of the four characters takes 6 of those
            // bits, from high to low.
            final int combinedInt = (bytes[i++] & 0xFF) << 16 | (bytes[i++] & 0xFF) << 8 | bytes[i++] & 0xFF;
            chars[j++] = alphabet[combinedInt >> 18 & 63];
            chars[j++] = alphabet[combinedInt >> 12 & 63];
            chars[j++] = alphabet[combinedInt >> 6 & 63];
            chars[j++] = alphabet[combinedInt & 63];
        }
        if (bytes.length - chunkBytes == 2) {
            // Two leftover bytes hold 16 bits, spread over three characters carrying 4, 6 and 6
            // bits.
            final int combinedInt = (bytes[i++] & 0xFF) << 8 | bytes[i++] & 0xFF;
            chars[j++] = alphabet[combinedInt >> 12 & 63];
            chars[j++] = alphabet[combinedInt >> 6 & 63];
            chars[j] = alphabet[combinedInt & 63];
        } else if (bytes.length - chunkBytes == 1) {
            // One leftover byte is split into its top 2 bits and its low 6 bits.
            final int combinedInt = bytes[i] & 0xFF;
            chars[j++] = alphabet[combinedInt >> 6 & 63];
            chars[j] = alphabet[combinedInt & 63];
        }
        return new String(chars);
    }

    private static int decodeChar(final char c) throws Exception {
        if (c < 0 || c >= 128) throw new Exception("invalid encoding");
        final int byteValue = decodeTable[c];
        if (byteValue < 0) throw new Exception("invalid encoding");
        return byteValue;
    }

    /** Decodes a string made from this class or similar; a different alphabet or character set may not match. */
    public static byte[] decode(final String string) throws Exception {
        if (string == null) return null;
        final char[] chars = string.toCharArray();
        if (chars.length < 1) return new byte[0];
        final int chunks = chars.length / 4;
        final int chunkChars = chunks * 4;
        final int remainder = chars.length - chunkChars;
        // No encoded length ends with one spare character, because a single 6-bit symbol cannot
        // hold a whole byte.
        if (remainder == 1) throw new Exception("invalid encoding");
        // For example, 7 characters give one chunk (3 bytes) plus a leftover of 3 characters,
        // which hold 2 bytes, so 5 in total.
        final byte[] bytes = new byte[chunks * 3 + (remainder > 0 ? remainder - 1 : 0)];
        int i = 0;
        int j = 0;
        while (i < chunkChars) {
            final int byteValue = decodeChar(chars[i++]) << 18 | decodeChar(chars[i++]) << 12 | decodeChar(chars[i++]) << 6 | decodeChar(chars[i++]);
            bytes[j++] = (byte)(byteValue >> 16 & 0xFF);
            bytes[j++] = (byte)(byteValue >> 8 & 0xFF);
            bytes[j++] = (byte)(byteValue & 0xFF);
        }
        if (remainder == 3) {
            final int byteValue = decodeChar(chars[i++]) << 12 | decodeChar(chars[i++]) << 6 | decodeChar(chars[i]);
            bytes[j++] = (byte)(byteValue >> 8 & 0xFF);
            bytes[j] = (byte)(byteValue & 0xFF);
        } else if (remainder == 2) {
            final int byteValue = decodeChar(chars[i++]) << 6;
            // The first character supplies the top 2 bits and the second the low 6, which rebuilds
            // the single trailing byte.
            bytes[j] = (byte)((byteValue | decodeChar(chars[i])) & 0xFF);
        }
        return bytes;
    }
}
