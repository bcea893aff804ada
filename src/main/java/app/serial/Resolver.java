package app.serial;

public interface Resolver
{
   /**
    * Listeners are added as observers but removed by session.
    */
   void addListener(Session.Flush o);
   void removeListener(Session s);
   boolean applyMutation(Session s, int pos, InstanceHolder box);
   Persistent openCursor(Session s, int pos, InstanceHolder box);

   /** An event of the session; ignored unless a resolver wants it. */
   default void handleEvent(Session.Event event) {}

   /** The session the resolver serves. */
   default void bindSession(Session session) {}
}
