/*
 * Supplies AbstractCrypter with one fixed parameter bundle: four constant byte tables, the byte
 * 0x05 and two sets of bit-shuffling routines, all built once into the static config that every
 * constructor passes up. Each routine set is an array indexed by block length minus one. Each
 * entry rewrites that many consecutive bytes of a caller's array in place, gathering bits from all
 * of them, and reads every byte before writing any. BitPermTablesA offers two arrays whose
 * entries, where traced below, undo each other; BitPermTablesB offers one array and null. Nothing
 * here changes after class initialisation.
 */
package com.JalnoVo.Parole.crypto;

import com.JalnoVo.Parole.crypto.SplitWriter.BlockSink;

/**
 * Keeps no fields of its own. Every instance shares config, and the only per-instance input is the
 * pass code, key or pass bytes forwarded to the superclass constructor.
 */
public class PermutedCipher extends AbstractCrypter {

    /**
     * First of four tables handed to CrypterParams in the order A, B, C, D. That call is its only
     * use in this class, so its role is fixed by its argument position. Values are written as
     * signed Java bytes, so anything above 127 appears negative. The field is final but the array
     * contents are not, and config is given a reference to this same array object.
     */
    private static final byte[] keyTableA = new byte[]{
            -81, -1, -29, 28, 9, -10, -9, 8, -107, -50, -27, 89, -97, 96, -117, 116, 11, -12,
            -26, 55, 115, 51, -70, 39, 65, -66, -111, 110, -91, -30, -21, 119, 77, -98, -33, -60, -39, -38, -35, -8, 87,
            -62, -47, 20, -45, 80, -105, -128, -25, -53, 25, -56, -116, -52, 69, -40, -42, 2, -3, -127, 90, 94, -95,
            -120, -78, 101, 53, 121, -2, 105, 48, -89, -71, 125, 35, -13, 42, -73, 108, 113, -85, 33, -11, -5, 112, 56,
            -31, -76, 107, 50, 63, -92, 34, -86, -37, 36, -83, -102, -54, -122, 1, -106, -49, 88, 70, -126, -36, 12,
            -43, 72, -109, -114, 84, -34, 10, 4, -113, -57, 30, 75, -108, -51, -64, -20, 19, -18, 17, 32, 127, 126, 61,
            -68, 59, 104, -67, 49, 117, -74, 103, -88, 82, -90, -16, 52, -17, 118, -119, -22, 98, -72, -4, -28, -87,
            120, -32, -94, -79, 58, 122, -15, 29, 22, -23, 0, 91, 106, 26, 24, 7, 38, 97, 16, 66, -118, 73, -104, 46,
            15, 85, 21, -99, 78, 3, 27, 86, -121, 31, 93, 71, -59, -123, 14, -77, 99, -93, -65, 109, -80, 124, 40, 100,
            -24, -75, -6, -19, 111, 43, 60, 102, 57, 45, 54, 114, -96, -84, 41, 123, -82, -69, 47, 62, -7, -14, 37, 76,
            -100, 92, 64, -110, 79, -125, -41, -101, 23, 74, 5, 18, -112, -44, -61, -103, -58, -46, -55, -115, 95, 83,
            44, -124, 81, 68, -48, -63, 6, 13, 67};

    /**
     * Second table, placed directly after keyTableA in the CrypterParams call. The four
     * declarations look interchangeable, but reordering the arguments would change which table the
     * superclass gets in each slot.
     */
    private static final byte[] keyTableB = new byte[]{
            -66, -20, -63, 62, 35, -36, -73, 72, -41, 2, -51, 120, 1, -2, -5, 4, 123, -124,
            -71, 51, 55, 37, 34, -67, 25, -26, -83, 82, -7, 115, -53, -74, 94, -33, -40, -43, -54, -46, -39, 88, 23,
            -105, 117, -112, -109, -42, -64, 65, -123, -37, 70, -52, -56, -38, -35, 66, -89, 18, -19, -92, 6, -50, 49,
            73, -95, 44, -91, -22, 59, 57, -82, -96, -27, -8, -6, 103, 118, -79, 43, 60, -86, 58, -75, -93, 112, 33,
            -77, 127, -72, -4, 48, -25, -78, 38, -103, 102, -116, -45, 90, 21, -60, -58, 81, 95, 26, 7, 5, -104, -119,
            78, -44, -61, 85, -59, 74, 92, -113, -34, 76, -128, 71, 3, -49, -12, 11, 106, -107, -126, -1, 53, -29, 45,
            41, 42, -23, -24, -17, 126, -65, 108, -13, 50, 125, 28, 101, 110, -111, -11, 113, -32, -84, -80, 119, 105,
            98, 114, -15, 109, -31, 36, 31, 63, -3, 24, 91, -102, 121, 122, 19, 39, -121, 52, 22, 16, -127, 64, 111,
            -122, 77, 10, -114, 14, 83, 79, -120, -106, -99, -115, -118, -110, 30, 104, 107, -16, 116, 47, -10, 96, -30,
            -76, -81, -88, 56, -21, 46, -94, 99, -69, 124, 54, -68, -28, -85, 100, -18, 40, -70, -90, -87, 97, 61, -14,
            -9, 32, -108, 15, -117, -48, 9, -97, 29, 75, 80, 87, -57, 20, -47, 93, -100, 68, -125, -55, 67, 27, 84,
            -101, 17, 12, 69, 89, 86, -98, -62, 13, 8, 0};

    /**
     * Third table, passed after keyTableB. Like the others it is referenced nowhere else in this
     * class, so a change to its contents takes effect only through config.
     */
    private static final byte[] keyTableC = new byte[]{
            -81, -1, 123, -124, 19, -20, 57, -58, 114, -10, -30, -11, -67, 66, 105, -106, -75,
            74, 38, 120, 126, -32, -65, 47, -33, 32, 65, -66, 106, -21, -29, -8, 83, -49, -55, 28, -41, -37, -99, -104,
            -61, -114, -59, -116, -46, 80, -47, -111, 79, -9, -39, -121, -127, 31, 64, -48, 98, 90, -91, -60, -107, -74,
            73, 7, -84, 50, 119, -13, 56, 53, 99, 111, 55, -16, 49, 121, 97, -89, 104, -2, -85, -88, -22, -6, -24, 44,
            -15, 124, -83, 35, 61, -90, 3, -80, 81, -82, -78, -51, -120, 12, -57, -54, -100, -112, -56, 15, -50, -122,
            -98, 88, -105, 1, 84, 87, 21, 5, 23, -45, 14, -125, 82, -36, -62, -52, 51, -34, 33, 0, 115, 46, 45, -76, 58,
            60, -3, 48, 109, -26, 125, 54, 113, -14, 89, 116, -25, 30, -31, 117, -92, 110, -73, 122, -17, -86, 112, -93,
            37, -23, -94, 100, -115, 94, 24, -4, 59, 10, 29, 8, 103, -102, 77, 20, 2, -110, 25, -126, -117, 101, 13,
            -118, 91, -38, 72, -123, 16, 85, -113, 92, 75, 22, 93, -101, 118, -19, 41, 34, -96, -79, 42, 63, -72, -28,
            52, 39, 102, -27, -87, 62, -71, 96, -18, -70, 127, -77, 43, 40, -5, 107, -68, 108, -7, -12, -69, 36, -119,
            18, -42, -35, 95, 78, -43, -64, 71, 27, -53, -40, -103, 26, 86, -63, 70, -97, 17, 69, -128, 76, -44, 9, 4,
            -108, 67, -109, 6, 11, 68, -95};

    /**
     * Fourth and last table in the CrypterParams call; the two routine sets follow it.
     */
    private static final byte[] keyTableD = new byte[]{
            127, 111, -84, 92, -8, 115, -4, 63, -89, -9, -91, -3, 99, -78, 118, 105, -72, -14,
            -31, 4, -85, 114, -67, 116, -94, -82, -19, -23, 35, -90, -111, 53, 25, 126, -61, 89, -33, -100, 18, -53,
            -41, -62, -58, -42, 85, -126, -127, 23, -121, 74, 65, 124, -54, 69, -117, 72, 68, 6, -124, -92, -123, 90,
            -49, -57, 54, 26, 13, -6, -2, -13, -16, -24, -74, 62, 17, -68, -11, -86, -27, 48, 45, 94, 120, 32, 112, -71,
            -18, 113, 109, -114, 57, -76, -69, -66, -95, -28, -47, 76, 56, 70, -97, -79, -52, -88, 78, 14, 28, -39, -37,
            -120, -107, 71, -102, -116, 8, -128, -113, -109, -64, 66, 19, 75, -105, 2, 87, -118, 20, -44, -12, 52, -81,
            119, 3, -73, 107, 51, 98, -32, -77, -80, 43, -96, 41, -70, 103, 47, -83, -5, -7, 60, 15, 110, 39, -20, -87,
            -65, 102, 38, 108, -15, -60, -1, -98, -101, -108, 58, 91, 77, 81, -50, -103, 80, 64, 88, 95, 0, 93, -59, 96,
            -43, -125, 16, 61, -106, -56, -48, -45, -34, -38, 12, 27, 22, -25, -17, 122, 40, 59, 42, 7, 100, 104, 34,
            101, -22, 123, 97, 106, 33, 55, 46, 44, 117, -10, -26, -30, 36, -21, 50, -75, 37, 121, -29, 125, 24, 21,
            -110, 10, 30, -55, -51, -119, -112, 84, -99, 82, 29, 5, -63, -46, -104, 73, 86, -115, 67, -35, 11, 9, 49,
            31, -36, 83, -40, -93, -122, 79, 1};

    /**
     * Created once when the class initialises and shared by every PermutedCipher, so all instances
     * use identical tables and routines. The byte 0x05 needs the cast because Java has no byte
     * literal. The routine sets are passed as BitPermTablesB first and BitPermTablesA second. That
     * order decides which slot receives the set with a null getWriters and which receives the set
     * with two matched arrays, so swapping them changes behaviour.
     */
    private static final CrypterParams config = new CrypterParams((byte) 0x05, keyTableA, keyTableB, keyTableC, keyTableD,
            new BitPermTablesB(), new BitPermTablesA());

    /**
     * Forwards the pass code as given, together with the shared config. Nothing here inspects the
     * string, so null or empty values reach AbstractCrypter unchanged.
     */
    public PermutedCipher(String passCode) {
        super(config, passCode);
    }

    /**
     * Works like the String constructor but takes raw key bytes. The array reference is passed on
     * untouched, with no length check or copy in this class.
     */
    public PermutedCipher(final byte[] key) {
        super(config, key);
    }

    /**
     * Package-private, so only classes in com.JalnoVo.Parole.crypto can call it. The pass bytes
     * and the isCombined flag both go straight to the superclass, and this class never reads the
     * flag itself.
     */
    PermutedCipher(final byte[] passBytes, final boolean isCombined) {
        super(config, passBytes, isCombined);
    }

    /**
     * Bit permutations over blocks of 1 to 11 consecutive bytes; the entry at index i handles a block of i + 1 bytes.
     */
    private static class BitPermTablesA implements SplitWriter.BlockWriters {

