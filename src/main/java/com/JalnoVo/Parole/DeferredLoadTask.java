/*
 * A persistent task record tied to a target node and to two lazily held owners. It keeps a state
 * byte, a cancel flag, and the latest error's message, time and count. The setters change a field
 * only when the new value differs, and then call setPersisted. markDirty passes the dirty mark on
 * to the inner segment and its chunk unless state is 10. refresh and tryRetry remove the task from
 * the document registry before marking it dirty, and attachToParent adds it back.
 */
package com.JalnoVo.Parole;

@annotations.HydrateWith(NamePair.class)
public class DeferredLoadTask extends app.serial.Persistent
{
  app.serial.Session.Ref<app.serial.Segment>
    innerTask;

  boolean cancelFlag;

  int errorCount;

  app.serial.DateTime errorInfo;

  String errorMessage;

  app.serial.Session.Ref<Node2> target;

  app.serial.LazyValue<MimeContent> ownerRef;

  app.serial.LazyValue<NamePair> ownerRefTyped;

  byte state;
  app.serial.Session.Ref parent; // the last slot of format 6

  public DeferredLoadTask(Node2 e, MimeContent o, NamePair op)
  {
    super(e.getContext(), true);

    // The document and its filter come from the target node. Both lazy owners are created with
    // that same filter.
    Document d = e.getDocument();

    target = app.serial.Session.refOf(e);

    app.serial.Filter f = d.getFilter(true);

    ownerRef = new app.serial.LazyValue<MimeContent>(f, o);

    ownerRefTyped = new app.serial.LazyValue<NamePair>(f, op);

    // A newly built task starts in state 0. Other states are set later by markCancelled,
    // recordError or setState2.
    state = 0;
  }

  public NamePair getOwnerTyped()
  {
    // Returns null when the lazy holder is missing or empty; otherwise returns whatever tryGet
    // gives back.
    if (app.serial.LazyValue.isNullOrEmpty(ownerRefTyped)) return null;

    return ownerRefTyped.tryGet();
  }

  public byte getState()
  {
    return state;
  }

  public app.serial.Session.Ref<Node2> getTarget()
  {
    return target;
  }

  public String getTitle()
  {
    if (app.serial.LazyValue.isNullOrEmpty(ownerRef)) return null;

    MimeContent o = ownerRef.tryGet();

    // The title is null when there is no owner or tryGet returns null; otherwise it is the owner's
    // source name.
    return ((o == null) ? null : o.getSourceName());
  }

  public void detachFromParent()
  {
    Document doc = DocumentRoot.documentFrom(getContext());

    // Removal is skipped when no document is found or the document is closed. attachToParent
    // checks only for null.
    if ((doc == null) || (!doc.isOpen())) return;

    doc.getRegistry().unregister(this);
  }

  @Override
  public void markDirty()
  {
    // in state 10 the inner task and its content are left alone
    if (state != 10)
    {
      app.serial.Segment b = app.serial.Session.dereference(innerTask);

      app.serial.Persistent f = null;

      // When the inner reference gives no segment, neither the segment nor its chunk is marked.
      if (b != null)
      {
        f = b.getChunk();

        b.markDirty();
      }

      if (f != null) f.markDirty();
    }

    // The base markDirty runs in every state, after the cascade.
    super.markDirty();
  }

  public void attachToParent()
  {
    Document doc = DocumentRoot.documentFrom(getContext());

    if (doc == null) return;

    doc.getRegistry().register(this);

  }

  public boolean isCancelFlagSet()
  {
    return cancelFlag;
  }

  public void refresh()
  {
    detachFromParent();

    markDirty();
  }

  public boolean tryRetry()
  {
    byte q = state;

    // Example: in state 9 or 10 it detaches, marks dirty and returns true. In state 4, as set by
    // markCancelled or recordError, it returns false and changes nothing.
    if ((q != 9) && (q != 10))
      return false;

    detachFromParent();

    markDirty();

    return true;
  }

  public app.serial.Segment getInnerTask()
  {
    return app.serial.Session.dereference(innerTask);
  }

  public app.serial.Session.Ref<app.serial.Segment> getInnerTaskRef()
  {
    return innerTask;
  }

  public String getMessage()
  {
    return errorMessage;
  }

  public MimeContent getOwner()
  {
    if (app.serial.LazyValue.isNullOrEmpty(ownerRef)) return null;

    return ownerRef.tryGet();
  }

  public void markCancelled(boolean keepAlive)
  {
    // Unlike the setters, this always calls setPersisted, even when state and cancelFlag already
    // hold these values.
    state = 4;

    cancelFlag = keepAlive;

    this.setPersisted();
  }

  public void setTarget(app.serial.Session.Ref<Node2> i)
  {
    if (app.serial.Session.sameRef(i, target)) return;

    target = i;

    this.setPersisted();
  }

  public void setState2(byte q)
  {
    if (state == q) return;

    state = q;

    this.setPersisted();
  }

  public void setInnerTask(app.serial.Session.Ref<app.serial.Segment>
    t)
  {
    if (app.serial.Session.sameRef(t, innerTask)) return;

    innerTask = t;

    this.setPersisted();
  }

  protected DeferredLoadTask(app.serial.StoreTag tag)
  {
    super(tag, true);
  }

  public void recordError(Exception ex)
  {
    if (ex == null) return;

    // Each non-null exception adds one to errorCount and replaces the message and time with the
    // latest ones. A null exception leaves the count unchanged.
    ++errorCount;

    errorMessage = ex.getLocalizedMessage();

    errorInfo = app.serial.DateTime.now();

    state = 4;

    this.setPersisted();
  }
}
