/*
 * Converts byte arrays to and from standard Base64 text with '=' padding and no line breaks.
 * encode pads the input with zero bytes to a multiple of three, maps each 24-bit group to four
 * alphabet characters, then overwrites the trailing characters with '='. decode reverses this
 * through a lookup table built once from the same alphabet.
 */
package app.serial;

public class Base64Codec {
    private static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();
    /**
     * Indexed by character code; -1 marks characters outside the alphabet, and '=' maps to 0 so
     * padded groups decode through the same path as data groups.
     */
    private static final int[] DECODE_TABLE = new int[128];
    static {
        for (int i = 0; i < DECODE_TABLE.length; i++) {
            DECODE_TABLE[i] = -1;
        }
        for (int i = 0; i < ALPHABET.length; i++) {
            DECODE_TABLE[ALPHABET[i]] = i;
        }
        DECODE_TABLE['='] = 0;
    }

    private static byte[] padTo(byte[] data, int length) {
        byte[] b = new byte[length];
        System.arraycopy(data, 0, b, 0, data.length);
        return b;
    }

    public static String encode(byte[] data) {
        if (data == null)
            return null;
        int length = data.length;
        if (length < 1)
            return "";
        length = (length + 2) / 3;
        // Zero bytes needed to reach a multiple of three: 2 bytes give 3-2=1, while 3 bytes give
        // 3-0=3, which the modulo turns into 0.
        int fill = 3 - data.length % 3;
        fill %= 3;
        if (fill > 0)
            data = padTo(data, data.length + fill);
        char[] buffer = new char[length * 4];
        int k = 0, t, i;
        for (i = 0; i < data.length; ) {
            t = ((data[i++] & 0xff) << 16) |
                ((data[i++] & 0xff) << 8) |
                (data[i++] & 0xff);
            buffer[k++] = ALPHABET[(t >> 18) & 0x3f];
            buffer[k++] = ALPHABET[(t >> 12) & 0x3f];
            buffer[k++] = ALPHABET[(t >> 6) & 0x3f];
            buffer[k++] = ALPHABET[t & 0x3f];
        }
        // Each zero pad byte yields one output character that is replaced by '='; for "Ma" the
        // fourth of four characters becomes '=', giving "TWE=".
        for (i = 0; i < fill; i++)
            buffer[buffer.length - 1 - i] = '=';
        return new String(buffer);
    }

    private static int decodeChar(char ch) throws Exception {
        if (ch < 0 || ch >= 128)
            throw new Exception("invalid encoding");
        int number = DECODE_TABLE[ch];
        if (number < 0)
            throw new Exception("invalid encoding");
        return number;
    }

    public static byte[] decode(String text) throws Exception {
        if (text == null)
            return null;
        int length = text.length();
        if (length < 1)
            return new byte[0];
        int i, k, t;
        char[] data = text.toCharArray();
        if (data.length % 4 != 0)
            throw new Exception("invalid encoding");
        int fill;
        // Counts trailing '=' characters, at most three; a count of three is rejected below.
        for (fill = 0; data[data.length - fill - 1] == '=' && fill < 3; fill++)
            ;
        if (fill > 2)
            throw new Exception("invalid encoding");
        byte[] bytes = new byte[(data.length / 4) * 3];
        k = 0;
        for (i = 0; i < data.length; ) {
            t = (decodeChar(data[i++]) << 18) |
                (decodeChar(data[i++]) << 12) |
                (decodeChar(data[i++]) << 6) |
                decodeChar(data[i++]);
            bytes[k++] = (byte)((t >> 16) & 0xff);
            bytes[k++] = (byte)((t >> 8) & 0xff);
            bytes[k++] = (byte)(t & 0xff);
        }
        if (fill < 1)
            return bytes;
        // Drops the zero bytes produced by padding: "TWE=" decodes to three bytes, fill is 1, so
        // two remain.
        byte[] buffer = new byte[bytes.length - fill];
        System.arraycopy(bytes, 0, buffer, 0, buffer.length);
        return buffer;
    }
}
