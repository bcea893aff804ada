/*
 * Builds one CrypterParams value when the class loads and hands it to AbstractCrypter from every
 * constructor, so all instances share it and differ only in the password or key they pass. That
 * value holds the byte value 6, four static byte tables and two sets of in-place bit shuffles.
 * Each shuffle is a SplitWriter.BlockSink that rearranges the bits of a block of 1 to 11 bytes
 * starting at an offset in the caller's buffer. BitPermuteSet exposes two arrays whose same-length
 * entries undo each other wherever traced. BitPermuteSetAlt exposes a single array, through
 * getReverseWriters.
 */
package com.JalnoVo.Parole.crypto;

/**
 * Adds no behaviour beyond choosing the configuration. The three constructors differ only in which
 * AbstractCrypter constructor they reach.
 */
public class PermuteCipher extends AbstractCrypter {

    /**
     * First of the four tables given to CrypterParams by position, ahead of keyTableB, C and D.
     * The final modifier fixes only the array reference, not its elements.
     */
    private final static byte[] keyTableA = {-70, -98, -53, 52, 75, -76, -85, 84, -9, -20, -41, -2, 9, -10, -49, 48, 95, -96,
            104, -16, -77, 59, 114, -32, 53, -54, 7, -8, 115, -69, 99, -89, -56, 94, -36, 92, -45, -39, -55, -120, -57,
            -106, -124, -100, 19, -62, 69, -64, -121, -33, -105, 15, 76, -60, -115, 31, -58, 14, -15, 68, -116, 98, -99,
            88, 55, -87, 127, -82, 45, 102, 49, -12, -80, -23, -13, 107, -88, 58, -72, 50, -19, 100, -27, -84, -74, -11,
            37, 42, 41, 51, 46, -91, -29, -93, 33, -34, -71, 86, -128, 81, -46, -103, -50, 11, 79, 22, 12, -108, 87,
            -59, 71, -51, 18, -101, 26, 83, 73, 10, -38, -43, -42, -52, -47, 108, -109, 110, -111, -95, 63, 54, 105, 61,
            123, 35, 121, 56, 111, 126, -81, 97, 82, -5, 113, 64, 109, 2, -3, 36, -1, 38, -92, -73, -68, -86, -7, -24,
            39, -31, -30, 124, 28, -114, -83, 8, 57, -110, 120, -104, -65, 70, 119, 16, -122, -112, -127, 80, 103, -17,
            4, -37, 0, -40, 91, 72, 67, 85, 6, 23, 90, 30, 29, -125, -25, 112, -22, -4, -18, 62, -90, 117, 116, -78,
            -67, -28, 43, 47, 60, 101, -21, -6, 118, -75, -14, 122, -94, 44, 106, 96, 125, -66, 34, -26, -79, 1, 24,
            -113, 21, 3, 17, -63, 89, -118, -117, 77, 66, 27, -44, -48, -61, -102, 20, 5, -119, 74, 13, -123, 93, 40,
            -107, -97, -126, 65, -35, 25, 78, 32};
    /**
     * Second positional table for CrypterParams. Like keyTableA, it reaches every instance only
     * through the static engine field.
     */
    private final static byte[] keyTableB = {-82, -4, -113, 112, -73, 72, 53, -54, -9, -10, -13, 113, -49, 48, 21, -22, -51, 50,
            97, 98, 46, -74, -5, 40, 83, -84, -27, 26, -75, -21, -29, -3, 85, -33, 93, -100, -101, -102, -35, -48, -34,
            -45, -111, 84, -63, -112, 19, 17, 70, -52, -98, -99, -47, 73, 4, -41, -115, 30, -31, -60, 74, 54, -55, 2,
            -86, 118, -30, 105, -32, -23, -87, -81, 39, 38, 107, 36, 58, 122, -11, -14, -68, -89, 57, -8, -7, 115, -90,
            -6, -88, -96, 124, -124, 33, -94, 27, -28, 63, -119, 29, -106, 31, 22, 86, 80, -40, -39, -108, -37, -59,
            -123, 10, 13, 67, 88, -58, 7, 6, -116, 89, 5, 87, 95, -125, -76, 75, 78, -79, -128, -65, -20, 111, 62, 59,
            -71, -24, 44, -25, -66, 109, -16, 127, 51, 99, 100, 47, -42, 41, 102, 60, -85, 55, 56, 117, -72, 61, -26,
            -91, 103, -15, -17, 123, 20, 9, 28, 114, 110, 81, -77, 3, -114, 12, 101, 23, 24, 65, -110, -18, 15, 76,
            -103, -61, 90, -56, -57, -118, 71, -62, 25, 64, -104, 14, 16, -92, 42, 126, -19, -83, -67, 106, 104, 52,
            116, 121, -70, 35, 125, -69, -1, 45, -93, 43, -80, -2, -78, 37, 8, -95, 96, 120, 119, 108, -12, 49, 34, 91,
            -43, -127, 18, 82, 66, -107, -105, -53, -117, -122, 69, -36, -126, 68, 0, -46, 92, -44, 79, 1, 77, -38, -64,
            94, -97, -121, -120, -109, 11, -50, 32};
    /**
     * Third positional table. Nothing in this class indexes it directly; it is used only by being
     * passed into engine.
     */
    private final static byte[] keyTableC = {-67, -78, -71, 70, 101, -102, 97, -98, -73, -16, -9, 124, -33, 32, 41, -42, 83,
            -84, -75, -8, 127, 57, 98, -28, -17, 16, -27, 26, 103, -29, -30, 96, 81, -100, -122, -116, -45, -46, 91,
            -39, -41, -106, -63, -47, 67, -110, -48, 72, -113, 95, 74, 7, -128, -58, -99, 27, 87, 82, -83, -26, -104,
            -70, 69, -97, -82, 118, 125, -13, 122, 43, -12, 35, 104, -7, 58, 102, -66, 116, 59, 54, -23, 108, 34, -85,
            -6, -3, -79, 110, -31, -65, -4, -93, -94, -125, 33, -34, 86, -119, -126, 12, -123, -44, 11, -36, -105, 6,
            -59, -103, 65, -117, -60, -55, 22, -109, -35, 84, 5, 2, 78, -111, 30, 64, 3, -52, 51, 50, -51, -124, 44, 62,
            45, -68, 99, 123, -20, 112, -89, -74, 119, -92, -5, 38, 48, 121, 105, -114, 113, 107, -25, 46, -22, -14,
            -76, -10, -72, -11, 37, -81, -77, -86, 15, 92, 109, 28, 25, 8, 93, 114, 115, -49, 29, 4, 19, 88, 73, -120,
            47, 77, -115, -108, 24, -38, 21, 13, 75, 9, 71, 10, 66, 80, 76, 85, -32, 55, -69, -15, 106, 111, -24, 61,
            -19, -80, 100, 53, 49, -1, 36, 117, 39, 52, 60, -21, -18, -90, 120, -88, 56, -95, 42, 63, 126, -2, -91, -87,
            31, -56, 68, 14, -107, -112, 23, -62, 18, 79, -101, -54, -50, 0, -37, -118, -40, -53, -61, 20, 17, 89, -121,
            40, -57, 94, -43, -64, -127, 1, 90, -96};
    /**
     * Fourth positional table, passed right after keyTableC.
     */
    private final static byte[] keyTableD = {-19, -3, 117, 122, -85, 116, 105, 51, -91, -71, -69, 102, 99, -73, -29, -96, 25,
            -12, -24, -84, -13, -74, 112, -26, -76, -92, 27, 55, -93, -86, 120, -32, 13, 94, 82, 71, -50, -100, -115,
            -48, -9, 14, -38, 69, -128, -126, -107, -80, -114, -52, 125, 124, -47, -53, 79, -63, -40, 21, 74, 78, -46,
            -57, -127, -37, 121, 108, -68, 44, -30, 62, 3, -70, 47, -82, 50, -72, -66, -79, 118, -23, -67, 32, 57, 16,
            115, -65, 96, 56, -83, -11, -2, 38, -95, -90, -7, 49, 31, 6, 22, -124, -54, 4, 75, 28, 72, -112, -60, -109,
            81, -94, 87, -59, -121, -110, -89, -88, 77, -49, 65, -118, -42, -113, 68, -123, 11, 66, -36, 20, 52, -4, 98,
            93, 127, 100, 34, -10, -81, 97, -17, 109, 35, -78, -111, 48, -27, 119, 45, 113, -77, -28, 41, 104, 60, 107,
            5, -22, 33, 54, 7, 63, -1, -39, 92, 91, -117, -34, -43, -120, -41, -33, -97, 83, 17, 58, 64, -99, -55, 86,
            1, -98, -104, 18, -119, 8, -102, 2, 61, -62, -125, 0, 76, 89, -5, 42, -25, -14, 110, 106, 53, -8, -31, 111,
            -21, -15, 123, 126, -20, -87, 46, 43, 37, 36, 101, -6, 15, 40, -16, 39, -75, -18, 103, 114, 95, 12, -64, 88,
            30, 29, 23, 26, 59, -108, -58, 80, -106, -45, -122, -56, -44, 24, 9, -61, -105, 67, 70, -101, -103, 10, 19,
            73, 84, -116, 90, 85, -35, -51};
    /**
     * Created once during class initialisation and reused by all constructors. The arguments are
     * positional: the byte 6, the four tables in A-to-D order, then the BitPermuteSetAlt instance
     * ahead of the BitPermuteSet instance. Swapping the two writer sets or any two tables gives
     * CrypterParams a different configuration.
     */
    private static final CrypterParams engine = new CrypterParams(
            (byte) 6,
            keyTableA, keyTableB, keyTableC, keyTableD,
            new BitPermuteSetAlt(), new BitPermuteSet());

    /**
     * Hands the password and the shared engine to the superclass. This class does no processing of
     * the password itself.
     */
    public PermuteCipher(String password) {
        super(engine, password);
    }

    /**
     * Same as the password constructor but with raw key bytes, forwarded as received with no
     * length check here.
     */
    public PermuteCipher(byte[] key) {
        super(engine, key);
    }

    /**
     * Package-private, so only code in com.JalnoVo.Parole.crypto can call it. The isInternalKey
     * flag is forwarded unchanged to the three-argument superclass constructor.
     */
    PermuteCipher(byte[] key, boolean isInternalKey) {
        super(engine, key, isInternalKey);
    }

