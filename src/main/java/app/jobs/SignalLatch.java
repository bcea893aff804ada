/*
 * Waitable that blocks waiters when built with false until close() releases them; open() blocks
 * again.
 */
package app.jobs;

public class SignalLatch extends Waitable {

  public SignalLatch(boolean closed)
  {
    super(!closed);
  }

  public void open()
  {
    super.setSignaled(true);
  }

  public void close()
  {
    super.setSignaled(false);
  }

}
