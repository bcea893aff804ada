/*
 * Converts primitives, UUIDs and strings to and from byte arrays. Numbers use little-endian order,
 * lowest byte first, and each to-bytes method pairs with a from-bytes method. Strings use UTF-8,
 * and null passes through as null.
 */
package app.serial;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.UUID;

public class Bytes
{
    private static Charset charset;
    
    static {
        Bytes.charset = Charset.forName("UTF-8");
    }
    
    public static byte[] floatToBytes(final float aFloat) {
        // Raw bits keep a NaN's exact bit pattern instead of folding it to the canonical NaN.
        return intToBytes(Float.floatToRawIntBits(aFloat));
    }
    
    public static byte[] stringToBytes(final String s) {
        if (s == null) {
            return null;
        }
        // The buffer from encode can have a backing array larger than its content, so only the
        // remaining bytes are copied; e.g. a string holding one é gives two bytes.
        final ByteBuffer buffer = Bytes.charset.encode(s);
        final int remaining = buffer.remaining();
        final byte[] length = new byte[remaining];
        for (int i = 0; i < remaining; ++i) {
            length[i] = buffer.get();
        }
        return length;
    }
    
    public static int bytesToInt(final byte[] array) {
        // Masking each byte with 0xFF stops sign extension; e.g. {0x04, 0x03, 0x02, 0x01} gives
        // 0x01020304.
        return ((array[0] & 0xFF) | ((array[1] & 0xFF) << 8) | ((array[2] & 0xFF) << 16) | ((array[3] & 0xFF) << 24));
    }
    
    public static long bytesToLong(final byte[] array) {
        return (0xFFL & array[0]) | (0xFFL & array[1]) << 8 | (0xFFL & array[2]) << 16 | (0xFFL & array[3]) << 24 | (0xFFL & array[4]) << 32 | (0xFFL & array[5]) << 40 | (0xFFL & array[6]) << 48 | (0xFFL & array[7]) << 56;
    }
    
    public static short bytesToShort(final byte[] array) {
        return (short)((array[0] & 0xFF) | ((array[1] & 0xFF) << 8));
    }
    
    public static String bytesToString(final byte[] array) {
        if (array == null) {
            return null;
        }
        return Bytes.charset.decode(ByteBuffer.wrap(array)).toString();
    }
    
    public static UUID bytesToUuid(final byte[] array) {
        // Bytes 0 to 7 become the least significant half and bytes 8 to 15 the most significant
        // half, each little-endian, matching the layout of uuidToBytes.
        return new UUID(0L | ((0xFFL & array[15]) << 56 | (0xFFL & array[14]) << 48 | (0xFFL & array[13]) << 40 | (0xFFL & array[12]) << 32 | (0xFFL & array[8]) | (0xFFL & array[9]) << 8 | (0xFFL & array[10]) << 16 | (0xFFL & array[11]) << 24), 0L | ((0xFFL & array[0]) | (0xFFL & array[1]) << 8 | (0xFFL & array[2]) << 16 | (0xFFL & array[3]) << 24 | (0xFFL & array[4]) << 32 | (0xFFL & array[5]) << 40 | (0xFFL & array[6]) << 48 | (0xFFL & array[7]) << 56));
    }
    
    public static byte[] doubleToBytes(final double value) {
        return longToBytes(Double.doubleToRawLongBits(value));
    }
    
    public static byte[] uuidToBytes(final UUID uuid) {
        if (uuid == null) {
            // null becomes sixteen zero bytes, which bytesToUuid reads back as a UUID with both
            // halves 0, not as null.
            return new byte[16];
        }
        final long leastSignificantBits = uuid.getLeastSignificantBits();
        final long mostSignificantBits = uuid.getMostSignificantBits();
        return new byte[] { (byte)(leastSignificantBits & 0xFFL), (byte)(leastSignificantBits >> 8), (byte)(leastSignificantBits >> 16), (byte)(leastSignificantBits >> 24), (byte)(leastSignificantBits >> 32), (byte)(leastSignificantBits >> 40), (byte)(leastSignificantBits >> 48), (byte)(leastSignificantBits >> 56), (byte)(mostSignificantBits & 0xFFL), (byte)(mostSignificantBits >> 8), (byte)(mostSignificantBits >> 16), (byte)(mostSignificantBits >> 24), (byte)(mostSignificantBits >> 32), (byte)(mostSignificantBits >> 40), (byte)(mostSignificantBits >> 48), (byte)(mostSignificantBits >> 56) };
    }
    
    public static double bytesToDouble(final byte[] byteArray) {
        return Double.longBitsToDouble(bytesToLong(byteArray));
    }
    
    public static float bytesToFloat(final byte[] byteArray) {
        return Float.intBitsToFloat(bytesToInt(byteArray));
    }
    
    public static ByteBuffer stringToBuffer(final String s) {
        return (s == null) ? null : Bytes.charset.encode(s);
    }
    
    public static byte[] intToBytes(final int i) {
        // Example: 0x01020304 gives {0x04, 0x03, 0x02, 0x01}; each cast keeps only the low 8 bits
        // of its shift.
        return new byte[] { (byte)(i & 0xFF), (byte)(i >> 8), (byte)(i >> 16), (byte)(i >> 24) };
    }
    
    public static byte[] longToBytes(final long l) {
        return new byte[] { (byte)(0xFFL & l), (byte)(l >> 8), (byte)(l >> 16), (byte)(l >> 24), (byte)(l >> 32), (byte)(l >> 40), (byte)(l >> 48), (byte)(l >> 56) };
    }
    
    public static byte[] shortToBytes(final short s) {
        return new byte[] { (byte)(s & 0xFF), (byte)(s >> 8) };
    }

    /**
     * Base64 text (Base64Codec) to bytes.
     */
    public static byte[] decode(final String text) {
        // Any failure from Base64Codec, checked or unchecked, comes out as an unchecked
        // SerializationException that wraps it.
        try {
            return Base64Codec.decode(text);
        } catch (Exception e) {
            throw new SerializationException(e);
        }
    }
}
