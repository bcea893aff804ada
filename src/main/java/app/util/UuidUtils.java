/*
 * Converts UUIDs to and from a 32-digit hex form, raw bytes and a checked Base32 text form, and
 * builds versioned UUIDs from arbitrary bytes. For Base32, the 16 UUID bytes get two more holding
 * a 12-bit checksum, and the 18 bytes are written five bits per character from a 32-symbol
 * alphabet. decodeBase32 reverses those steps, tolerating case, spaces and dashes, and returns
 * null for text whose checksum does not match. isNil, equalsNilSafe and both encoders treat null
 * like NIL.
 */
package app.util;

import app.serial.Bytes;

import java.util.UUID;

public class UuidUtils {
    public final static UUID NIL = new UUID(0, 0);

    public static boolean isNil(UUID u) {
        return u == null || (u.getLeastSignificantBits() == 0 && u.getMostSignificantBits() == 0);
    }

    /***
     *
     * @return a 32 character string (uuid without dashes)
     */
    public static String toCompactHex(UUID u) {
        if(isNil(u)) return "00000000000000000000000000000000";
        // UUID.toString gives the dashed 8-4-4-4-12 layout, so these substrings skip the dashes at
        // positions 8, 13, 18 and 23.
        final String src = u.toString();
        return new StringBuilder()
            .append(src.substring(0, 8))
            .append(src.substring(9, 13))
            .append(src.substring(14, 18))
            .append(src.substring(19, 23))
            .append(src.substring(24, 36))
            .toString();
    }

    public static UUID fromHex(String s) {
        if(s == null) throw new NullPointerException();
        // Any 32 characters pass this check; UUID.fromString rejects non-hex content with an
        // IllegalArgumentException.
        if(s.length() != 32) throw new IllegalArgumentException();
        return UUID.fromString(
                new StringBuilder()
                    .append(s.substring(0, 8))
                    .append("-")
                    .append(s.substring(8, 12))
                    .append("-")
                    .append(s.substring(12, 16))
                    .append("-")
                    .append(s.substring(16, 20))
                    .append("-")
                    .append(s.substring(20, 32))
                    .toString()
        );
    }

    public static UUID fromBytes(byte[] bytes) {
        return Bytes.bytesToUuid(bytes);
    }

    public static UUID randomUuid() {
        return UUID.randomUUID();
    }

    public static String toBase32(UUID u) {
        return encodeBase32(u, true);
    }

    public static String encodeBase32(UUID u, boolean formatted) {
        if(isNil(u)) return "";
        final byte[] src = Bytes.uuidToBytes(u);
        final byte[] buf = ByteUtils.copyRange(src, 0, src.length + 2);
        // The checksum covers all 18 positions, including the two about to hold it; decodeBase32
        // zeroes those same two positions before recomputing.
        final int n = checksum12(buf);
        buf[src.length] = (byte)(n & 255);
        // Bits 8-11 of the checksum go into the low half of the last byte, so only 4 bits of that
        // byte carry data.
        buf[src.length + 1] = (byte)((n >> 8) & 15);
        return encodeBase32(buf, formatted);
    }

    public static boolean equalsNilSafe(UUID a, UUID b) {
        if(isNil(a)) return isNil(b);
        if(isNil(b)) return false;
        return a.equals(b);
    }

    private final static char[] ALPHABET = "ABCDEFGHJKLMPQRSTUVXYZ0123456789".toCharArray();
    /**
     * Indexed by input length mod 5 and added to 8 characters per full 5-byte group: 18 bytes give
     * 3 * 8 + 4 = 28 characters.
     */
    private final static int[] GROUP_SHIFTS = { 0, 1, 3, 4, 6 };

    private static int alphabetIndex(char c) {
        for(int i = 0; i < ALPHABET.length; i++) {
            if(ALPHABET[i] == c) return i;
        }
        return -1;
    }

