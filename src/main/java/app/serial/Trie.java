/*
 * Maps non-empty string keys to persistent refs through a tree of Branch nodes. Each Branch picks
 * its child by one character per level, and the tree ends in Node2 leaves that hold flat lists of
 * whole keys. find walks the tree under the PriorityLock's read side and remove under its write
 * side. apply takes the write side only when some query in the batch modifies the trie. apply
 * pushes a batch of Query objects down from the root: each node settles the queries that end at
 * it, hands the others to its children, and writes each outcome back into its Query. The nested
 * Property classes write and read the root, branches and leaves.
 */
package app.serial;

import app.callback.Completion;
import app.callback.Supplier;
import app.list.PriorityLock;
import app.serial.Session.Ref;
import app.util.StringUtils;
import java.util.ArrayList;
import java.util.HashMap;

public class Trie
{
   private Ref<Branch> root;
   private PriorityLock executor;
   
   public Trie(Session session)
   {
      // The root is a Branch with no prefix characters. Branch.collect only detaches nodes above
      // level 0, and Branch.remove keeps the top node, so the root is never dropped.
      root = (new Branch(session)).getRef();
      executor = new PriorityLock();
   }
   
   public Ref<Persistent> remove(String key)
   {
      // An empty key returns null without taking the lock.
      if(StringUtils.isEmpty(key))
         return null;
      
      return executor.writeWith(
            new Supplier<Ref<Persistent>>()
            {
               @Override
               public Ref<Persistent> get()
               {
                  // The cursor counts the characters consumed on the way down and receives the
                  // removed ref; result stays null when the key is absent. The root's return value
                  // is ignored because the root never asks to be removed.
                  KeyCursor cursor = new KeyCursor(key);
                  root.get().remove(cursor);
   
                  return cursor.result;
               }
            });
   }
   
   public Ref<Persistent> find(String key)
   {
      if(StringUtils.isEmpty(key))
         return null;
      
      return executor.readWith(
            new Supplier<Ref<Persistent>>()
            {
               @Override
               public Ref<Persistent> get()
               {
                  // Descends from level 0, and returns null as soon as no child covers the next
                  // character.
                  return root.get().lookup(key, 0);
               }
            });
   }
   
   
   
   
   //////////////////////////////////
   //
   // Serialization Constructor
   //
   
   protected Trie(StoreTag st)
   {
      // root stays unset here and is filled by the Trie serializer's assignValue.
      executor = new PriorityLock();
   }
   
   public void apply(Query[] queries)
   {
      if(queries == null || queries.length < 1)
         return;
      
      // Queries that modify the trie need the write lock
      boolean write = false;
      for(int i = 0; i < queries.length && !write; i++)
      {
         if(queries[i] != null && queries[i].needsSplit())
            write = true;
      }
      
      // The whole batch is applied in one task under the lock chosen above.
      Completion task = new Completion()
      {
         @Override
         public void run()
         {
            root.get().applyQueries(queries);
         }
      };
      
      if(write)
         executor.writeRun(task);
      else
         executor.readRun(task);
   }
   
   
   /**
    * Persists a Trie as its root ref alone, encoded by the adapter registered for Ref.
    */
   static class TrieSerializer extends Property<Trie>
   {
      private Property<Ref<Branch>> rootSerializer;
      
      public TrieSerializer()
      {
         setMode(FieldKind.REFERENCE);
         setValueType(Trie.class);
      }
      
      private void updateAccessors()
      {
         // The adapter is looked up in the registry on first use and then cached in the field.
         if(rootSerializer == null)
         {
            rootSerializer = (Property<Ref<Branch>>)registry.getAdapter(Ref.class);
         }
      }
      
      @Override
      public void writeValue(ByteWriter wr, Trie inst)
      {
         updateAccessors();

         rootSerializer.writeValue(wr, inst.root);
      }
      
      @Override
      protected void assignValue(BinaryReader rd, Trie inst)
      {
         updateAccessors();
         
         inst.root = rootSerializer.readValue(rd);
      }
      
