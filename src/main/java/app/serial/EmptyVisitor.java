/*
 * A Resolver base whose listener methods do nothing, whose applyMutation reports false and whose
 * openCursor returns null. Subclasses override only the calls they need.
 */
package app.serial;

public abstract class EmptyVisitor implements Resolver {
  protected EmptyVisitor() {}

  /**
   * The StoreTag argument is ignored.
   */
  protected EmptyVisitor(final StoreTag args) {
  }

  @Override
  public void addListener(final Session.Flush listener) {
  }
  
  @Override
  public void removeListener(final Session session) {
  }
  
  @Override
  public boolean applyMutation(final Session session, final int position, final InstanceHolder message) {
    return false;
  }

  @Override
  public Persistent openCursor(final Session session, final int position, final InstanceHolder message) {
    return null;
  }

}