        /**
         * Entry i rewrites i + 1 bytes starting at offset and reads exactly that many, so the
         * caller must choose the entry by block length. Most entries follow one interleave. Number
         * the block's output bits k = 8 * byte + bit and let n be the block length; bit k then
         * comes from input byte k mod n, bit k div n. Every entry except 5 exchanges a few
         * positions against that rule, as traced below. getReverseWriters, not getWriters, returns
         * this array.
         */
        private static BlockSink[] forwardSteps = new BlockSink[]{
                new BlockSink() { // 0
                    @Override
                    public void write(byte[] out, int offset) {
                        // A single byte has no neighbour to draw from, so entry 0 only moves bits
                        // within it.
                        byte leg = out[offset];
                        // Moves bit 0 to 3, 1 to 7, 3 to 0, 6 to 1 and 7 to 6, while mask 0x34
                        // keeps bits 2, 4 and 5. For example, 0x02 becomes 0x80, and 0x41 becomes
                        // 0x0A as bit 0 goes to 3 and bit 6 to 1. Each term masks before shifting,
                        // and the mask turns the byte into a non-negative int. A negative byte's
                        // sign extension therefore cannot leak into other bits before the final
                        // cast.
                        out[offset] = (byte) (((leg & 0x02) << 6) | ((leg & 0x08) >> 3) | ((leg & 0x40) >> 5)
                                | (leg & 0x34) | ((leg & 0x01) << 3) | ((leg & 0x80) >> 1));
                    }
                }, new BlockSink() { // 1
                    @Override
                    public void write(byte[] out, int offset) {
                        // The post-increment leaves offset on the block's last byte, so the writes
                        // below reach earlier bytes as offset - 1 and so on. Both bytes are copied
                        // into locals before either is overwritten. That order matters because
                        // each output byte takes bits from both inputs, and writing first would
                        // feed changed bits into the second result.
                        byte leg0 = out[offset++];
                        byte leg1 = out[offset];
                        // Zips the low nibbles: leg0 bit b goes to bit 2b and leg1 bit b to bit 2b
                        // + 1. So leg0 = 0x01 with leg1 = 0x01 gives 0x03, and leg1 = 0x08 alone
                        // gives 0x80.
                        out[offset - 1] = (byte) ((leg0 & 0x01) | ((leg1 & 0x01) << 1) | ((leg0 & 0x02) << 1)
                                | ((leg1 & 0x02) << 2) | ((leg0 & 0x04) << 2) | ((leg1 & 0x04) << 3)
                                | ((leg0 & 0x08) << 3) | ((leg1 & 0x08) << 4));
                        // Bits 4 and 5 of both bytes continue the zip. Then 0xC0 moves leg0 bits 6
                        // and 7 together to bits 4 and 5, and leg1 keeps its bits 6 and 7. The top
                        // half therefore reads leg0 b6, leg0 b7, leg1 b6, leg1 b7 instead of
                        // alternating.
                        out[offset] = (byte) (((leg0 & 0x10) >> 4) | ((leg1 & 0x10) >> 3) | ((leg0 & 0x20) >> 3)
                                | ((leg1 & 0x20) >> 2) | ((leg0 & 0xC0) >> 2) | (leg1 & 0xC0));
                    }
                }, new BlockSink() { // 2
                    @Override
                    public void write(byte[] out, int offset) {
                        // If out has fewer than offset + 3 bytes, the third read throws
                        // ArrayIndexOutOfBoundsException before any write, so the array is left
                        // unchanged. Every entry in this file shares that property because all of
                        // its reads come before its writes. A negative offset fails the same way
                        // on the first read.
                        byte leg0 = out[offset++];
                        byte leg1 = out[offset++];
                        byte leg2 = out[offset];
                        out[offset - 2] = (byte) ((leg0 & 0x01) | ((leg1 & 0x01) << 1) | ((leg2 & 0x01) << 2)
                                | ((leg0 & 0x02) << 2) | ((leg1 & 0x02) << 3) | ((leg2 & 0x02) << 4)
                                | ((leg0 & 0x04) << 4) | ((leg1 & 0x04) << 5));
                        // For n = 3 this second output byte covers k = 8 to 15. Bit 0 matches the
                        // rule (k = 8 gives byte 2, bit 2). Bit 1, however, takes leg1 bit 6 where
                        // k = 9 would give leg0 bit 3, and leg0 bit 3 moves to bit 5 of the third
                        // byte instead.
                        out[offset - 1] = (byte) (((leg2 & 0x04) >> 2) | ((leg1 & 0x40) >> 5) | ((leg1 & 0x08) >> 1)
                                | (leg2 & 0x08) | ((leg2 & 0x20) >> 1) | ((leg1 & 0x10) << 1)
                                | ((leg2 & 0x10) << 2) | ((leg0 & 0x20) << 2));
                        out[offset] = (byte) (((leg1 & 0x20) >> 5) | ((leg0 & 0x10) >> 3) | ((leg0 & 0xC0) >> 4)
                                | ((leg2 & 0x40) >> 2) | ((leg0 & 0x08) << 2) | ((leg1 & 0x80) >> 1)
                                | (leg2 & 0x80));
                    }
                }, new BlockSink() { // 3
                    @Override
                    public void write(byte[] out, int offset) {
                        byte leg0 = out[offset++];
                        byte leg1 = out[offset++];
                        byte leg2 = out[offset++];
                        byte leg3 = out[offset];
                        // (leg1 & 0x05) << 1 carries two bits in one term: leg1 bit 0 to bit 1 and
                        // leg1 bit 2 to bit 3. Masks with several bits set, such as 0x05, 0x0A,
                        // 0x11, 0x24, 0x30 and 0xC0, appear throughout, and each shifts all of its
                        // bits by the same distance.
                        out[offset - 3] = (byte) ((leg0 & 0x01) | ((leg1 & 0x05) << 1) | ((leg2 & 0x01) << 2)
                                | ((leg0 & 0x02) << 3) | ((leg1 & 0x02) << 4) | ((leg2 & 0x02) << 5)
                                | ((leg3 & 0x02) << 6));
                        // Takes leg3 bits 0 and 2 to bits 1 and 3 through one term. Bits 4 and 5
                        // pick up leg1 bit 7 and leg2 bit 7, which the interleave would put in the
                        // last byte.
                        out[offset - 2] = (byte) (((leg0 & 0x04) >> 2) | ((leg3 & 0x05) << 1) | (leg2 & 0x04)
                                | ((leg1 & 0x80) >> 3) | ((leg2 & 0x80) >> 2) | ((leg2 & 0x08) << 3)
                                | ((leg3 & 0x08) << 4));
                        out[offset - 1] = (byte) (((leg0 & 0x10) >> 4) | ((leg1 & 0x10) >> 3) | ((leg2 & 0x10) >> 2)
                                | ((leg3 & 0x10) >> 1) | ((leg0 & 0x20) >> 1) | (leg1 & 0x20)
                                | ((leg2 & 0x20) << 1) | ((leg3 & 0x20) << 2));
                        // With n = 4, bit k = 24 is leg0 bit 6, the leading term. Bits 4 and 7
                        // follow the rule. Bits 5 and 6 take leg0 bit 3 and leg1 bit 3 because
                        // leg1 bit 7 and leg2 bit 7 were already placed in the second byte, at the
                        // spots those two bits would have used.
                        out[offset] = (byte) (((leg0 & 0x40) >> 6) | ((leg1 & 0x40) >> 5) | ((leg2 & 0x40) >> 4)
                                | ((leg3 & 0x40) >> 3) | ((leg0 & 0x80) >> 3) | ((leg0 & 0x08) << 2)
                                | ((leg1 & 0x08) << 3) | (leg3 & 0x80));
                    }
                }, new BlockSink() { // 4
                    @Override
                    public void write(byte[] out, int offset) {
                        // Five reads leave offset at offset + 4. The writes then run from offset -
                        // 4 up to offset, that is, from the first to the last byte of the block.
                        byte leg0 = out[offset++];
                        byte leg1 = out[offset++];
                        byte leg2 = out[offset++];
                        byte leg3 = out[offset++];
                        byte leg4 = out[offset];
                        out[offset - 4] = (byte) ((leg0 & 0x01) | ((leg1 & 0x01) << 1) | ((leg2 & 0x01) << 2)
                                | ((leg3 & 0x01) << 3) | ((leg4 & 0x01) << 4) | ((leg0 & 0x02) << 4)
                                | ((leg1 & 0x02) << 5) | ((leg2 & 0x02) << 6));
                        // For n = 5 this byte covers k = 8 to 15. Bit 0 takes leg1 bit 3 instead
                        // of leg3 bit 1, and bit 5 takes leg0 bit 6 instead of leg3 bit 2. Both
                        // displaced leg3 bits reappear in the fourth byte as (leg3 & 0x02) << 1
                        // and (leg3 & 0x04) << 4.
                        out[offset - 3] = (byte) (((leg1 & 0x08) >> 3) | (leg4 & 0x02) | (leg0 & 0x04)
                                | ((leg1 & 0x04) << 1) | ((leg2 & 0x04) << 2) | ((leg0 & 0x40) >> 1)
                                | ((leg4 & 0x04) << 4) | ((leg0 & 0x08) << 4));
                        out[offset - 2] = (byte) (((leg1 & 0x20) >> 5) | ((leg2 & 0x08) >> 2) | ((leg3 & 0x08) >> 1)
                                | (leg4 & 0x08) | (leg0 & 0x10) | ((leg1 & 0x10) << 1)
                                | ((leg2 & 0x10) << 2) | ((leg3 & 0x10) << 3));
                        out[offset - 1] = (byte) (((leg4 & 0x10) >> 4) | ((leg0 & 0x20) >> 4) | ((leg3 & 0x02) << 1)
                                | ((leg2 & 0x20) >> 2) | ((leg3 & 0x20) >> 1) | (leg4 & 0x20)
                                | ((leg3 & 0x04) << 4) | ((leg1 & 0x40) << 1));
                        out[offset] = (byte) (((leg2 & 0x40) >> 6) | ((leg3 & 0x40) >> 5) | ((leg4 & 0x40) >> 4)
                                | ((leg0 & 0x80) >> 4) | ((leg1 & 0x80) >> 3) | ((leg2 & 0x80) >> 2)
                                | ((leg3 & 0x80) >> 1) | (leg4 & 0x80));
                    }
                }, new BlockSink() { // 5
                    @Override
                    public void write(byte[] out, int offset) {
                        byte leg0 = out[offset++];
                        byte leg1 = out[offset++];
                        byte leg2 = out[offset++];
                        byte leg3 = out[offset++];
                        byte leg4 = out[offset++];
                        byte leg5 = out[offset];
                        // Entry 5 follows the interleave with no exchanged positions in any of its
                        // six output bytes. For example, k = 40, the first bit of the last byte,
                        // is byte 40 mod 6 = 4, bit 40 div 6 = 6. That is the (leg4 & 0x40) >> 6
                        // term at the start of the final write.
                        out[offset - 5] = (byte) ((leg0 & 0x01) | ((leg1 & 0x01) << 1) | ((leg2 & 0x01) << 2)
                                | ((leg3 & 0x01) << 3) | ((leg4 & 0x01) << 4) | ((leg5 & 0x01) << 5)
                                | ((leg0 & 0x02) << 5) | ((leg1 & 0x02) << 6));
                        out[offset - 4] = (byte) (((leg2 & 0x02) >> 1) | (leg3 & 0x02) | ((leg4 & 0x02) << 1)
                                | ((leg5 & 0x02) << 2) | ((leg0 & 0x04) << 2) | ((leg1 & 0x04) << 3)
                                | ((leg2 & 0x04) << 4) | ((leg3 & 0x04) << 5));
                        out[offset - 3] = (byte) (((leg4 & 0x04) >> 2) | ((leg5 & 0x04) >> 1) | ((leg0 & 0x08) >> 1)
                                | (leg1 & 0x08) | ((leg2 & 0x08) << 1) | ((leg3 & 0x08) << 2)
                                | ((leg4 & 0x08) << 3) | ((leg5 & 0x08) << 4));
                        out[offset - 2] = (byte) (((leg0 & 0x10) >> 4) | ((leg1 & 0x10) >> 3) | ((leg2 & 0x10) >> 2)
                                | ((leg3 & 0x10) >> 1) | (leg4 & 0x10) | ((leg5 & 0x10) << 1)
                                | ((leg0 & 0x20) << 1) | ((leg1 & 0x20) << 2));
                        out[offset - 1] = (byte) (((leg2 & 0x20) >> 5) | ((leg3 & 0x20) >> 4) | ((leg4 & 0x20) >> 3)
                                | ((leg5 & 0x20) >> 2) | ((leg0 & 0x40) >> 2) | ((leg1 & 0x40) >> 1)
                                | (leg2 & 0x40) | ((leg3 & 0x40) << 1));
                        out[offset] = (byte) (((leg4 & 0x40) >> 6) | ((leg5 & 0x40) >> 5) | ((leg0 & 0x80) >> 5)
                                | ((leg1 & 0x80) >> 4) | ((leg2 & 0x80) >> 3) | ((leg3 & 0x80) >> 2)
                                | ((leg4 & 0x80) >> 1) | (leg5 & 0x80));
                    }
                }, new BlockSink() { // 6
                    @Override
                    public void write(byte[] out, int offset) {
                        byte leg0 = out[offset++];
                        byte leg1 = out[offset++];
                        byte leg2 = out[offset++];
                        byte leg3 = out[offset++];
                        byte leg4 = out[offset++];
                        byte leg5 = out[offset++];
                        byte leg6 = out[offset];
                        out[offset - 6] = (byte) ((leg0 & 0x01) | ((leg1 & 0x01) << 1) | ((leg2 & 0x01) << 2)
                                | ((leg3 & 0x01) << 3) | ((leg4 & 0x01) << 4) | ((leg5 & 0x01) << 5)
                                | ((leg6 & 0x01) << 6) | ((leg0 & 0x02) << 6));
                        // For n = 7, bit 1 here (k = 9) would be leg2 bit 1, but it takes leg6 bit
                        // 7 instead. Leg2 bit 1 goes to the top bit of the last byte, the spot k =
                        // 55 that the rule gives to leg6 bit 7, so the two positions are simply
                        // exchanged.
                        out[offset - 5] = (byte) (((leg1 & 0x02) >> 1) | ((leg6 & 0x80) >> 6) | ((leg3 & 0x02) << 1)
                                | ((leg4 & 0x02) << 2) | ((leg5 & 0x02) << 3) | ((leg6 & 0x02) << 4)
                                | ((leg0 & 0x04) << 4) | ((leg1 & 0x04) << 5));
                        out[offset - 4] = (byte) (((leg2 & 0x04) >> 2) | ((leg3 & 0x04) >> 1) | (leg4 & 0x04)
                                | ((leg5 & 0x04) << 1) | ((leg6 & 0x04) << 2) | ((leg0 & 0x08) << 2)
                                | ((leg1 & 0x08) << 3) | ((leg2 & 0x08) << 4));
                        out[offset - 3] = (byte) (((leg3 & 0x08) >> 3) | ((leg4 & 0x08) >> 2) | ((leg5 & 0x08) >> 1)
                                | (leg6 & 0x08) | (leg0 & 0x10) | ((leg1 & 0x10) << 1)
                                | ((leg2 & 0x10) << 2) | ((leg3 & 0x10) << 3));
                        // (leg4 & 0x30) >> 4 puts leg4 bits 4 and 5 at bits 0 and 1. The rule
                        // gives bit 1 (k = 33) to leg5 bit 4, which lands at bit 7 instead. That
                        // is the k = 39 spot meant for leg4 bit 5, so those two bits trade places.
                        out[offset - 2] = (byte) (((leg4 & 0x30) >> 4) | ((leg6 & 0x10) >> 2) | ((leg0 & 0x20) >> 2)
                                | ((leg1 & 0x20) >> 1) | (leg2 & 0x20) | ((leg3 & 0x20) << 1)
                                | ((leg5 & 0x10) << 3));
                        out[offset - 1] = (byte) (((leg5 & 0x20) >> 5) | ((leg6 & 0x20) >> 4) | ((leg0 & 0x40) >> 4)
                                | ((leg1 & 0x40) >> 3) | ((leg2 & 0x40) >> 2) | ((leg3 & 0x40) >> 1)
                                | (leg4 & 0x40) | ((leg5 & 0x40) << 1));
                        out[offset] = (byte) (((leg6 & 0x40) >> 6) | ((leg0 & 0x80) >> 6) | ((leg1 & 0x80) >> 5)
                                | ((leg2 & 0x80) >> 4) | ((leg3 & 0x80) >> 3) | ((leg4 & 0x80) >> 2)
                                | ((leg5 & 0x80) >> 1) | ((leg2 & 0x02) << 6));
                    }
                }, new BlockSink() { // 7
                    @Override
                    public void write(byte[] out, int offset) {
                        byte leg0 = out[offset++];
                        byte leg1 = out[offset++];
                        byte leg2 = out[offset++];
                        byte leg3 = out[offset++];
                        byte leg4 = out[offset++];
                        byte leg5 = out[offset++];
                        byte leg6 = out[offset++];
                        byte leg7 = out[offset];
                        // With n = 8 the rule becomes a plain 8 by 8 transpose: output byte j, bit
                        // i comes from input byte i, bit j. Bit 3 here breaks it by taking leg0
                        // bit 6. Leg3 bit 0, which belongs here, moves to bit 0 of the seventh
                        // byte, the spot of leg0 bit 6.
                        out[offset - 7] = (byte) ((leg0 & 0x01) | ((leg1 & 0x01) << 1) | ((leg2 & 0x01) << 2)
                                | ((leg0 & 0x40) >> 3) | ((leg4 & 0x01) << 4) | ((leg5 & 0x01) << 5)
                                | ((leg6 & 0x01) << 6) | ((leg7 & 0x01) << 7));
                        out[offset - 6] = (byte) (((leg0 & 0x02) >> 1) | (leg1 & 0x02) | ((leg2 & 0x02) << 1)
                                | ((leg3 & 0x02) << 2) | ((leg4 & 0x02) << 3) | ((leg5 & 0x02) << 4)
                                | ((leg6 & 0x02) << 5) | ((leg7 & 0x02) << 6));
                        out[offset - 5] = (byte) (((leg0 & 0x04) >> 2) | ((leg1 & 0x04) >> 1) | (leg2 & 0x04)
                                | ((leg3 & 0x04) << 1) | ((leg4 & 0x04) << 2) | ((leg5 & 0x04) << 3)
                                | ((leg6 & 0x04) << 4) | ((leg7 & 0x04) << 5));
                        out[offset - 4] = (byte) (((leg0 & 0x08) >> 3) | ((leg1 & 0x08) >> 2) | ((leg2 & 0x08) >> 1)
                                | (leg3 & 0x08) | ((leg4 & 0x08) << 1) | ((leg5 & 0x08) << 2)
                                | ((leg6 & 0x08) << 3) | ((leg7 & 0x08) << 4));
                        out[offset - 3] = (byte) (((leg0 & 0x10) >> 4) | ((leg1 & 0x10) >> 3) | ((leg2 & 0x10) >> 2)
                                | ((leg3 & 0x10) >> 1) | (leg4 & 0x10) | ((leg5 & 0x10) << 1)
                                | ((leg6 & 0x10) << 2) | ((leg7 & 0x10) << 3));
                        // Bit 3 takes leg3 bit 6, and the next byte's bit 3 takes leg3 bit 5. This
                        // is the reverse of the transpose, which would put bit 5 here and bit 6
                        // there.
                        out[offset - 2] = (byte) (((leg0 & 0x20) >> 5) | ((leg1 & 0x20) >> 4) | ((leg2 & 0x20) >> 3)
                                | ((leg3 & 0x40) >> 3) | ((leg4 & 0x20) >> 1) | (leg5 & 0x20)
                                | ((leg6 & 0x20) << 1) | ((leg7 & 0x20) << 2));
                        out[offset - 1] = (byte) ((leg3 & 0x01) | ((leg1 & 0x40) >> 5) | ((leg2 & 0x40) >> 4)
                                | ((leg3 & 0x20) >> 2) | ((leg4 & 0x40) >> 2) | ((leg5 & 0x40) >> 1)
                                | (leg6 & 0x40) | ((leg7 & 0x40) << 1));
                        out[offset] = (byte) (((leg0 & 0x80) >> 7) | ((leg1 & 0x80) >> 6) | ((leg2 & 0x80) >> 5)
                                | ((leg3 & 0x80) >> 4) | ((leg4 & 0x80) >> 3) | ((leg5 & 0x80) >> 2)
                                | ((leg6 & 0x80) >> 1) | (leg7 & 0x80));
                    }
                }, new BlockSink() { // 8
                    @Override
                    public void write(byte[] out, int offset) {
                        byte leg0 = out[offset++];
                        byte leg1 = out[offset++];
                        byte leg2 = out[offset++];
                        byte leg3 = out[offset++];
                        byte leg4 = out[offset++];
                        byte leg5 = out[offset++];
                        byte leg6 = out[offset++];
                        byte leg7 = out[offset++];
                        byte leg8 = out[offset];
                        // Bits 0 to 7 of the first byte are bit 0 of leg0 to leg7. With nine
                        // inputs, leg8 bit 0 spills into bit 0 of the second byte, so each later
                        // byte starts one input further along.
                        out[offset - 8] = (byte) ((leg0 & 0x01) | ((leg1 & 0x01) << 1) | ((leg2 & 0x01) << 2)
                                | ((leg3 & 0x01) << 3) | ((leg4 & 0x01) << 4) | ((leg5 & 0x01) << 5)
                                | ((leg6 & 0x01) << 6) | ((leg7 & 0x01) << 7));
                        out[offset - 7] = (byte) ((leg8 & 0x01) | (leg0 & 0x02) | ((leg1 & 0x02) << 1)
                                | ((leg2 & 0x02) << 2) | ((leg3 & 0x02) << 3) | ((leg4 & 0x02) << 4)
                                | ((leg5 & 0x02) << 5) | ((leg6 & 0x02) << 6));
                        out[offset - 6] = (byte) (((leg7 & 0x02) >> 1) | (leg8 & 0x02) | (leg0 & 0x04)
                                | ((leg1 & 0x04) << 1) | ((leg2 & 0x04) << 2) | ((leg3 & 0x04) << 3)
                                | ((leg4 & 0x04) << 4) | ((leg5 & 0x04) << 5));
                        out[offset - 5] = (byte) (((leg6 & 0x04) >> 2) | ((leg7 & 0x04) >> 1) | (leg8 & 0x04)
                                | (leg0 & 0x08) | ((leg1 & 0x08) << 1) | ((leg2 & 0x08) << 2)
                                | ((leg3 & 0x08) << 3) | ((leg4 & 0x08) << 4));
                        out[offset - 4] = (byte) (((leg5 & 0x08) >> 3) | ((leg6 & 0x08) >> 2) | ((leg7 & 0x08) >> 1)
                                | (leg8 & 0x08) | (leg0 & 0x10) | ((leg1 & 0x10) << 1)
                                | ((leg2 & 0x10) << 2) | ((leg3 & 0x10) << 3));
                        // With n = 9, bit 6 of this byte (k = 46) belongs to leg1 bit 5 but takes
                        // leg4 bit 5. Leg1 bit 5 goes to bit 1 of the next byte (k = 49), which is
                        // leg4 bit 5's spot, so the two are exchanged.
                        out[offset - 3] = (byte) (((leg4 & 0x10) >> 4) | ((leg5 & 0x10) >> 3) | ((leg6 & 0x10) >> 2)
                                | ((leg7 & 0x10) >> 1) | (leg8 & 0x10) | (leg0 & 0x20)
                                | ((leg4 & 0x20) << 1) | ((leg2 & 0x20) << 2));
                        out[offset - 2] = (byte) (((leg3 & 0x20) >> 5) | ((leg1 & 0x20) >> 4) | ((leg5 & 0x20) >> 3)
                                | ((leg6 & 0x20) >> 2) | ((leg7 & 0x20) >> 1) | (leg8 & 0x20)
                                | (leg0 & 0x40) | ((leg1 & 0x40) << 1));
                        out[offset - 1] = (byte) (((leg2 & 0x40) >> 6) | ((leg3 & 0x40) >> 5) | ((leg4 & 0x40) >> 4)
                                | ((leg5 & 0x40) >> 3) | ((leg6 & 0x40) >> 2) | ((leg7 & 0x40) >> 1)
                                | (leg8 & 0x40) | (leg0 & 0x80));
                        out[offset] = (byte) (((leg1 & 0x80) >> 7) | ((leg2 & 0x80) >> 6) | ((leg3 & 0x80) >> 5)
                                | ((leg4 & 0x80) >> 4) | ((leg5 & 0x80) >> 3) | ((leg6 & 0x80) >> 2)
                                | ((leg7 & 0x80) >> 1) | (leg8 & 0x80));
                    }
                }, new BlockSink() { // 9
                    @Override
                    public void write(byte[] out, int offset) {
                        byte leg0 = out[offset++];
                        byte leg1 = out[offset++];
                        byte leg2 = out[offset++];
                        byte leg3 = out[offset++];
                        byte leg4 = out[offset++];
                        byte leg5 = out[offset++];
                        byte leg6 = out[offset++];
                        byte leg7 = out[offset++];
                        byte leg8 = out[offset++];
                        byte leg9 = out[offset];
                        out[offset - 9] = (byte) ((leg0 & 0x01) | ((leg1 & 0x01) << 1) | ((leg2 & 0x01) << 2)
                                | ((leg3 & 0x01) << 3) | ((leg4 & 0x01) << 4) | ((leg5 & 0x01) << 5)
                                | ((leg6 & 0x01) << 6) | ((leg7 & 0x01) << 7));
                        // For n = 10, bit 3 (k = 11) should hold leg1 bit 1 but takes leg3 bit 4.
                        // Leg1 bit 1 moves to bit 3 of the sixth byte (k = 43), where leg3 bit 4
                        // would go.
                        out[offset - 8] = (byte) ((leg8 & 0x01) | ((leg9 & 0x01) << 1) | ((leg0 & 0x02) << 1)
                                | ((leg3 & 0x10) >> 1) | ((leg2 & 0x02) << 3) | ((leg3 & 0x02) << 4)
                                | ((leg4 & 0x02) << 5) | ((leg5 & 0x02) << 6));
                        out[offset - 7] = (byte) (((leg6 & 0x02) >> 1) | (leg7 & 0x02) | ((leg8 & 0x02) << 1)
                                | ((leg9 & 0x02) << 2) | ((leg0 & 0x04) << 2) | ((leg1 & 0x04) << 3)
                                | ((leg2 & 0x04) << 4) | ((leg3 & 0x04) << 5));
                        // Bit 7 (k = 31) takes leg7 bit 5 instead of leg1 bit 3. Leg1 bit 3 lands
                        // at bit 1 of the eighth byte (k = 57), exchanging the pair.
                        out[offset - 6] = (byte) (((leg4 & 0x04) >> 2) | ((leg5 & 0x04) >> 1) | (leg6 & 0x04)
                                | ((leg7 & 0x04) << 1) | ((leg8 & 0x04) << 2) | ((leg9 & 0x04) << 3)
                                | ((leg0 & 0x08) << 3) | ((leg7 & 0x20) << 2));
                        out[offset - 5] = (byte) (((leg2 & 0x08) >> 3) | ((leg3 & 0x08) >> 2) | ((leg4 & 0x08) >> 1)
                                | (leg5 & 0x08) | ((leg6 & 0x08) << 1) | ((leg7 & 0x08) << 2)
                                | ((leg8 & 0x08) << 3) | ((leg9 & 0x08) << 4));
                        out[offset - 4] = (byte) (((leg0 & 0x10) >> 4) | ((leg1 & 0x10) >> 3) | ((leg2 & 0x10) >> 2)
                                | ((leg1 & 0x02) << 2) | (leg4 & 0x10) | ((leg5 & 0x10) << 1)
                                | ((leg6 & 0x10) << 2) | ((leg7 & 0x10) << 3));
                        out[offset - 3] = (byte) (((leg8 & 0x10) >> 4) | ((leg9 & 0x10) >> 3) | ((leg0 & 0x20) >> 3)
                                | ((leg1 & 0x20) >> 2) | ((leg2 & 0x20) >> 1) | (leg3 & 0x20)
                                | ((leg4 & 0x20) << 1) | ((leg5 & 0x20) << 2));
                        out[offset - 2] = (byte) (((leg6 & 0x20) >> 5) | ((leg1 & 0x08) >> 2) | ((leg8 & 0x20) >> 3)
                                | ((leg9 & 0x20) >> 2) | ((leg0 & 0x40) >> 2) | ((leg1 & 0x40) >> 1)
                                | (leg2 & 0x40) | ((leg3 & 0x40) << 1));
                        out[offset - 1] = (byte) (((leg4 & 0x40) >> 6) | ((leg5 & 0x40) >> 5) | ((leg6 & 0x40) >> 4)
                                | ((leg7 & 0x40) >> 3) | ((leg8 & 0x40) >> 2) | ((leg9 & 0x40) >> 1)
                                | ((leg0 & 0x80) >> 1) | (leg1 & 0x80));
                        out[offset] = (byte) (((leg2 & 0x80) >> 7) | ((leg3 & 0x80) >> 6) | ((leg4 & 0x80) >> 5)
                                | ((leg5 & 0x80) >> 4) | ((leg6 & 0x80) >> 3) | ((leg7 & 0x80) >> 2)
                                | ((leg8 & 0x80) >> 1) | (leg9 & 0x80));
                    }
                }, new BlockSink() { // 10
                    @Override
                    public void write(byte[] out, int offset) {
                        byte leg0 = out[offset++];
                        byte leg1 = out[offset++];
                        byte leg2 = out[offset++];
                        byte leg3 = out[offset++];
                        byte leg4 = out[offset++];
                        byte leg5 = out[offset++];
                        byte leg6 = out[offset++];
                        byte leg7 = out[offset++];
                        byte leg8 = out[offset++];
                        byte leg9 = out[offset++];
                        byte leg10 = out[offset];
                        // With eleven inputs, the first byte holds bit 0 of leg0 to leg7. The
                        // second byte starts with bit 0 of leg8 to leg10 before moving on to leg0
                        // bit 1.
                        out[offset - 10] = (byte) ((leg0 & 0x01) | ((leg1 & 0x01) << 1) | ((leg2 & 0x01) << 2)
                                | ((leg3 & 0x01) << 3) | ((leg4 & 0x01) << 4) | ((leg5 & 0x01) << 5)
                                | ((leg6 & 0x01) << 6) | ((leg7 & 0x01) << 7));
                        out[offset - 9] = (byte) ((leg8 & 0x01) | ((leg9 & 0x01) << 1) | ((leg10 & 0x01) << 2)
                                | ((leg0 & 0x02) << 2) | ((leg1 & 0x02) << 3) | ((leg2 & 0x02) << 4)
                                | ((leg3 & 0x02) << 5) | ((leg4 & 0x02) << 6));
                        out[offset - 8] = (byte) (((leg5 & 0x02) >> 1) | (leg6 & 0x02) | ((leg7 & 0x02) << 1)
                                | ((leg8 & 0x02) << 2) | ((leg9 & 0x02) << 3) | ((leg10 & 0x02) << 4)
                                | ((leg0 & 0x04) << 4) | ((leg1 & 0x04) << 5));
                        out[offset - 7] = (byte) (((leg2 & 0x04) >> 2) | ((leg3 & 0x04) >> 1) | (leg4 & 0x04)
                                | ((leg5 & 0x04) << 1) | ((leg6 & 0x04) << 2) | ((leg7 & 0x04) << 3)
                                | ((leg8 & 0x04) << 4) | ((leg9 & 0x04) << 5));
                        // Three bits rotate against the rule here. Bit 1 (k = 33) takes leg2 bit
                        // 4, whose own place k = 46 is bit 6 of the next byte. That byte takes
                        // leg5 bit 5, whose own place k = 60 is bit 4 of the eighth byte. The
                        // eighth byte takes leg0 bit 3, the bit that k = 33 was meant to hold.
                        out[offset - 6] = (byte) (((leg10 & 0x04) >> 2) | ((leg2 & 0x10) >> 3) | ((leg1 & 0x08) >> 1)
                                | (leg2 & 0x08) | ((leg3 & 0x08) << 1) | ((leg4 & 0x08) << 2)
                                | ((leg5 & 0x08) << 3) | ((leg6 & 0x08) << 4));
                        out[offset - 5] = (byte) (((leg7 & 0x08) >> 3) | ((leg8 & 0x08) >> 2) | ((leg9 & 0x08) >> 1)
                                | (leg10 & 0x08) | (leg0 & 0x10) | ((leg1 & 0x10) << 1)
                                | ((leg5 & 0x20) << 1) | ((leg3 & 0x10) << 3));
                        out[offset - 4] = (byte) (((leg4 & 0x10) >> 4) | ((leg5 & 0x10) >> 3) | ((leg6 & 0x10) >> 2)
                                | ((leg7 & 0x10) >> 1) | (leg8 & 0x10) | ((leg9 & 0x10) << 1)
                                | ((leg10 & 0x10) << 2) | ((leg0 & 0x20) << 2));
                        out[offset - 3] = (byte) (((leg1 & 0x20) >> 5) | ((leg2 & 0x20) >> 4) | ((leg3 & 0x20) >> 3)
                                | ((leg4 & 0x20) >> 2) | ((leg0 & 0x08) << 1) | (leg6 & 0x20)
                                | ((leg7 & 0x20) << 1) | ((leg8 & 0x20) << 2));
                        out[offset - 2] = (byte) (((leg9 & 0x20) >> 5) | ((leg10 & 0x20) >> 4) | ((leg0 & 0x40) >> 4)
                                | ((leg1 & 0x40) >> 3) | ((leg2 & 0x40) >> 2) | ((leg3 & 0x40) >> 1)
                                | (leg4 & 0x40) | ((leg5 & 0x40) << 1));
                        out[offset - 1] = (byte) (((leg6 & 0x40) >> 6) | ((leg7 & 0x40) >> 5) | ((leg8 & 0x40) >> 4)
                                | ((leg9 & 0x40) >> 3) | ((leg10 & 0x40) >> 2) | ((leg0 & 0x80) >> 2)
                                | ((leg1 & 0x80) >> 1) | (leg2 & 0x80));
                        // Bit 7 here is k = 87, and 87 mod 11 = 10, 87 div 11 = 7, so leg10 bit 7
                        // stays in place. The last bit of the block maps to itself under the rule
                        // for every n.
                        out[offset] = (byte) (((leg3 & 0x80) >> 7) | ((leg4 & 0x80) >> 6) | ((leg5 & 0x80) >> 5)
                                | ((leg6 & 0x80) >> 4) | ((leg7 & 0x80) >> 3) | ((leg8 & 0x80) >> 2)
                                | ((leg9 & 0x80) >> 1) | (leg10 & 0x80));
                    }
                },};

