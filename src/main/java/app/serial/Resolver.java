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
}
