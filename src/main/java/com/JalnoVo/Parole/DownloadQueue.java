/*
 * Keeps buffer references in three persistent lists, one per Priority, and moves references
 * between them: a successful add through tryAdd also strips the reference from the other two
 * lists. Queries always count the fetch list as pending, count the background list only when the
 * caller passes metadata as true, and never report the removed list. removeRejected prunes a list
 * with the filter that matches its priority, and each change is followed by setPersisted.
 */
package com.JalnoVo.Parole;

import app.callback.Condition;
import app.serial.ChunkedBuffer;
import app.serial.Persistent;
import app.serial.PersistentList;
import app.serial.Session;
import app.serial.StoreTag;

public class DownloadQueue extends Persistent {
   /**
    * Keeps buffers that exist and are neither ready nor closed; the Fetch and Background lists
    * share it.
    */
   private static Condition<ChunkedBuffer> idleFilter = new Condition<ChunkedBuffer>() {
      @Override
      public boolean test(ChunkedBuffer buffer) {
         return buffer != null && !buffer.isReady() && !buffer.isClosed();
      }
   };
   /**
    * Keeps only buffers marked discarded; it prunes the Removed list.
    */
   private static Condition<ChunkedBuffer> readyFilter = new Condition<ChunkedBuffer>() {
      @Override
      public boolean test(ChunkedBuffer buffer) {
         return buffer != null && buffer.isDiscarded();
      }
   };
   PersistentList<ChunkedBuffer> removedQueue;
   PersistentList<ChunkedBuffer> backgroundQueue;
   PersistentList<ChunkedBuffer> fetchQueue;

   public DownloadQueue(Session session) {
      super(session, true);
      this.removedQueue = new PersistentList();
      this.backgroundQueue = new PersistentList();
      this.fetchQueue = new PersistentList();
   }

   /**
    * An empty reference is never queued; background entries count only when metadata is true, and
    * the removed list is not checked at all.
    */
   public boolean isQueued(Session.Ref<ChunkedBuffer> item, boolean metadata) {
      if (Session.isEmptyRef(item)) {
         return false;
      } else if (this.fetchQueue.contains(item)) {
         return true;
      } else {
         return metadata && this.backgroundQueue.contains(item);
      }
   }

   /**
    * Returns false on a null list or a duplicate, leaving the other lists untouched in those
    * cases; on success the item remains in this list only, among the three.
    */
   private boolean tryAdd(Session.Ref<ChunkedBuffer> item, PersistentList<ChunkedBuffer> list) {
      if (list == null) {
         return false;
      } else if (list.contains(item)) {
         return false;
      } else {
         list.addRef(item);
         this.setPersisted();
         this.removeFromOthers(item, list);
         return true;
      }
   }

   private void removeFromOthers(Session.Ref<ChunkedBuffer> item, PersistentList<ChunkedBuffer> list) {
      if (list != this.removedQueue) {
         this.removedQueue.remove(item);
      }

      if (list != this.backgroundQueue) {
         this.backgroundQueue.remove(item);
      }

      if (list != this.fetchQueue) {
         this.fetchQueue.remove(item);
      }

   }

   /**
    * Empty references are rejected before any list is touched; the priority picks the target list
    * through queueOf.
    */
   public boolean enqueueRefAs(Session.Ref<ChunkedBuffer> item, DownloadQueue.Priority pri) {
      return Session.isEmptyRef(item) ? false : this.tryAdd(item, this.queueOf(pri));
   }

   /**
    * metadata true selects Background, false selects Fetch.
    */
   public boolean enqueueFlag(Session.Ref<ChunkedBuffer> item, boolean metadata) {
      return this.enqueueRefAs(item, metadata ? DownloadQueue.Priority.Background : DownloadQueue.Priority.Fetch);
   }

   public boolean isQueuedItem(ChunkedBuffer buffer, boolean metadata) {
      // A buffer that is null or already ready is reported as not queued.
      return buffer != null && !buffer.isReady() ? this.isQueued(Session.refOf(buffer), metadata) : false;
   }

   public boolean enqueueItem(ChunkedBuffer buffer, boolean metadata) {
      return this.enqueueItemAs(buffer, metadata ? DownloadQueue.Priority.Background : DownloadQueue.Priority.Fetch);
   }

   public PersistentList<ChunkedBuffer> ensureQueue(DownloadQueue.Priority pri) {
      // Pruning first means the caller gets a list without the entries that this priority's filter
      // rejects.
      this.removeRejected(pri);
      return this.queueOf(pri);
   }

   public boolean enqueueItemAs(ChunkedBuffer buffer, DownloadQueue.Priority pri) {
      return this.enqueueRefAs(Session.refOf(buffer), pri);
   }

   public boolean dequeue(Session.Ref<ChunkedBuffer> item) {
      if (Session.isEmptyRef(item)) {
         return false;
      } else if (!this.removedQueue.remove(item) && !this.backgroundQueue.remove(item) && !this.fetchQueue.remove(item)) {
         return false;
      } else {
         this.setPersisted();
         return true;
      }
   }

   public boolean hasPending(boolean metadata) {
      if (this.fetchQueue.size() > 0) {
         return true;
      } else {
         return metadata && this.backgroundQueue.size() > 0;
      }
   }

   public boolean setHandle(ChunkedBuffer buffer) {
      return this.dequeue(Session.refOf(buffer));
   }

   public boolean removeRejected(DownloadQueue.Priority pri) {
      return this.removeRejected(this.queueOf(pri), this.filterFor(pri));
   }

   /**
    * Entries that pass the filter stay and the rest are dropped. i advances only past a kept entry
    * because removeRefAt shifts later entries down: for [a, b, c] with b rejected, a is kept at i
    * 0, b is removed at i 1, then c sits at i 1 and is tested next.
    */
   private boolean removeRejected(PersistentList<ChunkedBuffer> queue, Condition<ChunkedBuffer> filter) {
      if (queue == null) {
         return false;
      } else {
         boolean result = false;
         int i = 0;

         while(i < queue.size()) {
            if (filter.test((ChunkedBuffer)queue.get(i))) {
               ++i;
            } else {
               queue.removeRefAt(i);
               result = true;
            }
         }

         if (result) {
            this.setPersisted();
         }

         return result;
      }
   }

   public PersistentList<ChunkedBuffer> queueOf(DownloadQueue.Priority pri) {
      switch(pri) {
      case Fetch:
         return this.fetchQueue;
      case Background:
         return this.backgroundQueue;
      case Removed:
         return this.removedQueue;
      // Callers treat this null as no list. A null pri throws NullPointerException at the switch
      // instead.
      default:
         return null;
      }
   }

   private Condition<ChunkedBuffer> filterFor(DownloadQueue.Priority pri) {
      switch(pri) {
      case Fetch:
         return idleFilter;
      case Background:
         return idleFilter;
      case Removed:
         return readyFilter;
      default:
         return null;
      }
   }

   /**
    * Unlike the session constructor, this one does not allocate the three lists.
    */
   protected DownloadQueue(StoreTag item) {
      super(item, true);
   }

   public static enum Priority {
      Fetch,
      Background,
      Removed;

      private Priority() {
      }
   }
}
