package app.serial;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;
import java.nio.channels.FileLock;
import java.util.HashMap;

//
// Registry of file locks keyed by path; a path can be held by only
// one guard at a time.
//
public class FileLockGuard
{
   /**
    * Weak references let a guard that is no longer reachable be collected; its finalizer then
    * releases the lock and clears the entry.
    */
   private static HashMap<String, WeakReference<FileLockGuard>> registry = new HashMap<String, WeakReference<FileLockGuard>>();
   
   private FileLock lock;
   private String path;
   
   private FileLockGuard(String path, FileLock lock)
   {
      this.lock = lock;
      this.path = path;
   }

   
   public static FileLockGuard acquire(RandomAccessFile raf, String path) throws IOException
   {
      if(raf == null || path == null) return null;
      
      synchronized(registry)
      {
         // Check for existing lock entry
         WeakReference<FileLockGuard> ref = registry.get(path);
         // A live guard for the same path in this process is an error rather than a null return.
         if(ref != null && ref.get() != null)
            throw new HydrateException();
   
         // Try acquire the lock
         FileLock lock = raf.getChannel().tryLock(0L, Long.MAX_VALUE, false);
         if(lock == null)
            return null;
         
         // Create lock entry
         FileLockGuard flg = new FileLockGuard(path, lock);
         registry.put(path, new WeakReference<FileLockGuard>(flg));
         
         // Return the lock
         return flg;
      }
   }
   
   @Override
   protected void finalize() throws Throwable
   {
      super.finalize();
      release();
   }
   
   public static boolean isLocked(String path)
   {
      if(path == null)
         return false;
      
      synchronized(registry)
      {
         // True while an entry exists, even if its weak referent has already been collected but
         // not yet released.
         return registry.containsKey(path);
      }
   }
   
   public void release()
   {
      // The lock is released outside the registry monitor so that file I/O does not block other
      // threads.
      FileLock lock = null;
      
      synchronized(registry)
      {
         // Check if the lock is still held
         if(this.lock == null)
            return;
         
         lock = this.lock;
         this.lock = null;
         registry.remove(path);
      }
      
      // Release the actual lock
      if(lock != null)
      {
         try
         {
            lock.release();
         }
         catch (IOException e)
         {
         }
      }
   }
}
