/*
 * XORs data with a keystream built from an 11-byte header, in whole arrays or through wrapped byte
 * sources. The constructor fills four periodic 61-byte streams, and the private transform walks
 * them with a five-slot counter array. The output wrapper starts its counters at zero, while the
 * input wrapper derives them from the source's position and recomputes them after skips.
 * generateHeader produces headers that the constructor accepts.
 */
package app.serial;

import java.util.Random;
import app.util.ByteUtils;
import app.util.WrappedException;

/**
 * Stream cipher keyed by an 11-byte header. Bytes 0-2 select three streams built
 * from the substitution table, byte 3 picks their table sizes, and bytes 4-10 form
 * a fourth stream; all four are XORed with the data in place.
 */
public class ScrambleCipher implements Transform {

  private static final int[] tableSizes = new int[] { 11, 13, 17, 23, 29 };
  /**
   * Indexed by bits 5-6 of a header byte; bit 7 negates the step modulo 256.
   */
  private static final int[] stepSizes = new int[] { 1, 3, 5, 7 };
  /**
   * Header byte 3 picks one row, giving the tableSizes index for streams 0, 1 and 2.
   */
  private static final int[][] indexTriples = new int[][] { { 0, 1, 2 }, { 0, 1, 3 }, { 0, 2, 3 }, { 1, 2, 3 }, { 0, 2, 4 }, { 0, 3, 4 }, { 0, 1, 4 }, { 1, 2, 4 }, { 1, 3, 4 }, { 2, 3, 4 } };
  private static final byte[] substitutionTable = new byte[] {
    -86,-34,57,-58,13,-14,-75,74,51,-76,-27,-10,89,-90,-77,76,69,-70,118,35,-22,-26,121,-80,15,-16,39,-40,47,-30,97,50
    ,-60,-98,93,-56,-37,75,-115,-104,87,-114,-59,20,-45,86,-47,82,-102,-52,-119,-36,21,25,-122,79,-11,98,-99,-91,-48,66
    ,-67,-51,59,-25,42,-73,32,-74,-13,111,-18,125,56,-23,52,40,100,-96,-32,105,41,107,-7,119,-71,120,-20,-6,-78,36,-93
    ,-94,-111,110,-9,24,-43,72,-33,73,12,-112,17,-126,-57,22,-53,-41,-101,95,31,-106,-42,-108,6,-120,70,-121,19,5,77,68
    ,-69,78,-79,8,55,46,113,127,-21,58,-24,33,-65,38,117,-83,99,54,114,80,-81,18,-19,63,96,106,-89,126,-95,102,116,-8
    ,115,-12,-2,124,26,92,53,90,29,-54,9,-55,-109,-107,103,-100,23,64,-39,-118,101,108,85,-64,-97,-116,88,-127,94,-103
    ,-117,7,10,11,1,-125,-28,-82,34,37,-29,-68,-4,62,-1,122,49,104,60,45,-72,43,109,-15,-66,123,-84,-5,48,-88,61,-3,112
    ,-85,-92,-31,-17,-87,27,81,-35,-38,28,67,3,-63,0,-123,-50,-105,-61,-46,71,-44,-110,14,65,-124,83,4,-49,44,-62,2,-113
    ,84,91,30,16,-128
  };

  private byte[] key;
  private byte[][] streams;
  private int[] lengths;

  /**
   * @param header cipher streams initial keys.
   */
  public ScrambleCipher(byte[] header) {
    if(header == null)
      throw new NullPointerException();
    if(header.length != 11)
      throw new IllegalArgumentException();
    // Byte 3 must be below 10, the number of rows in indexTriples.
    if((header[3] & 0xFF) >= indexTriples.length)
      throw new IllegalArgumentException();
    key = ByteUtils.copy(header);
    streams = new byte[4][];
    lengths = new int[4];
    // Stream 3 has period 7: header bytes 4-10, repeated by extendTable.
    byte[] stream = streams[3] = new byte[61];
    ByteUtils.copyInto(header, 4, stream, 0, 7);
    extendTable(3, 7);
    int[] triple = indexTriples[header[3] & 0xFF];
    for(int i = 0; i < 3; i++) {
      int cipher = header[i] & 0xFF;
      initTable(i, cipher, triple[i]);
    }
  }

  public byte[] getKey() {
    return key;
  }

  /**
   * Repeats the first `length` bytes across all 61, so index i and i % length hold the same byte;
   * this lets transform fold counters without changing the output.
   */
  private void extendTable(int index, int length) {
    lengths[index] = length;
    byte[] table = streams[index];
    for(int i = length; i < 61; i++)
      table[i] = table[i - length];
  }