      @Override
      protected Trie decodeValue(BinaryReader rd)
      {
         // Builds the instance through the serialization constructor; root stays unset until
         // assignValue reads it.
         return new Trie(rd.tag);
      }
   }
   
   
   /**
    * Field order is value ref, children list, then prefix string; assignValue reads them back in
    * the same order, so both methods must change together.
    */
   static class BranchSerializer extends Property<Branch>
   {
      private Property<Ref<Persistent>> nodeSerializer;
      private Property<PersistentList<Persistent>> childrenSerializer;
      
      public BranchSerializer()
      {
         setMode(FieldKind.REFERENCE);
         setValueType(Branch.class);
      }
      
      private void updateAccessors()
      {
         if(nodeSerializer == null)
         {
            nodeSerializer = (Property<Ref<Persistent>>)registry.getAdapter(Ref.class);
            childrenSerializer = (Property<PersistentList<Persistent>>)registry.getAdapter(PersistentList.class);
         }
      }
      
      @Override
      public void writeValue(ByteWriter wr, Branch inst)
      {
         updateAccessors();

         nodeSerializer.writeValue(wr, inst.value);
         childrenSerializer.writeValue(wr, inst.children);
         wr.writeString(inst.prefix);
      }
      
      @Override
      protected void assignValue(BinaryReader rd, Branch inst)
      {
         updateAccessors();
         
         inst.value = nodeSerializer.readValue(rd);
         inst.children = childrenSerializer.readValue(rd);
         inst.prefix = rd.readString();
      }
      
      @Override
      protected Branch decodeValue(BinaryReader rd)
      {
         // Branch(StoreTag) leaves prefix and children null until assignValue sets them.
         return new Branch(rd.tag);
      }
   }
   
   /**
    * Writes the values list first, then the key count and each key string.
    */
   static class NodeSerializer extends Property<Node2>
   {
      private Property<PersistentList<Persistent>> childSerializer;
      
      public NodeSerializer()
      {
         setMode(FieldKind.REFERENCE);
         setValueType(Node2.class);
      }
      
      private void updateAccessors()
      {
         if(childSerializer == null)
         {
            childSerializer = (Property<PersistentList<Persistent>>)registry.getAdapter(PersistentList.class);
         }
      }
      
      @Override
      public void writeValue(ByteWriter wr, Node2 inst)
      {
         updateAccessors();

         childSerializer.writeValue(wr, inst.values);
         wr.writeInt(inst.keys.size());
         for(String key : inst.keys)
         {
            wr.writeString(key);
         }
      }
      
      @Override
      protected void assignValue(BinaryReader rd, Node2 inst)
      {
         updateAccessors();
         
         inst.values = childSerializer.readValue(rd);
         int len = rd.readInt();
         
         // Keys and values are parallel lists, so a key count that differs from the number of
         // values read marks the data invalid.
         if(len != inst.values.size())
            throw new InvalidDataException("count");
         
         inst.keys = new TypedList<String>();
         while(len-- > 0)
         {
            inst.keys.add(rd.readString());
         }
         
      }
      
      @Override
      protected Node2 decodeValue(BinaryReader rd)
      {
         return new Node2(rd.tag);
      }
   }
   
   
   //////////////////////////////////
   //
   // Trie Implementation
   //
   
   private static interface Lookup
   {
      public Ref<Persistent> lookup(String key, int depth);
      /**
       * Returns true when this node is now empty and the caller must drop it; the node does not
       * detach itself.
       */
      public boolean remove(KeyCursor key);
      /**
       * Returns true when the node has already removed itself from parent at childIndex, so the
       * parent must revisit that index.
       */
      public boolean collect(ArrayList<Query> queries, int level, Branch parent, int childIndex);
   }
   
   /**
    * Inner node where prefix holds one character per child, and children at index i is reached by
    * prefix.charAt(i). value is the ref for the key that ends exactly at this node.
    */
   private static class Branch extends Persistent implements Lookup
   {
      Ref<Persistent> value;
      String prefix;
      PersistentList<Persistent> children;
      
