/*
 * Persistent set of DeferredLoadTask objects, kept in a PersistentList that is created on first
 * use. Creating the list, adding a task and removing a task each call setPersisted. add skips null
 * and duplicate tasks, and remove returns false for null or absent tasks.
 */
package com.JalnoVo.Parole;

import app.serial.Persistent;
import app.serial.PersistentList;
import app.serial.Session;
import app.serial.StoreTag;

public class ItemSet2 extends Persistent {
   PersistentList<DeferredLoadTask> items;

   public ItemSet2(Session session) {
      super(session, true);
   }

   public boolean remove(DeferredLoadTask t) {
      if (t == null) return false;

      if (items == null) return false;

      if (items.remove(t)) {
         setPersisted();
         return true;
      }

      return false;
   }

   public PersistentList<DeferredLoadTask> getItems() {
      if (items != null) return items;

      items = new PersistentList<DeferredLoadTask>();
      setPersisted();
      return items;
   }

   public int countItems() {
      // Checks the field before calling getItems, so counting an empty set neither creates the
      // list nor marks the set persisted.
      if (items == null) return 0;

      return getItems().size();
   }

   protected ItemSet2(StoreTag tag) {
      super(tag, true);
   }

   public void add(DeferredLoadTask t) {
      if (t == null) return;

      PersistentList<DeferredLoadTask> list = getItems();

      // contains keeps each task at most once, so adding the same task twice neither grows the
      // list nor marks the set changed.
      if (list.contains(t)) return;

      list.add(t);
      setPersisted();
   }
}
