/*
 * Static helpers over byte arrays: repeating-key XOR, folding, bit reversal, copying,
 * concatenation, interleaving, comparison and random fill. Many of them pass a null input through
 * or return null instead of throwing. xor spreads two arrays over their least common multiple
 * length via lcm, then shrinks the result to its shortest repeating unit with minimalPeriod and
 * isPeriod. The random field holds one Random that is created on first use and shared by
 * fillRandom, randomBytes and randomBytesFrom.
 */
package app.util;

import java.util.Random;

public class ByteUtils {

    /**
     * Created lazily by fillRandom or randomBytesFrom and reused after that.
     */
    private static Random random;

    /**
     * Steps through multiples of the larger value until one divides by the smaller. For example, 4
     * and 6 tests 6 and then 12, and returns 12.
     */
    public static int lcm(final int a, final int b) {
        if (a <= 0 || b <= 0) throw new IllegalArgumentException();
        if (a == b) return a;
        final int x = a < b ? a : b;
        final int y = a < b ? b : a;
        final int product = x * y;
        for (int i = y; i < product; i += y) {
            if (i % x == 0) return i;
        }
        return product;
    }

    /** Combines the key with the value. */
    public static byte[] xor(final byte[] key, final byte[] value) {
        if (key == null) return value;
        if (value == null) return key;
        // The result spans the least common multiple of the two lengths, so each input repeats a
        // whole number of times. A key of 2 bytes and a value of 3 bytes give 6 bytes.
        final int resultLength = lcm(key.length, value.length);
        final byte[] result = new byte[resultLength];
        for (int i = 0; i < resultLength; i++) {
            result[i] = (byte)(key[i % key.length] ^ value[i % value.length]);
        }
        // Repeats collapse. Key {1,2} and value {1,2} XOR to {0,0}, which reduces to {0}.
        return minimalPeriod(result);
    }

    /**
     * Tries period lengths from 1 up to half the array and returns a copy of the first prefix
     * whose repetition rebuilds the whole array. If none fits, it returns the same array object,
     * not a copy.
     */
    public static byte[] minimalPeriod(final byte[] value) {
        if (value == null) return null;
        for (int i = 1, j = value.length / 2; i <= j; i++) {
            if (isPeriod(value, i)) {
                final byte[] result = new byte[i];
                for (int k = 0; k < i; k++) {
                    result[k] = value[k];
                }
                return result;
            }
        }
        return value;
    }

    public static byte[] reverseBits(final byte[] value) {
        if (value == null) return null;
        final byte[] result = new byte[value.length];
        for (int i = 0; i < value.length; i++) {
            result[i] = reverseBitsOfByte(value[i]);
        }
        return result;
    }

    public static byte[] copy(final byte[] value) {
        if (value == null) return null;
        final byte[] result = new byte[value.length];
        for (int i = 0; i < result.length; i++) {
            result[i] = value[i];
        }
        return result;
    }

    /**
     * True when the length divides evenly and every byte equals the byte at the same offset in the
     * first period.
     */
    private static boolean isPeriod(final byte[] value, final int periodLength) {
        if (value.length % periodLength != 0) return false;
        final int periods = value.length / periodLength;
        for (int i = 0; i < periodLength; i++) {
            final byte chunk0 = value[i];
            for (int j = 1; j < periods; j++) {
                if (chunk0 != value[j * periodLength + i]) return false;
            }
        }
        return true;
    }

    /** Extracts a range of bytes from the value into a new array. Throws if value is null. */
    public static byte[] copyRange(final byte[] value, final int start, final int end) {
        if (value == null) throw new NullPointerException();
        if (start < 0 || start > value.length) throw new ArrayIndexOutOfBoundsException();
        final byte[] array = new byte[end];
        for (int i = 0, j = start, n = Math.min(end, value.length - start); i < n; i++) {
            array[i] = value[j++];
        }
        return array;
    }

