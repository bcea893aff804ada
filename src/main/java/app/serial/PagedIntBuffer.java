/*
 * Buffers int values in a 3072-slot ring and moves the surplus into a linked chain of 1024-value
 * pages that are stored separately. write appends to the ring, and once the ring holds more than
 * 2048 values it moves the oldest into the tail page's free slots or into a new page. read refills
 * the ring from the head page when fewer than 1024 values remain. onSaved drains the ring into
 * pages and keeps a single leftover value in lastValue, which loading puts back.
 */
package app.serial;

public class PagedIntBuffer extends Persistent {
  
  /**
   * The record is the Persistent base, then the head ref, the tail ref and lastValue; assignValue
   * must read these in the same order before pushLastValue restores the leftover value.
   */
  static final Property<PagedIntBuffer> ADAPTER = new Property<PagedIntBuffer>() {
    { this.setMode(FieldKind.VALUEREFERENCE); }
    private Property<?> refAdapter = Session.REF_ADAPTER;
    @Override
    public void writeValue(ByteWriter service, PagedIntBuffer obj) {
      Persistent.ADAPTER.writeValue(service, obj);
      refAdapter.writeObject(service, obj.head);
      refAdapter.writeObject(service, obj.tail);
      PrimitiveCodecs.INT_ADAPTER.writeValue(service, obj.lastValue);
    }
    @Override
    protected void assignValue(BinaryReader ctx, PagedIntBuffer obj) {
      Persistent.ADAPTER.assignValue(ctx, obj);
      obj.head = (Session.Ref<IntPage>) refAdapter.readValue(ctx);
      obj.tail = (Session.Ref<IntPage>) refAdapter.readValue(ctx);
      obj.lastValue = PrimitiveCodecs.INT_ADAPTER.readValue(ctx);
      obj.pushLastValue();
    }
    @Override
    protected PagedIntBuffer decodeValue(BinaryReader ctx) {
      return new PagedIntBuffer(ctx.args);
    }
  };

  static final Property<IntPage> PAGE_ADAPTER = new Property<IntPage>() {
    { this.setMode(FieldKind.VALUEREFERENCE); }
    private Property<?> refAdapter = Session.REF_ADAPTER;
    @Override
    public void writeValue(ByteWriter service, IntPage obj) {
      Persistent.ADAPTER.writeValue(service, obj);
      int c = obj.size;
      refAdapter.writeObject(service, obj.next);
      // size is stored as a short, which holds the page maximum of 1024, and the value loop plus
      // the zero padding always emit 1024 ints because assignValue reads exactly 1024; for
      // example, size 300 writes 300 values and 724 zeros.
      PrimitiveCodecs.SHORT_ADAPTER.writeValue(service, (short) c);
      for (int i = 0; i < c; i++) {
        PrimitiveCodecs.INT_ADAPTER.writeValue(service, obj.values[i]);
      }
      /* pad the page to its full size */
      for (int i = 1024 - c; i > 0; i--) {
        PrimitiveCodecs.INT_ADAPTER.writeValue(service, 0);
      }
    }
    @Override
    protected void assignValue(BinaryReader ctx, IntPage obj) {
      Persistent.ADAPTER.assignValue(ctx, obj);
      obj.next = (Session.Ref<IntPage>) refAdapter.readValue(ctx);
      obj.size = PrimitiveCodecs.SHORT_ADAPTER.readValue(ctx);
      for (int i = 0; i < 1024; i++) {
        obj.values[i] = PrimitiveCodecs.INT_ADAPTER.readValue(ctx);
      }
    }
    @Override
    protected IntPage decodeValue(BinaryReader ctx) {
      return new IntPage(ctx.args);
    }
  };

  /**
   * These are the ends of the stored-page chain, linked through IntPage.next; both are null refs
   * when no page is stored.
   */
  private Session.Ref<IntPage> head, tail;

  /**
   * A single value left over at save time is kept here instead of in a page.
   */
  private int lastValue;

  /**
   * Ring of three pages; once it holds more than two pages, values move out to stored pages.
   */
  @annotations.Keyed private int[]   ring = new int[1024 * 3];
  /**
   * readIndex points at the oldest ring value and writeIndex at the next free slot, both wrapping
   * at 3072, and count is the number of values between them.
   */
  @annotations.Keyed private int     readIndex, writeIndex, count;
  /**
   * Only onSaved sets this, to true; while it is set, read stops pulling pages into the ring.
   */
  @annotations.Keyed private boolean closed;


  public PagedIntBuffer(Session session) {
    super(session, true);
  }
  
  
  protected PagedIntBuffer(StoreTag args) {
    super(args, true);
  }
  
  
  /**
   * Moves exactly 1024 of the oldest ring values into a new full page appended after tail, so
   * callers must hold a count of at least 1024; with no tail, the page becomes both head and tail.
   */
  private void pushPage() {

    IntPage page = new IntPage(this.getContext());
    
    for (int i = 0; i < 1024; i++) {
      page.values[i] = this.ring[this.readIndex++];
      this.readIndex %= 1024 * 3;
    }
    page.size = 1024;
    this.count -= 1024;
    
    this.setPersisted();
    
    if (Session.isNullRef(this.tail)) {
      this.tail = page.getRef();
      this.head = this.tail;
    }
    else {
      IntPage tailPage = this.tail.get();
      
      this.tail     = page.getRef();
      
      tailPage.next = this.tail;
      tailPage.setPendingSave();
    }
    
  }


