/*
 * Interface for a byte stream that can report available bytes, skip, write and read2.
 */
package app.util;

public interface ByteStream {

    int available();

    int skip(int count);

    void write(byte[] value, int offset, int count);

    int read2(int index);

}
