/*
 * Keeps a read-only list of a node's selectable children, ordered by the parent's comparator. Each
 * run first clears the working children list, then collects the non-null selectable children of
 * the scope node. It then sorts them with the parent's comparator if there is one. Finally it
 * hands the items and the result to a ListDiffer. A cleared scope ends the chain before anything
 * is collected.
 */
package com.JalnoVo.Parole;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import app.jobs.Chainable;
import app.list.ListDiffer;
import app.serial.ObjectList;
import app.serial.Session;

public class SortedChildrenController extends PageTaskController {
   /**
    * Its start call takes items and children and returns the task that closes each run.
    */
   private ListDiffer<Node2> childBuffer = new ListDiffer<>();
   private Session.Ref<Node2> scope;
   final Chainable filterTask = new Chainable() {
      @Override
      public Chainable next() {
         if (Session.isCleared(SortedChildrenController.this.scope)) {
            return null;
         } else {
            SortedChildrenController.this.children.clear();
            return SortedChildrenController.this.collectTask;
         }
      }
   };
   private final Chainable collectTask = new Chainable() {
      @Override
      public Chainable next() {
         Node2 parent = Session.get(SortedChildrenController.this.scope);
         if (parent == null) {
            // A parent that has vanished since filterTask still leads to a flush, passing the
            // empty children list to the differ.
            return SortedChildrenController.this.createFlushTask();
         } else {
            Iterator<Node2> iterator = parent.getChildren().iterator();

            while (iterator.hasNext()) {
               Node2 child = iterator.next();
               if (child != null && child.isSelectable()) {
                  SortedChildrenController.this.children.add(child);
               }
            }

            return SortedChildrenController.this.sortTask;
         }
      }
   };
   private final Chainable sortTask = new Chainable() {
      @Override
      public Chainable next() {
         Node2 parent = Session.get(SortedChildrenController.this.scope);
         Comparator comparator = parent == null ? null : parent.getComparator();
         if (comparator != null) {
            // Without a comparator, the children keep the parent's iteration order.
            Collections.sort(SortedChildrenController.this.children, comparator);
         }

         return SortedChildrenController.this.createFlushTask();
      }
   };
   /**
    * Shared by the three tasks: filterTask empties it, collectTask fills it, and sortTask reorders
    * it in place.
    */
   private ArrayList<Node2> children = new ArrayList<>();

   public SortedChildrenController(Node2 node) {
      super(node.getDocument(), new SortedChildrenController.RejectAllFilter());
      this.scope = Session.refOf(node);
   }

   private Chainable createFlushTask() {
      return this.childBuffer.start(this.items, this.children, null);
   }

   @Override
   protected void onDetach() {
      super.onDetach();
      // Clearing children here drops the node references once detach has emptied items.
      this.children.clear();
   }

   @Override
   public void close() {
      super.close();
      this.scope = null;
   }

   @Override
   protected Chainable createInitialTask() {
      return this.filterTask;
   }

   private static class RejectAllFilter extends ObjectList<Node2> {
      @Override
      public boolean isEditable(int index) {
         return false;
      }

      @Override
      public boolean canMove(int from, int to, boolean notify) {
         return false;
      }

      @Override
      public void move(int from, int to, boolean notify) {
      }
   }
}
