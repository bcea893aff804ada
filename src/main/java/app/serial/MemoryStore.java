/*
 * Keeps every page in memory as a byte array under its int key, with nothing written to a file.
 * writePageData, loadPage, readRange, hasPage and deletePage all work on that one map.
 * computeLength writes the entry count and all pages to the inherited stream, and flushData reads
 * the same layout back from it. flush only raises a flag that isClosed reports. copyInto replays
 * the pages into another, empty store.
 */
package app.serial;

import app.callback.Supplier;
import app.jobs.Dispatcher;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class MemoryStore extends BlobStore
{
   private boolean finished;
   
   private HashMap<Integer, byte[]> pages = new HashMap<Integer, byte[]>();
   
   public MemoryStore()
   {
      super(29290);
      
      // Serializes the pages sorted by key; the result is not used
      new Supplier<byte[]>()
      {
         @Override
         public byte[] get()
         {
            ByteWriter wr = new ByteWriter();
            wr.writeInt(MemoryStore.this.getCount());
            wr.writeInt(MemoryStore.this.pages.keySet().size());
            ArrayList<Integer> keys = new ArrayList<Integer>(MemoryStore.this.pages.keySet());
            Collections.sort(keys);
            for(Integer key : keys)
            {
               int pid = key;
               byte[] data = MemoryStore.this.pages.get(pid);
               wr.writeInt(pid);
               wr.writeInt(data.length);
               wr.writeBytes(data);
            }
            return wr.toByteArray();
         }
      };
   }

   @Override
   public void writePageData(int key, byte[] data)
   {
      // The array is kept as given, and a later write to the same key replaces it.
      pages.put(key, data);
   }

   @Override
   protected SkipSource loadPage(int key)
   {
      byte[] data = pages.get(key);
      // A missing key gives null rather than an empty stream.
      if(data == null)
         return null;
      return new ByteArrayStream(data, false);
   }

   @Override
   public boolean isClosed()
   {
      // Stays false until flush has been called.
      return finished;
   }

   @Override
   protected void writeIndex()
   {
   }

   @Override
   protected void flushData() throws IOException
   {
      // Reads the layout that computeLength writes: the count, the number of pages, then each
      // page's id, length and bytes. Pages read in overwrite entries with the same id, and other
      // entries stay in the map.
      super.setCount(stream.readInt()); 
      int pageCount = stream.readInt();
      
      for(int i = 0; i < pageCount; i++)
      {
         int pid = stream.readInt();
         int len = stream.readInt();
         byte[] data = stream.readBytes(len);
         pages.put(pid, data);
      }
   }

   @Override
   public long computeLength() throws IOException
   {
      // Pages are written in HashMap iteration order, each as id, length, then bytes. The result
      // is the stream position after the last page.
      stream.writeInt(getCount());
      int pageCount = pages.keySet().size();
      stream.writeInt(pageCount);
      
      for(Map.Entry<Integer, byte[]> e : pages.entrySet())
      {
         int pid = e.getKey();
         byte[] data = e.getValue();
         stream.writeInt(pid);
         stream.writeInt(data.length);
         stream.writeBytes(data);
      }
      
      return stream.getPosition();

   }

   @Override
   protected boolean verify()
   {
      return false;
   }
   
   @Override
   public void flush()
   {
      this.finished = true;
   }
   
   @Override
   public byte[] readRange(int key, int len)
   {
      // len is ignored: the whole stored page, or null, is returned.
      return pages.get(key);
   }
   
   @Override
   protected boolean hasPage(int key)
   {
      return pages.containsKey(key);
   }
   
   @Override
   protected void deletePage(int key)
   {
      pages.remove(key);
   }
   
   public void copyInto(BlobStore target, Dispatcher.JobStats dp) throws IOException
   {
      if(target == null)
         throw new NullPointerException();
      // The copy must start from a store with a count of zero, otherwise the store is rejected.
      if(target.getCount() != 0)
         throw new IllegalStateException("store not empty");
      if(dp == null)
         dp = new Dispatcher.JobStats();
      
      dp.setTotal(pages.size(), (byte)0);
      
      // The count is copied before any page is written to the target.
      target.setCount(getCount());
      
      for(Map.Entry<Integer, byte[]> e : pages.entrySet())
      {
         int pid = e.getKey();
         byte[] data = e.getValue();
         target.writePage(pid, data);
         // Progress counts one step per page, against the total set to the number of pages.
         dp.addProgress(1L);
      }
   }

}