      Branch(Session session)
      {
         super(session, true);
         prefix = "";
         children = new PersistentList<Persistent>();
      }
      
      Branch(StoreTag st)
      {
         super(st, true);
      }
      
      @SuppressWarnings("unchecked")
      private ArrayList<Query> filter(Query[] list)
      {
         ArrayList<Query> arr = new ArrayList<Query>();
         
         if(list == null)
            return null;
         
         for(int i = 0; i < list.length; i++)
         {
            Query q = list[i];
            // Keeps only queries with a non-empty key whose value is Java null or a ref that
            // Session.isNull rejects; dropped queries keep their mode unset.
            if(q == null || (!q.hasKey())) continue;
            arr.add(q);  
         }
         
         return arr;
      }
      
      @Override
      public Ref<Persistent> lookup(String key, int level)
      {
         // level counts the characters already matched on the path, so reaching the key length
         // means the key ends here.
         if(level == key.length())
         {
            return value;
         }
         
         char ch = key.charAt(level);
         int index = prefix.indexOf(ch);
         if(index < 0)
            return null;
         
         Lookup child = (Lookup)children.get(index);
         return child.lookup(key, level + 1);
      }
      
      /**
       * Replaces the child in place, so its prefix character keeps pointing at it; used when a
       * full leaf turns into a Branch.
       */
      void setChild(int index, Branch branch)
      {
         children.remove(index);
         children.add(index, branch);
         setPersisted();
      }
      
      @Override
      public boolean remove(KeyCursor key)
      {
         // Read before nextChar advances the cursor, so it is true only at the top node.
         boolean root = key.position < 1;
         
         if(key.atEnd())
         {
            if(Session.isNull(value))
               return false;
            
            key.result = value;
            // With no children left, returning true lets the parent drop this node. Otherwise only
            // the value is cleared, and the node stays as the path to its children.
            if(prefix.length() < 1)
            {
               setState((byte)2);
               return true;
            }
            
            value = null;
            setPersisted();
            return false;
         }
         
         // nextChar also advances the position, so the child goes on from the following character.
         int index = prefix.indexOf(key.nextChar());
         if(index < 0)
            return false;
         
         Lookup child = (Lookup)children.get(index);
         if(!child.remove(key))
            return false;
         
         // A non-root node with no value, whose only child was just removed, would be empty, so it
         // asks its own parent to drop it.
         boolean del = Session.isNull(value) && prefix.length() == 1;
         if(del && !root)
         {
            // Remove node
            setState((byte)2);
            return true;
         }
         
         // The removed child's character and ref are dropped at the same index, which keeps prefix
         // and children aligned.
         prefix = StringUtils.removeCharAt(prefix, index);
         children.removeRefAt(index);
         setPersisted();
         return false;
      }
      
      /**
       * Called by a child's collect when it detaches itself.
       */
      void removeChild(int index)
      {
         children.remove(index);
         prefix = StringUtils.removeCharAt(prefix, index);
         setPersisted();
      }
      
