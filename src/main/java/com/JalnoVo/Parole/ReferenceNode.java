/*
 * Node2 subtype that keeps its parent as a Ref in its own field and owns a LazyList name index
 * built from its document's filter. The constructors that receive a node or a document build the
 * index; the StoreTag constructor does not, so load fills it in later. The parent-changing methods
 * update the field, refresh the path, mark the node modified and notify the document through
 * nodeChanged.
 */
package com.JalnoVo.Parole;

import app.serial.BinaryReader;
import app.serial.Filter;
import app.serial.LazyList;
import app.serial.Session;
import app.serial.Session.Ref;
import app.serial.StoreTag;
import annotations.FieldSpec;
import annotations.FieldSpecs;
import annotations.HydrateLevel;
import annotations.HydrateOptions;
import annotations.Shared;

@HydrateOptions(
   uses = 2,
   level = HydrateLevel.Values
)
public class ReferenceNode extends Node2 {
   @FieldSpecs({@FieldSpec,@FieldSpec(3)})
   Ref parent;
   @Shared
   @FieldSpecs({@FieldSpec,@FieldSpec(3)})
   LazyList nameIndex;

   ReferenceNode(Node2 copyOf, SeatPosition seatPosition) {
      super(copyOf, seatPosition);
      this.initNameIndex(copyOf.getDocument());
   }

   private void initNameIndex(Document doc) {
      this.nameIndex = new LazyList(doc.getFilter(false));
   }

   public ReferenceNode(Document root) {
      super(root);
      this.initNameIndex(root);
   }

   public ReferenceNode(Node2 parent2) {
      super(parent2);
      this.initNameIndex(parent2.getDocument());
   }

   @Override
   public void load(BinaryReader reader) {
      super.load(reader);
      // The StoreTag constructor leaves nameIndex null, so a node built that way gets its index
      // here, after super.load has run, from the document found in the reader's context.
      if (this.nameIndex == null) {
         Document document = DocumentRoot.documentFrom(reader.context);
         Filter filter = document.getFilter(false);
         this.nameIndex = new LazyList(filter);
      }

   }

   @Override
   protected SyncedEntryList createEntryList() {
      return new SyncedEntryList(this);
   }

   @Override
   public short getNodeType() {
      return 327;
   }

   @Override
   public boolean isReference() {
      return true;
   }

   public ReferenceNode(StoreTag st) {
      super(st);
   }

   @Override
   void setFilter(Ref index, boolean value) {
      super.setFilter(index, value);
   }

   @Override
   public Ref getParentRef() {
      return this.parent;
   }

   LazyList getNameIndex() {
      return this.nameIndex;
   }

   void replaceParent(Ref parent2, SeatPosition seatPos) {
      // Acts only when the current parent is empty, so it never overwrites an existing parent;
      // unlike setParent it also sets the seat.
      if (Session.isEmpty(this.parent)) {
         this.parent = parent2;
         this.seat = seatPos;
         refreshPath();
         this.markModified();
         this.getDocument().nodeChanged(this);
      }
   }

   public void setParent(Ref parentRef) {
      // Nothing happens when the new ref names the same parent, which avoids a needless modified
      // mark and change notice.
      if (!Session.sameRef(this.parent, parentRef)) {
         this.parent = parentRef;
         refreshPath();
         this.markModified();
         this.getDocument().nodeChanged(this);
      }
   }

   /**
    * A reference node reads its parent from its own field, so a move keeps that field in step.
    */
   @Override
   void setParentRef(Ref ref) {
      super.setParentRef(ref);
      this.parent = ref;
   }

   public void setParentNode(Node2 parent2) {
      if (!Session.refersTo(parent2, this.parent)) {
         this.parent = Session.refOf(parent2);
         refreshPath();
         this.markModified();
         this.getDocument().nodeChanged(this);
      }
   }

   @Override
   public void validate() {
      super.validate();
      // An invalid parent reference invalidates the whole node, after the inherited checks have
      // run.
      if (Session.isInvalid(this.parent)) {
         this.invalidate();
      }

   }

   /**
    * Sets the type and the template of the node when it has none yet.
    */
   void migrateRefs(Ref<Node2> types, Ref<Node2> templates) {
      // Type and template are each filled only when the node has none and the given ref is not
      // null; e.g. a node that has a type but no template takes only templates.
      if (Session.isNull(getTypeRef()) && !Session.isNull(types)) setType(Session.resolve(types));
      if (Session.isNull(getTemplateRef()) && !Session.isNull(templates)) setTemplateRef(templates);
   }

   /**
    * Moves the other children of the node's parent under this node.
    */
   void collectSiblings() {
      Node2 parent = getParent();
      if (parent == null) return;
      // Walks a copy of the list because each moveTo takes a child out of the list being walked;
      // -1 is passed as the position for each move.
      for (Object o : new java.util.ArrayList<Object>(parent.getChildList()))
         if (o != this) ((Node2) o).moveTo(this, -1);
   }
}
