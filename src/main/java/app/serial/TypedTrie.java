/*
 * Typed wrapper over Trie. put turns a value into a ref and applies it as a one-query batch. get
 * looks the key up and dereferences the ref with an unchecked cast, and insert returns the found
 * ref recast without adding anything. The nested serializer hands writing to the Trie adapter set
 * as its parent.
 */
package app.serial;

//
// Trie wrapper providing a type safe interface for typed values.
//
public class TypedTrie<P extends Persistent> extends Trie
{
   public TypedTrie(Session session)
   {
      super(session);
   }
   
   public boolean put(String key, P val)
   {
      Session.Ref<Persistent> ref = Session.refOf(val);
      Query q = new Query(key, ref, false);
      super.apply(new Query[] {q});
      // The result comes from the query's mode. It is true after a leaf insert or after replacing
      // a present value. It is false when the key ends at a branch whose slot was empty, because
      // that path hands back the null previous ref.
      return q.isInserted();
   }
   
   public P get(String key)
   {
      Session.Ref<Persistent> ref = super.find(key);
      return (P) Session.dereference(ref);
   }
   
   public TypedTrie(StoreTag st)
   {
      super(st);
   }

   static class Serializer extends Property<TypedTrie<Persistent>>
   {
      public Serializer(TypeRegistry reg)
      {
         setMode(FieldKind.REFERENCE);
         setValueType(TypedTrie.class);
         
         Property tr = reg.getAdapter(Trie.class);
         if(tr != null)
         {
            setParent(tr);
         }
      }
      
      @Override
      void setMetadata(TypeRegistry reg)
      {
         super.setMetadata(reg);
      }
      
      @Override
      public void writeValue(ByteWriter wr, TypedTrie<Persistent> val)
      {
         getParent().writeObject(wr, val);
      }
      
      @Override
      protected TypedTrie<Persistent> decodeValue(BinaryReader rd)
      {
         return new TypedTrie<Persistent>(rd.tag);
      }
      
      @Override
      protected void assignValue(BinaryReader rd, TypedTrie<Persistent> instance)
      {
      }
   }

   /**
    * The ref kept under key, as a ref of the element type; the null ref when there is none.
    */
   @SuppressWarnings("unchecked")
   public Session.Ref<P> insert(String key)
   {
      return (Session.Ref<P>) (Session.Ref<?>) find(key);
   }
}