    /**
     * Copies count bytes forward one at a time, with no null or bounds checks beyond the array
     * accesses themselves.
     */
    public static void copyInto(final byte[] src, int srcIndex, final byte[] dest, int destIndex, int count) {
        while (count-- > 0) {
            dest[destIndex++] = src[srcIndex++];
        }
    }

    /**
     * Folds the value into byteCount bytes by XOR. Each input byte is placed at a bit shift that
     * grows by shiftStep modulo 8, and bits pushed past the top spill into the next result byte.
     */
    public static byte[] foldBits(final byte[] value, final int byteCount, final int shiftStep) {
        if (value == null) return null;
        if (byteCount < 1) throw new IllegalArgumentException();
        final byte[] result = new byte[byteCount];
        int j = 0;
        int shift = 0;
        for (int i = 0; i < value.length; i++) {
            // The compound assignment narrows to a byte, so only the low bits of the shifted value
            // land here. With shift 3 and input 0xFF, this slot gets 0xF8 and the next slot gets
            // 0x07.
            result[j] ^= value[i] << shift;
            j = (j + 1) % byteCount;
            if (shift > 0) {
                result[j] ^= (value[i] & 0xFF) >> (8 - shift);
            }
            shift = (shift + shiftStep) % 8;
        }
        return result;
    }

    public static byte[] concat(final byte[] ... arrays) {
        // A null argument list yields an empty array, and null elements are skipped in both the
        // length sum and the copy.
        if (arrays == null) return new byte[0];
        int totalBytes = 0;
        for (int i = 0; i < arrays.length; i++) {
            totalBytes += arrays[i] == null ? 0 : arrays[i].length;
        }
        final byte[] result = new byte[totalBytes];
        for (int i = 0, j = 0; i < arrays.length; i++) {
            if (arrays[i] == null) continue;
            copyInto(arrays[i], 0, result, j, arrays[i].length);
            j += arrays[i].length;
        }
        return result;
    }

    /**
     * A null array is ignored, and otherwise every element is overwritten with random bytes.
     */
    public static void fillRandom(final byte[] value) {
        if (value == null) return;
        if (random == null) {
            random = new Random();
        }
        random.nextBytes(value);
    }

    /**
     * Interleaves the byte arrays one at a time until all bytes are exhausted.
     * Missing inputs are treated as empty.
     * Returns an empty array if all inputs are missing or empty.
     */
    public static byte[] interleave(final byte[] ... arrays) {
        // In round p, each still-active array in order gives its byte at index p, and an array
        // drops out once it runs out. When only one array remains, its tail is copied in one
        // block. For example, {1,2,3} and {4} give 1,4 and then 2,3.
        if (arrays == null) return null;
        boolean[] isActive = new boolean[arrays.length];
        int countActive = 0;
        int count = 0;
        for (int i = 0; i < arrays.length; i++) {
            if (arrays[i] != null && arrays[i].length > 0) {
                isActive[i] = true;
                countActive++;
                count += arrays[i].length;
            }
        }
        final byte[] result = new byte[count];
        if (count < 1) return result;
        int p = 0;
        int q = 0;
        while (countActive > 1) {
            for (int i = 0; i < arrays.length; i++) {
                if (!isActive[i]) continue;
                if (p >= arrays[i].length) {
                    isActive[i] = false;
                    countActive--;
                } else result[q++] = arrays[i][p];
            }
            p++;
        }
        // Reached when the last active arrays all ran out in the same round, so every byte is
        // already placed.
        if (countActive < 1) return result;
        for (int i = 0; i < arrays.length; i++) {
            if (!isActive[i]) continue;
            // Every other array is exhausted, so count - q is exactly the unread tail of this last
            // active array, starting at index p.
            ByteUtils.copyInto(arrays[i], p, result, q, count - q);
            break;
        }
        return result;
    }

    /** Performs an XOR operation on value with key. */
    public static void xorWith(final byte[] value, final byte key) {
        if (value == null) return;
        for (int i = 0; i < value.length; i++) {
            value[i] ^= key;
        }
    }

