/*
 * Holds at most one Persistent, which can be set once and never to null; the holder can instead be
 * sealed, which is allowed only while no instance is set and afterwards makes setInstance fail.
 */
package app.serial;

import java.util.UUID;

public class InstanceHolder {


  private Persistent instance;
  private boolean    sealed;


  public InstanceHolder(UUID selfId) {
  }


  public void setInstance(Persistent instance) {
    if (this.sealed) {
      throw new HydrationException("instance set null");
    }
    else if (this.instance != null) {
      throw new HydrationException("instance set");
    }
    else if (instance == null) {
      throw new HydrationException("use setNull");
    }
    else {
      this.instance = instance;
    }
  }


  public boolean isSealed() {
    return this.sealed;
  }


  public void seal() {
    if (this.instance != null) {
      throw new HydrationException("instance set");
    }
    this.sealed = true;
  }


  /**
   * Returns null until setInstance succeeds, and always returns null once sealed.
   */
  public Persistent getInstance() {
    return this.instance;
  }

}