      @Override
      @SuppressWarnings("unchecked")
      public boolean collect(ArrayList<Query> list, int level, Branch parent, int childIndex)
      {
         for(int i = 0; i < list.size(); i++)
         {
            Query q = list.get(i);
            
            // Queries whose key ends at this node are settled here and taken out of the list; i--
            // makes up for the shift.
            if(q.key.length() == level)
            {
               list.remove(i--);
               
               if(q.isMissing())
               {
                  // Just return current value
                  q.setValue(this.value);
                  continue;
               }
               
               if(q.isPrefix())
               {
                  // Return current value and delete node value (if not null)
                  q.setValue(value);
                  if(!Session.isNull(value))
                  {
                     value = null;
                     setPersisted();
                  }
                  continue;
               }
               
               // Only states 1 and 4 remain here. An empty slot takes the new value for either,
               // while a filled slot is overwritten only by state 4. The old ref goes back into
               // the query, so its mode shows whether a value was there before.
               if(Session.isNull(value) || q.isExtend())
               {
                  // Swap values
                  Ref<Persistent> tmp = value;
                  this.value = q.getValue();
                  setPersisted();
                  q.setValue(tmp);
                  continue;
               }
               
               // Only a state 1 query on an occupied slot reaches this point, and it is marked
               // failed.
               q.setMode(false);
            }
         }
         
         ArrayList<Query> chg = new ArrayList<Query>();
         
         // Each child receives in one call every query whose character at this level equals its
         // prefix character. For example, with prefix "ab" at level 1, keys "ca" and "cb" go to
         // children 0 and 1.
         for(int i = 0; i < prefix.length() && list.size() > 0; i++)
         {
            char ch = prefix.charAt(i);
            
            chg.clear();
            for(int j = 0; j < list.size(); j++)
            {
               Query q = list.get(j);
               if(q.key.charAt(level) != ch)
                  continue;
               
               // Found prefix - put to currently processed change set.
               chg.add(q);
               list.remove(j--); // Remove it from the query list
            }
            
            if(chg.size() < 1)
               continue;
            
            Lookup child = (Lookup)children.get(i);
            if(child != null && 
               child.collect(chg, level + 1, this, i))
            {
               // The child removed itself and its character, so the next character now sits at i
               // and must be visited again.
               i--;
            }
         }
         
         
         // Create set of changes for missing key part of the query 
         HashMap<Character, ArrayList<Query>> sub = 
            new HashMap<Character, ArrayList<Query>>();
         
         for(int i = 0; i < list.size(); i++)
         {
            Query q = list.get(i);
            // Queries left here have no child for their character: reads and removes fail, while
            // states 1 and 4 go on to new leaves.
            if(!q.isMatch())
            {
               // Mark that query processing has failed for current key
               q.setMode(false);
               list.remove(i--);
               continue;
            }
            
            char ch = q.key.charAt(level);
            
            chg = sub.get((Character)ch);
            if(chg == null)
            {
               chg = new ArrayList<Query>();
               sub.put(ch, chg);
            }
            
            chg.add(q);
         }
         
         // Create set of subnodes and push the missing queries into them.
         for(Character chObj : sub.keySet())
         {
            char ch = chObj.charValue();
            // One new leaf is appended per new character. read is its index, which the leaf needs
            // when it later detaches or splits itself.
            Node2 node = new Node2(getContext());
            
            int read = prefix.length();
            prefix = prefix + ch;
            children.add(node);
            setPersisted();
            
            chg = sub.get((Character)ch);
            node.collect(chg, level + 1, this, read);
         }
         
         // A non-root branch left with no children and no value detaches itself from its parent.
         if(prefix.length() < 1 && level > 0)
         {
            if(Session.isNull(value))
            {
               parent.removeChild(childIndex);
               setState((byte)2);
               return true;
            }
         }
         
         return false;
      }
      
      public void applyQueries(Query[] queries)
      {
         ArrayList<Query> qarr = filter(queries);
         if(qarr.size() < 1)
            return;
         
         // Starts at level 0 with no parent; the root never uses parent, because detaching needs a
         // level above 0.
         collect(qarr, 0, null, 0);
      }
      
   }
   
   /**
    * Leaf that holds whole keys in keys and their refs at the same positions in values, ordered by
    * nondecreasing key length. Once it holds more than 256 keys it is split into a Branch.
    */
   private static class Node2 extends Persistent implements Lookup
   {
      TypedList<String> keys;
      PersistentList<Persistent> values;
      
      Node2(Session session)
      {
         super(session, true);
         keys = new TypedList<String>();
         values = new PersistentList<Persistent>();
      }

      Node2(StoreTag st)
      {
         super(st, true);
      }
      
