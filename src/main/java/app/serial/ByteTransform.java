/*
 * Defines a single operation that maps one byte array to another.
 */
package app.serial;

public interface ByteTransform {
    public byte[] apply(byte[] data);
}