        /**
         * Entries are paired by index with forwardSteps. Entries 0 and 1 were traced fully, and
         * others at their exchanged positions; each of them puts back exactly the bits the same
         * forward index moved. Index i must therefore stay paired with index i when either array
         * is edited. getWriters returns this array.
         */
        private static BlockSink[] reverseSteps = new BlockSink[]{
                new BlockSink() { // 0
                    @Override
                    public void write(byte[] out, int offset) {
                        byte leg = out[offset];
                        // Inverse of forward entry 0: bit 6 goes to 7, 7 to 1, 1 to 6, and bits 0
                        // and 3 swap, while 0x34 again keeps bits 2, 4 and 5. So 0x80, the forward
                        // result for 0x02, comes back as 0x02, and 0x0A returns to 0x41.
                        out[offset] = (byte) (((leg & 0x40) << 1) | ((leg & 0x08) >> 3) | ((leg & 0x80) >> 6)
                                | (leg & 0x34) | ((leg & 0x01) << 3) | ((leg & 0x02) << 5));
                    }
                }, new BlockSink() { // 1
                    @Override
                    public void write(byte[] out, int offset) {
                        byte leg0 = out[offset++];
                        byte leg1 = out[offset];
                        // Gathers the even-numbered bits of leg0 and then of leg1, undoing the zip
                        // of forward entry 1: leg0 bit 2 returns to bit 1 and leg1 bit 0 to bit 4.
                        // (leg1 & 0x30) << 2 restores bits 6 and 7 together, matching the forward
                        // (leg0 & 0xC0) >> 2.
                        out[offset - 1] = (byte) ((leg0 & 0x01) | ((leg0 & 0x04) >> 1) | ((leg0 & 0x10) >> 2)
                                | ((leg0 & 0x40) >> 3) | ((leg1 & 0x01) << 4) | ((leg1 & 0x04) << 3)
                                | ((leg1 & 0x30) << 2));
                        // Collects the odd-numbered bits the same way. leg1 & 0xC0 stays put
                        // because forward entry 1 never moved leg1 bits 6 and 7.
                        out[offset] = (byte) (((leg0 & 0x02) >> 1) | ((leg0 & 0x08) >> 2) | ((leg0 & 0x20) >> 3)
                                | ((leg0 & 0x80) >> 4) | ((leg1 & 0x02) << 3) | ((leg1 & 0x08) << 2)
                                | (leg1 & 0xC0));
                    }
                }, new BlockSink() { // 2
                    @Override
                    public void write(byte[] out, int offset) {
                        byte leg0 = out[offset++];
                        byte leg1 = out[offset++];
                        byte leg2 = out[offset];
                        // (leg2 & 0x0C) << 4 returns leg2 bits 2 and 3 to bits 6 and 7 in one
                        // term, undoing the forward (leg0 & 0xC0) >> 4. Likewise, leg0 bit 6 goes
                        // back to bit 2, reversing the forward (leg0 & 0x04) << 4.
                        out[offset - 2] = (byte) ((leg0 & 0x01) | ((leg0 & 0x08) >> 2) | ((leg0 & 0x40) >> 4)
                                | ((leg2 & 0x20) >> 2) | ((leg2 & 0x02) << 3) | ((leg1 & 0x80) >> 2)
                                | ((leg2 & 0x0C) << 4));
                        out[offset - 1] = (byte) (((leg0 & 0x02) >> 1) | ((leg0 & 0x10) >> 3) | ((leg0 & 0x80) >> 5)
                                | ((leg1 & 0x04) << 1) | ((leg1 & 0x20) >> 1) | ((leg2 & 0x01) << 5)
                                | ((leg1 & 0x02) << 5) | ((leg2 & 0x40) << 1));
                        out[offset] = (byte) (((leg0 & 0x04) >> 2) | ((leg0 & 0x20) >> 4) | ((leg1 & 0x01) << 2)
                                | (leg1 & 0x08) | ((leg1 & 0x40) >> 2) | ((leg1 & 0x10) << 1)
                                | ((leg2 & 0x10) << 2) | (leg2 & 0x80));
                    }
                }, new BlockSink() { // 3
                    @Override
                    public void write(byte[] out, int offset) {
                        byte leg0 = out[offset++];
                        byte leg1 = out[offset++];
                        byte leg2 = out[offset++];
                        byte leg3 = out[offset];
                        out[offset - 3] = (byte) ((leg0 & 0x01) | ((leg0 & 0x10) >> 3) | ((leg1 & 0x01) << 2)
                                | ((leg3 & 0x20) >> 2) | ((leg2 & 0x01) << 4) | ((leg2 & 0x10) << 1)
                                | ((leg3 & 0x01) << 6) | ((leg3 & 0x10) << 3));
                        // (leg0 & 0x0A) >> 1 sends leg0 bits 1 and 3 to bits 0 and 2, reversing
                        // the forward (leg1 & 0x05) << 1 that placed them there.
                        out[offset - 2] = (byte) (((leg0 & 0x0A) >> 1) | ((leg0 & 0x20) >> 4) | ((leg3 & 0x40) >> 3)
                                | ((leg2 & 0x02) << 3) | (leg2 & 0x20) | ((leg3 & 0x02) << 5)
                                | ((leg1 & 0x10) << 3));
                        out[offset - 1] = (byte) (((leg0 & 0x04) >> 2) | ((leg0 & 0x40) >> 5) | (leg1 & 0x04)
                                | ((leg1 & 0x40) >> 3) | ((leg2 & 0x04) << 2) | ((leg2 & 0x40) >> 1)
                                | ((leg3 & 0x04) << 4) | ((leg1 & 0x20) << 2));
                        // (leg1 & 0x0A) >> 1 does the same for the pair that the forward (leg3 &
                        // 0x05) << 1 moved into the second byte.
                        out[offset] = (byte) (((leg1 & 0x0A) >> 1) | ((leg0 & 0x80) >> 6) | ((leg1 & 0x80) >> 4)
                                | ((leg2 & 0x08) << 1) | ((leg2 & 0x80) >> 2) | ((leg3 & 0x08) << 3)
                                | (leg3 & 0x80));
                    }
                }, new BlockSink() { // 4
                    @Override
                    public void write(byte[] out, int offset) {
                        byte leg0 = out[offset++];
                        byte leg1 = out[offset++];
                        byte leg2 = out[offset++];
                        byte leg3 = out[offset++];
                        byte leg4 = out[offset];
                        // For the interleave, the reverse reads the rule backwards: output byte r,
                        // bit b comes from block bit k = n * b + r. With n = 5, bit 1 here is k =
                        // 5 (byte 0, bit 5), the (leg0 & 0x20) >> 4 term. Bit 6, however, takes
                        // leg1 bit 5 (k = 13) rather than k = 30, because forward entry 4 put leg0
                        // bit 6 at k = 13.
                        out[offset - 4] = (byte) ((leg0 & 0x01) | ((leg0 & 0x20) >> 4) | (leg1 & 0x04)
                                | ((leg1 & 0x80) >> 4) | (leg2 & 0x10) | ((leg3 & 0x02) << 4)
                                | ((leg1 & 0x20) << 1) | ((leg4 & 0x08) << 4));
                        out[offset - 3] = (byte) (((leg0 & 0x02) >> 1) | ((leg0 & 0x40) >> 5) | ((leg1 & 0x08) >> 1)
                                | ((leg1 & 0x01) << 3) | ((leg2 & 0x20) >> 1) | ((leg2 & 0x01) << 5)
                                | ((leg3 & 0x80) >> 1) | ((leg4 & 0x10) << 3));
                        out[offset - 2] = (byte) (((leg0 & 0x04) >> 2) | ((leg0 & 0x80) >> 6) | ((leg1 & 0x10) >> 2)
                                | ((leg2 & 0x02) << 2) | ((leg2 & 0x40) >> 2) | ((leg3 & 0x08) << 2)
                                | ((leg4 & 0x01) << 6) | ((leg4 & 0x20) << 2));
                        out[offset - 1] = (byte) (((leg0 & 0x08) >> 3) | ((leg3 & 0x04) >> 1) | ((leg3 & 0x40) >> 4)
                                | ((leg2 & 0x04) << 1) | ((leg2 & 0x80) >> 3) | ((leg3 & 0x10) << 1)
                                | ((leg4 & 0x02) << 5) | ((leg4 & 0x40) << 1));
                        out[offset] = (byte) (((leg0 & 0x10) >> 4) | (leg1 & 0x02) | ((leg1 & 0x40) >> 4)
                                | (leg2 & 0x08) | ((leg3 & 0x01) << 4) | (leg3 & 0x20)
                                | ((leg4 & 0x04) << 4) | (leg4 & 0x80));
                    }
                }, new BlockSink() { // 5
                    @Override
                    public void write(byte[] out, int offset) {
                        byte leg0 = out[offset++];
                        byte leg1 = out[offset++];
                        byte leg2 = out[offset++];
                        byte leg3 = out[offset++];
                        byte leg4 = out[offset++];
                        byte leg5 = out[offset];
                        // Forward entry 5 is a pure interleave, so this entry is the pure reverse
                        // and every term fits k = 6 * b + r. For example, bit 3 here, with r = 0,
                        // is k = 18 (byte 2, bit 2), the (leg2 & 0x04) << 1 term.
                        out[offset - 5] = (byte) ((leg0 & 0x01) | ((leg0 & 0x40) >> 5) | ((leg1 & 0x10) >> 2)
                                | ((leg2 & 0x04) << 1) | ((leg3 & 0x01) << 4) | ((leg3 & 0x40) >> 1)
                                | ((leg4 & 0x10) << 2) | ((leg5 & 0x04) << 5));
                        out[offset - 4] = (byte) (((leg0 & 0x02) >> 1) | ((leg0 & 0x80) >> 6) | ((leg1 & 0x20) >> 3)
                                | (leg2 & 0x08) | ((leg3 & 0x02) << 3) | ((leg3 & 0x80) >> 2)
                                | ((leg4 & 0x20) << 1) | ((leg5 & 0x08) << 4));
                        out[offset - 3] = (byte) (((leg0 & 0x04) >> 2) | ((leg1 & 0x01) << 1) | ((leg1 & 0x40) >> 4)
                                | ((leg2 & 0x10) >> 1) | ((leg3 & 0x04) << 2) | ((leg4 & 0x01) << 5)
                                | (leg4 & 0x40) | ((leg5 & 0x10) << 3));
                        out[offset - 2] = (byte) (((leg0 & 0x08) >> 3) | (leg1 & 0x02) | ((leg1 & 0x80) >> 5)
                                | ((leg2 & 0x20) >> 2) | ((leg3 & 0x08) << 1) | ((leg4 & 0x02) << 4)
                                | ((leg4 & 0x80) >> 1) | ((leg5 & 0x20) << 2));
                        out[offset - 1] = (byte) (((leg0 & 0x10) >> 4) | ((leg1 & 0x04) >> 1) | ((leg2 & 0x01) << 2)
                                | ((leg2 & 0x40) >> 3) | (leg3 & 0x10) | ((leg4 & 0x04) << 3)
                                | ((leg5 & 0x01) << 6) | ((leg5 & 0x40) << 1));
                        out[offset] = (byte) (((leg0 & 0x20) >> 5) | ((leg1 & 0x08) >> 2) | ((leg2 & 0x02) << 1)
                                | ((leg2 & 0x80) >> 4) | ((leg3 & 0x20) >> 1) | ((leg4 & 0x08) << 2)
                                | ((leg5 & 0x02) << 5) | (leg5 & 0x80));
                    }
                }, new BlockSink() { // 6
                    @Override
                    public void write(byte[] out, int offset) {
                        byte leg0 = out[offset++];
                        byte leg1 = out[offset++];
                        byte leg2 = out[offset++];
                        byte leg3 = out[offset++];
                        byte leg4 = out[offset++];
                        byte leg5 = out[offset++];
                        byte leg6 = out[offset];
                        // With n = 7 the first byte takes k = 0, 7, 14 up to 49, which forms a
                        // diagonal: leg0 bit 0, leg0 bit 7, leg1 bit 6, leg2 bit 5 and so on down
                        // to leg6 bit 1.
                        out[offset - 6] = (byte) ((leg0 & 0x01) | ((leg0 & 0x80) >> 6) | ((leg1 & 0x40) >> 4)
                                | ((leg2 & 0x20) >> 2) | (leg3 & 0x10) | ((leg4 & 0x08) << 2)
                                | ((leg5 & 0x04) << 4) | ((leg6 & 0x02) << 6));
                        out[offset - 5] = (byte) (((leg0 & 0x02) >> 1) | ((leg1 & 0x01) << 1) | ((leg1 & 0x80) >> 5)
                                | ((leg2 & 0x40) >> 3) | ((leg3 & 0x20) >> 1) | ((leg4 & 0x10) << 1)
                                | ((leg5 & 0x08) << 3) | ((leg6 & 0x04) << 5));
                        // Bit 1 takes leg6 bit 7, not leg1 bit 1, because forward entry 6 parked
                        // leg2 bit 1 at k = 55. The matching (leg1 & 0x02) << 6 at the end of the
                        // last byte collects leg6 bit 7 back from k = 9.
                        out[offset - 4] = (byte) (((leg0 & 0x04) >> 2) | ((leg6 & 0x80) >> 6) | ((leg2 & 0x01) << 2)
                                | ((leg2 & 0x80) >> 4) | ((leg3 & 0x40) >> 2) | (leg4 & 0x20)
                                | ((leg5 & 0x10) << 2) | ((leg6 & 0x08) << 4));
                        out[offset - 3] = (byte) (((leg0 & 0x08) >> 3) | ((leg1 & 0x04) >> 1) | ((leg2 & 0x02) << 1)
                                | ((leg3 & 0x01) << 3) | ((leg3 & 0x80) >> 3) | ((leg4 & 0x40) >> 1)
                                | ((leg5 & 0x20) << 1) | ((leg6 & 0x10) << 3));
                        // (leg4 & 0x03) << 4 restores bits 4 and 5 from k = 32 and 33 in one step,
                        // undoing the forward (leg4 & 0x30) >> 4.
                        out[offset - 2] = (byte) (((leg0 & 0x10) >> 4) | ((leg1 & 0x08) >> 2) | (leg2 & 0x04)
                                | ((leg3 & 0x02) << 2) | ((leg4 & 0x03) << 4) | (leg5 & 0x40)
                                | ((leg6 & 0x20) << 2));
                        out[offset - 1] = (byte) (((leg0 & 0x20) >> 5) | ((leg1 & 0x10) >> 3) | ((leg2 & 0x08) >> 1)
                                | ((leg3 & 0x04) << 1) | ((leg4 & 0x80) >> 3) | ((leg5 & 0x01) << 5)
                                | ((leg5 & 0x80) >> 1) | ((leg6 & 0x40) << 1));
                        out[offset] = (byte) (((leg0 & 0x40) >> 6) | ((leg1 & 0x20) >> 4) | ((leg2 & 0x10) >> 2)
                                | (leg3 & 0x08) | ((leg4 & 0x04) << 2) | ((leg5 & 0x02) << 4)
                                | ((leg6 & 0x01) << 6) | ((leg1 & 0x02) << 6));
                    }
                }, new BlockSink() { // 7
                    @Override
                    public void write(byte[] out, int offset) {
                        byte leg0 = out[offset++];
                        byte leg1 = out[offset++];
                        byte leg2 = out[offset++];
                        byte leg3 = out[offset++];
                        byte leg4 = out[offset++];
                        byte leg5 = out[offset++];
                        byte leg6 = out[offset++];
                        byte leg7 = out[offset];
                        // The reverse of a transpose is the transpose, so output byte j, bit i
                        // again comes from byte i, bit j. Bit 6 here takes leg0 bit 3, returning
                        // the bit that forward entry 7 stored at that exchanged spot.
                        out[offset - 7] = (byte) ((leg0 & 0x01) | ((leg1 & 0x01) << 1) | ((leg2 & 0x01) << 2)
                                | ((leg3 & 0x01) << 3) | ((leg4 & 0x01) << 4) | ((leg5 & 0x01) << 5)
                                | ((leg0 & 0x08) << 3) | ((leg7 & 0x01) << 7));
                        out[offset - 6] = (byte) (((leg0 & 0x02) >> 1) | (leg1 & 0x02) | ((leg2 & 0x02) << 1)
                                | ((leg3 & 0x02) << 2) | ((leg4 & 0x02) << 3) | ((leg5 & 0x02) << 4)
                                | ((leg6 & 0x02) << 5) | ((leg7 & 0x02) << 6));
                        out[offset - 5] = (byte) (((leg0 & 0x04) >> 2) | ((leg1 & 0x04) >> 1) | (leg2 & 0x04)
                                | ((leg3 & 0x04) << 1) | ((leg4 & 0x04) << 2) | ((leg5 & 0x04) << 3)
                                | ((leg6 & 0x04) << 4) | ((leg7 & 0x04) << 5));
                        // (leg6 & 0x08) << 2 and (leg5 & 0x08) << 3 cross over, undoing the
                        // forward exchange of leg3 bits 5 and 6. The leading leg6 & 0x01 returns
                        // leg3 bit 0 to its place.
                        out[offset - 4] = (byte) ((leg6 & 0x01) | ((leg1 & 0x08) >> 2) | ((leg2 & 0x08) >> 1)
                                | (leg3 & 0x08) | ((leg4 & 0x08) << 1) | ((leg6 & 0x08) << 2)
                                | ((leg5 & 0x08) << 3) | ((leg7 & 0x08) << 4));
                        out[offset - 3] = (byte) (((leg0 & 0x10) >> 4) | ((leg1 & 0x10) >> 3) | ((leg2 & 0x10) >> 2)
                                | ((leg3 & 0x10) >> 1) | (leg4 & 0x10) | ((leg5 & 0x10) << 1)
                                | ((leg6 & 0x10) << 2) | ((leg7 & 0x10) << 3));
                        out[offset - 2] = (byte) (((leg0 & 0x20) >> 5) | ((leg1 & 0x20) >> 4) | ((leg2 & 0x20) >> 3)
                                | ((leg3 & 0x20) >> 2) | ((leg4 & 0x20) >> 1) | (leg5 & 0x20)
                                | ((leg6 & 0x20) << 1) | ((leg7 & 0x20) << 2));
                        out[offset - 1] = (byte) (((leg0 & 0x40) >> 6) | ((leg1 & 0x40) >> 5) | ((leg2 & 0x40) >> 4)
                                | ((leg3 & 0x40) >> 3) | ((leg4 & 0x40) >> 2) | ((leg5 & 0x40) >> 1)
                                | (leg6 & 0x40) | ((leg7 & 0x40) << 1));
                        out[offset] = (byte) (((leg0 & 0x80) >> 7) | ((leg1 & 0x80) >> 6) | ((leg2 & 0x80) >> 5)
                                | ((leg3 & 0x80) >> 4) | ((leg4 & 0x80) >> 3) | ((leg5 & 0x80) >> 2)
                                | ((leg6 & 0x80) >> 1) | (leg7 & 0x80));
                    }
                }, new BlockSink() { // 8
                    @Override
                    public void write(byte[] out, int offset) {
                        byte leg0 = out[offset++];
                        byte leg1 = out[offset++];
                        byte leg2 = out[offset++];
                        byte leg3 = out[offset++];
                        byte leg4 = out[offset++];
                        byte leg5 = out[offset++];
                        byte leg6 = out[offset++];
                        byte leg7 = out[offset++];
                        byte leg8 = out[offset];
                        // With n = 9 the inverse rule k = 9 * b + r makes the first byte a
                        // diagonal, since 9 * b = 8 * b + b. Bit b of input byte 0 therefore sits
                        // in byte b at bit b. For example, input byte 0 bit 3 was stored at k = 27
                        // (byte 3, bit 3), the leg3 & 0x08 term.
                        out[offset - 8] = (byte) ((leg0 & 0x01) | (leg1 & 0x02) | (leg2 & 0x04) | (leg3 & 0x08)
                                | (leg4 & 0x10) | (leg5 & 0x20) | (leg6 & 0x40) | (leg7 & 0x80));
                        // (leg6 & 0x02) << 4 fills bit 5 from k = 49, where forward entry 8 stored
                        // leg1 bit 5 after its exchange. The pattern alone would read k = 46.
                        out[offset - 7] = (byte) (((leg6 & 0x80) >> 1) | ((leg0 & 0x02) >> 1) | ((leg1 & 0x04) >> 1)
                                | ((leg2 & 0x08) >> 1) | ((leg3 & 0x10) >> 1) | ((leg4 & 0x20) >> 1)
                                | ((leg6 & 0x02) << 4) | ((leg8 & 0x01) << 7));
                        out[offset - 6] = (byte) (((leg0 & 0x04) >> 2) | ((leg1 & 0x08) >> 2) | ((leg2 & 0x10) >> 2)
                                | ((leg3 & 0x20) >> 2) | ((leg4 & 0x40) >> 2) | ((leg5 & 0x80) >> 2)
                                | ((leg7 & 0x01) << 6) | ((leg8 & 0x02) << 6));
                        out[offset - 5] = (byte) (((leg0 & 0x08) >> 3) | ((leg1 & 0x10) >> 3) | ((leg2 & 0x20) >> 3)
                                | ((leg3 & 0x40) >> 3) | ((leg4 & 0x80) >> 3) | ((leg6 & 0x01) << 5)
                                | ((leg7 & 0x02) << 5) | ((leg8 & 0x04) << 5));
                        // (leg5 & 0x40) >> 1 reads k = 46 for bit 5, the other half of the same
                        // exchange.
                        out[offset - 4] = (byte) (((leg0 & 0x10) >> 4) | ((leg1 & 0x20) >> 4) | ((leg2 & 0x40) >> 4)
                                | ((leg3 & 0x80) >> 4) | ((leg5 & 0x01) << 4) | ((leg5 & 0x40) >> 1)
                                | ((leg7 & 0x04) << 4) | ((leg8 & 0x08) << 4));
                        out[offset - 3] = (byte) (((leg0 & 0x20) >> 5) | ((leg1 & 0x40) >> 5) | ((leg2 & 0x80) >> 5)
                                | ((leg4 & 0x01) << 3) | ((leg5 & 0x02) << 3) | ((leg6 & 0x04) << 3)
                                | ((leg7 & 0x08) << 3) | ((leg8 & 0x10) << 3));
                        out[offset - 2] = (byte) (((leg0 & 0x40) >> 6) | ((leg1 & 0x80) >> 6) | ((leg3 & 0x01) << 2)
                                | ((leg4 & 0x02) << 2) | ((leg5 & 0x04) << 2) | ((leg6 & 0x08) << 2)
                                | ((leg7 & 0x10) << 2) | ((leg8 & 0x20) << 2));
                        out[offset - 1] = (byte) (((leg0 & 0x80) >> 7) | ((leg2 & 0x01) << 1) | ((leg3 & 0x02) << 1)
                                | ((leg4 & 0x04) << 1) | ((leg5 & 0x08) << 1) | ((leg6 & 0x10) << 1)
                                | ((leg7 & 0x20) << 1) | ((leg8 & 0x40) << 1));
                        out[offset] = (byte) ((leg1 & 0x01) | (leg2 & 0x02) | (leg3 & 0x04) | (leg4 & 0x08)
                                | (leg5 & 0x10) | (leg6 & 0x20) | (leg7 & 0x40) | (leg8 & 0x80));
                    }
                }, new BlockSink() { // 9
                    @Override
                    public void write(byte[] out, int offset) {
                        byte leg0 = out[offset++];
                        byte leg1 = out[offset++];
                        byte leg2 = out[offset++];
                        byte leg3 = out[offset++];
                        byte leg4 = out[offset++];
                        byte leg5 = out[offset++];
                        byte leg6 = out[offset++];
                        byte leg7 = out[offset++];
                        byte leg8 = out[offset++];
                        byte leg9 = out[offset];
                        // With n = 10 the first byte reads k = 0, 10, 20 up to 70. Bit 1 is k = 10
                        // (byte 1, bit 2) and bit 4 is k = 40 (byte 5, bit 0).
                        out[offset - 9] = (byte) ((leg0 & 0x01) | ((leg1 & 0x04) >> 1) | ((leg2 & 0x10) >> 2)
                                | ((leg3 & 0x40) >> 3) | ((leg5 & 0x01) << 4) | ((leg6 & 0x04) << 3)
                                | ((leg7 & 0x10) << 2) | ((leg8 & 0x40) << 1));
                        // The leading leg8 & 0x80 is bit 7 (k = 71), written first. Bit 1 reads
                        // leg5 bit 3 (k = 43), where forward entry 9 moved leg1 bit 1 in exchange
                        // for leg3 bit 4.
                        out[offset - 8] = (byte) ((leg8 & 0x80) | ((leg0 & 0x02) >> 1) | ((leg5 & 0x08) >> 2)
                                | ((leg2 & 0x20) >> 3) | ((leg7 & 0x02) << 2) | ((leg5 & 0x02) << 3)
                                | ((leg6 & 0x08) << 2) | ((leg7 & 0x20) << 1));
                        out[offset - 7] = (byte) (((leg0 & 0x04) >> 2) | ((leg1 & 0x10) >> 3) | ((leg2 & 0x40) >> 4)
                                | ((leg4 & 0x01) << 3) | ((leg5 & 0x04) << 2) | ((leg6 & 0x10) << 1)
                                | (leg7 & 0x40) | ((leg9 & 0x01) << 7));
                        // (leg1 & 0x08) << 1 fills bit 4 from k = 11, where forward entry 9 left
                        // leg3 bit 4. This completes that exchange.
                        out[offset - 6] = (byte) (((leg0 & 0x08) >> 3) | ((leg1 & 0x20) >> 4) | ((leg2 & 0x80) >> 5)
                                | ((leg4 & 0x02) << 2) | ((leg1 & 0x08) << 1) | (leg6 & 0x20)
                                | ((leg7 & 0x80) >> 1) | ((leg9 & 0x02) << 6));
                        out[offset - 5] = (byte) (((leg0 & 0x10) >> 4) | ((leg1 & 0x40) >> 5) | ((leg3 & 0x01) << 2)
                                | ((leg4 & 0x04) << 1) | (leg5 & 0x10) | ((leg6 & 0x40) >> 1)
                                | ((leg8 & 0x01) << 6) | ((leg9 & 0x04) << 5));
                        out[offset - 4] = (byte) (((leg0 & 0x20) >> 5) | ((leg1 & 0x80) >> 6) | ((leg3 & 0x02) << 1)
                                | (leg4 & 0x08) | ((leg5 & 0x20) >> 1) | ((leg6 & 0x80) >> 2)
                                | ((leg8 & 0x02) << 5) | ((leg9 & 0x08) << 4));
                        out[offset - 3] = (byte) (((leg0 & 0x40) >> 6) | ((leg2 & 0x01) << 1) | (leg3 & 0x04)
                                | ((leg4 & 0x10) >> 1) | ((leg5 & 0x40) >> 2) | ((leg7 & 0x01) << 5)
                                | ((leg8 & 0x04) << 4) | ((leg9 & 0x10) << 3));
                        out[offset - 2] = (byte) (((leg0 & 0x80) >> 7) | (leg2 & 0x02) | ((leg3 & 0x08) >> 1)
                                | ((leg4 & 0x20) >> 2) | ((leg5 & 0x80) >> 3) | ((leg3 & 0x80) >> 2)
                                | ((leg8 & 0x08) << 3) | ((leg9 & 0x20) << 2));
                        out[offset - 1] = (byte) ((leg1 & 0x01) | ((leg2 & 0x04) >> 1) | ((leg3 & 0x10) >> 2)
                                | ((leg4 & 0x40) >> 3) | ((leg6 & 0x01) << 4) | ((leg7 & 0x04) << 3)
                                | ((leg8 & 0x10) << 2) | ((leg9 & 0x40) << 1));
                        out[offset] = (byte) (((leg1 & 0x02) >> 1) | ((leg2 & 0x08) >> 2) | ((leg3 & 0x20) >> 3)
                                | ((leg4 & 0x80) >> 4) | ((leg6 & 0x02) << 3) | ((leg7 & 0x08) << 2)
                                | ((leg8 & 0x20) << 1) | (leg9 & 0x80));
                    }
                }, new BlockSink() { // 10
                    @Override
                    public void write(byte[] out, int offset) {
                        byte leg0 = out[offset++];
                        byte leg1 = out[offset++];
                        byte leg2 = out[offset++];
                        byte leg3 = out[offset++];
                        byte leg4 = out[offset++];
                        byte leg5 = out[offset++];
                        byte leg6 = out[offset++];
                        byte leg7 = out[offset++];
                        byte leg8 = out[offset++];
                        byte leg9 = out[offset++];
                        byte leg10 = out[offset];
                        // For n = 11, bit b here would read k = 11 * b. Bit 3, however, reads leg7
                        // bit 4 (k = 60) instead of k = 33, because forward entry 10's three-way
                        // rotation left leg0 bit 3 there.
                        out[offset - 10] = (byte) ((leg0 & 0x01) | ((leg1 & 0x08) >> 2) | ((leg2 & 0x40) >> 4)
                                | ((leg7 & 0x10) >> 1) | (leg5 & 0x10) | ((leg6 & 0x80) >> 2)
                                | ((leg8 & 0x04) << 4) | ((leg9 & 0x20) << 2));
                        out[offset - 9] = (byte) (((leg2 & 0x80) >> 5) | ((leg0 & 0x02) >> 1) | ((leg1 & 0x10) >> 3)
                                | ((leg4 & 0x04) << 1) | ((leg5 & 0x20) >> 1) | ((leg7 & 0x01) << 5)
                                | ((leg8 & 0x08) << 3) | ((leg9 & 0x40) << 1));
                        out[offset - 8] = (byte) (((leg0 & 0x04) >> 2) | ((leg1 & 0x20) >> 4) | ((leg3 & 0x01) << 2)
                                | (leg4 & 0x08) | ((leg4 & 0x02) << 3) | ((leg7 & 0x02) << 4)
                                | ((leg8 & 0x10) << 2) | (leg9 & 0x80));
                        out[offset - 7] = (byte) (((leg0 & 0x08) >> 3) | ((leg1 & 0x40) >> 5) | ((leg3 & 0x02) << 1)
                                | ((leg4 & 0x10) >> 1) | ((leg5 & 0x80) >> 3) | ((leg7 & 0x04) << 3)
                                | ((leg8 & 0x20) << 1) | ((leg10 & 0x01) << 7));
                        out[offset - 6] = (byte) (((leg0 & 0x10) >> 4) | ((leg1 & 0x80) >> 6) | (leg3 & 0x04)
                                | ((leg4 & 0x20) >> 2) | ((leg6 & 0x01) << 4) | ((leg7 & 0x08) << 2)
                                | (leg8 & 0x40) | ((leg10 & 0x02) << 6));
                        out[offset - 5] = (byte) (((leg0 & 0x20) >> 5) | ((leg2 & 0x01) << 1) | ((leg3 & 0x08) >> 1)
                                | ((leg4 & 0x40) >> 3) | ((leg6 & 0x02) << 3) | ((leg5 & 0x40) >> 1)
                                | ((leg8 & 0x80) >> 1) | ((leg10 & 0x04) << 5));
                        out[offset - 4] = (byte) (((leg0 & 0x40) >> 6) | (leg2 & 0x02) | ((leg3 & 0x10) >> 2)
                                | ((leg4 & 0x80) >> 4) | ((leg6 & 0x04) << 2) | (leg7 & 0x20)
                                | ((leg9 & 0x01) << 6) | ((leg10 & 0x08) << 4));
                        out[offset - 3] = (byte) (((leg0 & 0x80) >> 7) | ((leg2 & 0x04) >> 1) | ((leg3 & 0x20) >> 3)
                                | ((leg5 & 0x01) << 3) | ((leg6 & 0x08) << 1) | ((leg7 & 0x40) >> 1)
                                | ((leg9 & 0x02) << 5) | ((leg10 & 0x10) << 3));
                        out[offset - 2] = (byte) ((leg1 & 0x01) | ((leg2 & 0x08) >> 2) | ((leg3 & 0x40) >> 4)
                                | ((leg5 & 0x02) << 2) | (leg6 & 0x10) | ((leg7 & 0x80) >> 2)
                                | ((leg9 & 0x04) << 4) | ((leg10 & 0x20) << 2));
                        out[offset - 1] = (byte) (((leg1 & 0x02) >> 1) | ((leg2 & 0x10) >> 3) | ((leg3 & 0x80) >> 5)
                                | ((leg5 & 0x04) << 1) | ((leg6 & 0x20) >> 1) | ((leg8 & 0x01) << 5)
                                | ((leg9 & 0x08) << 3) | ((leg10 & 0x40) << 1));
                        // leg10 & 0x80 stays at bit 7 because k = 87 is the final bit of both
                        // layouts, matching the last term of forward entry 10.
                        out[offset] = (byte) (((leg1 & 0x04) >> 2) | ((leg2 & 0x20) >> 4) | ((leg4 & 0x01) << 2)
                                | (leg5 & 0x08) | ((leg6 & 0x40) >> 2) | ((leg8 & 0x02) << 4)
                                | ((leg9 & 0x10) << 2) | (leg10 & 0x80));
                    }
                },};