      /**
       * Compares only from level on, because the earlier characters were matched on the path here,
       * and stops at the first longer key. With keys ["ab","ac","abc"] at level 1, "ac" skips "ab"
       * and returns 1, while "ad" reaches "abc" and returns -1.
       */
      private int indexOfKey(String key2, int level)
      {
         int count = keys.size();
         int klen = key2.length();
         
         for(int i = 0; i < count; i++)
         {
            String key = keys.get(i);
            int len = key.length();
            if(len < klen)
               continue;
            if(len > klen)
               return -1;
            
            int j = level;
            while(j < klen && key.charAt(j) == key2.charAt(j)) j++;
            if(j != klen) continue;
            
            return i;
         }
         
         return -1;
      }
      
      @Override
      public Ref<Persistent> lookup(String key, int level)
      {
         int index = indexOfKey(key, level);
         
         return index < 0? null : values.getRef(index); 
      }
      
      /**
       * Inserts before the first longer key, which keeps the length ordering. An equal key of the
       * same length leaves the leaf unchanged and returns false, which callers turn into a failed
       * mode.
       */
      private boolean insertAt(int len, int level, String key, Ref<Persistent> val)
      {
         int count = keys.size();
         for(int i = 0; i < count; i++)
         {
            String key2 = keys.get(i);
            int len2 = key2.length();
            
            if(len2 < len) continue; 
            if(len2 > len)
            {
               values.insertRef(i, val);
               keys.add(i, key);
               setPersisted();
               return true;
            }
            
            int j = level;
            while(j < len && key2.charAt(j) == key.charAt(j)) j++;
            if(j != len) continue;
            
            return false;
         }
         
         values.addRef(val);
         keys.add(key);
         setPersisted();
         return true;
      }
      
      /**
       * Empties this leaf and redistributes its entries by the character at level. A key exactly
       * level long becomes the new Branch's value, and each other character gets a leaf, the first
       * one reusing this object. Adding in the original order keeps each leaf length-ordered.
       */
      private Branch split(int level)
      {
         int count = keys.size();
         String[] arrKeys = new String[count];
         Ref<Persistent>[] arrRef = new Ref[count];
         int left = 0;
         
         for(int i = 0; i < count; i++)
         {
            arrKeys[i] = keys.get(i);
            arrRef[i] = values.getRef(i);
         }
         keys.clear();
         values.clear();
         setPersisted();
         
         
         
         ArrayList<Node2> arr = new ArrayList<Node2>();
         Branch result = new Branch(getContext());
         
         count = arrRef.length;
         
         for(int i = 0; i < count; i++)
         {
            String key = arrKeys[i];
            
            if(key.length() == level)
            {
               result.value = arrRef[i];
               continue;
            }
            
            char ch = key.charAt(level);
            
            // arr and result.prefix grow together, so a prefix index also indexes arr.
            int index = result.prefix.indexOf(ch);
            Node2 node = (index >= 0)?
                  arr.get(index) : null;
            
            if(node == null)
            {
               node = (left++ == 0? this : new Node2(getContext()));
               result.children.add(node);
               arr.add(node);
               
               result.prefix += ch;
            }
            
            node.addEntry(key, arrRef[i]);
         }
         
         setPersisted();
         return result;
      }
      
      private void addEntry(String key, Ref<Persistent> value)
      {
         keys.add(key);
         values.addRef(value);
      }
      
      @Override
      public boolean remove(KeyCursor key)
      {
         int index = indexOfKey(key.key, key.position);
         if(index < 0)
            return false;
         
         key.result = values.getRef(index);
         
         // The last entry is never removed here; returning true makes the parent drop the whole
         // leaf.
         if(values.size() > 1)
         {
            values.removeRefAt(index);
            keys.remove(index);
            setPersisted();
            return false;
         }
         
         setState((byte)2);
         return true;
      }
      