    // Bit permutations for blocks of 1 to 11 bytes, indexed by block length - 1.
    private static class BitPermuteSet implements SplitWriter.BlockWriters {
        /**
         * Entry k works on the k + 1 bytes from offset. Every output bit is copied from exactly
         * one input bit by mask and shift. From four bytes up, most entries follow one transpose
         * layout: input byte i (counted from 1), bit j, goes to stream index j·n + i − 1, which is
         * output byte (j·n + i − 1) / 8, bit (j·n + i − 1) % 8. Each entry then exchanges a few
         * bits away from that layout. This array is returned by getReverseWriters, not by
         * getWriters.
         */
        private static SplitWriter.BlockSink[] forwardSteps = new SplitWriter.BlockSink[] {
                new SplitWriter.BlockSink() {
                    // Rotates three bit positions within one byte: bit 0 goes to bit 3, bit 3 to
                    // bit 6 and bit 6 to bit 0. The 0xb6 mask keeps bits 1, 2, 4, 5 and 7 where
                    // they are. For example, 0x41 becomes 0x09.
                    @Override public void write(byte[] buffer, int offset) {
                        byte b1 = buffer[offset];
                        // Masking happens before shifting, so the sign extension a negative byte
                        // gets when promoted to int never reaches the result. For b1 = (byte)
                        // 0x80, only the 0xb6 term is non-zero and the byte stays 0x80.
                        buffer[offset] = (byte) ((b1 & 9) << 3 | ((b1 & 0x40) >> 6 | b1 & 0xb6));
                    }
                },
                new SplitWriter.BlockSink() {
                    // Both bytes are read into locals before either is written. Writing
                    // buffer[offset] first and then reading it back for the second byte would mix
                    // already-moved bits into the result.
                    @Override public void write(byte[] buffer, int offset) {
                        byte b1 = buffer[offset];
                        byte b2 = buffer[offset + 1];
                        // The first output byte interleaves the two inputs: b2 bit 5 goes to bit
                        // 0, b2 bit 0 to bit 1, b1 bit 1 to bit 2, b2 bit 1 to bit 3, and so on up
                        // to b2 bit 3 at bit 7.
                        buffer[offset] = (byte) ((b2 & 0x20) >> 5 | (b2 & 1) << 1 | (b1 & 2) << 1 | (b2 & 2) << 2 | (b1 & 4) << 2
                                | (b2 & 4) << 3 | (b1 & 8) << 3 | (b2 & 8) << 4);
                        // A two-bit mask moves two bits with one shift: (b1 & 0x50) >> 4 sends bit
                        // 4 to 0 and bit 6 to 2, and (b1 & 0xa0) >> 1 sends bit 5 to 4 and bit 7
                        // to 6. Together with the first output byte, each of the 16 input bits is
                        // used exactly once.
                        buffer[offset + 1] = (byte) ((b1 & 0x50) >> 4 | (b2 & 0x10) >> 3 | (b1 & 1) << 3 | (b1 & 0xa0) >> 1
                                | (b2 & 0x40) >> 1 | b2 & 0x80);
                    }
                },
                new SplitWriter.BlockSink() {
                    // All three bytes are captured before any is overwritten. The reverseSteps
                    // entry of the same length sends every one of the 24 bits back to its original
                    // place.
                    @Override public void write(byte[] buffer, int offset) {
                        byte b1 = buffer[offset];
                        byte b2 = buffer[offset + 1];
                        byte b3 = buffer[offset + 2];
                        // Gathers bit 0 of b1, b2 and b3, then bit 1 of each, then b1 bit 2 at bit
                        // 6 and b1 bit 4 at bit 7.
                        buffer[offset] = (byte) (b1 & 1 | (b2 & 1) << 1 | (b3 & 1) << 2 | (b1 & 2) << 2 | (b2 & 2) << 3 | (b3 & 2) << 4
                                | (b1 & 4) << 4 | (b1 & 0x10) << 3);
                        // b3 & 0x28 keeps b3 bits 3 and 5 in place. b2 bit 2 moves up to bit 4 and
                        // b3 bit 4 to bit 6.
                        buffer[offset + 1] = (byte) ((b3 & 4) >> 2 | (b1 & 8) >> 2 | (b2 & 8) >> 1 | b3 & 0x28 | (b2 & 4) << 2
                                | (b3 & 0x10) << 2 | (b1 & 0x20) << 2);
                        // (b2 & 0x50) >> 3 moves b2 bit 4 to bit 1 and bit 6 to bit 3 in one step.
                        // The top bit of b3 stays at bit 7.
                        buffer[offset + 2] = (byte) ((b2 & 0x20) >> 5 | (b2 & 0x50) >> 3 | (b1 & 0x40) >> 4 | (b3 & 0x40) >> 2
                                | (b1 & 0x80) >> 2 | (b2 & 0x80) >> 1 | b3 & 0x80);
                    }
                },
                new SplitWriter.BlockSink() {
                    // Four-byte transpose with stride 4: bit 0 of b1 to b4, then bit 1 of each,
                    // and so on, packed eight per output byte. Only b1 bit 3 and b2 bit 5 trade
                    // slots.
                    @Override public void write(byte[] buffer, int offset) {
                        byte b1 = buffer[offset];
                        byte b2 = buffer[offset + 1];
                        byte b3 = buffer[offset + 2];
                        byte b4 = buffer[offset + 3];
                        // Starts the stream with bits 0 and 1 of all four bytes: b1 bit 0 at bit 0
                        // through b4 bit 1 at bit 7.
                        buffer[offset] = (byte) (b1 & 1 | (b2 & 1) << 1 | (b3 & 1) << 2 | (b4 & 1) << 3 | (b1 & 2) << 3 | (b2 & 2) << 4
                                | (b3 & 2) << 5 | (b4 & 2) << 6);
                        // (b2 & 0x24) >> 1 moves b2 bit 2 to bit 1 and b2 bit 5 to bit 4. Bit 4 is
                        // index 12, the slot the layout gives b1 bit 3.
                        buffer[offset + 1] = (byte) ((b1 & 4) >> 2 | (b2 & 0x24) >> 1 | b3 & 4 | (b4 & 4) << 1 | (b2 & 8) << 2
                                | (b3 & 8) << 3 | (b4 & 8) << 4);
                        // (b1 & 8) << 2 puts b1 bit 3 at bit 5, index 21. That is the layout slot
                        // of b2 bit 5, which completes the exchange.
                        buffer[offset + 2] = (byte) ((b1 & 0x10) >> 4 | (b2 & 0x10) >> 3 | (b3 & 0x10) >> 2 | (b4 & 0x10) >> 1
                                | (b1 & 0x20) >> 1 | (b1 & 8) << 2 | (b3 & 0x20) << 1 | (b4 & 0x20) << 2);
                        // Plain layout: bit 6 of b1 to b4 goes to bits 0 to 3, and bit 7 of each
                        // to bits 4 to 7.
                        buffer[offset + 3] = (byte) ((b1 & 0x40) >> 6 | (b2 & 0x40) >> 5 | (b3 & 0x40) >> 4 | (b4 & 0x40) >> 3
                                | (b1 & 0x80) >> 3 | (b2 & 0x80) >> 2 | (b3 & 0x80) >> 1 | b4 & 0x80);
                    }
                },
                new SplitWriter.BlockSink() {
                    // Unlike its neighbours, most output bits of this entry do not follow the
                    // transpose layout, so each target bit has to be read from its own term.
                    @Override public void write(byte[] buffer, int offset) {
                        byte b1 = buffer[offset];
                        byte b2 = buffer[offset + 1];
                        byte b3 = buffer[offset + 2];
                        byte b4 = buffer[offset + 3];
                        byte b5 = buffer[offset + 4];
                        // b3 bit 3, not bit 0, lands at bit 2. b3 bit 0 is placed at bit 5 of
                        // buffer[offset + 2] instead.
                        buffer[offset] = (byte) (b1 & 1 | (b2 & 1) << 1 | (b3 & 8) >> 1 | (b4 & 1) << 3 | (b5 & 1) << 4 | (b1 & 2) << 4
                                | (b2 & 2) << 5 | (b3 & 2) << 6);
                        // Packs bit 1 of b4 and b5, bit 2 of b1 to b5, and b1 bit 3 at the top.
                        buffer[offset + 1] = (byte) ((b4 & 2) >> 1 | b5 & 2 | b1 & 4 | (b2 & 4) << 1 | (b3 & 4) << 2 | (b4 & 4) << 3
                                | (b5 & 4) << 4 | (b1 & 8) << 4);
                        // (b5 & 0x80) >> 7 brings the top bit of b5 down to bit 0. b1 bit 4 and b5
                        // bit 3 keep their positions.
                        buffer[offset + 2] = (byte) ((b5 & 0x80) >> 7 | (b4 & 0x20) >> 4 | (b4 & 8) >> 1 | b5 & 8 | b1 & 0x10
                                | (b3 & 1) << 5 | (b3 & 0x10) << 2 | (b4 & 0x10) << 3);
                        // (b4 & 0xc0) >> 5 moves b4 bits 6 and 7 to bits 1 and 2 together. b2 bit
                        // 4, b5 bit 5 and b1 bit 6 stay put.
                        buffer[offset + 3] = (byte) ((b5 & 0x10) >> 4 | (b4 & 0xc0) >> 5 | (b3 & 0x20) >> 2 | b2 & 0x10 | b5 & 0x20
                                | b1 & 0x40 | (b2 & 0x40) << 1);
                        // (b1 & 0xa0) >> 4 moves b1 bit 5 to bit 1 and bit 7 to bit 3. b2 bit 3 is
                        // carried all the way up to bit 7.
                        buffer[offset + 4] = (byte) ((b3 & 0x40) >> 6 | (b1 & 0xa0) >> 4 | (b5 & 0x40) >> 4 | (b2 & 0x80) >> 3
                                | (b3 & 0x80) >> 2 | (b2 & 0x20) << 1 | (b2 & 8) << 4);
                    }
                },
                new SplitWriter.BlockSink() {
                    // Transpose with stride 6 and two exchanged pairs: b5 bit 0 with b5 bit 7, and
                    // b2 bit 2 with b6 bit 2.
                    @Override public void write(byte[] buffer, int offset) {
                        byte b1 = buffer[offset];
                        byte b2 = buffer[offset + 1];
                        byte b3 = buffer[offset + 2];
                        byte b4 = buffer[offset + 3];
                        byte b5 = buffer[offset + 4];
                        byte b6 = buffer[offset + 5];
                        // (b5 & 0x80) >> 3 puts b5 bit 7 at bit 4, where the layout expects b5 bit
                        // 0. b5 bit 0 goes to bit 6 of buffer[offset + 5] instead.
                        buffer[offset] = (byte) (b1 & 1 | (b2 & 1) << 1 | (b3 & 1) << 2 | (b4 & 1) << 3 | (b5 & 0x80) >> 3
                                | (b6 & 1) << 5 | (b1 & 2) << 5 | (b2 & 2) << 6);
                        // (b6 & 4) << 3 puts b6 bit 2 at bit 5, index 13, which is the layout slot
                        // of b2 bit 2.
                        buffer[offset + 1] = (byte) ((b3 & 2) >> 1 | b4 & 2 | (b5 & 2) << 1 | (b6 & 2) << 2 | (b1 & 4) << 2 | (b6 & 4) << 3
                                | (b3 & 4) << 4 | (b4 & 4) << 5);
                        // (b2 & 4) >> 1 places b2 bit 2 at bit 1, index 17, the slot of b6 bit 2.
                        buffer[offset + 2] = (byte) ((b5 & 4) >> 2 | (b2 & 4) >> 1 | (b1 & 8) >> 1 | b2 & 8 | (b3 & 8) << 1 | (b4 & 8) << 2
                                | (b5 & 8) << 3 | (b6 & 8) << 4);
                        // Plain layout: bit 4 of b1 to b6, then bit 5 of b1 and b2.
                        buffer[offset + 3] = (byte) ((b1 & 0x10) >> 4 | (b2 & 0x10) >> 3 | (b3 & 0x10) >> 2 | (b4 & 0x10) >> 1 | b5 & 0x10
                                | (b6 & 0x10) << 1 | (b1 & 0x20) << 1 | (b2 & 0x20) << 2);
                        // Plain layout: bit 5 of b3 to b6, then bit 6 of b1 to b4.
                        buffer[offset + 4] = (byte) ((b3 & 0x20) >> 5 | (b4 & 0x20) >> 4 | (b5 & 0x20) >> 3 | (b6 & 0x20) >> 2
                                | (b1 & 0x40) >> 2 | (b2 & 0x40) >> 1 | b3 & 0x40 | (b4 & 0x40) << 1);
                        // (b5 & 1) << 6 places b5 bit 0 in the slot the layout gives b5 bit 7.
                        buffer[offset + 5] = (byte) ((b5 & 0x40) >> 6 | (b6 & 0x40) >> 5 | (b1 & 0x80) >> 5 | (b2 & 0x80) >> 4
                                | (b3 & 0x80) >> 3 | (b4 & 0x80) >> 2 | (b5 & 1) << 6 | b6 & 0x80);
                    }
                },
                new SplitWriter.BlockSink() {
                    // Transpose with stride 7 and two exchanged pairs: b1 bit 3 with b4 bit 2, and
                    // b1 bit 7 with b2 bit 7.
                    @Override public void write(byte[] buffer, int offset) {
                        byte b1 = buffer[offset];
                        byte b2 = buffer[offset + 1];
                        byte b3 = buffer[offset + 2];
                        byte b4 = buffer[offset + 3];
                        byte b5 = buffer[offset + 4];
                        byte b6 = buffer[offset + 5];
                        byte b7 = buffer[offset + 6];
                        // Holds bit 0 of all seven bytes, then b1 bit 1 at bit 7. With n = 7, the
                        // first output byte already reaches into the second bit plane.
                        buffer[offset] = (byte) (b1 & 1 | (b2 & 1) << 1 | (b3 & 1) << 2 | (b4 & 1) << 3 | (b5 & 1) << 4 | (b6 & 1) << 5
                                | (b7 & 1) << 6 | (b1 & 2) << 6);
                        buffer[offset + 1] = (byte) ((b2 & 2) >> 1 | b3 & 2 | (b4 & 2) << 1 | (b5 & 2) << 2 | (b6 & 2) << 3 | (b7 & 2) << 4
                                | (b1 & 4) << 4 | (b2 & 4) << 5);
                        // Carries the first exchanged pair: b1 bit 3 lands at bit 1, index 17, and
                        // b4 bit 2 lands at bit 5, index 21.
                        buffer[offset + 2] = (byte) ((b3 & 4) >> 2 | (b1 & 8) >> 2 | b5 & 4 | (b6 & 4) << 1 | (b7 & 4) << 2 | (b4 & 4) << 3
                                | (b2 & 8) << 3 | (b3 & 8) << 4);
                        buffer[offset + 3] = (byte) ((b4 & 8) >> 3 | (b5 & 8) >> 2 | (b6 & 8) >> 1 | b7 & 8 | b1 & 0x10 | (b2 & 0x10) << 1
                                | (b3 & 0x10) << 2 | (b4 & 0x10) << 3);
                        buffer[offset + 4] = (byte) ((b5 & 0x10) >> 4 | (b6 & 0x10) >> 3 | (b7 & 0x10) >> 2 | (b1 & 0x20) >> 2
                                | (b2 & 0x20) >> 1 | b3 & 0x20 | (b4 & 0x20) << 1 | (b5 & 0x20) << 2);
                        buffer[offset + 5] = (byte) ((b6 & 0x20) >> 5 | (b7 & 0x20) >> 4 | (b1 & 0x40) >> 4 | (b2 & 0x40) >> 3
                                | (b3 & 0x40) >> 2 | (b4 & 0x40) >> 1 | b5 & 0x40 | (b6 & 0x40) << 1);
                        // Puts b2's top bit at bit 1 and b1's top bit at bit 2, the reverse of the
                        // layout order.
                        buffer[offset + 6] = (byte) ((b7 & 0x40) >> 6 | (b2 & 0x80) >> 6 | (b1 & 0x80) >> 5 | (b3 & 0x80) >> 4
                                | (b4 & 0x80) >> 3 | (b5 & 0x80) >> 2 | (b6 & 0x80) >> 1 | b7 & 0x80);
                    }
                },
                new SplitWriter.BlockSink() {
                    // Built on an 8×8 transpose: output byte k collects bit k of every input byte,
                    // with byte i at bit i − 1. Three pairs are exchanged: b1 bit 0 with b8 bit 6,
                    // b3 bit 0 with b5 bit 4, and b2 bit 7 with b3 bit 1.
                    @Override public void write(byte[] buffer, int offset) {
                        byte b1 = buffer[offset];
                        byte b2 = buffer[offset + 1];
                        byte b3 = buffer[offset + 2];
                        byte b4 = buffer[offset + 3];
                        byte b5 = buffer[offset + 4];
                        byte b6 = buffer[offset + 5];
                        byte b7 = buffer[offset + 6];
                        byte b8 = buffer[offset + 7];
                        // b8 bit 6 takes bit 0 and b5 bit 4 takes bit 2, the slots the transpose
                        // gives b1 bit 0 and b3 bit 0.
                        buffer[offset] = (byte) ((b8 & 0x40) >> 6 | (b2 & 1) << 1 | (b5 & 0x10) >> 2 | (b4 & 1) << 3 | (b5 & 1) << 4
                                | (b6 & 1) << 5 | (b7 & 1) << 6 | (b8 & 1) << 7);
                        // (b2 & 0x80) >> 5 puts b2 bit 7 at bit 2 in place of b3 bit 1.
                        buffer[offset + 1] = (byte) ((b2 & 0x80) >> 5 | ((b1 & 2) >> 1 | b2 & 2) | (b4 & 2) << 2 | (b5 & 2) << 3
                                | (b6 & 2) << 4 | (b7 & 2) << 5 | (b8 & 2) << 6);
                        buffer[offset + 2] = (byte) ((b1 & 4) >> 2 | (b2 & 4) >> 1 | b3 & 4 | (b4 & 4) << 1 | (b5 & 4) << 2 | (b6 & 4) << 3
                                | (b7 & 4) << 4 | (b8 & 4) << 5);
                        buffer[offset + 3] = (byte) ((b1 & 8) >> 3 | (b2 & 8) >> 2 | (b3 & 8) >> 1 | b4 & 8 | (b5 & 8) << 1 | (b6 & 8) << 2
                                | (b7 & 8) << 3 | (b8 & 8) << 4);
                        // (b3 & 1) << 4 fills the bit-4 slot that b5 bit 4 left for the first
                        // output byte.
                        buffer[offset + 4] = (byte) ((b1 & 0x10) >> 4 | (b2 & 0x10) >> 3 | (b3 & 0x10) >> 2 | (b4 & 0x10) >> 1
                                | (b3 & 1) << 4 | (b6 & 0x10) << 1 | (b7 & 0x10) << 2 | (b8 & 0x10) << 3);
                        buffer[offset + 5] = (byte) ((b1 & 0x20) >> 5 | (b2 & 0x20) >> 4 | (b3 & 0x20) >> 3 | (b4 & 0x20) >> 2
                                | (b5 & 0x20) >> 1 | b6 & 0x20 | (b7 & 0x20) << 1 | (b8 & 0x20) << 2);
                        // (b1 & 1) << 7 sends b1 bit 0 to the top of this byte. For example, with
                        // b1 = 0x01 and all other bytes zero, the whole block becomes zero except
                        // buffer[offset + 6], which becomes 0x80.
                        buffer[offset + 6] = (byte) ((b1 & 0x40) >> 6 | (b2 & 0x40) >> 5 | (b3 & 0x40) >> 4 | (b4 & 0x40) >> 3
                                | (b5 & 0x40) >> 2 | (b6 & 0x40) >> 1 | b7 & 0x40 | (b1 & 1) << 7);
                        // b3 & 2 keeps b3 bit 1 at bit 1, the slot of b2 bit 7. b1 bit 7 still
                        // opens the byte and b3 bit 7 sits at bit 2, as in the plain transpose.
                        buffer[offset + 7] = (byte) ((b1 & 0x80) >> 7 | b3 & 2 | (b3 & 0x80) >> 5 | (b4 & 0x80) >> 4 | (b5 & 0x80) >> 3
                                | (b6 & 0x80) >> 2 | (b7 & 0x80) >> 1 | b8 & 0x80);
                    }
                },
                new SplitWriter.BlockSink() {
                    // A plain transpose with stride 9 and no exceptions: byte i, bit j goes to
                    // index 9j + i − 1.
                    @Override public void write(byte[] buffer, int offset) {
                        byte b1 = buffer[offset];
                        byte b2 = buffer[offset + 1];
                        byte b3 = buffer[offset + 2];
                        byte b4 = buffer[offset + 3];
                        byte b5 = buffer[offset + 4];
                        byte b6 = buffer[offset + 5];
                        byte b7 = buffer[offset + 6];
                        byte b8 = buffer[offset + 7];
                        byte b9 = buffer[offset + 8];
                        buffer[offset] = (byte) (b1 & 1 | (b2 & 1) << 1 | (b3 & 1) << 2 | (b4 & 1) << 3 | (b5 & 1) << 4 | (b6 & 1) << 5
                                | (b7 & 1) << 6 | (b8 & 1) << 7);
                        // b9 bit 0 has index 8, so it opens this byte at bit 0 and pushes bit 1 of
                        // b1 to b7 up to bits 1 to 7.
                        buffer[offset + 1] = (byte) (b9 & 1 | b1 & 2 | (b2 & 2) << 1 | (b3 & 2) << 2 | (b4 & 2) << 3 | (b5 & 2) << 4
                                | (b6 & 2) << 5 | (b7 & 2) << 6);
                        buffer[offset + 2] = (byte) ((b8 & 2) >> 1 | b9 & 2 | b1 & 4 | (b2 & 4) << 1 | (b3 & 4) << 2 | (b4 & 4) << 3
                                | (b5 & 4) << 4 | (b6 & 4) << 5);
                        buffer[offset + 3] = (byte) ((b7 & 4) >> 2 | (b8 & 4) >> 1 | b9 & 4 | b1 & 8 | (b2 & 8) << 1 | (b3 & 8) << 2
                                | (b4 & 8) << 3 | (b5 & 8) << 4);
                        buffer[offset + 4] = (byte) ((b6 & 8) >> 3 | (b7 & 8) >> 2 | (b8 & 8) >> 1 | b9 & 8 | b1 & 0x10 | (b2 & 0x10) << 1
                                | (b3 & 0x10) << 2 | (b4 & 0x10) << 3);
                        buffer[offset + 5] = (byte) ((b5 & 0x10) >> 4 | (b6 & 0x10) >> 3 | (b7 & 0x10) >> 2 | (b8 & 0x10) >> 1 | b9 & 0x10
                                | b1 & 0x20 | (b2 & 0x20) << 1 | (b3 & 0x20) << 2);
                        buffer[offset + 6] = (byte) ((b4 & 0x20) >> 5 | (b5 & 0x20) >> 4 | (b6 & 0x20) >> 3 | (b7 & 0x20) >> 2
                                | (b8 & 0x20) >> 1 | b9 & 0x20 | b1 & 0x40 | (b2 & 0x40) << 1);
                        // b1 & 0x80 needs no shift: b1 bit 7 has index 63, the last bit of
                        // buffer[offset + 7].
                        buffer[offset + 7] = (byte) ((b3 & 0x40) >> 6 | (b4 & 0x40) >> 5 | (b5 & 0x40) >> 4 | (b6 & 0x40) >> 3
                                | (b7 & 0x40) >> 2 | (b8 & 0x40) >> 1 | b9 & 0x40 | b1 & 0x80);
                        // Holds bit 7 of b2 to b9 at bits 0 to 7, which are indices 64 to 71.
                        buffer[offset + 8] = (byte) ((b2 & 0x80) >> 7 | (b3 & 0x80) >> 6 | (b4 & 0x80) >> 5 | (b5 & 0x80) >> 4
                                | (b6 & 0x80) >> 3 | (b7 & 0x80) >> 2 | (b8 & 0x80) >> 1 | b9 & 0x80);
                    }
                },
                new SplitWriter.BlockSink() {
                    // Transpose with stride 10. Only the top bits of b1 and b9 are exchanged.
                    @Override public void write(byte[] buffer, int offset) {
                        byte b1 = buffer[offset];
                        byte b2 = buffer[offset + 1];
                        byte b3 = buffer[offset + 2];
                        byte b4 = buffer[offset + 3];
                        byte b5 = buffer[offset + 4];
                        byte b6 = buffer[offset + 5];
                        byte b7 = buffer[offset + 6];
                        byte b8 = buffer[offset + 7];
                        byte b9 = buffer[offset + 8];
                        byte b10 = buffer[offset + 9];
                        buffer[offset] = (byte) (b1 & 1 | (b2 & 1) << 1 | (b3 & 1) << 2 | (b4 & 1) << 3 | (b5 & 1) << 4 | (b6 & 1) << 5
                                | (b7 & 1) << 6 | (b8 & 1) << 7);
                        // b9 and b10 bit 0 (indices 8 and 9) open this byte, followed by bit 1 of
                        // b1 to b6 at bits 2 to 7.
                        buffer[offset + 1] = (byte) (b9 & 1 | (b10 & 1) << 1 | (b1 & 2) << 1 | (b2 & 2) << 2 | (b3 & 2) << 3 | (b4 & 2) << 4
                                | (b5 & 2) << 5 | (b6 & 2) << 6);
                        buffer[offset + 2] = (byte) ((b7 & 2) >> 1 | b8 & 2 | (b9 & 2) << 1 | (b10 & 2) << 2 | (b1 & 4) << 2 | (b2 & 4) << 3
                                | (b3 & 4) << 4 | (b4 & 4) << 5);
                        buffer[offset + 3] = (byte) ((b5 & 4) >> 2 | (b6 & 4) >> 1 | b7 & 4 | (b8 & 4) << 1 | (b9 & 4) << 2 | (b10 & 4) << 3
                                | (b1 & 8) << 3 | (b2 & 8) << 4);
                        buffer[offset + 4] = (byte) ((b3 & 8) >> 3 | (b4 & 8) >> 2 | (b5 & 8) >> 1 | b6 & 8 | (b7 & 8) << 1 | (b8 & 8) << 2
                                | (b9 & 8) << 3 | (b10 & 8) << 4);
                        buffer[offset + 5] = (byte) ((b1 & 0x10) >> 4 | (b2 & 0x10) >> 3 | (b3 & 0x10) >> 2 | (b4 & 0x10) >> 1 | b5 & 0x10
                                | (b6 & 0x10) << 1 | (b7 & 0x10) << 2 | (b8 & 0x10) << 3);
                        buffer[offset + 6] = (byte) ((b9 & 0x10) >> 4 | (b10 & 0x10) >> 3 | (b1 & 0x20) >> 3 | (b2 & 0x20) >> 2
                                | (b3 & 0x20) >> 1 | b4 & 0x20 | (b5 & 0x20) << 1 | (b6 & 0x20) << 2);
                        buffer[offset + 7] = (byte) ((b7 & 0x20) >> 5 | (b8 & 0x20) >> 4 | (b9 & 0x20) >> 3 | (b10 & 0x20) >> 2
                                | (b1 & 0x40) >> 2 | (b2 & 0x40) >> 1 | b3 & 0x40 | (b4 & 0x40) << 1);
                        // (b9 & 0x80) >> 1 puts b9 bit 7 at bit 6, index 70, which the layout
                        // gives b1 bit 7.
                        buffer[offset + 8] = (byte) ((b5 & 0x40) >> 6 | (b6 & 0x40) >> 5 | (b7 & 0x40) >> 4 | (b8 & 0x40) >> 3
                                | (b9 & 0x40) >> 2 | (b10 & 0x40) >> 1 | (b9 & 0x80) >> 1 | b2 & 0x80);
                        // (b1 & 0x80) >> 1 carries b1 bit 7 to bit 6 here, index 78, the layout
                        // slot of b9 bit 7.
                        buffer[offset + 9] = (byte) ((b3 & 0x80) >> 7 | (b4 & 0x80) >> 6 | (b5 & 0x80) >> 5 | (b6 & 0x80) >> 4
                                | (b7 & 0x80) >> 3 | (b8 & 0x80) >> 2 | (b1 & 0x80) >> 1 | b10 & 0x80);
                    }
                },
                new SplitWriter.BlockSink() {
                    // Transpose with stride 11. Only b1 bit 4 and b6 bit 4 are exchanged.
                    @Override public void write(byte[] buffer, int offset) {
                        byte b1 = buffer[offset];
                        byte b2 = buffer[offset + 1];
                        byte b3 = buffer[offset + 2];
                        byte b4 = buffer[offset + 3];
                        byte b5 = buffer[offset + 4];
                        byte b6 = buffer[offset + 5];
                        byte b7 = buffer[offset + 6];
                        byte b8 = buffer[offset + 7];
                        byte b9 = buffer[offset + 8];
                        byte b10 = buffer[offset + 9];
                        byte b11 = buffer[offset + 10];
                        buffer[offset] = (byte) (b1 & 1 | (b2 & 1) << 1 | (b3 & 1) << 2 | (b4 & 1) << 3 | (b5 & 1) << 4 | (b6 & 1) << 5
                                | (b7 & 1) << 6 | (b8 & 1) << 7);
                        // Bit 0 of b9 to b11 fills bits 0 to 2, then bit 1 of b1 to b5 fills the
                        // rest.
                        buffer[offset + 1] = (byte) (b9 & 1 | (b10 & 1) << 1 | (b11 & 1) << 2 | (b1 & 2) << 2 | (b2 & 2) << 3
                                | (b3 & 2) << 4 | (b4 & 2) << 5 | (b5 & 2) << 6);
                        buffer[offset + 2] = (byte) ((b6 & 2) >> 1 | b7 & 2 | (b8 & 2) << 1 | (b9 & 2) << 2 | (b10 & 2) << 3
                                | (b11 & 2) << 4 | (b1 & 4) << 4 | (b2 & 4) << 5);
                        buffer[offset + 3] = (byte) ((b3 & 4) >> 2 | (b4 & 4) >> 1 | b5 & 4 | (b6 & 4) << 1 | (b7 & 4) << 2 | (b8 & 4) << 3
                                | (b9 & 4) << 4 | (b10 & 4) << 5);
                        buffer[offset + 4] = (byte) ((b11 & 4) >> 2 | (b1 & 8) >> 2 | (b2 & 8) >> 1 | b3 & 8 | (b4 & 8) << 1 | (b5 & 8) << 2
                                | (b6 & 8) << 3 | (b7 & 8) << 4);
                        // b6 & 0x10 leaves b6 bit 4 at bit 4, index 44, the layout slot of b1 bit
                        // 4.
                        buffer[offset + 5] = (byte) ((b8 & 8) >> 3 | (b9 & 8) >> 2 | (b10 & 8) >> 1 | b11 & 8 | b6 & 0x10 | (b2 & 0x10) << 1
                                | (b3 & 0x10) << 2 | (b4 & 0x10) << 3);
                        // (b1 & 0x10) >> 3 moves b1 bit 4 to bit 1, index 49, the layout slot of
                        // b6 bit 4.
                        buffer[offset + 6] = (byte) ((b5 & 0x10) >> 4 | (b1 & 0x10) >> 3 | (b7 & 0x10) >> 2 | (b8 & 0x10) >> 1 | b9 & 0x10
                                | (b10 & 0x10) << 1 | (b11 & 0x10) << 2 | (b1 & 0x20) << 2);
                        buffer[offset + 7] = (byte) ((b2 & 0x20) >> 5 | (b3 & 0x20) >> 4 | (b4 & 0x20) >> 3 | (b5 & 0x20) >> 2
                                | (b6 & 0x20) >> 1 | b7 & 0x20 | (b8 & 0x20) << 1 | (b9 & 0x20) << 2);
                        buffer[offset + 8] = (byte) ((b10 & 0x20) >> 5 | (b11 & 0x20) >> 4 | (b1 & 0x40) >> 4 | (b2 & 0x40) >> 3
                                | (b3 & 0x40) >> 2 | (b4 & 0x40) >> 1 | b5 & 0x40 | (b6 & 0x40) << 1);
                        buffer[offset + 9] = (byte) ((b7 & 0x40) >> 6 | (b8 & 0x40) >> 5 | (b9 & 0x40) >> 4 | (b10 & 0x40) >> 3
                                | (b11 & 0x40) >> 2 | (b1 & 0x80) >> 2 | (b2 & 0x80) >> 1 | b3 & 0x80);
                        // The top bits of b4 to b11 fill the last byte in order. With n = 11, the
                        // stream ends exactly at index 87.
                        buffer[offset + 10] = (byte) ((b4 & 0x80) >> 7 | (b5 & 0x80) >> 6 | (b6 & 0x80) >> 5 | (b7 & 0x80) >> 4
                                | (b8 & 0x80) >> 3 | (b9 & 0x80) >> 2 | (b10 & 0x80) >> 1 | b11 & 0x80);
                    }
                },
        };

