/*
 * Waitable that lets waits pass when built with true; open() makes waiters block and close()
 * releases them.
 */
package app.jobs;

public class SignalGate extends Waitable {

  public SignalGate(boolean opened)
  {
    super(!opened);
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