    /**
     * Two nulls count as equal, while a null and a non-null never do.
     */
    public static boolean contentEquals(final byte[] a, final byte[] b) {
        if (a == null) {
            return b == null;
        }
        if (b == null) {
            return false;
        }
        if (a.length != b.length) {
            return false;
        }
        for (int i = 0; i < a.length; i++) {
            if (a[i] != b[i]) return false;
        }
        return true;
    }

    /**
     * Compares two byte ranges.
     * Returns false if a range ends beyond its array.
     * Negative length returns false. Handles nulls.
     */
    public static boolean regionMatches(byte[] a, int aStart, byte[] b, int bStart, int length) {
        // A null a matches only a null b, whatever the offsets and length are.
        if (a == null) {
            return b == null;
        }
        if (b == null) {
            return false;
        }
        if (aStart + length > a.length) {
            return false;
        }
        if (bStart + length > b.length) {
            return false;
        }
        if (length < 0) {
            return false;
        }
        while (length-- > 0) {
            if (a[aStart++] != b[bStart++]) return false;
        }
        return true;
    }

    /**
     * Byte i is XORed into slot i mod length. For example, five bytes folded into length 2 give
     * {v0^v2^v4, v1^v3}.
     */
    public static byte[] xorFold(final byte[] value, final int length) {
        if (value == null) return null;
        if (length < 1) throw new IllegalArgumentException();
        final byte[] result = new byte[length];
        for (int i = 0; i < value.length; i++) {
            result[i % length] ^= value[i];
        }
        return result;
    }

    /** Xors the value onto the key at the index. */
    public static int xorCircular(final byte[] value, final int valueOffset, final int valueCount, final byte[] key, int keyIndex) {
        // Returns keyIndex unchanged when there is nothing to combine or the index is negative.
        if (key == null || key.length < 1 || value == null || value.length < 1) return keyIndex;
        if (keyIndex < 0) return keyIndex;
        // A range that runs past the end of value stops at value.length.
        final int end = Math.min(value.length, valueCount + valueOffset);
        for (int i = valueOffset; i < end; i++) {
            // Wrapping before each use lets the caller pass an index at or beyond key.length. The
            // returned index is where a following call continues: with key length 4, index 3 and 3
            // bytes, slots 3, 0 and 1 are changed and 2 is returned.
            keyIndex %= key.length;
            key[keyIndex] ^= value[i];
            keyIndex++;
        }
        return keyIndex % key.length;
    }

    /** Xors the value onto the key at the index. */
    public static int xorCircularFrom(final byte[] value, final byte[] key, int keyIndex) {
        // A null value leaves the key untouched and returns the index as given.
        return value == null ? keyIndex : xorCircular(value, 0, value.length, key, keyIndex);
    }

    /**
     * A negative size gives null, and zero gives an empty array without touching the random
     * source.
     */
    public static byte[] randomBytes(int size) {
        if (size < 0) return null;
        if (size < 1) return new byte[0];
        final byte[] randomBytes = new byte[size];
        fillRandom(randomBytes);
        return randomBytes;
    }

    public static byte[] randomBytesFrom(final int[] possibleSizes) {
        if (possibleSizes == null || possibleSizes.length < 1) return null;
        if (random == null) {
            random = new Random();
        }
        // Picks one of the listed sizes with equal chance. A negative choice makes randomBytes
        // return null.
        final int size = possibleSizes[random.nextInt(possibleSizes.length)];
        return randomBytes(size);
    }

    /**
     * Mirrors the 8 bits, so bit 0 swaps with bit 7, bit 1 with bit 6, and so on. For example,
     * 0x01 becomes 0x80 and 0x06 becomes 0x60.
     */
    public static byte reverseBitsOfByte(final byte value) {
        return (byte)((value & 0x80) >> 7
                | (value & 0x01) << 7
                | (value & 0x02) << 5
                | (value & 0x04) << 3
                | (value & 0x08) << 1
                | (value & 0x10) >> 1
                | (value & 0x20) >> 3
                | (value & 0x40) >> 5);
    }

}