        /**
         * Returns the array stored as reverseSteps, while getReverseWriters returns forwardSteps.
         * The index pairing is what lets one set restore the other, so the two getters must be
         * changed together.
         */
        @Override
        public BlockSink[] getWriters() {
            return reverseSteps;
        }

        /**
         * Returns forwardSteps, the counterpart of the array given out by getWriters.
         */
        @Override
        public BlockSink[] getReverseWriters() {
            return forwardSteps;
        }

    }

    /** A second set of bit permutations over blocks of 1 to 11 bytes; it has no reverse set. */
    private static class BitPermTablesB implements SplitWriter.BlockWriters {

        /**
         * Uses the same indexing as BitPermTablesA: entry i handles i + 1 bytes, reads them all
         * before writing, and mostly follows the k mod n, k div n interleave. Entry 5 matches
         * entry 5 of BitPermTablesA's forwardSteps term for term. The other entries exchange
         * different positions from their counterparts there. This array is reachable only through
         * getReverseWriters.
         */
        private static BlockSink[] forwardSteps = new BlockSink[]{
                new BlockSink() { // 0
                    @Override
                    public void write(byte[] out, int offset) {
                        byte leg = out[offset];
                        // Exchanges bits 0 and 3, 4 and 7, and 5 and 6, and keeps bits 1 and 2
                        // through 0x06. Mask 0x88 shifts bits 3 and 7 down to 0 and 4 in one term,
                        // and 0x11 shifts bits 0 and 4 up to 3 and 7. Every move is a swap, so
                        // applying entry 0 twice restores the byte: 0x01 becomes 0x08, and 0x08
                        // becomes 0x01 again.
                        out[offset] = (byte) (((leg & 0x20) << 1) | ((leg & 0x88) >> 3) | (leg & 0x06)
                                | ((leg & 0x11) << 3) | ((leg & 0x40) >> 1));
                    }
                }, new BlockSink() { // 1
                    @Override
                    public void write(byte[] out, int offset) {
                        byte leg0 = out[offset++];
                        byte leg1 = out[offset];
                        // Zips the low halves like BitPermTablesA's entry 1, with one exception.
                        // Bit 5 (k = 5) takes leg0 bit 6, and leg1 bit 2, which belongs there,
                        // moves to bit 4 of the second byte (k = 12), exchanging the two.
                        out[offset - 1] = (byte) ((leg0 & 0x01) | ((leg1 & 0x01) << 1) | ((leg0 & 0x02) << 1)
                                | ((leg1 & 0x02) << 2) | ((leg0 & 0x04) << 2) | ((leg0 & 0x40) >> 1)
                                | ((leg0 & 0x08) << 3) | ((leg1 & 0x08) << 4));
                        out[offset] = (byte) (((leg0 & 0x10) >> 4) | ((leg1 & 0x10) >> 3) | ((leg0 & 0x20) >> 3)
                                | ((leg1 & 0x20) >> 2) | ((leg1 & 0x04) << 2) | ((leg1 & 0x40) >> 1)
                                | ((leg0 & 0x80) >> 1) | (leg1 & 0x80));
                    }
                }, new BlockSink() { // 2
                    @Override
                    public void write(byte[] out, int offset) {
                        byte leg0 = out[offset++];
                        byte leg1 = out[offset++];
                        byte leg2 = out[offset];
                        // Bits 1 and 3 (k = 1 and 3) take leg0 bits 3 and 7 instead of leg1 bit 0
                        // and leg0 bit 1. Leg1 bit 0 reappears in the next byte, and leg0 bit 1
                        // appears at bit 5 of the last byte.
                        out[offset - 2] = (byte) ((leg0 & 0x01) | ((leg0 & 0x08) >> 2) | ((leg2 & 0x01) << 2)
                                | ((leg0 & 0x80) >> 4) | ((leg1 & 0x02) << 3) | ((leg2 & 0x02) << 4)
                                | ((leg0 & 0x04) << 4) | ((leg1 & 0x04) << 5));
                        // (leg1 & 0x11) << 1 moves two bits at once: leg1 bit 0 to bit 1 and leg1
                        // bit 4 to bit 5.
                        out[offset - 1] = (byte) (((leg2 & 0x04) >> 2) | ((leg1 & 0x11) << 1) | ((leg1 & 0x08) >> 1)
                                | (leg2 & 0x08) | (leg0 & 0x10) | ((leg0 & 0x20) << 1)
                                | ((leg2 & 0x10) << 3));
                        out[offset] = (byte) (((leg1 & 0x20) >> 5) | ((leg2 & 0x20) >> 4) | ((leg0 & 0x40) >> 4)
                                | ((leg1 & 0x40) >> 3) | ((leg2 & 0x40) >> 2) | ((leg0 & 0x02) << 4)
                                | ((leg1 & 0x80) >> 1) | (leg2 & 0x80));
                    }
                }, new BlockSink() { // 3
                    @Override
                    public void write(byte[] out, int offset) {
                        byte leg0 = out[offset++];
                        byte leg1 = out[offset++];
                        byte leg2 = out[offset++];
                        byte leg3 = out[offset];
                        // Unlike the other multi-byte entries, the first byte does not begin with
                        // leg0 bit 0; that bit moves to the top of the third byte. Bits 0, 2, 5
                        // and 7 take leg3 bit 5, leg3 bit 1, leg0 bit 3 and leg2 bit 0. Bits 1, 3,
                        // 4 and 6 keep their interleave sources.
                        out[offset - 3] = (byte) (((leg3 & 0x20) >> 5) | ((leg1 & 0x01) << 1) | ((leg3 & 0x02) << 1)
                                | ((leg3 & 0x01) << 3) | ((leg0 & 0x02) << 3) | ((leg0 & 0x08) << 2)
                                | ((leg2 & 0x02) << 5) | ((leg2 & 0x01) << 7));
                        out[offset - 2] = (byte) (((leg0 & 0x04) >> 2) | ((leg1 & 0x04) >> 1) | (leg2 & 0x04)
                                | ((leg3 & 0x04) << 1) | ((leg1 & 0x02) << 3) | ((leg1 & 0x08) << 2)
                                | ((leg2 & 0x08) << 3) | ((leg3 & 0x08) << 4));
                        out[offset - 1] = (byte) (((leg0 & 0x10) >> 4) | ((leg1 & 0x10) >> 3) | ((leg2 & 0x10) >> 2)
                                | ((leg3 & 0x10) >> 1) | ((leg0 & 0x20) >> 1) | (leg1 & 0x20)
                                | ((leg2 & 0x20) << 1) | ((leg0 & 0x01) << 7));
                        out[offset] = (byte) (((leg0 & 0x40) >> 6) | ((leg1 & 0x40) >> 5) | ((leg2 & 0x40) >> 4)
                                | ((leg3 & 0x40) >> 3) | ((leg0 & 0x80) >> 3) | ((leg1 & 0x80) >> 2)
                                | ((leg2 & 0x80) >> 1) | (leg3 & 0x80));
                    }
                }, new BlockSink() { // 4
                    @Override
                    public void write(byte[] out, int offset) {
                        byte leg0 = out[offset++];
                        byte leg1 = out[offset++];
                        byte leg2 = out[offset++];
                        byte leg3 = out[offset++];
                        byte leg4 = out[offset];
                        // Bit 3 takes leg3 bit 3 unshifted, although the rule at k = 3 asks for
                        // leg3 bit 0, and bit 5 takes leg4 bit 7. Leg3 bit 0 lands at bit 2 of the
                        // third byte through (leg3 & 0x01) << 2.
                        out[offset - 4] = (byte) ((leg0 & 0x01) | ((leg1 & 0x01) << 1) | ((leg2 & 0x01) << 2)
                                | (leg3 & 0x08) | ((leg4 & 0x01) << 4) | ((leg4 & 0x80) >> 2)
                                | ((leg1 & 0x02) << 5) | ((leg2 & 0x02) << 6));
                        out[offset - 3] = (byte) (((leg3 & 0x02) >> 1) | (leg4 & 0x02) | (leg0 & 0x04)
                                | ((leg1 & 0x04) << 1) | ((leg2 & 0x04) << 2) | ((leg3 & 0x04) << 3)
                                | ((leg4 & 0x04) << 4) | ((leg0 & 0x08) << 4));
                        out[offset - 2] = (byte) (((leg1 & 0x08) >> 3) | ((leg2 & 0x08) >> 2) | ((leg3 & 0x01) << 2)
                                | (leg4 & 0x08) | (leg0 & 0x10) | ((leg1 & 0x10) << 1)
                                | ((leg2 & 0x10) << 2) | ((leg3 & 0x10) << 3));
                        out[offset - 1] = (byte) (((leg4 & 0x10) >> 4) | ((leg0 & 0x20) >> 4) | ((leg1 & 0x20) >> 3)
                                | ((leg2 & 0x20) >> 2) | ((leg3 & 0x20) >> 1) | (leg4 & 0x20)
                                | (leg0 & 0x40) | ((leg1 & 0x40) << 1));
                        // Bit 0 takes leg0 bit 1, displaced from k = 5 of the first byte. Bit 7
                        // takes leg2 bit 6, which the rule puts at bit 0 here, instead of leg4 bit
                        // 7.
                        out[offset] = (byte) (((leg0 & 0x02) >> 1) | ((leg3 & 0x40) >> 5) | ((leg4 & 0x40) >> 4)
                                | ((leg0 & 0x80) >> 4) | ((leg1 & 0x80) >> 3) | ((leg2 & 0x80) >> 2)
                                | ((leg3 & 0x80) >> 1) | ((leg2 & 0x40) << 1));
                    }
                }, new BlockSink() { // 5
                    @Override
                    public void write(byte[] out, int offset) {
                        byte leg0 = out[offset++];
                        byte leg1 = out[offset++];
                        byte leg2 = out[offset++];
                        byte leg3 = out[offset++];
                        byte leg4 = out[offset++];
                        byte leg5 = out[offset];
                        // Identical term for term to entry 5 of BitPermTablesA's forwardSteps: a
                        // pure interleave with n = 6 and no exchanged positions.
                        out[offset - 5] = (byte) ((leg0 & 0x01) | ((leg1 & 0x01) << 1) | ((leg2 & 0x01) << 2)
                                | ((leg3 & 0x01) << 3) | ((leg4 & 0x01) << 4) | ((leg5 & 0x01) << 5)
                                | ((leg0 & 0x02) << 5) | ((leg1 & 0x02) << 6));
                        out[offset - 4] = (byte) (((leg2 & 0x02) >> 1) | (leg3 & 0x02) | ((leg4 & 0x02) << 1)
                                | ((leg5 & 0x02) << 2) | ((leg0 & 0x04) << 2) | ((leg1 & 0x04) << 3)
                                | ((leg2 & 0x04) << 4) | ((leg3 & 0x04) << 5));
                        out[offset - 3] = (byte) (((leg4 & 0x04) >> 2) | ((leg5 & 0x04) >> 1) | ((leg0 & 0x08) >> 1)
                                | (leg1 & 0x08) | ((leg2 & 0x08) << 1) | ((leg3 & 0x08) << 2)
                                | ((leg4 & 0x08) << 3) | ((leg5 & 0x08) << 4));
                        out[offset - 2] = (byte) (((leg0 & 0x10) >> 4) | ((leg1 & 0x10) >> 3) | ((leg2 & 0x10) >> 2)
                                | ((leg3 & 0x10) >> 1) | (leg4 & 0x10) | ((leg5 & 0x10) << 1)
                                | ((leg0 & 0x20) << 1) | ((leg1 & 0x20) << 2));
                        out[offset - 1] = (byte) (((leg2 & 0x20) >> 5) | ((leg3 & 0x20) >> 4) | ((leg4 & 0x20) >> 3)
                                | ((leg5 & 0x20) >> 2) | ((leg0 & 0x40) >> 2) | ((leg1 & 0x40) >> 1)
                                | (leg2 & 0x40) | ((leg3 & 0x40) << 1));
                        out[offset] = (byte) (((leg4 & 0x40) >> 6) | ((leg5 & 0x40) >> 5) | ((leg0 & 0x80) >> 5)
                                | ((leg1 & 0x80) >> 4) | ((leg2 & 0x80) >> 3) | ((leg3 & 0x80) >> 2)
                                | ((leg4 & 0x80) >> 1) | (leg5 & 0x80));
                    }
                }, new BlockSink() { // 6
                    @Override
                    public void write(byte[] out, int offset) {
                        byte leg0 = out[offset++];
                        byte leg1 = out[offset++];
                        byte leg2 = out[offset++];
                        byte leg3 = out[offset++];
                        byte leg4 = out[offset++];
                        byte leg5 = out[offset++];
                        byte leg6 = out[offset];
                        // Bit 7 (k = 7) takes leg4 bit 1 rather than leg0 bit 1. Leg0 bit 1
                        // appears as (leg0 & 0x02) << 2 in the next byte, at k = 11, the spot the
                        // rule gives leg4 bit 1.
                        out[offset - 6] = (byte) ((leg0 & 0x01) | ((leg1 & 0x01) << 1) | ((leg2 & 0x01) << 2)
                                | ((leg3 & 0x01) << 3) | ((leg4 & 0x01) << 4) | ((leg5 & 0x01) << 5)
                                | ((leg6 & 0x01) << 6) | ((leg4 & 0x02) << 6));
                        out[offset - 5] = (byte) (((leg1 & 0x02) >> 1) | (leg2 & 0x02) | ((leg3 & 0x02) << 1)
                                | ((leg0 & 0x02) << 2) | ((leg5 & 0x02) << 3) | ((leg6 & 0x02) << 4)
                                | ((leg0 & 0x04) << 4) | ((leg1 & 0x04) << 5));
                        out[offset - 4] = (byte) (((leg2 & 0x04) >> 2) | ((leg0 & 0x20) >> 4) | (leg4 & 0x04)
                                | ((leg5 & 0x04) << 1) | ((leg6 & 0x04) << 2) | ((leg0 & 0x08) << 2)
                                | ((leg1 & 0x08) << 3) | ((leg2 & 0x08) << 4));
                        out[offset - 3] = (byte) (((leg3 & 0x08) >> 3) | ((leg4 & 0x08) >> 2) | ((leg5 & 0x08) >> 1)
                                | (leg6 & 0x08) | (leg0 & 0x10) | ((leg1 & 0x10) << 1)
                                | ((leg2 & 0x10) << 2) | ((leg3 & 0x10) << 3));
                        // (leg3 & 0x24) << 1 carries leg3 bit 2 to bit 3 and leg3 bit 5 to bit 6
                        // in one term. The rule agrees for bit 6 but puts leg0 bit 5 at bit 3.
                        // Leg0 bit 5 is instead carried by (leg0 & 0x20) >> 4 in the third byte,
                        // at k = 17, leg3 bit 2's spot.
                        out[offset - 2] = (byte) (((leg4 & 0x10) >> 4) | ((leg5 & 0x10) >> 3) | ((leg6 & 0x10) >> 2)
                                | ((leg3 & 0x24) << 1) | ((leg1 & 0x20) >> 1) | (leg2 & 0x20)
                                | ((leg4 & 0x20) << 2));
                        out[offset - 1] = (byte) (((leg5 & 0x20) >> 5) | ((leg6 & 0x20) >> 4) | ((leg0 & 0x40) >> 4)
                                | ((leg1 & 0x40) >> 3) | ((leg2 & 0x40) >> 2) | ((leg3 & 0x40) >> 1)
                                | (leg4 & 0x40) | ((leg5 & 0x40) << 1));
                        out[offset] = (byte) (((leg6 & 0x40) >> 6) | ((leg0 & 0x80) >> 6) | ((leg1 & 0x80) >> 5)
                                | ((leg2 & 0x80) >> 4) | ((leg3 & 0x80) >> 3) | ((leg4 & 0x80) >> 2)
                                | ((leg5 & 0x80) >> 1) | (leg6 & 0x80));
                    }
                }, new BlockSink() { // 7
                    @Override
                    public void write(byte[] out, int offset) {
                        byte leg0 = out[offset++];
                        byte leg1 = out[offset++];
                        byte leg2 = out[offset++];
                        byte leg3 = out[offset++];
                        byte leg4 = out[offset++];
                        byte leg5 = out[offset++];
                        byte leg6 = out[offset++];
                        byte leg7 = out[offset];
                        // Transpose with a three-way rotation. Bit 3 here takes leg2 bit 3, whose
                        // own spot (byte 3, bit 2) takes leg1 bit 5. That bit's own spot (byte 5,
                        // bit 1) takes leg3 bit 0, the bit that belonged at bit 3 here.
                        out[offset - 7] = (byte) ((leg0 & 0x01) | ((leg1 & 0x01) << 1) | ((leg2 & 0x01) << 2)
                                | (leg2 & 0x08) | ((leg4 & 0x01) << 4) | ((leg5 & 0x01) << 5)
                                | ((leg6 & 0x01) << 6) | ((leg7 & 0x01) << 7));
                        out[offset - 6] = (byte) (((leg0 & 0x02) >> 1) | (leg1 & 0x02) | ((leg2 & 0x02) << 1)
                                | ((leg3 & 0x02) << 2) | ((leg4 & 0x02) << 3) | ((leg5 & 0x02) << 4)
                                | ((leg6 & 0x02) << 5) | ((leg7 & 0x02) << 6));
                        out[offset - 5] = (byte) (((leg0 & 0x04) >> 2) | ((leg1 & 0x04) >> 1) | (leg2 & 0x04)
                                | ((leg3 & 0x04) << 1) | ((leg4 & 0x04) << 2) | ((leg5 & 0x04) << 3)
                                | ((leg6 & 0x04) << 4) | ((leg7 & 0x04) << 5));
                        out[offset - 4] = (byte) (((leg0 & 0x08) >> 3) | ((leg1 & 0x08) >> 2) | ((leg1 & 0x20) >> 3)
                                | (leg3 & 0x08) | ((leg4 & 0x08) << 1) | ((leg5 & 0x08) << 2)
                                | ((leg6 & 0x08) << 3) | ((leg7 & 0x08) << 4));
                        out[offset - 3] = (byte) (((leg0 & 0x10) >> 4) | ((leg1 & 0x10) >> 3) | ((leg2 & 0x10) >> 2)
                                | ((leg3 & 0x10) >> 1) | (leg4 & 0x10) | ((leg5 & 0x10) << 1)
                                | ((leg6 & 0x10) << 2) | ((leg7 & 0x10) << 3));
                        out[offset - 2] = (byte) (((leg0 & 0x20) >> 5) | ((leg3 & 0x01) << 1) | ((leg2 & 0x20) >> 3)
                                | ((leg3 & 0x20) >> 2) | ((leg4 & 0x20) >> 1) | (leg5 & 0x20)
                                | ((leg6 & 0x20) << 1) | ((leg7 & 0x20) << 2));
                        out[offset - 1] = (byte) (((leg0 & 0x40) >> 6) | ((leg1 & 0x40) >> 5) | ((leg2 & 0x40) >> 4)
                                | ((leg3 & 0x40) >> 3) | ((leg4 & 0x40) >> 2) | ((leg5 & 0x40) >> 1)
                                | (leg6 & 0x40) | ((leg7 & 0x40) << 1));
                        out[offset] = (byte) (((leg0 & 0x80) >> 7) | ((leg1 & 0x80) >> 6) | ((leg2 & 0x80) >> 5)
                                | ((leg3 & 0x80) >> 4) | ((leg4 & 0x80) >> 3) | ((leg5 & 0x80) >> 2)
                                | ((leg6 & 0x80) >> 1) | (leg7 & 0x80));
                    }
                }, new BlockSink() { // 8
                    @Override
                    public void write(byte[] out, int offset) {
                        byte leg0 = out[offset++];
                        byte leg1 = out[offset++];
                        byte leg2 = out[offset++];
                        byte leg3 = out[offset++];
                        byte leg4 = out[offset++];
                        byte leg5 = out[offset++];
                        byte leg6 = out[offset++];
                        byte leg7 = out[offset++];
                        byte leg8 = out[offset];
                        out[offset - 8] = (byte) ((leg0 & 0x01) | ((leg1 & 0x01) << 1) | ((leg2 & 0x01) << 2)
                                | ((leg3 & 0x01) << 3) | ((leg4 & 0x01) << 4) | ((leg5 & 0x01) << 5)
                                | ((leg6 & 0x01) << 6) | ((leg7 & 0x01) << 7));
                        out[offset - 7] = (byte) ((leg8 & 0x01) | (leg0 & 0x02) | ((leg1 & 0x02) << 1)
                                | ((leg2 & 0x02) << 2) | ((leg3 & 0x02) << 3) | ((leg4 & 0x02) << 4)
                                | ((leg5 & 0x02) << 5) | ((leg6 & 0x02) << 6));
                        out[offset - 6] = (byte) (((leg7 & 0x02) >> 1) | (leg8 & 0x02) | (leg0 & 0x04)
                                | ((leg1 & 0x04) << 1) | ((leg2 & 0x04) << 2) | ((leg3 & 0x04) << 3)
                                | ((leg4 & 0x04) << 4) | ((leg5 & 0x04) << 5));
                        // Bit 6 (k = 30) takes leg1 bit 7 instead of leg3 bit 3. Leg3 bit 3 fills
                        // bit 0 of the last byte (k = 64), which is the position of leg1 bit 7.
                        out[offset - 5] = (byte) (((leg6 & 0x04) >> 2) | ((leg7 & 0x04) >> 1) | (leg8 & 0x04)
                                | (leg0 & 0x08) | ((leg1 & 0x08) << 1) | ((leg2 & 0x08) << 2)
                                | ((leg1 & 0x80) >> 1) | ((leg4 & 0x08) << 4));
                        out[offset - 4] = (byte) (((leg5 & 0x08) >> 3) | ((leg6 & 0x08) >> 2) | ((leg7 & 0x08) >> 1)
                                | (leg8 & 0x08) | (leg0 & 0x10) | ((leg1 & 0x10) << 1)
                                | ((leg2 & 0x10) << 2) | ((leg3 & 0x10) << 3));
                        out[offset - 3] = (byte) (((leg4 & 0x10) >> 4) | ((leg5 & 0x10) >> 3) | ((leg6 & 0x10) >> 2)
                                | ((leg7 & 0x10) >> 1) | (leg8 & 0x10) | (leg0 & 0x20)
                                | ((leg1 & 0x20) << 1) | ((leg2 & 0x20) << 2));
                        out[offset - 2] = (byte) (((leg3 & 0x20) >> 5) | ((leg4 & 0x20) >> 4) | ((leg5 & 0x20) >> 3)
                                | ((leg6 & 0x20) >> 2) | ((leg7 & 0x20) >> 1) | (leg8 & 0x20)
                                | (leg0 & 0x40) | ((leg1 & 0x40) << 1));
                        out[offset - 1] = (byte) (((leg2 & 0x40) >> 6) | ((leg3 & 0x40) >> 5) | ((leg4 & 0x40) >> 4)
                                | ((leg5 & 0x40) >> 3) | ((leg6 & 0x40) >> 2) | ((leg7 & 0x40) >> 1)
                                | (leg8 & 0x40) | (leg0 & 0x80));
                        out[offset] = (byte) (((leg3 & 0x08) >> 3) | ((leg2 & 0x80) >> 6) | ((leg3 & 0x80) >> 5)
                                | ((leg4 & 0x80) >> 4) | ((leg5 & 0x80) >> 3) | ((leg6 & 0x80) >> 2)
                                | ((leg7 & 0x80) >> 1) | (leg8 & 0x80));
                    }
                }, new BlockSink() { // 9
                    @Override
                    public void write(byte[] out, int offset) {
                        byte leg0 = out[offset++];
                        byte leg1 = out[offset++];
                        byte leg2 = out[offset++];
                        byte leg3 = out[offset++];
                        byte leg4 = out[offset++];
                        byte leg5 = out[offset++];
                        byte leg6 = out[offset++];
                        byte leg7 = out[offset++];
                        byte leg8 = out[offset++];
                        byte leg9 = out[offset];
                        out[offset - 9] = (byte) ((leg0 & 0x01) | ((leg1 & 0x01) << 1) | ((leg2 & 0x01) << 2)
                                | ((leg3 & 0x01) << 3) | ((leg4 & 0x01) << 4) | ((leg5 & 0x01) << 5)
                                | ((leg6 & 0x01) << 6) | ((leg8 & 0x02) << 6));
                        out[offset - 8] = (byte) ((leg8 & 0x01) | ((leg9 & 0x01) << 1) | ((leg0 & 0x02) << 1)
                                | ((leg1 & 0x02) << 2) | ((leg2 & 0x02) << 3) | ((leg3 & 0x02) << 4)
                                | ((leg4 & 0x02) << 5) | ((leg5 & 0x02) << 6));
                        // (leg7 & 0x01) << 2 fills bit 2 (k = 18) with leg7 bit 0, exchanging it
                        // with leg8 bit 1, which the first byte carries at bit 7 (k = 7). Bit 7
                        // here likewise takes leg7 bit 3, exchanged with leg3 bit 2 at bit 5 of
                        // the fifth byte.
                        out[offset - 7] = (byte) (((leg6 & 0x02) >> 1) | (leg7 & 0x02) | ((leg7 & 0x01) << 2)
                                | ((leg9 & 0x02) << 2) | ((leg0 & 0x04) << 2) | ((leg1 & 0x04) << 3)
                                | ((leg2 & 0x04) << 4) | ((leg7 & 0x08) << 4));
                        out[offset - 6] = (byte) (((leg4 & 0x04) >> 2) | ((leg5 & 0x04) >> 1) | (leg6 & 0x04)
                                | ((leg7 & 0x04) << 1) | ((leg8 & 0x04) << 2) | ((leg9 & 0x04) << 3)
                                | ((leg0 & 0x08) << 3) | ((leg1 & 0x08) << 4));
                        out[offset - 5] = (byte) (((leg2 & 0x08) >> 3) | ((leg3 & 0x08) >> 2) | ((leg4 & 0x08) >> 1)
                                | (leg5 & 0x08) | ((leg6 & 0x08) << 1) | ((leg3 & 0x04) << 3)
                                | ((leg8 & 0x08) << 3) | ((leg9 & 0x08) << 4));
                        out[offset - 4] = (byte) (((leg0 & 0x10) >> 4) | ((leg1 & 0x10) >> 3) | ((leg2 & 0x10) >> 2)
                                | ((leg3 & 0x10) >> 1) | (leg4 & 0x10) | ((leg5 & 0x10) << 1)
                                | ((leg6 & 0x10) << 2) | ((leg7 & 0x10) << 3));
                        out[offset - 3] = (byte) (((leg8 & 0x10) >> 4) | ((leg9 & 0x10) >> 3) | ((leg0 & 0x20) >> 3)
                                | ((leg1 & 0x20) >> 2) | ((leg2 & 0x20) >> 1) | (leg3 & 0x20)
                                | ((leg4 & 0x20) << 1) | ((leg5 & 0x20) << 2));
                        out[offset - 2] = (byte) (((leg6 & 0x20) >> 5) | ((leg7 & 0x20) >> 4) | ((leg8 & 0x20) >> 3)
                                | ((leg9 & 0x20) >> 2) | ((leg0 & 0x40) >> 2) | ((leg1 & 0x40) >> 1)
                                | (leg2 & 0x40) | ((leg3 & 0x40) << 1));
                        out[offset - 1] = (byte) (((leg4 & 0x40) >> 6) | ((leg5 & 0x40) >> 5) | ((leg6 & 0x40) >> 4)
                                | ((leg7 & 0x40) >> 3) | ((leg8 & 0x40) >> 2) | ((leg9 & 0x40) >> 1)
                                | ((leg0 & 0x80) >> 1) | (leg1 & 0x80));
                        out[offset] = (byte) (((leg2 & 0x80) >> 7) | ((leg3 & 0x80) >> 6) | ((leg4 & 0x80) >> 5)
                                | ((leg5 & 0x80) >> 4) | ((leg6 & 0x80) >> 3) | ((leg7 & 0x80) >> 2)
                                | ((leg8 & 0x80) >> 1) | (leg9 & 0x80));
                    }
                }, new BlockSink() { // 10
                    @Override
                    public void write(byte[] out, int offset) {
                        byte leg0 = out[offset++];
                        byte leg1 = out[offset++];
                        byte leg2 = out[offset++];
                        byte leg3 = out[offset++];
                        byte leg4 = out[offset++];
                        byte leg5 = out[offset++];
                        byte leg6 = out[offset++];
                        byte leg7 = out[offset++];
                        byte leg8 = out[offset++];
                        byte leg9 = out[offset++];
                        byte leg10 = out[offset];
                        out[offset - 10] = (byte) ((leg0 & 0x01) | ((leg1 & 0x01) << 1) | ((leg2 & 0x01) << 2)
                                | ((leg3 & 0x01) << 3) | ((leg4 & 0x01) << 4) | ((leg5 & 0x01) << 5)
                                | ((leg6 & 0x01) << 6) | ((leg7 & 0x01) << 7));
                        out[offset - 9] = (byte) ((leg8 & 0x01) | ((leg9 & 0x01) << 1) | ((leg10 & 0x01) << 2)
                                | ((leg0 & 0x02) << 2) | ((leg1 & 0x02) << 3) | ((leg2 & 0x02) << 4)
                                | ((leg3 & 0x02) << 5) | ((leg4 & 0x02) << 6));
                        // Bit 4 (k = 20) takes leg10 bit 6. It is exchanged with leg9 bit 1, which
                        // moves to bit 4 of the tenth byte (k = 76).
                        out[offset - 8] = (byte) (((leg5 & 0x02) >> 1) | (leg6 & 0x02) | ((leg7 & 0x02) << 1)
                                | ((leg8 & 0x02) << 2) | ((leg10 & 0x40) >> 2) | ((leg10 & 0x02) << 4)
                                | ((leg0 & 0x04) << 4) | ((leg1 & 0x04) << 5));
                        // Bit 3 (k = 27) takes leg5 bit 6 in place of leg5 bit 2. Leg5 bit 2
                        // closes the ninth byte at k = 71, the spot of leg5 bit 6.
                        out[offset - 7] = (byte) (((leg2 & 0x04) >> 2) | ((leg3 & 0x04) >> 1) | (leg4 & 0x04)
                                | ((leg5 & 0x40) >> 3) | ((leg6 & 0x04) << 2) | ((leg7 & 0x04) << 3)
                                | ((leg8 & 0x04) << 4) | ((leg9 & 0x04) << 5));
                        out[offset - 6] = (byte) (((leg10 & 0x04) >> 2) | ((leg0 & 0x08) >> 2) | ((leg1 & 0x08) >> 1)
                                | (leg2 & 0x08) | ((leg3 & 0x08) << 1) | ((leg4 & 0x08) << 2)
                                | ((leg5 & 0x08) << 3) | ((leg6 & 0x08) << 4));
                        out[offset - 5] = (byte) (((leg7 & 0x08) >> 3) | ((leg8 & 0x08) >> 2) | ((leg9 & 0x08) >> 1)
                                | (leg10 & 0x08) | (leg0 & 0x10) | ((leg1 & 0x10) << 1)
                                | ((leg2 & 0x10) << 2) | ((leg3 & 0x10) << 3));
                        out[offset - 4] = (byte) (((leg4 & 0x10) >> 4) | ((leg5 & 0x10) >> 3) | ((leg6 & 0x10) >> 2)
                                | ((leg7 & 0x10) >> 1) | (leg8 & 0x10) | ((leg9 & 0x10) << 1)
                                | ((leg10 & 0x10) << 2) | ((leg0 & 0x20) << 2));
                        out[offset - 3] = (byte) (((leg1 & 0x20) >> 5) | ((leg2 & 0x20) >> 4) | ((leg3 & 0x20) >> 3)
                                | ((leg4 & 0x20) >> 2) | ((leg5 & 0x20) >> 1) | (leg6 & 0x20)
                                | ((leg7 & 0x20) << 1) | ((leg8 & 0x20) << 2));
                        out[offset - 2] = (byte) (((leg9 & 0x20) >> 5) | ((leg10 & 0x20) >> 4) | ((leg0 & 0x40) >> 4)
                                | ((leg1 & 0x40) >> 3) | ((leg2 & 0x40) >> 2) | ((leg3 & 0x40) >> 1)
                                | (leg4 & 0x40) | ((leg5 & 0x04) << 5));
                        out[offset - 1] = (byte) (((leg6 & 0x40) >> 6) | ((leg7 & 0x40) >> 5) | ((leg8 & 0x40) >> 4)
                                | ((leg9 & 0x40) >> 3) | ((leg9 & 0x02) << 3) | ((leg0 & 0x80) >> 2)
                                | ((leg1 & 0x80) >> 1) | (leg2 & 0x80));
                        out[offset] = (byte) (((leg3 & 0x80) >> 7) | ((leg4 & 0x80) >> 6) | ((leg5 & 0x80) >> 5)
                                | ((leg6 & 0x80) >> 4) | ((leg7 & 0x80) >> 3) | ((leg8 & 0x80) >> 2)
                                | ((leg9 & 0x80) >> 1) | (leg10 & 0x80));
                    }
                },};

        /**
         * Returns null rather than an array, so of this class's routines only the entries from
         * getReverseWriters are offered.
         */
        @Override
        public BlockSink[] getWriters() {
            return null;
        }

        /**
         * Returns forwardSteps, the only array this class exposes. The instance is passed first
         * among the two routine sets in config.
         */
        @Override
        public BlockSink[] getReverseWriters() {
            return forwardSteps;
        }

    }

}