  private void pushLastValue() {
    
    int last = this.lastValue;
    
    // Restores only a positive leftover, and only into an empty ring, placing it at slot 0 and
    // advancing writeIndex by one.
    if (last > 0 && this.count == 0) {
      this.count++;
      this.writeIndex++;
      this.ring[0] = last;
      this.setPersisted();
    }
    
  }


  @Override
  protected void onLoaded() {
    this.pushLastValue();
  }


  @Override
  protected void onSaved() {
    // r becomes the new lastValue: the single leftover value, or 0 when no values or several
    // values remain.
    int r = 0;

    try {
      this.closed = true;
      
      if (this.count <= 0) {
        return;
      }

      /* fill the free room of the stored pages first */
      this.flushTo(this.head);
      this.flushTo(this.tail);

      if (this.count <= 0) {
        return;
      }

      // With count 2500 and no free page room, this pushes two full pages and leaves 452 for the
      // new page below; a count of 1025 pushes one page and leaves 1.
      while (this.count > 1024) {
        this.pushPage();
      }

      if (this.count <= 0) {
        return;
      }
      else if (this.count > 1) {
        /* more than one value left: store them in a new page */
        IntPage page;

        page = new IntPage(this.getContext());
        
        if (Session.isNullRef(this.tail)) {
          this.tail = page.getRef();
          this.head = this.tail;
        }
        else {
          IntPage tailPage = this.tail.get();
          tailPage.next = page.getRef();
          tailPage.setPendingSave();
          this.tail  = tailPage.next;
        }

        this.flushTo(this.tail);
        
        r = 0;
      }
      else {
        /* a single value left: keep it in lastValue */
        r = this.ring[this.readIndex];
      }
      
      
    }
    finally {
      // The ring is emptied on every exit, including the early returns, so any remaining single
      // value survives only through lastValue.
      this.count      = 0;
      this.writeIndex = 0;
      this.readIndex  = 0;

      if (this.lastValue != r) {
        this.lastValue = r;
        this.setPersisted();
      }
    }
    
  }


  public int read() {

    // Refills only when fewer than 1024 values remain, so appending a whole page of up to 1024
    // values keeps count within the 3072 slots.
    if (this.count < 1024) {
      /* need to read values from storage */
      if (!Session.isNullRef(this.head) && !this.closed) {
        IntPage page   = this.head.get();
        Session.Ref<IntPage> next = page.next;

        if (Session.isNullRef(next)) {
          this.tail = next;
          this.head = next;
        }
        else {
          this.head = next;
        }

        this.loadPage(page);

        this.setPersisted();
      }
    }

    final int c = this.count;
    if (c < 1) {
      return 0;
    }
    else {
      final int t = this.ring[this.readIndex++];

      this.count = c - 1;

      this.readIndex %= 1024 * 3;
      
      this.setPersisted();

      return t;
    }
  }


  private void flushTo(Session.Ref<IntPage> dstRef) {

    if (this.count < 1) {
      return;
    }
    else if (Session.isNullRef(dstRef)) {
      return;
    }

    IntPage dstPage = dstRef.get();

    // Copies into the destination's free slots only; for example, a page with size 1000 and a
    // count of 50 takes 24 values, leaving the page full and count at 26.
    int    size = Math.min(1024 - dstPage.size, this.count);

    if (size < 1) {
      return;
    }

    int    w    = dstPage.size;

    this.count -= size;
    dstPage.size  += size;

    for (; size > 0; size--) {
      dstPage.values[w] = this.ring[this.readIndex++];

      w = (w + 1) % 1024;

      this.readIndex %= 1024 * 3;
    }

    dstPage.setPendingSave();

    this.setPersisted();

  }


  private void loadPage(IntPage page) {

    int max, i;

    max = page.size;

    for (i = 0; i < max; i++) {
      this.ring[this.writeIndex++] = page.values[i];
      this.writeIndex %= 1024 * 3;
    }

    this.count += max;

    page.setState((byte) 3);
  }


  public void write(int value) {
    this.ring[this.writeIndex++] = value;
    this.count++;

    this.writeIndex %= 1024 * 3;

    this.setPersisted();

    // The ring keeps up to 2048 values, and the 2049th write moves values out; for example,
    // pushPage brings count back to 1025.
    if (this.count <= 1024 * 2) {
      return;
    }

    if (Session.isNullRef(this.tail)) {
      /* no stored page yet */
      this.pushPage();
    }
    else {
      IntPage tailPage = this.tail.get();

      if (tailPage.size < 1024) {
        this.setHandle(tailPage);
      }
      else {
        /* create another page as that was full */
        this.pushPage();
      }
    }
  }


  private void setHandle(IntPage page) {
    int size = page.size;

    // Fills the tail's free slots from the ring's oldest values and reduces count by as many.
    this.count -= 1024 - size;
    for (int si = 1024 - size; si > 0; si--) {
      page.values[size] = this.ring[this.readIndex++];
      size = (size + 1) % 1024;
      this.readIndex %= 1024 * 3;

    }

    page.size = 1024;

    page.setPendingSave();

  }
  
  
  /**
   * In a stored page, values[0..size) hold data and next links to the following page in the chain.
   */
  static class IntPage extends Persistent {
    int size;
    Session.Ref<IntPage> next;
    final int[] values = new int[1024];
    
    public IntPage(Session session) {
      super(session, true);
    }
    
    protected IntPage(StoreTag args) {
      super(args, true);
    }
    
  }


}