        /**
         * Returns the reverseSteps array, not forwardSteps. The caller gets a reference to the
         * shared static array itself.
         */
        @Override
        public SplitWriter.BlockSink[] getWriters() { return reverseSteps; }

        /**
         * Returns forwardSteps. In every case traced, its entries are undone by the same-length
         * entries that getWriters hands out.
         */
        @Override
        public SplitWriter.BlockSink[] getReverseWriters() { return forwardSteps; }

        /**
         * Inverse partners of forwardSteps, one per block length in the same 1-to-11 order.
         * Declaring it after the getters is harmless: static initialisation of this class
         * completes before any instance can call them.
         */
        private static SplitWriter.BlockSink[] reverseSteps = new SplitWriter.BlockSink[] {
                new SplitWriter.BlockSink() {
                    // Undoes the one-byte rotation: bit 3 goes back to 0, bit 6 back to 3 and bit
                    // 0 back to 6. For example, 0x09 turns back into 0x41.
                    @Override public void write(byte[] buffer, int offset) {
                        byte b1 = buffer[offset];
                        // (b1 & 0x48) >> 3 moves two bits with one shift, bit 3 to 0 and bit 6 to
                        // 3. The 0xb6 mask keeps the same untouched bits as the forward step.
                        buffer[offset] = (byte) ((b1 & 1) << 6 | ((b1 & 0x48) >> 3 | b1 & 0xb6));
                    }
                },
                new SplitWriter.BlockSink() {
                    // Inverse of the two-byte forward step. For example, forward sends b1 bit 0 to
                    // bit 3 of the second byte, and (b2 & 8) >> 3 brings it back to bit 0.
                    @Override public void write(byte[] buffer, int offset) {
                        byte b1 = buffer[offset];
                        byte b2 = buffer[offset + 1];
                        // (b2 & 5) << 4 and (b2 & 0x50) << 1 rebuild the original first byte's
                        // bits 4 to 7 from second-byte bits 0, 2, 4 and 6.
                        buffer[offset] = (byte) ((b2 & 8) >> 3 | (b1 & 4) >> 1 | (b1 & 0x10) >> 2 | (b1 & 0x40) >> 3 | (b2 & 5) << 4
                                | (b2 & 0x50) << 1);
                        // (b1 & 1) << 5 restores the original second byte's bit 5, which the
                        // forward step had moved to bit 0 of the first byte.
                        buffer[offset + 1] = (byte) ((b1 & 2) >> 1 | (b1 & 8) >> 2 | (b1 & 0x20) >> 3 | (b1 & 0x80) >> 4 | (b2 & 2) << 3
                                | (b1 & 1) << 5 | (b2 & 0x20) << 1 | b2 & 0x80);
                    }
                },
                new SplitWriter.BlockSink() {
                    // Each output byte rebuilds exactly one byte from before the three-byte
                    // forward step.
                    @Override public void write(byte[] buffer, int offset) {
                        byte b1 = buffer[offset];
                        byte b2 = buffer[offset + 1];
                        byte b3 = buffer[offset + 2];
                        // Rebuilds the first byte: bits 0, 1 and 2 come from first-byte bits 0, 3
                        // and 6, bit 3 from second-byte bit 1, and bit 4 from first-byte bit 7.
                        buffer[offset] = (byte) (b1 & 1 | (b1 & 8) >> 2 | (b1 & 0x40) >> 4 | (b2 & 2) << 2 | (b1 & 0x80) >> 3
                                | (b2 & 0x80) >> 2 | (b3 & 4) << 4 | (b3 & 0x20) << 2);
                        // (b3 & 0xa) << 3 restores the original second byte's bits 4 and 6 from
                        // third-byte bits 1 and 3.
                        buffer[offset + 1] = (byte) ((b1 & 2) >> 1 | (b1 & 0x10) >> 3 | (b2 & 0x10) >> 2 | (b2 & 4) << 1 | (b3 & 0xa) << 3
                                | (b3 & 1) << 5 | (b3 & 0x40) << 1);
                        // b2 & 0x28 needs no shift because the forward step kept the third byte's
                        // bits 3 and 5 in place.
                        buffer[offset + 2] = (byte) ((b1 & 4) >> 2 | (b1 & 0x20) >> 4 | (b2 & 1) << 2 | b2 & 0x28 | (b2 & 0x40) >> 2
                                | (b3 & 0x10) << 2 | b3 & 0x80);
                    }
                },
                new SplitWriter.BlockSink() {
                    // Original byte i, bit j is read from index 4j + i − 1. The exception is b1
                    // bit 3 and b2 bit 5, which are read from each other's slots.
                    @Override public void write(byte[] buffer, int offset) {
                        byte b1 = buffer[offset];
                        byte b2 = buffer[offset + 1];
                        byte b3 = buffer[offset + 2];
                        byte b4 = buffer[offset + 3];
                        // (b3 & 0x20) >> 2 fetches original b1 bit 3 from third-byte bit 5, its
                        // exchanged slot.
                        buffer[offset] = (byte) (b1 & 1 | (b1 & 0x10) >> 3 | (b2 & 1) << 2 | (b3 & 0x20) >> 2 | (b3 & 1) << 4
                                | (b3 & 0x10) << 1 | (b4 & 1) << 6 | (b4 & 0x10) << 3);
                        // (b2 & 0x12) << 1 restores original bit 2 from input bit 1 and original
                        // bit 5 from input bit 4, the exchanged slot, with one shift.
                        buffer[offset + 1] = (byte) ((b1 & 2) >> 1 | (b1 & 0x20) >> 4 | (b2 & 0x12) << 1 | (b2 & 0x20) >> 2 | (b3 & 2) << 3
                                | (b4 & 2) << 5 | (b4 & 0x20) << 2);
                        buffer[offset + 2] = (byte) ((b1 & 4) >> 2 | (b1 & 0x40) >> 5 | b2 & 4 | (b2 & 0x40) >> 3 | (b3 & 4) << 2
                                | (b3 & 0x40) >> 1 | (b4 & 4) << 4 | (b4 & 0x40) << 1);
                        // b4 & 0x80 needs no shift because index 31 is bit 7 of the last input
                        // byte.
                        buffer[offset + 3] = (byte) ((b1 & 8) >> 3 | (b1 & 0x80) >> 6 | (b2 & 8) >> 1 | (b2 & 0x80) >> 4 | (b3 & 8) << 1
                                | (b3 & 0x80) >> 2 | (b4 & 8) << 3 | b4 & 0x80);
                    }
                },
                new SplitWriter.BlockSink() {
                    // Inverse of the irregular five-byte forward step, so its terms follow no
                    // simple stride.
                    @Override public void write(byte[] buffer, int offset) {
                        byte b1 = buffer[offset];
                        byte b2 = buffer[offset + 1];
                        byte b3 = buffer[offset + 2];
                        byte b4 = buffer[offset + 3];
                        byte b5 = buffer[offset + 4];
                        // (b5 & 0xa) << 4 restores original b1 bits 5 and 7 from fifth-byte bits 1
                        // and 3, mirroring the forward (b1 & 0xa0) >> 4.
                        buffer[offset] = (byte) (b1 & 1 | (b1 & 0x20) >> 4 | b2 & 4 | (b2 & 0x80) >> 4 | b3 & 0x10 | (b5 & 0xa) << 4
                                | b4 & 0x40);
                        buffer[offset + 1] = (byte) ((b1 & 2) >> 1 | (b1 & 0x40) >> 5 | (b2 & 8) >> 1 | (b5 & 0x80) >> 4 | b4 & 0x10
                                | (b5 & 0x40) >> 1 | (b4 & 0x80) >> 1 | (b5 & 0x10) << 3);
                        // Original b3 bits 0 and 3 come back from third-byte bit 5 and first-byte
                        // bit 2, where the forward step placed them.
                        buffer[offset + 2] = (byte) ((b3 & 0x20) >> 5 | (b1 & 0x80) >> 6 | (b2 & 0x10) >> 2 | (b1 & 4) << 1
                                | (b3 & 0x40) >> 2 | (b4 & 8) << 2 | (b5 & 1) << 6 | (b5 & 0x20) << 2);
                        // (b4 & 6) << 5 returns original bits 6 and 7 from fourth-byte bits 1 and
                        // 2 in one shift.
                        buffer[offset + 3] = (byte) ((b1 & 8) >> 3 | (b2 & 1) << 1 | (b2 & 0x20) >> 3 | (b3 & 4) << 1 | (b3 & 0x80) >> 3
                                | (b3 & 2) << 4 | (b4 & 6) << 5);
                        // (b3 & 1) << 7 pulls original b5 bit 7 back up from bit 0 of the third
                        // byte.
                        buffer[offset + 4] = (byte) ((b1 & 0x10) >> 4 | b2 & 2 | (b2 & 0x40) >> 4 | b3 & 8 | (b4 & 1) << 4 | b4 & 0x20
                                | (b5 & 4) << 4 | (b3 & 1) << 7);
                    }
                },
                new SplitWriter.BlockSink() {
                    // Original byte i, bit j is read from index 6j + i − 1, except for the bits
                    // the forward step exchanged.
                    @Override public void write(byte[] buffer, int offset) {
                        byte b1 = buffer[offset];
                        byte b2 = buffer[offset + 1];
                        byte b3 = buffer[offset + 2];
                        byte b4 = buffer[offset + 3];
                        byte b5 = buffer[offset + 4];
                        byte b6 = buffer[offset + 5];
                        buffer[offset] = (byte) (b1 & 1 | (b1 & 0x40) >> 5 | (b2 & 0x10) >> 2 | (b3 & 4) << 1 | (b4 & 1) << 4
                                | (b4 & 0x40) >> 1 | (b5 & 0x10) << 2 | (b6 & 4) << 5);
                        buffer[offset + 1] = (byte) ((b1 & 2) >> 1 | (b1 & 0x80) >> 6 | (b3 & 2) << 1 | b3 & 8 | (b4 & 2) << 3
                                | (b4 & 0x80) >> 2 | (b5 & 0x20) << 1 | (b6 & 8) << 4);
                        buffer[offset + 2] = (byte) ((b1 & 4) >> 2 | (b2 & 1) << 1 | (b2 & 0x40) >> 4 | (b3 & 0x10) >> 1 | (b4 & 4) << 2
                                | (b5 & 1) << 5 | b5 & 0x40 | (b6 & 0x10) << 3);
                        buffer[offset + 3] = (byte) ((b1 & 8) >> 3 | b2 & 2 | (b2 & 0x80) >> 5 | (b3 & 0x20) >> 2 | (b4 & 8) << 1
                                | (b5 & 2) << 4 | (b5 & 0x80) >> 1 | (b6 & 0x20) << 2);
                        // (b6 & 0x40) >> 6 restores original b5 bit 0 from the slot of b5 bit 7.
                        // (b1 & 0x10) << 3 restores original b5 bit 7 from first-byte bit 4.
                        buffer[offset + 4] = (byte) ((b6 & 0x40) >> 6 | (b2 & 4) >> 1 | (b3 & 1) << 2 | (b3 & 0x40) >> 3 | b4 & 0x10
                                | (b5 & 4) << 3 | (b6 & 1) << 6 | (b1 & 0x10) << 3);
                        buffer[offset + 5] = (byte) ((b1 & 0x20) >> 5 | (b2 & 8) >> 2 | (b2 & 0x20) >> 3 | (b3 & 0x80) >> 4
                                | (b4 & 0x20) >> 1 | (b5 & 8) << 2 | (b6 & 2) << 5 | b6 & 0x80);
                    }
                },
                new SplitWriter.BlockSink() {
                    // Original byte i, bit j is read from index 7j + i − 1, except for the two
                    // exchanged pairs.
                    @Override public void write(byte[] buffer, int offset) {
                        byte b1 = buffer[offset];
                        byte b2 = buffer[offset + 1];
                        byte b3 = buffer[offset + 2];
                        byte b4 = buffer[offset + 3];
                        byte b5 = buffer[offset + 4];
                        byte b6 = buffer[offset + 5];
                        byte b7 = buffer[offset + 6];
                        // (b3 & 2) << 2 and (b7 & 4) << 5 fetch original b1 bits 3 and 7 from
                        // their exchanged slots.
                        buffer[offset] = (byte) (b1 & 1 | (b1 & 0x80) >> 6 | (b2 & 0x40) >> 4 | (b3 & 2) << 2 | b4 & 0x10
                                | (b5 & 8) << 2 | (b6 & 4) << 4 | (b7 & 4) << 5);
                        buffer[offset + 1] = (byte) ((b1 & 2) >> 1 | (b2 & 1) << 1 | (b2 & 0x80) >> 5 | (b3 & 0x40) >> 3 | (b4 & 0x20) >> 1
                                | (b5 & 0x10) << 1 | (b6 & 8) << 3 | (b7 & 2) << 6);
                        buffer[offset + 2] = (byte) ((b1 & 4) >> 2 | b2 & 2 | (b3 & 1) << 2 | (b3 & 0x80) >> 4 | (b4 & 0x40) >> 2
                                | b5 & 0x20 | (b6 & 0x10) << 2 | (b7 & 8) << 4);
                        buffer[offset + 3] = (byte) ((b1 & 8) >> 3 | (b2 & 4) >> 1 | (b3 & 0x20) >> 3 | (b4 & 1) << 3 | (b4 & 0x80) >> 3
                                | (b5 & 0x40) >> 1 | (b6 & 0x20) << 1 | (b7 & 0x10) << 3);
                        buffer[offset + 4] = (byte) ((b1 & 0x10) >> 4 | (b2 & 8) >> 2 | b3 & 4 | (b4 & 2) << 2 | (b5 & 1) << 4
                                | (b5 & 0x80) >> 2 | b6 & 0x40 | (b7 & 0x20) << 2);
                        buffer[offset + 5] = (byte) ((b1 & 0x20) >> 5 | (b2 & 0x10) >> 3 | (b3 & 8) >> 1 | (b4 & 4) << 1 | (b5 & 2) << 3
                                | (b6 & 1) << 5 | (b6 & 0x80) >> 1 | (b7 & 0x40) << 1);
                        // b4 & 8 needs no shift: original b7 bit 3 sits at index 27, which is bit
                        // 3 of the fourth byte.
                        buffer[offset + 6] = (byte) ((b1 & 0x40) >> 6 | (b2 & 0x20) >> 4 | (b3 & 0x10) >> 2 | b4 & 8 | (b5 & 4) << 2
                                | (b6 & 2) << 4 | (b7 & 1) << 6 | b7 & 0x80);
                    }
                },
                new SplitWriter.BlockSink() {
                    // A plain 8×8 transpose is its own inverse, so this entry is mostly that
                    // transpose with the three exchanged pairs put back.
                    @Override public void write(byte[] buffer, int offset) {
                        byte b1 = buffer[offset];
                        byte b2 = buffer[offset + 1];
                        byte b3 = buffer[offset + 2];
                        byte b4 = buffer[offset + 3];
                        byte b5 = buffer[offset + 4];
                        byte b6 = buffer[offset + 5];
                        byte b7 = buffer[offset + 6];
                        byte b8 = buffer[offset + 7];
                        // (b7 & 0x80) >> 7 recovers original b1 bit 0 from bit 7 of the seventh
                        // byte.
                        buffer[offset] = (byte) ((b7 & 0x80) >> 7 | (b2 & 1) << 1 | (b3 & 1) << 2 | (b4 & 1) << 3 | (b5 & 1) << 4
                                | (b6 & 1) << 5 | (b7 & 1) << 6 | (b8 & 1) << 7);
                        // (b2 & 4) << 5 restores original b2 bit 7 from second-byte bit 2.
                        buffer[offset + 1] = (byte) ((b1 & 2) >> 1 | b2 & 2 | (b3 & 2) << 1 | (b4 & 2) << 2 | (b5 & 2) << 3 | (b6 & 2) << 4
                                | (b7 & 2) << 5 | (b2 & 4) << 5);
                        // (b5 & 0x10) >> 4 and b8 & 2 restore original b3 bits 0 and 1.
                        buffer[offset + 2] = (byte) ((b5 & 0x10) >> 4 | b8 & 2 | b3 & 4 | (b4 & 4) << 1 | (b5 & 4) << 2 | (b6 & 4) << 3
                                | (b7 & 4) << 4 | (b8 & 4) << 5);
                        buffer[offset + 3] = (byte) ((b1 & 8) >> 3 | (b2 & 8) >> 2 | (b3 & 8) >> 1 | b4 & 8 | (b5 & 8) << 1 | (b6 & 8) << 2
                                | (b7 & 8) << 3 | (b8 & 8) << 4);
                        // (b1 & 4) << 2 restores original b5 bit 4 from bit 2 of the first byte.
                        buffer[offset + 4] = (byte) ((b1 & 0x10) >> 4 | (b2 & 0x10) >> 3 | (b3 & 0x10) >> 2 | (b4 & 0x10) >> 1
                                | (b1 & 4) << 2 | (b6 & 0x10) << 1 | (b7 & 0x10) << 2 | (b8 & 0x10) << 3);
                        buffer[offset + 5] = (byte) ((b1 & 0x20) >> 5 | (b2 & 0x20) >> 4 | (b3 & 0x20) >> 3 | (b4 & 0x20) >> 2
                                | (b5 & 0x20) >> 1 | b6 & 0x20 | (b7 & 0x20) << 1 | (b8 & 0x20) << 2);
                        buffer[offset + 6] = (byte) ((b1 & 0x40) >> 6 | (b2 & 0x40) >> 5 | (b3 & 0x40) >> 4 | (b4 & 0x40) >> 3
                                | (b5 & 0x40) >> 2 | (b6 & 0x40) >> 1 | b7 & 0x40 | (b8 & 0x40) << 1);
                        // (b1 & 1) << 6 restores original b8 bit 6 from bit 0 of the first byte.
                        buffer[offset + 7] = (byte) ((b1 & 0x80) >> 7 | (b2 & 0x80) >> 6 | (b3 & 0x80) >> 5 | (b4 & 0x80) >> 4
                                | (b5 & 0x80) >> 3 | (b6 & 0x80) >> 2 | (b1 & 1) << 6 | b8 & 0x80);
                    }
                },
                new SplitWriter.BlockSink() {
                    // Inverts the plain nine-byte transpose: result byte i, bit j is read from
                    // index 9j + i − 1.
                    @Override public void write(byte[] buffer, int offset) {
                        byte b1 = buffer[offset];
                        byte b2 = buffer[offset + 1];
                        byte b3 = buffer[offset + 2];
                        byte b4 = buffer[offset + 3];
                        byte b5 = buffer[offset + 4];
                        byte b6 = buffer[offset + 5];
                        byte b7 = buffer[offset + 6];
                        byte b8 = buffer[offset + 7];
                        byte b9 = buffer[offset + 8];
                        // Every term keeps its position, because index 9j for j = 0 to 7 is bit j
                        // of input byte j + 1. The first result byte is the diagonal of the block.
                        buffer[offset] = (byte) (b1 & 1 | b2 & 2 | b3 & 4 | b4 & 8 | b5 & 0x10 | b6 & 0x20 | b7 & 0x40 | b8 & 0x80);
                        // For the original second byte, bit 0 is at index 1 (first byte, bit 1)
                        // and bit 7 is at index 64 (ninth byte, bit 0), hence (b9 & 1) << 7.
                        buffer[offset + 1] = (byte) ((b7 & 0x80) >> 1 | ((b1 & 2) >> 1 | (b2 & 4) >> 1 | (b3 & 8) >> 1 | (b4 & 0x10) >> 1
                                | (b5 & 0x20) >> 1 | (b6 & 0x40) >> 1) | (b9 & 1) << 7);
                        buffer[offset + 2] = (byte) ((b1 & 4) >> 2 | (b2 & 8) >> 2 | (b3 & 0x10) >> 2 | (b4 & 0x20) >> 2 | (b5 & 0x40) >> 2
                                | (b6 & 0x80) >> 2 | (b8 & 1) << 6 | (b9 & 2) << 6);
                        buffer[offset + 3] = (byte) ((b1 & 8) >> 3 | (b2 & 0x10) >> 3 | (b3 & 0x20) >> 3 | (b4 & 0x40) >> 3
                                | (b5 & 0x80) >> 3 | (b7 & 1) << 5 | (b8 & 2) << 5 | (b9 & 4) << 5);
                        buffer[offset + 4] = (byte) ((b1 & 0x10) >> 4 | (b2 & 0x20) >> 4 | (b3 & 0x40) >> 4 | (b4 & 0x80) >> 4
                                | (b6 & 1) << 4 | (b7 & 2) << 4 | (b8 & 4) << 4 | (b9 & 8) << 4);
                        buffer[offset + 5] = (byte) ((b1 & 0x20) >> 5 | (b2 & 0x40) >> 5 | (b3 & 0x80) >> 5 | (b5 & 1) << 3 | (b6 & 2) << 3
                                | (b7 & 4) << 3 | (b8 & 8) << 3 | (b9 & 0x10) << 3);
                        buffer[offset + 6] = (byte) ((b1 & 0x40) >> 6 | (b2 & 0x80) >> 6 | (b4 & 1) << 2 | (b5 & 2) << 2 | (b6 & 4) << 2
                                | (b7 & 8) << 2 | (b8 & 0x10) << 2 | (b9 & 0x20) << 2);
                        buffer[offset + 7] = (byte) ((b1 & 0x80) >> 7 | (b3 & 1) << 1 | (b4 & 2) << 1 | (b5 & 4) << 1 | (b6 & 8) << 1
                                | (b7 & 0x10) << 1 | (b8 & 0x20) << 1 | (b9 & 0x40) << 1);
                        // The last original byte uses indices 9j + 8, that is 8, 17 and so on up
                        // to 71. These fall on bit j of input bytes 2 to 9, another diagonal.
                        buffer[offset + 8] = (byte) (b2 & 1 | b3 & 2 | b4 & 4 | b5 & 8 | b6 & 0x10 | b7 & 0x20 | b8 & 0x40 | b9 & 0x80);
                    }
                },
                new SplitWriter.BlockSink() {
                    // Original byte i, bit j is read from index 10j + i − 1, with the top bits of
                    // b1 and b9 swapped back.
                    @Override public void write(byte[] buffer, int offset) {
                        byte b1 = buffer[offset];
                        byte b2 = buffer[offset + 1];
                        byte b3 = buffer[offset + 2];
                        byte b4 = buffer[offset + 3];
                        byte b5 = buffer[offset + 4];
                        byte b6 = buffer[offset + 5];
                        byte b7 = buffer[offset + 6];
                        byte b8 = buffer[offset + 7];
                        byte b9 = buffer[offset + 8];
                        byte b10 = buffer[offset + 9];
                        // (b10 & 0x40) << 1 recovers original b1 bit 7 from bit 6 of the tenth
                        // byte.
                        buffer[offset] = (byte) (b1 & 1 | (b2 & 4) >> 1 | (b3 & 0x10) >> 2 | (b4 & 0x40) >> 3 | (b6 & 1) << 4
                                | (b7 & 4) << 3 | (b8 & 0x10) << 2 | (b10 & 0x40) << 1);
                        buffer[offset + 1] = (byte) ((b4 & 0x80) >> 4 | ((b1 & 2) >> 1 | (b2 & 8) >> 2 | (b3 & 0x20) >> 3) | (b6 & 2) << 3
                                | (b7 & 8) << 2 | (b8 & 0x20) << 1 | b9 & 0x80);
                        buffer[offset + 2] = (byte) ((b1 & 4) >> 2 | (b2 & 0x10) >> 3 | (b3 & 0x40) >> 4 | (b5 & 1) << 3 | (b6 & 4) << 2
                                | (b7 & 0x10) << 1 | b8 & 0x40 | (b10 & 1) << 7);
                        buffer[offset + 3] = (byte) ((b1 & 8) >> 3 | (b2 & 0x20) >> 4 | (b3 & 0x80) >> 5 | (b5 & 2) << 2 | (b6 & 8) << 1
                                | b7 & 0x20 | (b8 & 0x80) >> 1 | (b10 & 2) << 6);
                        buffer[offset + 4] = (byte) ((b1 & 0x10) >> 4 | (b2 & 0x40) >> 5 | (b4 & 1) << 2 | (b5 & 4) << 1 | b6 & 0x10
                                | (b7 & 0x40) >> 1 | (b9 & 1) << 6 | (b10 & 4) << 5);
                        buffer[offset + 5] = (byte) ((b1 & 0x20) >> 5 | (b2 & 0x80) >> 6 | (b4 & 2) << 1 | b5 & 8 | (b6 & 0x20) >> 1
                                | (b7 & 0x80) >> 2 | (b9 & 2) << 5 | (b10 & 8) << 4);
                        buffer[offset + 6] = (byte) ((b1 & 0x40) >> 6 | (b3 & 1) << 1 | b4 & 4 | (b5 & 0x10) >> 1 | (b6 & 0x40) >> 2
                                | (b8 & 1) << 5 | (b9 & 4) << 4 | (b10 & 0x10) << 3);
                        buffer[offset + 7] = (byte) ((b1 & 0x80) >> 7 | b3 & 2 | (b4 & 8) >> 1 | (b5 & 0x20) >> 2 | (b6 & 0x80) >> 3
                                | (b8 & 2) << 4 | (b9 & 8) << 3 | (b10 & 0x20) << 2);
                        // (b9 & 0x40) << 1 fetches original b9 bit 7 from bit 6 of the ninth byte,
                        // where the forward step moved it.
                        buffer[offset + 8] = (byte) (b2 & 1 | (b3 & 4) >> 1 | (b4 & 0x10) >> 2 | (b5 & 0x40) >> 3 | (b7 & 1) << 4
                                | (b8 & 4) << 3 | (b9 & 0x10) << 2 | (b9 & 0x40) << 1);
                        buffer[offset + 9] = (byte) ((b2 & 2) >> 1 | (b3 & 8) >> 2 | (b4 & 0x20) >> 3 | (b5 & 0x80) >> 4 | (b7 & 2) << 3
                                | (b8 & 8) << 2 | (b9 & 0x20) << 1 | b10 & 0x80);
                    }
                },
                new SplitWriter.BlockSink() {
                    // Original byte i, bit j is read from index 11j + i − 1. The exception is b1
                    // bit 4 and b6 bit 4, which are read from each other's slots.
                    @Override public void write(byte[] buffer, int offset) {
                        byte b1 = buffer[offset];
                        byte b2 = buffer[offset + 1];
                        byte b3 = buffer[offset + 2];
                        byte b4 = buffer[offset + 3];
                        byte b5 = buffer[offset + 4];
                        byte b6 = buffer[offset + 5];
                        byte b7 = buffer[offset + 6];
                        byte b8 = buffer[offset + 7];
                        byte b9 = buffer[offset + 8];
                        byte b10 = buffer[offset + 9];
                        byte b11 = buffer[offset + 10];
                        // (b7 & 2) << 3 gets original b1 bit 4 from the seventh byte's bit 1
                        // instead of from index 44.
                        buffer[offset] = (byte) (b1 & 1 | (b2 & 8) >> 2 | (b3 & 0x40) >> 4 | (b5 & 2) << 2 | (b7 & 2) << 3
                                | (b7 & 0x80) >> 2 | (b9 & 4) << 4 | (b10 & 0x20) << 2);
                        buffer[offset + 1] = (byte) ((b3 & 0x80) >> 5 | ((b1 & 2) >> 1 | (b2 & 0x10) >> 3) | (b5 & 4) << 1
                                | (b6 & 0x20) >> 1 | (b8 & 1) << 5 | (b9 & 8) << 3 | (b10 & 0x40) << 1);
                        buffer[offset + 2] = (byte) ((b1 & 4) >> 2 | (b2 & 0x20) >> 4 | (b4 & 1) << 2 | b5 & 8 | (b6 & 0x40) >> 2
                                | (b8 & 2) << 4 | (b9 & 0x10) << 2 | b10 & 0x80);
                        buffer[offset + 3] = (byte) ((b1 & 8) >> 3 | (b2 & 0x40) >> 5 | (b4 & 2) << 1 | (b5 & 0x10) >> 1 | (b6 & 0x80) >> 3
                                | (b8 & 4) << 3 | (b9 & 0x20) << 1 | (b11 & 1) << 7);
                        buffer[offset + 4] = (byte) ((b1 & 0x10) >> 4 | (b2 & 0x80) >> 6 | b4 & 4 | (b5 & 0x20) >> 2 | (b7 & 1) << 4
                                | (b8 & 8) << 2 | b9 & 0x40 | (b11 & 2) << 6);
                        // b6 & 0x10 returns original b6 bit 4 from index 44, bit 4 of the sixth
                        // byte.
                        buffer[offset + 5] = (byte) ((b1 & 0x20) >> 5 | (b3 & 1) << 1 | (b4 & 8) >> 1 | (b5 & 0x40) >> 3 | b6 & 0x10
                                | (b8 & 0x10) << 1 | (b9 & 0x80) >> 1 | (b11 & 4) << 5);
                        buffer[offset + 6] = (byte) ((b1 & 0x40) >> 6 | b3 & 2 | (b4 & 0x10) >> 2 | (b5 & 0x80) >> 4 | (b7 & 4) << 2
                                | b8 & 0x20 | (b10 & 1) << 6 | (b11 & 8) << 4);
                        buffer[offset + 7] = (byte) ((b1 & 0x80) >> 7 | (b3 & 4) >> 1 | (b4 & 0x20) >> 3 | (b6 & 1) << 3 | (b7 & 8) << 1
                                | (b8 & 0x40) >> 1 | (b10 & 2) << 5 | (b11 & 0x10) << 3);
                        buffer[offset + 8] = (byte) (b2 & 1 | (b3 & 8) >> 2 | (b4 & 0x40) >> 4 | (b6 & 2) << 2 | b7 & 0x10
                                | (b8 & 0x80) >> 2 | (b10 & 4) << 4 | (b11 & 0x20) << 2);
                        buffer[offset + 9] = (byte) ((b2 & 2) >> 1 | (b3 & 0x10) >> 3 | (b4 & 0x80) >> 5 | (b6 & 4) << 1 | (b7 & 0x20) >> 1
                                | (b9 & 1) << 5 | (b10 & 8) << 3 | (b11 & 0x40) << 1);
                        // b11 & 0x80 is index 87, the final bit of the block, so it needs no
                        // shift.
                        buffer[offset + 10] = (byte) ((b2 & 4) >> 2 | (b3 & 0x20) >> 4 | (b5 & 1) << 2 | b6 & 8 | (b7 & 0x40) >> 2
                                | (b9 & 2) << 4 | (b10 & 0x10) << 2 | b11 & 0x80);
                    }
                },
        };
    }