      @Override
      public boolean collect(ArrayList<Query> list, int level, Branch parent, int childIndex)
      {
         for(Query q : list)
         {
            // State 1 inserts only when the key is absent, and its mode shows whether it did.
            if(q.isExact())
            {
               q.setMode(insertAt(
                     q.key.length(), 
                     level, 
                     q.key, q.getValue()));
               continue;
            }
            
            int index = indexOfKey(q.key, level);
            
            if(index < 0)
            {
               if(q.isExtend())
               {
                  q.setMode(insertAt(
                        q.key.length(), 
                        level, 
                        q.key, q.getValue()));
                  continue;
               }
               
               q.setMode(false);
               continue;
            }
            
            // State 2 removes the entry and hands back the removed ref.
            if(q.isPrefix())
            {
               q.setValue(values.getRef(index));
               values.remove(index);
               keys.remove(index);
               setPersisted();
               continue;
            }
            
            Ref<Persistent> oldRef = 
                  values.getRef(index);
            
            // Reads (state 0) leave the entry alone; other states replace it when the ref differs.
            // In both cases the query receives the previous ref.
            if(!q.isMissing())
            {
               if(!Session.sameRef(oldRef, q.getValue()))
               {
                  values.setRef(index, q.getValue());
                  setPersisted();
               }
            }
            
            q.setValue(oldRef);
         }
         
         // An empty leaf detaches itself from its parent and reports true.
         if(keys.size() < 1)
         {
            setState((byte)2);
            parent.removeChild(childIndex);
            return true;
         }
         
         if(keys.size() > 256)
         {
            // The split Branch takes this leaf's place in the parent at the same index.
            parent.setChild(childIndex, split(level));
         }
         
         
         return false;
      }
   }
   
   /**
    * Carries a key through remove: position counts the characters consumed by branches, and result
    * receives the removed ref.
    */
   private static class KeyCursor
   {
      public Ref<Persistent> result;
      public final String key;
      public final int length;
      
      public int position;
      
      public KeyCursor(String key)
      {
         if(StringUtils.isEmpty(key))
            throw new IllegalArgumentException("key");
         this.key = key;
         this.length = key.length();
         this.position = 0;
      }
      
      boolean atEnd()
      {
         return position == length;
      }
      
      char nextChar()
      {
         return key.charAt(position++); 
      }
   }
   
   /**
    * Carries one operation into apply and its outcome back out. value goes in as the ref to store
    * and comes back as the ref found or replaced, and mode records the result.
    */
   public static class Query
   {
      private byte mode = 0; // 1: failed or empty result, 2: done with a value

      public final String key;
      private Ref<Persistent> value;
      private byte state; // 0: read, 1: insert if absent, 2: remove, 4: insert or replace
      
      public Query(String key, Ref<Persistent> value, boolean extend)
      {
         this.key = key;
         this.value = value;
         
         // The constructor produces only states 2 or 4, with or without extend: a put replaces
         // the value of a present key. States 0 and 1 are never set here.
         this.state = Session.isNull(value)? (byte)2 : (byte)4;
      }
      
      void setValue(Ref<Persistent> value)
      {
         this.value = value;
         // The mode follows the ref handed back, so a query that receives no previous value reads
         // as 1 even when its own value was stored.
         mode = Session.isNull(value)?
               (byte)1 : (byte)2;
      }
      
      public boolean isExact()
      {
         return state == 1;
      }

      public boolean isMatch()
      {
         return state == 1 || state == 4;
      }
      
      public boolean isMissing()
      {
         return state == 0;
      }
      
      public boolean isPrefix()
      {
         return state == 2;
      }
      
      public boolean isExtend()
      {
         return state == 4;
      }
      
      boolean hasKey()
      {
         return (value == null || !Session.isNull(value)) && 
            (key != null && key.length() >= 1);
      }
      
      boolean needsSplit()
      {
         // Any query that filter keeps and that is not a read counts as modifying.
         return hasKey() && !isMissing();
      }
      
      public boolean isInserted()
      {
         return mode == 2;
      }

      public Ref<Persistent> getValue()
      {
         return value;
      }
      
      void setMode(boolean matched)
      {
         mode = matched?
               (byte)2 : (byte)1;
      }

   }

}