  private void initTable(int index, int seed, int sizeIdx) {
    // Seed 0xA3 gives skip 3 << 2 = 12, step index (0xA3 >> 5) & 3 = 1, so step 3; bit 7 is set,
    // so the step becomes 253.
    int skip = (seed & 0x1F) << 2;
    int step = stepSizes[(seed >> 5) & 3];
    if((seed & 0x80) == 0x80)
      step = 256 - step;
    int length = tableSizes[sizeIdx];
    byte[] table = new byte[61];
    // Fills from the end down, stepping through the substitution table with wraparound at 256.
    for(int i = length; --i >= 0;) {
      table[i] = substitutionTable[skip];
      skip = (skip + step) & 0xFF;
    }
    streams[index] = table;
    extendTable(index, length);
  }

  /**
   * Each byte is XORed with one byte from each stream, and every stream counter advances.
   */
  private void transform(byte[] data, int offset, int length, int[] counters) {
    int value;
    for(int j = 0; j < length; j++) {
      value = streams[0][counters[0]++] ^ streams[1][counters[1]++] ^ streams[2][counters[2]++];
      value ^= streams[3][counters[3]++];
      counters[4]++;
      // Every 32 bytes, counters are reduced modulo their periods. A counter is at most 28 after
      // folding, so it can reach 28 + 31 = 59 before the next fold, which stays inside the 61-byte
      // streams.
      if((counters[4] & 32) == 32) {
        counters[0] %= lengths[0];
        counters[1] %= lengths[1];
        counters[2] %= lengths[2];
        counters[3] %= lengths[3];
        counters[4] = 0;
      }
      data[offset++] ^= value;
    }
  }

  /**
   * Applies the cipher in-place to `data` (XOR).
   */
  @Override public byte[] transform(byte[] data, boolean world) {
    // A null array is returned as is; the world flag is not used.
    if(data == null)
      return data;
    transform(data, 0, data.length, new int[5]);
    return data;
  }

  @Override public ByteSource transform(ByteSource value, boolean world) {
    return new EncryptingOutput(value);
  }

  /**
   * The returned reader decrypts what it reads from `value`.
   */
  public SkipSource wrapInput(SkipSource value, boolean world) {
    return new DecryptingInput(value);
  }

  public static byte[] generateHeader(Random r) {
    if(r == null)
      r = new Random();
    byte[] result = new byte[11];

    // Picks a row from 0-3, so each header byte's bits 5-6 come from values 0-3 and select a step
    // size.
    int tableID = r.nextInt(4);
    int[] offsets = new int[3];

    offsets[0] = r.nextInt(32);
    // Repeats the draw until all three offsets in 0-31 are distinct.
    for(int i = 1; i < 3;) {
      offsets[i] = r.nextInt(32);
      boolean unique = true;
      for(int j = 0; j < i; j++)
        unique &= offsets[j] != offsets[i];
      if(unique)
        i++;
    }

    for(int i = 0; i < 3; i++)
      result[i] = (byte)((r.nextInt(2) << 7) | (indexTriples[tableID][i] << 5) | (offsets[i]));

    // Stays below 10, which satisfies the constructor's check on byte 3.
    result[3] = (byte)r.nextInt(10);

    for(int i = 4; i < 11; i++)
      result[i] = (byte)(r.nextInt() & 0xFF);
    return result;
  }

  @Override public boolean isValid(boolean world) {
    return true;
  }

  /**
   * Ciphers bytes as they are read from the target, with counters starting at zero for this
   * wrapper.
   */
  private class EncryptingOutput extends ByteSources.AbstractByteSource {

    protected ByteSource target;
    private int[] counters;

    public EncryptingOutput(ByteSource target) {
      this.target = target;
      counters = new int[5];
    }

    @Override public int available() {
      return target.available();
    }

    @Override public int getPosition() {
      return target.getPosition();
    }

    @Override public int read3(byte[] buf, int offset, int length) throws WrappedException {
      if(!checkRead(buf, offset, length))
        return 0;
      int n = target.read3(buf, offset, length);
      // Only the n bytes actually read are ciphered, so the counters advance by n.
      transform(buf, offset, n, counters);
      return n;
    }

  }

  private class DecryptingInput extends AbstractReader {

    protected SkipSource source;
    private int[] counters;

    public DecryptingInput(SkipSource source) {
      counters = new int[5];
      this.source = source;
      updateCounters(source.getPosition());
    }

    /**
     * Because every stream is periodic, taking the absolute position modulo each period gives the
     * same counters that reading from position 0 would have reached.
     */
    private void updateCounters(int pos) {
      counters[0] = pos % lengths[0];
      counters[1] = pos % lengths[1];
      counters[2] = pos % lengths[2];
      counters[3] = pos % lengths[3];
      counters[4] = pos % 32;
    }

    @Override public int skip(int n) throws WrappedException {
      n = source.skip(n);
      // After a skip, the counters are set from the new position instead of being advanced.
      updateCounters(source.getPosition());
      return n;
    }

    @Override public int getPosition() {
      return source.getPosition();
    }

    @Override public int available() {
      return source.available();
    }

    @Override public int read3(byte[] buf, int offset, int length) throws WrappedException {
      if(!validateRange(buf, offset, length))
        return 0;
      int n = source.read3(buf, offset, length);
      transform(buf, offset, n, counters);
      return n;
    }

  }

}