    public static UUID buildVersioned(byte[] srcBytes, int version) {
        final byte[] bytes;
        if(srcBytes == null) {
            bytes = new byte[14];
        } else if(srcBytes.length != 14) {
            // Fits input to 14 bytes: null uses a fresh array and other lengths pass through
            // xorFold; the 14 bytes then fill every output position except 7 and 9.
            bytes = ByteUtils.xorFold(srcBytes, 14);
        } else {
            bytes = srcBytes;
        }

        // byte 7 carries the version nibble with the high bit set, byte 9 is fixed
        return fromBytes(
                new byte[] {
                        bytes[0],
                        bytes[1],
                        bytes[2],
                        bytes[3],
                        bytes[4],
                        bytes[5],
                        bytes[6],
                        (byte)((version & 15) | 128),
                        bytes[7],
                        (byte)48,
                        bytes[8],
                        bytes[9],
                        bytes[10],
                        bytes[11],
                        bytes[12],
                        bytes[13]
                }
        );
    }

    private static int xorChecksum(byte[] data) {
        if(data == null) return 0;
        int n = 0;
        // every other byte is folded in; the shift follows the index after it
        for(int i = 0; i < data.length; i++) {
            int value = data[i++] & 255;
            n ^= (value << ((i % 3) << 3));
        }
        return n;
    }

    private static int checksum12(byte[] data) {
        int n = xorChecksum(data);
        // Folds the XOR result into 12 bits; each term is masked inside the low 12 bits, so the
        // result is at most 4095.
        return (n & 4095) | ((n >> 16) & 255) | ((n >> 4) & 3840);
    }

    private static String encodeBase32(byte[] input, boolean checked) {
        final StringBuilder sb = new StringBuilder();
        if(input == null) return sb.toString();
        final int iterations = ((input.length / 5) * 8) + GROUP_SHIFTS[input.length % 5];
        int n = 0;
        int bits = 0;
        int u = 0;
        for(int i = 0; i < iterations; ) {
            // Bits are taken low end first: a new byte is shifted in above the bits still buffered
            // whenever fewer than 5 remain.
            if(n < 5) {
                int b = input[u++] & 255;
                bits |= (b << n);
                n += 8;
            }
            int j = bits & 31;
            sb.append(ALPHABET[j]);
            bits >>= 5;
            n -= 5;
            ++i;
            if(checked) {
                // With the flag set, a dash follows every fourth character except the last, so 28
                // characters become seven groups of four joined by six dashes.
                if((i % 4) == 0 && i < iterations) {
                    sb.append('-');
                }
            }
        }
        return sb.toString();
    }

    public static UUID decodeBase32OrThrow(String input) {
        if(input == null) throw new NullPointerException();
        UUID u = decodeBase32(input);
        if(u == null) throw new IllegalArgumentException();
        return u;
    }

    public static UUID decodeBase32(String input) {
        if(input == null) return null;
        final String str = input.toUpperCase().replace('O', '0').replace('I', 'L').trim();
        final byte[] bytes = new byte[18];
        int out = 0;
        int bits = 0;
        int n = 0;
        final char[] chars = str.toCharArray();
        for(int i = 0; i < chars.length; i++) {
            char c = chars[i];
            int j = alphabetIndex(c);
            if(j >= 0) {
                bits |= j << n;
                n += 5;
                if(n >= 8) {
                    // More characters than 18 bytes can hold reject the input.
                    if(out >= bytes.length) return null;
                    bytes[out] = (byte)((bits) & 0xff);
                    n -= 8;
                    bits >>= 8;
                    ++out;
                }
                continue;
            }
            // Only spaces and dashes may sit between symbols; anything else rejects the input.
            if(c != ' ' && c != '-') return null;
        }
        if(out > bytes.length) return null;
        // 28 characters fill 17 bytes and leave 4 bits, which hold the checksum's top nibble, so
        // exactly 17 full bytes are expected here.
        if(out == bytes.length - 1) {
            bytes[out] = (byte)bits;
        } else if(out < bytes.length) {
            return null;
        }
        // bytes[17] is signed and sign-extends, but the 4095 mask keeps only the 12 checksum bits.
        final int actualCheckedValue = (bytes[16] & 255) | (bytes[17] << 8);
        final int actualCheckValue = actualCheckedValue & 4095;
        bytes[16] = 0;
        bytes[17] = 0;
        final int calcCheckValue = checksum12(bytes);
        if(calcCheckValue != actualCheckValue) return null;
        // Only the first 16 bytes form the UUID.
        return Bytes.bytesToUuid(ByteUtils.copyRange(bytes, 0, 16));
    }
}