    /**
     * A second set of per-length shuffles on the same transpose layout, each with its own
     * exchanged bits. Only getReverseWriters exposes them.
     */
    private static class BitPermuteSetAlt implements SplitWriter.BlockWriters {
        /**
         * Indexed like the other arrays: entry k works on k + 1 bytes from offset.
         */
        private static SplitWriter.BlockSink[] steps = new SplitWriter.BlockSink[] {
                new SplitWriter.BlockSink() {
                    // Swaps bit 0 with bit 4 and bit 5 with bit 7. Applying it twice restores the
                    // byte, for example 0x21 becomes 0x90 and then 0x21 again.
                    @Override public void write(byte[] buffer, int offset) {
                        byte b1 = buffer[offset];
                        // The 0x4e mask keeps bits 1, 2, 3 and 6 in place. Each moved bit is
                        // masked before shifting, so sign extension of a negative byte cannot leak
                        // in.
                        buffer[offset] = (byte) ((b1 & 0x20) << 2 | ((b1 & 0x10) >> 4 | b1 & 0x4e | (b1 & 1) << 4 | (b1 & 0x80) >> 2));
                    }
                },
                new SplitWriter.BlockSink() {
                    // Uses the n = 2 layout (b1 bit j at index 2j, b2 bit j at 2j + 1), except
                    // that b2 bit 4, b2 bit 6 and b1 bit 1 rotate among their three slots.
                    @Override public void write(byte[] buffer, int offset) {
                        byte b1 = buffer[offset];
                        byte b2 = buffer[offset + 1];
                        // (b2 & 0x10) >> 2 puts b2 bit 4 at bit 2, where the layout puts b1 bit 1.
                        buffer[offset] = (byte) (b1 & 1 | (b2 & 1) << 1 | (b2 & 0x10) >> 2 | (b2 & 2) << 2 | (b1 & 4) << 2
                                | (b2 & 4) << 3 | (b1 & 8) << 3 | (b2 & 8) << 4);
                        // (b2 & 0x40) >> 5 fills bit 1 with b2 bit 6. (b1 & 2) << 4 puts b1 bit 1
                        // at bit 5, the slot of b2 bit 6.
                        buffer[offset + 1] = (byte) ((b1 & 0x10) >> 4 | (b2 & 0x40) >> 5 | (b1 & 0x20) >> 3 | (b2 & 0x20) >> 2
                                | (b1 & 0x40) >> 2 | (b1 & 2) << 4 | (b1 & 0x80) >> 1 | b2 & 0x80);
                    }
                },
                new SplitWriter.BlockSink() {
                    // Uses the n = 3 layout, with b2 bits 1 and 7 exchanged and b1 bit 4 exchanged
                    // with b3 bit 2.
                    @Override public void write(byte[] buffer, int offset) {
                        byte b1 = buffer[offset];
                        byte b2 = buffer[offset + 1];
                        byte b3 = buffer[offset + 2];
                        // (b2 & 0x80) >> 3 places b2 bit 7 at bit 4, index 4, the layout slot of
                        // b2 bit 1.
                        buffer[offset] = (byte) (b1 & 1 | (b2 & 1) << 1 | (b3 & 1) << 2 | (b1 & 2) << 2 | (b2 & 0x80) >> 3
                                | (b3 & 2) << 4 | (b1 & 4) << 4 | (b2 & 4) << 5);
                        // (b3 & 0x14) << 2 moves b3 bit 2 to bit 4 and bit 4 to bit 6 at once. (b1
                        // & 0x10) >> 4 opens the byte with b1 bit 4 in the slot of b3 bit 2.
                        buffer[offset + 1] = (byte) ((b1 & 0x10) >> 4 | (b1 & 8) >> 2 | (b2 & 8) >> 1 | b3 & 8 | (b3 & 0x14) << 2
                                | (b2 & 0x10) << 1 | (b1 & 0x20) << 2);
                        // (b2 & 2) << 5 puts b2 bit 1 at bit 6, completing the exchange with b2
                        // bit 7.
                        buffer[offset + 2] = (byte) ((b2 & 0x20) >> 5 | (b3 & 0x20) >> 4 | (b1 & 0x40) >> 4 | (b2 & 0x40) >> 3
                                | (b3 & 0x40) >> 2 | (b1 & 0x80) >> 2 | (b2 & 2) << 5 | b3 & 0x80);
                    }
                },
                new SplitWriter.BlockSink() {
                    // Uses the n = 4 layout, with b2 bits 1 and 4 exchanged.
                    @Override public void write(byte[] buffer, int offset) {
                        byte b1 = buffer[offset];
                        byte b2 = buffer[offset + 1];
                        byte b3 = buffer[offset + 2];
                        byte b4 = buffer[offset + 3];
                        // (b2 & 0x11) << 1 moves b2 bit 0 to bit 1 and b2 bit 4 to bit 5. Bit 5 is
                        // the slot the layout gives b2 bit 1.
                        buffer[offset] = (byte) (b1 & 1 | (b2 & 0x11) << 1 | (b3 & 1) << 2 | (b4 & 1) << 3 | (b1 & 2) << 3
                                | (b3 & 2) << 5 | (b4 & 2) << 6);
                        buffer[offset + 1] = (byte) ((b1 & 4) >> 2 | (b2 & 4) >> 1 | b3 & 4 | (b4 & 4) << 1 | (b1 & 8) << 1 | (b2 & 8) << 2
                                | (b3 & 8) << 3 | (b4 & 8) << 4);
                        // b2 & 0x22 keeps b2 bits 1 and 5 unshifted, so b2 bit 1 sits at index 17,
                        // where the layout expects b2 bit 4.
                        buffer[offset + 2] = (byte) ((b1 & 0x10) >> 4 | b2 & 0x22 | (b3 & 0x10) >> 2 | (b4 & 0x10) >> 1 | (b1 & 0x20) >> 1
                                | (b3 & 0x20) << 1 | (b4 & 0x20) << 2);
                        buffer[offset + 3] = (byte) ((b1 & 0x40) >> 6 | (b2 & 0x40) >> 5 | (b3 & 0x40) >> 4 | (b4 & 0x40) >> 3
                                | (b1 & 0x80) >> 3 | (b2 & 0x80) >> 2 | (b3 & 0x80) >> 1 | b4 & 0x80);
                    }
                },
                new SplitWriter.BlockSink() {
                    // Its terms stray far from the layout. Each term fills one output bit, except
                    // where a two-bit mask moves two bits together.
                    @Override public void write(byte[] buffer, int offset) {
                        byte b1 = buffer[offset];
                        byte b2 = buffer[offset + 1];
                        byte b3 = buffer[offset + 2];
                        byte b4 = buffer[offset + 3];
                        byte b5 = buffer[offset + 4];
                        // (b3 & 0x20) >> 4 places b3 bit 5 at bit 1, where the layout puts b2 bit
                        // 0. b2 bit 0 appears unshifted in buffer[offset + 3] instead.
                        buffer[offset] = (byte) (b1 & 1 | (b3 & 0x20) >> 4 | (b3 & 1) << 2 | (b4 & 1) << 3 | (b5 & 1) << 4
                                | (b1 & 2) << 4 | (b2 & 2) << 5 | (b3 & 2) << 6);
                        // (b2 & 0x80) >> 4 brings b2 bit 7 down to bit 3.
                        buffer[offset + 1] = (byte) ((b4 & 0x20) >> 5 | b5 & 2 | (b3 & 0x10) >> 2 | (b2 & 0x80) >> 4 | (b3 & 4) << 2
                                | (b1 & 0x10) << 1 | (b5 & 4) << 4 | (b1 & 8) << 4);
                        buffer[offset + 2] = (byte) ((b2 & 8) >> 3 | (b3 & 8) >> 2 | (b4 & 8) >> 1 | b5 & 8 | (b4 & 4) << 2
                                | (b2 & 0x10) << 1 | (b1 & 4) << 4 | (b4 & 0x10) << 3);
                        buffer[offset + 3] = (byte) (b2 & 1 | (b1 & 0x20) >> 4 | (b2 & 0x20) >> 3 | (b5 & 0x10) >> 1 | (b4 & 2) << 3
                                | b5 & 0x20 | b1 & 0x40 | (b2 & 0x40) << 1);
                        // (b2 & 4) << 2 lifts b2 bit 2 to bit 4 of the last byte.
                        buffer[offset + 4] = (byte) ((b3 & 0x40) >> 6 | (b4 & 0x40) >> 5 | (b5 & 0x40) >> 4 | (b1 & 0x80) >> 4
                                | (b2 & 4) << 2 | (b3 & 0x80) >> 2 | (b4 & 0x80) >> 1 | b5 & 0x80);
                    }
                },
                new SplitWriter.BlockSink() {
                    // Uses the n = 6 layout with two exchanged pairs: b4 bit 0 with b4 bit 7, and
                    // b4 bit 6 with b6 bit 0.
                    @Override public void write(byte[] buffer, int offset) {
                        byte b1 = buffer[offset];
                        byte b2 = buffer[offset + 1];
                        byte b3 = buffer[offset + 2];
                        byte b4 = buffer[offset + 3];
                        byte b5 = buffer[offset + 4];
                        byte b6 = buffer[offset + 5];
                        // (b4 & 0x80) >> 4 and (b4 & 0x40) >> 1 put b4 bits 7 and 6 at bits 3 and
                        // 5, the slots of b4 bit 0 and b6 bit 0.
                        buffer[offset] = (byte) (b1 & 1 | (b2 & 1) << 1 | (b3 & 1) << 2 | (b4 & 0x80) >> 4 | (b5 & 1) << 4
                                | (b4 & 0x40) >> 1 | (b1 & 2) << 5 | (b2 & 2) << 6);
                        buffer[offset + 1] = (byte) ((b3 & 2) >> 1 | b4 & 2 | (b5 & 2) << 1 | (b6 & 2) << 2 | (b1 & 4) << 2 | (b2 & 4) << 3
                                | (b3 & 4) << 4 | (b4 & 4) << 5);
                        buffer[offset + 2] = (byte) ((b5 & 4) >> 2 | (b6 & 4) >> 1 | (b1 & 8) >> 1 | b2 & 8 | (b3 & 8) << 1 | (b4 & 8) << 2
                                | (b5 & 8) << 3 | (b6 & 8) << 4);
                        buffer[offset + 3] = (byte) ((b1 & 0x10) >> 4 | (b2 & 0x10) >> 3 | (b3 & 0x10) >> 2 | (b4 & 0x10) >> 1 | b5 & 0x10
                                | (b6 & 0x10) << 1 | (b1 & 0x20) << 1 | (b2 & 0x20) << 2);
                        // (b6 & 1) << 7 carries b6 bit 0 to bit 7, index 39, the slot of b4 bit 6.
                        buffer[offset + 4] = (byte) ((b3 & 0x20) >> 5 | (b4 & 0x20) >> 4 | (b5 & 0x20) >> 3 | (b6 & 0x20) >> 2
                                | (b1 & 0x40) >> 2 | (b2 & 0x40) >> 1 | b3 & 0x40 | (b6 & 1) << 7);
                        // (b4 & 1) << 5 carries b4 bit 0 to bit 5, index 45, the slot of b4 bit 7.
                        buffer[offset + 5] = (byte) ((b5 & 0x40) >> 6 | (b6 & 0x40) >> 5 | (b1 & 0x80) >> 5 | (b2 & 0x80) >> 4
                                | (b3 & 0x80) >> 3 | (b4 & 1) << 5 | (b5 & 0x80) >> 1 | b6 & 0x80);
                    }
                },
                new SplitWriter.BlockSink() {
                    // Uses the n = 7 layout, with b2 bits 1 and 4 exchanged and b3 bits 5 and 6
                    // exchanged.
                    @Override public void write(byte[] buffer, int offset) {
                        byte b1 = buffer[offset];
                        byte b2 = buffer[offset + 1];
                        byte b3 = buffer[offset + 2];
                        byte b4 = buffer[offset + 3];
                        byte b5 = buffer[offset + 4];
                        byte b6 = buffer[offset + 5];
                        byte b7 = buffer[offset + 6];
                        buffer[offset] = (byte) (b1 & 1 | (b2 & 1) << 1 | (b3 & 1) << 2 | (b4 & 1) << 3 | (b5 & 1) << 4 | (b6 & 1) << 5
                                | (b7 & 1) << 6 | (b1 & 2) << 6);
                        // (b2 & 0x10) >> 4 opens the byte with b2 bit 4 in the slot of b2 bit 1.
                        buffer[offset + 1] = (byte) ((b2 & 0x10) >> 4 | b3 & 2 | (b4 & 2) << 1 | (b5 & 2) << 2 | (b6 & 2) << 3
                                | (b7 & 2) << 4 | (b1 & 4) << 4 | (b2 & 4) << 5);
                        buffer[offset + 2] = (byte) ((b3 & 4) >> 2 | (b4 & 4) >> 1 | b5 & 4 | (b6 & 4) << 1 | (b7 & 4) << 2 | (b1 & 8) << 2
                                | (b2 & 8) << 3 | (b3 & 8) << 4);
                        // (b2 & 2) << 4 puts b2 bit 1 at bit 5, index 29, the slot of b2 bit 4.
                        buffer[offset + 3] = (byte) ((b4 & 8) >> 3 | (b5 & 8) >> 2 | (b6 & 8) >> 1 | b7 & 8 | b1 & 0x10 | (b2 & 2) << 4
                                | (b3 & 0x10) << 2 | (b4 & 0x10) << 3);
                        // (b3 & 0x40) >> 1 puts b3 bit 6 at bit 5, the slot of b3 bit 5.
                        buffer[offset + 4] = (byte) ((b5 & 0x10) >> 4 | (b6 & 0x10) >> 3 | (b7 & 0x10) >> 2 | (b1 & 0x20) >> 2
                                | (b2 & 0x20) >> 1 | (b3 & 0x40) >> 1 | (b4 & 0x20) << 1 | (b5 & 0x20) << 2);
                        // (b3 & 0x20) >> 1 puts b3 bit 5 at bit 4, the slot of b3 bit 6.
                        buffer[offset + 5] = (byte) ((b6 & 0x20) >> 5 | (b7 & 0x20) >> 4 | (b1 & 0x40) >> 4 | (b2 & 0x40) >> 3
                                | (b3 & 0x20) >> 1 | (b4 & 0x40) >> 1 | b5 & 0x40 | (b6 & 0x40) << 1);
                        buffer[offset + 6] = (byte) ((b7 & 0x40) >> 6 | (b1 & 0x80) >> 6 | (b2 & 0x80) >> 5 | (b3 & 0x80) >> 4
                                | (b4 & 0x80) >> 3 | (b5 & 0x80) >> 2 | (b6 & 0x80) >> 1 | b7 & 0x80);
                    }
                },
                new SplitWriter.BlockSink() {
                    // An 8×8 transpose with four bits rotated among their slots: b1 bit 7 takes b7
                    // bit 0's slot, b7 bit 0 takes b3 bit 4's, b3 bit 4 takes b1 bit 1's, and b1
                    // bit 1 takes b1 bit 7's.
                    @Override public void write(byte[] buffer, int offset) {
                        byte b1 = buffer[offset];
                        byte b2 = buffer[offset + 1];
                        byte b3 = buffer[offset + 2];
                        byte b4 = buffer[offset + 3];
                        byte b5 = buffer[offset + 4];
                        byte b6 = buffer[offset + 5];
                        byte b7 = buffer[offset + 6];
                        byte b8 = buffer[offset + 7];
                        // (b1 & 0x80) >> 1 puts b1 bit 7 at bit 6. The grouped middle terms are
                        // plain transpose.
                        buffer[offset] = (byte) ((b1 & 0x80) >> 1
                                | (b1 & 1 | (b2 & 1) << 1 | (b3 & 1) << 2 | (b4 & 1) << 3 | (b5 & 1) << 4 | (b6 & 1) << 5)
                                | (b8 & 1) << 7);
                        // (b3 & 0x10) >> 4 fills bit 0 with b3 bit 4.
                        buffer[offset + 1] = (byte) ((b3 & 0x10) >> 4 | b2 & 2 | (b3 & 2) << 1 | (b4 & 2) << 2 | (b5 & 2) << 3
                                | (b6 & 2) << 4 | (b7 & 2) << 5 | (b8 & 2) << 6);
                        buffer[offset + 2] = (byte) ((b1 & 4) >> 2 | (b2 & 4) >> 1 | b3 & 4 | (b4 & 4) << 1 | (b5 & 4) << 2 | (b6 & 4) << 3
                                | (b7 & 4) << 4 | (b8 & 4) << 5);
                        buffer[offset + 3] = (byte) ((b1 & 8) >> 3 | (b2 & 8) >> 2 | (b3 & 8) >> 1 | b4 & 8 | (b5 & 8) << 1 | (b6 & 8) << 2
                                | (b7 & 8) << 3 | (b8 & 8) << 4);
                        // (b7 & 0x11) << 2 moves b7 bit 0 to bit 2 and b7 bit 4 to bit 6 with one
                        // shift.
                        buffer[offset + 4] = (byte) ((b1 & 0x10) >> 4 | (b2 & 0x10) >> 3 | (b7 & 0x11) << 2 | (b4 & 0x10) >> 1 | b5 & 0x10
                                | (b6 & 0x10) << 1 | (b8 & 0x10) << 3);
                        buffer[offset + 5] = (byte) ((b1 & 0x20) >> 5 | (b2 & 0x20) >> 4 | (b3 & 0x20) >> 3 | (b4 & 0x20) >> 2
                                | (b5 & 0x20) >> 1 | b6 & 0x20 | (b7 & 0x20) << 1 | (b8 & 0x20) << 2);
                        buffer[offset + 6] = (byte) ((b1 & 0x40) >> 6 | (b2 & 0x40) >> 5 | (b3 & 0x40) >> 4 | (b4 & 0x40) >> 3
                                | (b5 & 0x40) >> 2 | (b6 & 0x40) >> 1 | b7 & 0x40 | (b8 & 0x40) << 1);
                        // (b1 & 2) >> 1 puts b1 bit 1 at bit 0, the slot of b1 bit 7.
                        buffer[offset + 7] = (byte) ((b1 & 2) >> 1 | (b2 & 0x80) >> 6 | (b3 & 0x80) >> 5 | (b4 & 0x80) >> 4
                                | (b5 & 0x80) >> 3 | (b6 & 0x80) >> 2 | (b7 & 0x80) >> 1 | b8 & 0x80);
                    }
                },
                new SplitWriter.BlockSink() {
                    // Identical, term for term, to the nine-byte entry of
                    // BitPermuteSet.forwardSteps: a plain transpose with stride 9.
                    @Override public void write(byte[] buffer, int offset) {
                        byte b1 = buffer[offset];
                        byte b2 = buffer[offset + 1];
                        byte b3 = buffer[offset + 2];
                        byte b4 = buffer[offset + 3];
                        byte b5 = buffer[offset + 4];
                        byte b6 = buffer[offset + 5];
                        byte b7 = buffer[offset + 6];
                        byte b8 = buffer[offset + 7];
                        byte b9 = buffer[offset + 8];
                        buffer[offset] = (byte) (b1 & 1 | (b2 & 1) << 1 | (b3 & 1) << 2 | (b4 & 1) << 3 | (b5 & 1) << 4 | (b6 & 1) << 5
                                | (b7 & 1) << 6 | (b8 & 1) << 7);
                        buffer[offset + 1] = (byte) (b9 & 1 | b1 & 2 | (b2 & 2) << 1 | (b3 & 2) << 2 | (b4 & 2) << 3 | (b5 & 2) << 4
                                | (b6 & 2) << 5 | (b7 & 2) << 6);
                        buffer[offset + 2] = (byte) ((b8 & 2) >> 1 | b9 & 2 | b1 & 4 | (b2 & 4) << 1 | (b3 & 4) << 2 | (b4 & 4) << 3
                                | (b5 & 4) << 4 | (b6 & 4) << 5);
                        buffer[offset + 3] = (byte) ((b7 & 4) >> 2 | (b8 & 4) >> 1 | b9 & 4 | b1 & 8 | (b2 & 8) << 1 | (b3 & 8) << 2
                                | (b4 & 8) << 3 | (b5 & 8) << 4);
                        buffer[offset + 4] = (byte) ((b6 & 8) >> 3 | (b7 & 8) >> 2 | (b8 & 8) >> 1 | b9 & 8 | b1 & 0x10 | (b2 & 0x10) << 1
                                | (b3 & 0x10) << 2 | (b4 & 0x10) << 3);
                        buffer[offset + 5] = (byte) ((b5 & 0x10) >> 4 | (b6 & 0x10) >> 3 | (b7 & 0x10) >> 2 | (b8 & 0x10) >> 1 | b9 & 0x10
                                | b1 & 0x20 | (b2 & 0x20) << 1 | (b3 & 0x20) << 2);
                        buffer[offset + 6] = (byte) ((b4 & 0x20) >> 5 | (b5 & 0x20) >> 4 | (b6 & 0x20) >> 3 | (b7 & 0x20) >> 2
                                | (b8 & 0x20) >> 1 | b9 & 0x20 | b1 & 0x40 | (b2 & 0x40) << 1);
                        buffer[offset + 7] = (byte) ((b3 & 0x40) >> 6 | (b4 & 0x40) >> 5 | (b5 & 0x40) >> 4 | (b6 & 0x40) >> 3
                                | (b7 & 0x40) >> 2 | (b8 & 0x40) >> 1 | b9 & 0x40 | b1 & 0x80);
                        buffer[offset + 8] = (byte) ((b2 & 0x80) >> 7 | (b3 & 0x80) >> 6 | (b4 & 0x80) >> 5 | (b5 & 0x80) >> 4
                                | (b6 & 0x80) >> 3 | (b7 & 0x80) >> 2 | (b8 & 0x80) >> 1 | b9 & 0x80);
                    }
                },
                new SplitWriter.BlockSink() {
                    // Uses the n = 10 layout with b2 bit 5 and b5 bit 4 exchanged. It keeps the
                    // top bits of b1 and b9 in their layout slots.
                    @Override public void write(byte[] buffer, int offset) {
                        byte b1 = buffer[offset];
                        byte b2 = buffer[offset + 1];
                        byte b3 = buffer[offset + 2];
                        byte b4 = buffer[offset + 3];
                        byte b5 = buffer[offset + 4];
                        byte b6 = buffer[offset + 5];
                        byte b7 = buffer[offset + 6];
                        byte b8 = buffer[offset + 7];
                        byte b9 = buffer[offset + 8];
                        byte b10 = buffer[offset + 9];
                        buffer[offset] = (byte) (b1 & 1 | (b2 & 1) << 1 | (b3 & 1) << 2 | (b4 & 1) << 3 | (b5 & 1) << 4 | (b6 & 1) << 5
                                | (b7 & 1) << 6 | (b8 & 1) << 7);
                        buffer[offset + 1] = (byte) (b9 & 1 | (b10 & 1) << 1 | (b1 & 2) << 1 | (b2 & 2) << 2 | (b3 & 2) << 3 | (b4 & 2) << 4
                                | (b5 & 2) << 5 | (b6 & 2) << 6);
                        buffer[offset + 2] = (byte) ((b7 & 2) >> 1 | b8 & 2 | (b9 & 2) << 1 | (b10 & 2) << 2 | (b1 & 4) << 2 | (b2 & 4) << 3
                                | (b3 & 4) << 4 | (b4 & 4) << 5);
                        buffer[offset + 3] = (byte) ((b5 & 4) >> 2 | (b6 & 4) >> 1 | b7 & 4 | (b8 & 4) << 1 | (b9 & 4) << 2 | (b10 & 4) << 3
                                | (b1 & 8) << 3 | (b2 & 8) << 4);
                        buffer[offset + 4] = (byte) ((b3 & 8) >> 3 | (b4 & 8) >> 2 | (b5 & 8) >> 1 | b6 & 8 | (b7 & 8) << 1 | (b8 & 8) << 2
                                | (b9 & 8) << 3 | (b10 & 8) << 4);
                        // (b2 & 0x20) >> 1 puts b2 bit 5 at bit 4, index 44, the slot of b5 bit 4.
                        buffer[offset + 5] = (byte) ((b1 & 0x10) >> 4 | (b2 & 0x10) >> 3 | (b3 & 0x10) >> 2 | (b4 & 0x10) >> 1
                                | (b2 & 0x20) >> 1 | (b6 & 0x10) << 1 | (b7 & 0x10) << 2 | (b8 & 0x10) << 3);
                        // (b5 & 0x10) >> 1 puts b5 bit 4 at bit 3, index 51, the slot of b2 bit 5.
                        buffer[offset + 6] = (byte) ((b9 & 0x10) >> 4 | (b10 & 0x10) >> 3 | (b1 & 0x20) >> 3 | (b5 & 0x10) >> 1
                                | (b3 & 0x20) >> 1 | b4 & 0x20 | (b5 & 0x20) << 1 | (b6 & 0x20) << 2);
                        buffer[offset + 7] = (byte) ((b7 & 0x20) >> 5 | (b8 & 0x20) >> 4 | (b9 & 0x20) >> 3 | (b10 & 0x20) >> 2
                                | (b1 & 0x40) >> 2 | (b2 & 0x40) >> 1 | b3 & 0x40 | (b4 & 0x40) << 1);
                        // (b1 & 0x80) >> 1 is plain layout here: b1 bit 7 has index 70, bit 6 of
                        // the ninth byte.
                        buffer[offset + 8] = (byte) ((b5 & 0x40) >> 6 | (b6 & 0x40) >> 5 | (b7 & 0x40) >> 4 | (b8 & 0x40) >> 3
                                | (b9 & 0x40) >> 2 | (b10 & 0x40) >> 1 | (b1 & 0x80) >> 1 | b2 & 0x80);
                        buffer[offset + 9] = (byte) ((b3 & 0x80) >> 7 | (b4 & 0x80) >> 6 | (b5 & 0x80) >> 5 | (b6 & 0x80) >> 4
                                | (b7 & 0x80) >> 3 | (b8 & 0x80) >> 2 | (b9 & 0x80) >> 1 | b10 & 0x80);
                    }
                },
                new SplitWriter.BlockSink() {
                    // Uses the n = 11 layout with b5 bit 3 and b6 bit 7 exchanged.
                    @Override public void write(byte[] buffer, int offset) {
                        byte b1 = buffer[offset];
                        byte b2 = buffer[offset + 1];
                        byte b3 = buffer[offset + 2];
                        byte b4 = buffer[offset + 3];
                        byte b5 = buffer[offset + 4];
                        byte b6 = buffer[offset + 5];
                        byte b7 = buffer[offset + 6];
                        byte b8 = buffer[offset + 7];
                        byte b9 = buffer[offset + 8];
                        byte b10 = buffer[offset + 9];
                        byte b11 = buffer[offset + 10];
                        buffer[offset] = (byte) (b1 & 1 | (b2 & 1) << 1 | (b3 & 1) << 2 | (b4 & 1) << 3 | (b5 & 1) << 4 | (b6 & 1) << 5
                                | (b7 & 1) << 6 | (b8 & 1) << 7);
                        buffer[offset + 1] = (byte) (b9 & 1 | (b10 & 1) << 1 | (b11 & 1) << 2 | (b1 & 2) << 2 | (b2 & 2) << 3
                                | (b3 & 2) << 4 | (b4 & 2) << 5 | (b5 & 2) << 6);
                        buffer[offset + 2] = (byte) ((b6 & 2) >> 1 | b7 & 2 | (b8 & 2) << 1 | (b9 & 2) << 2 | (b10 & 2) << 3
                                | (b11 & 2) << 4 | (b1 & 4) << 4 | (b2 & 4) << 5);
                        buffer[offset + 3] = (byte) ((b3 & 4) >> 2 | (b4 & 4) >> 1 | b5 & 4 | (b6 & 4) << 1 | (b7 & 4) << 2 | (b8 & 4) << 3
                                | (b9 & 4) << 4 | (b10 & 4) << 5);
                        // (b6 & 0x80) >> 2 puts b6 bit 7 at bit 5, index 37, which the layout
                        // gives b5 bit 3.
                        buffer[offset + 4] = (byte) ((b11 & 4) >> 2 | (b1 & 8) >> 2 | (b2 & 8) >> 1 | b3 & 8 | (b4 & 8) << 1
                                | (b6 & 0x80) >> 2 | (b6 & 8) << 3 | (b7 & 8) << 4);
                        buffer[offset + 5] = (byte) ((b8 & 8) >> 3 | (b9 & 8) >> 2 | (b10 & 8) >> 1 | b11 & 8 | b1 & 0x10 | (b2 & 0x10) << 1
                                | (b3 & 0x10) << 2 | (b4 & 0x10) << 3);
                        buffer[offset + 6] = (byte) ((b5 & 0x10) >> 4 | (b6 & 0x10) >> 3 | (b7 & 0x10) >> 2 | (b8 & 0x10) >> 1 | b9 & 0x10
                                | (b10 & 0x10) << 1 | (b11 & 0x10) << 2 | (b1 & 0x20) << 2);
                        buffer[offset + 7] = (byte) ((b2 & 0x20) >> 5 | (b3 & 0x20) >> 4 | (b4 & 0x20) >> 3 | (b5 & 0x20) >> 2
                                | (b6 & 0x20) >> 1 | b7 & 0x20 | (b8 & 0x20) << 1 | (b9 & 0x20) << 2);
                        buffer[offset + 8] = (byte) ((b10 & 0x20) >> 5 | (b11 & 0x20) >> 4 | (b1 & 0x40) >> 4 | (b2 & 0x40) >> 3
                                | (b3 & 0x40) >> 2 | (b4 & 0x40) >> 1 | b5 & 0x40 | (b6 & 0x40) << 1);
                        buffer[offset + 9] = (byte) ((b7 & 0x40) >> 6 | (b8 & 0x40) >> 5 | (b9 & 0x40) >> 4 | (b10 & 0x40) >> 3
                                | (b11 & 0x40) >> 2 | (b1 & 0x80) >> 2 | (b2 & 0x80) >> 1 | b3 & 0x80);
                        // (b5 & 8) >> 1 puts b5 bit 3 at bit 2, index 82, the layout slot of b6
                        // bit 7.
                        buffer[offset + 10] = (byte) ((b4 & 0x80) >> 7 | (b5 & 0x80) >> 6 | (b5 & 8) >> 1 | (b7 & 0x80) >> 4
                                | (b8 & 0x80) >> 3 | (b9 & 0x80) >> 2 | (b10 & 0x80) >> 1 | b11 & 0x80);
                    }
                },
        };

        @Override
        public SplitWriter.BlockSink[] getWriters() { return null; }

        /**
         * The only getter of this class that returns a writer array. Every call returns the same
         * static array instance.
         */
        @Override
        public SplitWriter.BlockSink[] getReverseWriters() { return steps; }
    }

}
