/*
 * Adds to ByteSource a skip operation that takes and returns an int.
 */
package app.serial;

import app.util.WrappedException;

public interface SkipSource extends ByteSource {
  
  public int skip(int skipCount) throws WrappedException;

}
