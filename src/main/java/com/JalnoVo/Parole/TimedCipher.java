/*
 * Adapts an AbstractCipher to the Transform interface, for both byte arrays and ByteSource
 * streams, with the deadline checked against Document.currentTime(). The expired flag latches:
 * once isValid sees the deadline passed, or expire is called, every later check fails even if the
 * deadline value changes.
 */
package com.JalnoVo.Parole;

import app.serial.ByteSource;
import app.serial.Transform;
import app.serial.TransformException;
import com.JalnoVo.Parole.crypto.AbstractCipher;

public class TimedCipher implements Transform {

  // Wraps a cipher; decryption is refused once the deadline has passed
  private AbstractCipher cipher;
  private long deadline;
  private boolean expired;

  public TimedCipher(AbstractCipher cipher, long deadline) {
    this.cipher = cipher;
    this.deadline = deadline;
    // Called for its side effect, which latches expired if the deadline is already past.
    isValid();
  }

  @Override
  public byte[] transform(byte[] s, boolean encrypting) {
    if (s == null) return null;
    if (encrypting) {
      return cipher.encrypt(s);
    }
    if (!isValid())
      throw new TransformException("zu spät");
    return cipher.decrypt(s);
  }

  public long getDeadline() {
    return deadline;
  }

  public boolean isValid() {
    if (expired)
      return false;
    // The deadline moment itself still counts as valid.
    if (Document.currentTime() <= deadline)
      return true;
    expired = true;
    return false;
  }

  public void expire() {
    deadline = Document.currentTime() - 1;
    expired = true;
  }

  public long remainingMillis() {
    return deadline - Document.currentTime();
  }

  @Override
  public ByteSource transform(ByteSource source, boolean encrypting) {
    if (source == null) return null;
    if (encrypting) {
      return cipher.transform(source, true);
    }
    if (!isValid())
      throw new TransformException("zu spät");
    return cipher.transform(source, false);
  }

  /**
   * Only ever moves the deadline earlier. With the deadline at now+10,000 ms, 5,000 sets it to
   * now+5,000, while 20,000 leaves it unchanged; zero or less expires at once.
   */
  public void extendDeadline(long millis) {
    if (expired)
      return;
    if (millis <= 0) expire();
    else {
      long updated = Document.currentTime() + millis;
      if (updated < deadline)
        deadline = updated;
    }
  }

  @Override
  public boolean isValid(boolean encrypting) {
    return encrypting || isValid();
  }

  AbstractCipher getCipher() {
    return cipher;
  }
}
