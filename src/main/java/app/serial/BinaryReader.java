/*
 * Reads primitive values, length-prefixed byte arrays and strings from an in-memory byte array,
 * advancing one cursor held by the private ArrayInput stream. Fixed-width reads take their bytes
 * through readBytes and convert them with Bytes. Variable-length reads first read a four-byte int
 * length, so values must be read back in the order they were written. Truncated or malformed data
 * raises HydrationException.
 */
package app.serial;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class BinaryReader extends ReaderBase {

  private ArrayInput input;

  public BinaryReader(Session context, byte[] bytes, StoreTag options) {
    super(context, options);
    input = new ArrayInput(bytes);
  }

  public byte[] readBytes(int len) {
    if(len < 0)
      throw new IllegalArgumentException("len < 0");
    if(len == 0)
      return new byte[0];
    byte[] result = new byte[len];
    try {
      // A short read, with fewer than len bytes left or -1 at the end, makes the count differ, so
      // truncated input fails here instead of returning a partly zero array.
      if(input.read(result) != len)
        throw new HydrationException("invalid Data");
    } catch(IOException e) {
      e.printStackTrace();
      throw new HydrationException(e);
    }
    return result;
  }

  public int getPosition2() {
    return input.getPosition();
  }

  public int getPosition() {
    return getPosition2();
  }

  public byte[] readByteArray() {
    int n = readInt();
    // The length is checked against the bytes left before its sign is tested. A negative length
    // passes this check and yields null below, while a prefix of 3 with only 2 bytes left throws.
    if(n > input.available())
      throw new HydrationException("invalid Data");
    return n < 0 ? null : readBytes(n);
  }

  public byte readByte() {
    int n = input.read();
    if(n < 0)
      throw new HydrationException("invalid Data");
    return (byte)n;
  }

  public double readDouble() {
    return Bytes.bytesToDouble(readBytes(8));
  }

  public float readFloat() {
    return Bytes.bytesToFloat(readBytes(4));
  }

  public int readInt() {
    return Bytes.bytesToInt(readBytes(4));
  }

  public long readLong() {
    return Bytes.bytesToLong(readBytes(8));
  }

  public short readShort() {
    return Bytes.bytesToShort(readBytes(2));
  }

  public String readString() {
    int n = readInt();
    // A negative length encodes null and zero encodes the empty string; neither reads any bytes
    // beyond the four-byte prefix.
    if(n < 0)
      return null;
    if(n == 0)
      return "";
    if(n > input.available())
      throw new HydrationException("invalid Data");
    return Bytes.bytesToString(readBytes(n));
  }

  public BinaryReader(Session context, byte[] bytes) {
    this(context, bytes, null);
  }

  public BinaryReader(byte[] bytes) {
    this(null, bytes, null);
  }

  private static class ArrayInput extends ByteArrayInputStream {

    public ArrayInput(byte[] bytes) {
      super(bytes);
    }

    public boolean isEof() {
      return pos >= count;
    }

    public int getPosition() {
      return pos;
    }

  }

  /** True once every byte of the input has been consumed. */
  public boolean hasRemaining() {
    return input.isEof();
  }

  void skipTagged(short tag, byte value) {
  }

}
