/*
 * Holds a reader's session and option tag, exposing that tag under eight aliases.
 */
package app.serial;

public abstract class ReaderBase {

  public final Session context;
  public final StoreTag options;
  /** options under the names the codecs read it by. */
  public final StoreTag tag, owner, container, store, source, args, instance, session;

  protected ReaderBase(Session context, StoreTag optionsArray) {
    this.context = context;
    // An explicit tag wins; otherwise the session's tag, or null without a session.
    this.options = optionsArray != null || context == null ? optionsArray : context.storeTag();
    tag = owner = container = store = source = args = instance = session = options;
  }

}
