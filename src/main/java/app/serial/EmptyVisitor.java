package app.serial;

/**
 * No-op Replicator base: listeners are ignored, no mutation is applied, and no cursor is returned.
 */
public abstract class EmptyVisitor implements Replicator {
  protected EmptyVisitor() {}

  protected EmptyVisitor(final ConstructorArgs args) {
  }

  @Override
  public void addListener(final Session.Listener listener) {
  }
  
  @Override
  public void removeListener(final Session session) {
  }
  
  @Override
  public boolean applyMutation(final Session session, final int position, final Mutation message) {
    return false;
  }

  @Override
  public Persistent openCursor(final Session session, final int position, final Mutation message) {
    return null;
  }

}
