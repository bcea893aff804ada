/*
 * Builds the entries shown for one folder as a chain of Chainable phases: clearPhase resets state,
 * loadPhase copies the folder's children, sortPhase sorts them when the folder supplies a
 * comparator, and insertPhase optionally puts one item at the top. The ListDiffer's task then
 * continues the run with the visible list. ReorderHandler, the visible list, turns drag moves into
 * child moves on the folder, translates view rows by offset, and refuses every move once the
 * entries are sorted. close drops the source, which ends later runs at clearPhase and disables
 * moves.
 */
package com.JalnoVo.Parole;

import app.jobs.Chainable;
import app.list.AbstractObjectList;
import app.list.ListDiffer;
import app.serial.ObjectList;
import app.serial.Session;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SortedTrackList extends PageTaskController {
   private ListDiffer<Node2> iteratorFactory = new ListDiffer();
   private ArrayList<Node2> entries;
   /**
    * Set by sortPhase when a comparator was applied; while it is true, every index is unmovable.
    */
   private boolean sorted = false;
   private Session.Ref<Node2> source;
   private boolean insertAtTop;
   /**
    * Count of rows placed above the folder's children; clearPhase resets it to 0 and insertPhase
    * adds at most 1 per run.
    */
   private int offset = 0;
   final Chainable clearPhase = new Chainable() {
      @Override
      public Chainable next() {
         // After close the source is null, so the chain ends here without touching entries.
         if (SortedTrackList.this.source == null) {
            return null;
         } else {
            SortedTrackList.this.entries.clear();
            SortedTrackList.this.sorted = false;
            SortedTrackList.this.offset = 0;
            return SortedTrackList.this.loadPhase;
         }
      }
   };
   private final Chainable loadPhase = new Chainable() {
      @Override
      public Chainable next() {
         Node2 folder = Session.resolve(SortedTrackList.this.source);
         if (folder != null) {
            SortedTrackList.this.entries.addAll(folder.getChildren());
         }

         return SortedTrackList.this.sortPhase;
      }
   };
   private final Chainable sortPhase = new Chainable() {
      @Override
      public Chainable next() {
         Node2 folder = Session.resolve(SortedTrackList.this.source);
         Comparator<Node2> comp = folder == null ? null : folder.getComparator();
         if (comp != null) {
            SortedTrackList.this.sorted = true;
            Collections.sort(SortedTrackList.this.entries, comp);
         }

         // With insertAtTop the top item is added after sorting, so it stays first whatever the
         // comparator says.
         return SortedTrackList.this.insertAtTop ? SortedTrackList.this.insertPhase : SortedTrackList.this.sortedIterator();
      }
   };
   private final Chainable insertPhase = new Chainable() {
      @Override
      public Chainable next() {
         Node2 item = SortedTrackList.this.currentItem();
         if (item != null) {
            SortedTrackList.this.offset += 1;
            SortedTrackList.this.entries.add(0, item);
         }

         return SortedTrackList.this.sortedIterator();
      }
   };

   public SortedTrackList(Node2 folder, boolean insertAtTop) {
      // The handler is created before this object exists, so its owner link is set right after
      // this super call; its move checks read the owner's fields.
      super(folder.getSource(), new SortedTrackList.ReorderHandler());
      ((SortedTrackList.ReorderHandler)this.items).owner = this;
      this.entries = new ArrayList();
      this.insertAtTop = insertAtTop;
      this.source = Session.refOf(folder);
   }

   private Node2 currentItem() {
      Session.Ref<Node2> source = this.source;
      if (source == null) {
         return null;
      } else {
         Document doc = DocumentRoot.documentFromRef(source);
         return doc != null ? doc.getElement() : null;
      }
   }

   private Chainable sortedIterator() {
      return this.iteratorFactory.start(this.items, this.entries, null);
   }

   @Override
   public void close() {
      super.close();
      this.source = null;
   }

   @Override
   protected Chainable createInitialTask() {
      return this.clearPhase;
   }

   @Override
   protected void onDetach() {
      super.onDetach();
      this.entries.clear();
   }

   private static class ReorderHandler extends ObjectList<Node2> {
      public SortedTrackList owner;

      public ReorderHandler() {
      }

      @Override
      public boolean acceptMove(int sourceIndex, int destIndex, boolean copy) {
         // Both rows must be movable, so this is false if either is an inserted top row, or if the
         // list is sorted or closed.
         return !this.isMovable(destIndex) ? false : this.isMovable(sourceIndex);
      }

      @Override
      public void onMove(int sourceIndex, int destIndex, boolean copy) {
         if (sourceIndex != destIndex) {
            if (this.isMovable(destIndex)) {
               if (this.isMovable(sourceIndex)) {
                  // Indices in the view are shifted by the entries inserted at the top.
                  int proposedIndex = destIndex - this.owner.offset;
                  int sourceInnerIndex = sourceIndex - this.owner.offset;
                  Node2 folder = Session.resolve(this.owner.source);
                  AbstractObjectList children = folder == null ? null : folder.getChildren();
                  if (children != null) {
                     if (sourceInnerIndex >= 0 && sourceInnerIndex < children.size()) {
                        // Example with offset 1 and three children: a move from view row 1 to view
                        // row 5 gives sourceInnerIndex 0 and proposedIndex 4, which is clamped
                        // down to 2, so child 0 moves to position 2.
                        int innerIndex = Math.min(children.size() - 1, Math.max(0, proposedIndex));
                        // Clamping can land on the source position, and in that case nothing
                        // moves.
                        if (sourceInnerIndex == innerIndex) {
                           return;
                        } else {
                           Node2 child = (Node2)children.get(sourceInnerIndex);
                           child.moveTo(folder, innerIndex);
                        }
                     }
                  }
               }
            }
         }
      }

      @Override
      public boolean isMovable(int index) {
         if (this.owner.sorted) {
            return false;
         } else {
            // A closed list allows no moves; otherwise the rows below offset, which are the
            // inserted ones, stay fixed.
            return this.owner.source == null ? false : index >= this.owner.offset;
         }
      }
   }
}
