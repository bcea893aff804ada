/*
 * Builds a read-only list of nodes taken from the document's kind-34 node, through a chain of
 * tasks. The entry task stops at once when the scope reference is cleared. The scan task runs at
 * most once per controller: it strips children that are not articles from the target and stamps it
 * with a marker type id. The copy task collects the target's selectable children. The insert task
 * sorts them and adds the kind-28 or kind-34 nodes and then the matches through addIfAbsent. A
 * missing document, source or target sends the chain to lazySortTask.
 */
package com.JalnoVo.Parole;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.UUID;
import app.jobs.Chainable;
import app.serial.ObjectList;
import app.serial.PersistentList;
import app.serial.Session;
import app.util.UuidUtils;

public class NodeCopyController extends SortableItemList {
   /**
    * Stored as the target node's type id after cleanup. Finding this marker already set means the
    * target was cleaned before, so the child removal is skipped.
    */
   private static final UUID copyMarkerId = UUID.fromString("dafbc86b-884f-4404-a2f4-52230a0226bd");
   /**
    * Selectable children of the target. copyTask fills this list, and insertTask empties it once
    * they have been added.
    */
   private ArrayList<Node2> matches = new ArrayList<>();
   /**
    * Set before the scan work, so every later run of the chain goes straight from scanTask to
    * copyTask.
    */
   private boolean scanned = false;
   private Session.Ref<Node2> scope;
   private final Chainable entryTask = new Chainable() {
      @Override
      public Chainable next() {
         return Session.isCleared(NodeCopyController.this.scope)
            ? null
            : NodeCopyController.this.scanTask;
      }
   };
   private final Chainable scanTask = new Chainable() {
      @Override
      public Chainable next() {
         if (NodeCopyController.this.scanned) {
            return NodeCopyController.this.copyTask;
         } else {
            NodeCopyController.this.scanned = true;
            Document document = DocumentRoot.documentFromRef(NodeCopyController.this.scope);
            if (document == null) {
               return NodeCopyController.this.lazySortTask;
            } else {
               Node2 target = document.findNode(34);
               if (target == null) {
                  return NodeCopyController.this.lazySortTask;
               } else {
                  // Clear foreign items from the target node once, then mark it
                  if (!UuidUtils.equalsNilSafe(NodeCopyController.copyMarkerId, target.getTypeUuid())) {
                     target.setTypeId(NodeCopyController.copyMarkerId);

                     // Null entries and ArticleData or Article nodes are kept. Every other child
                     // of the target is removed.
                     for (Node2 item : target.getChildren()) {
                        if (!(item instanceof ArticleData) && !(item instanceof Article) && item != null) {
                           target.removeChild(item);
                        }
                     }
                  }

                  return NodeCopyController.this.copyTask;
               }
            }
         }
      }
   };
   private final Chainable copyTask = new Chainable() {
      @Override
      public Chainable next() {
         Node2 source = Session.get(NodeCopyController.this.scope);
         if (source == null) {
            return NodeCopyController.this.lazySortTask;
         } else {
            Node2 target = NodeCopyController.this.findTarget();
            if (target == null) {
               return NodeCopyController.this.lazySortTask;
            } else {
               // findTarget repeats the document lookup of the kind-34 node. An empty child list
               // ends the chain at lazySortTask right after matches is cleared.
               PersistentList<Node2> children = target.getChildList();
               NodeCopyController.this.matches.clear();
               if (children.size() < 1) {
                  return NodeCopyController.this.lazySortTask;
               } else {
                  Iterator<Node2> iterator = children.iterator();

                  while (iterator.hasNext()) {
                     Node2 child = iterator.next();
                     if (NodeCopyController.this.isSelectable(child, source)) {
                        NodeCopyController.this.matches.add(child);
                     }
                  }

                  return NodeCopyController.this.insertTask;
               }
            }
         }
      }
   };
   private final Chainable insertTask = new Chainable() {
      @Override
      public Chainable next() {
         Document document = DocumentRoot.documentFromRef(NodeCopyController.this.scope);
         if (document == null) {
            return NodeCopyController.this.lazySortTask;
         } else {
            Node2 source = Session.get(NodeCopyController.this.scope);
            Node2 target = NodeCopyController.this.findTarget();
            // Matches are sorted by the target's comparator when it has one; otherwise they keep
            // the target's child order.
            Comparator comparator = target == null ? null : target.getComparator();
            if (comparator != null) {
               Collections.sort(NodeCopyController.this.matches, comparator);
            }

            // Example: a kind-28 source adds only the kind-34 node, and a kind-34 source adds only
            // the kind-28 node. Any other source adds kind 28 and then kind 34. All of these come
            // before the matches.
            if (source.isOfKind(28)) {
               NodeCopyController.this.addIfAbsent(document.findNode(34));
            } else {
               NodeCopyController.this.addIfAbsent(document.findNode(28));
               if (!source.isOfKind(34)) {
                  NodeCopyController.this.addIfAbsent(document.findNode(34));
               }
            }

            Iterator<Node2> iterator = NodeCopyController.this.matches.iterator();

            while (iterator.hasNext()) {
               Node2 match = iterator.next();
               NodeCopyController.this.addIfAbsent(match);
            }

            NodeCopyController.this.matches.clear();
            return NodeCopyController.this.lazySortTask;
         }
      }
   };

   public NodeCopyController(Node2 node) {
      // The RejectAllCopyFilter list refuses edits and moves at every index, so the built list
      // cannot be rearranged.
      super(node.getDocument(), new NodeCopyController.RejectAllCopyFilter());
      this.scope = Session.refOf(node);
   }

   private Node2 findTarget() {
      Document document = DocumentRoot.documentFromRef(this.scope);
      return document == null ? null : document.findNode(34);
   }

   @Override
   protected void onDetach() {
      super.onDetach();
   }

   @Override
   public void close() {
      super.close();
      this.scope = null;
      this.matches.clear();
   }

   @Override
   protected Chainable createInitialTask() {
      return this.entryTask;
   }

   /**
    * A candidate passes only when it is non-null and reports itself selectable.
    */
   private boolean isSelectable(Node2 candidate, Node2 source) {
      return candidate != null && candidate.isSelectable();
   }

   private static class RejectAllCopyFilter extends ObjectList<Node2> {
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
