/*
 * Keeps an ordered list of ObservedView items as one persistent link in a chain, with nextLink
 * pointing to the following link. The insert, move, append, remove and setNext methods call
 * setPersisted after a change. first and last drop null entries from the ends of the list.
 */
package com.JalnoVo.Parole;

import app.serial.Persistent;
import app.serial.PersistentList;
import app.serial.Session;
import app.serial.StoreTag;

public class SegmentChain extends Persistent {
  Session.Ref<SegmentChain> nextLink;

  PersistentList<ObservedView> items;

  /**
   * Moves parcelObject to sit directly after lastTouched and returns whether anything moved. Both
   * must be present and distinct, and parcelObject must not already sit right after. For k=5, m=2
   * it calls move(5, 3); for k=1, m=4 it calls move(1, 4).
   */
  boolean moveAfter(ObservedView parcelObject, ObservedView lastTouched) {
    int k = items.indexOf(parcelObject);
    if (k < 0) {
      return false;
    }
    int m = items.indexOf(lastTouched);
    if (m < 0) {
      return false;
    }
    if (k == m) {
      return false;
    }
    if (k == m + 1) {
      return false;
    }
    if (k > m) {
      items.move(k, m + 1);
    } else {
      items.move(k, m);
    }
    setPersisted();
    return true;
  }

  @Override
  public void markDirty() { super.setState((byte) 3); }

  /**
   * Starts with an empty items list.
   */
  SegmentChain(Session session) {
    super(session, true);
    items = new PersistentList();
  }

  // returns the first non-null item, dropping null entries at the front
  ObservedView first() {
    while (items.size() > 0) {
      ObservedView item = items.get(0);
      if (item != null) {
        return item;
      }
      // Each removal shrinks the list, so the loop ends with either a non-null item or an empty
      // list that returns null.
      items.remove(0);
    }
    return null;
  }
  
  SegmentChain nextNode() {
    return Session.resolve(nextLink);
  }
  
  // returns the last non-null item, dropping null entries at the end
  ObservedView last() {
    int j = items.size() - 1;
    while (j >= 0) {
      ObservedView item = items.get(j);
      if (item != null) {
        return item;
      }
      items.remove(j);
      j--;
    }
    // The loop exits only once j is below zero, after every entry was null and removed, so this
    // yields null.
    return j < 0 ? null : items.get(j);
  }
  
  public int size() {
    return items.size();
  }

  /**
   * True from 1025 items on; exactly 1024 is not over.
   */
  boolean isOverLimit() { return items.size() > 1024; }
  
  ObservedView itemOrNull(int offset) {
    if ((offset < 0) || (offset >= items.size())) {
      return null;
    }
    return items.get(offset);
  }
  
  /**
   * Moves somePcoAsItem to sit directly before sourceObject. It returns false if either is
   * missing, if they are the same entry, or if it already sits right before. For k=5, m=2 it calls
   * move(5, 2); for k=1, m=4 it calls move(1, 3).
   */
  boolean moveBefore(ObservedView somePcoAsItem, ObservedView sourceObject) {
    int k = items.indexOf(somePcoAsItem);
    if (k < 0) {
      return false;
    } 
    int m = items.indexOf(sourceObject);
    if (m < 0) {
      return false;
    }
    if (k == m) {
      return false;
    }
    if (k == m - 1) {
      return false;
    }
    if (k > m) {
      items.move(k, m);
    } else {
      items.move(k, m - 1);
    }
    setPersisted();
    return true;
  }

  /**
   * Leaves items unset, so items must be assigned before any method that uses the list is called.
   */
  protected SegmentChain(StoreTag tag) { super(tag, true); }

  void append(ObservedView somethingItem) {
    items.add(somethingItem);
    setPersisted();
  }
  
  public int indexOfItem(ObservedView item) {
    return items.indexOf(item);
  }

  ObservedView itemAt(int index) {
    return items.get(index);
  }

  /**
   * A null item is never inserted. Otherwise it goes at index k+1; with someIRef at 2, the new
   * item lands at 3.
   */
  boolean insertAfter(ObservedView newRefHolder, ObservedView someIRef) {
    if (newRefHolder == null) {
      return false;
    }
    int k = items.indexOf(someIRef);
    if (k < 0) {
      return false;
    }
    items.add(k + 1, newRefHolder);
    setPersisted();
    return true;
  }

  void setNext(SegmentChain newChainNode) {
    nextLink = Session.refOf(newChainNode);
    setPersisted();
  }
  
  void removeItem(ObservedView item) {
    // setPersisted runs only when remove reports that an item was actually removed.
    if (!items.remove(item)) {
      return;
    }
    setPersisted();
  }

  /**
   * False for an empty list or a null item.
   */
  boolean isLast(ObservedView item) {
    return (items.size() >= 1) && (item != null) && 
      (items.indexOf(item) == items.size() - 1);
  }

  /**
   * Inserts at k, which pushes someIRef one place later.
   */
  boolean insertBefore(ObservedView newRefHolder, ObservedView someIRef) {
    if (newRefHolder == null) {
      return false;
    }
    int k = items.indexOf(someIRef);
    if (k < 0) {
      return false;
    }
    items.add(k, newRefHolder);
    setPersisted();
    return true;
  }
}
