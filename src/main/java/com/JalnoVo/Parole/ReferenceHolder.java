package com.JalnoVo.Parole;

import app.serial.Session;
import app.serial.StoreTag;

/**
 * Holds a reference to a Link together with a flag.
 */
@annotations.HydrateKey(14)
public class ReferenceHolder extends ObservedView {

  Session.Ref<Link> reference;
  boolean flag;

  /* ----- construction ----- */

  /**
   * Create a holder with the supplied link reference and flag.
   */
  ReferenceHolder(Link liaison, boolean flag) {
    // The link must not be null; the holder is made in its store and keeps its reference.
    super(liaison.getContext());
    this.reference = liaison.getRef();
    this.flag = flag;
  }

  /**
   * Retrieve a handle for the object that this placeholder refers to.
   */
  public Session.Ref<Link> getReference() {
    return reference;
  }

  /**
   * Retrieve the flag stored in this placeholder.
   */
  boolean getFlag() {
    return flag;
  }

  /**
   * Used when loading from store; reference and flag are then filled by the serializer.
   */
  protected ReferenceHolder(StoreTag t) {
    super(t);
  }

  /**
   * Returns true if this holder references the specified link.
   */
  public boolean matches(Link that) {
    // This tests the stored reference against the given link, with no copy held of the link.
    return Session.refersTo(that, reference);
  }
}
