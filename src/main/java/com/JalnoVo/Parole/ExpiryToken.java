package com.JalnoVo.Parole;

import com.JalnoVo.Parole.crypto.AbstractCipher;
import com.JalnoVo.Parole.crypto.PassThroughCipher;

/**
 * Grants use of a cipher until a deadline passes or the token is released
 * from its holder.
 */
public class ExpiryToken {

  /** Token that never expires */
  public static final ExpiryToken EMPTY_TOKEN = new ExpiryToken();

  private boolean permanent = false;
  private AbstractCipher source;
  private long deadline;
  private Node2 holder;

  /* ----- construction ----- */

  /**
   * Instantiate a token that stays valid for the given delay while it is
   * attached to its holder.
   */
  ExpiryToken(Node2 holder, AbstractCipher source, long delay) {
    this.permanent = false;
    this.source = source;
    // The deadline is absolute; a negative delay makes the token already expired.
    this.deadline = Document.now() + delay;
    this.holder = holder;
  }

  /**
   * Instantiate the permanent token.  It uses the pass-through cipher and has
   * no deadline.
   */
  private ExpiryToken() {
    this.permanent = true;

    this.source = PassThroughCipher.INSTANCE;
    // Long.MAX_VALUE keeps remainingMillis positive and the deadline test true for the permanent
    // token.
    this.deadline = Long.MAX_VALUE;
    this.holder = null;
  }

  /**
   * Test whether this token is still valid at the requested time.
   * Returns true if the timestamp is still within the limit.
   */
  public boolean isAliveAt(long last) {
    if (permanent)
      return true;

    if (holder == null)
      return false;

    // Alive through the exact deadline millisecond, since the comparison is inclusive.
    return (deadline >= last);
  }

  /**
   * Calculates the number of milliseconds until this token expires.
   * The result is negative once the deadline has passed.
   */
  public long remainingMillis() {
    return (deadline - Document.now());
  }

  public boolean isAlive() {
    return permanent || ((holder != null) && isAliveAt(Document.now()));
  }

  /**
   * Detach the token from its holder.  A detached token is invalid even if
   * its deadline has not yet passed.
   */
  public void release() {
    Node2 holder = this.holder;
    if (holder == null)
      return;

    // The document is read before the holder is cleared, because afterwards there is no way to
    // reach it.
    Document doc = holder.getDocument();
    this.holder.removeToken(this);
    this.holder = null;

    if (doc != null) {
      doc.removeToken(this);
    }
  }

  /** Returns the cipher this token grants use of. */
  public AbstractCipher getSource() {
    return source;
  }
}
