/*
 * Wraps a stored node whose links and field references live in paired lazy values, and reconciles
 * each pair through merge. If the secondary's chained cipher already verifies the primary, the
 * primary is cleared; otherwise its content is rebound to the document's cipher and copied into
 * the secondary. getCachedEntries, getFieldList and refresh run these merges, and hasPendingPages
 * uses isBlocked to report whether any value still waits for one. PageCollector reads the merged
 * link list to pick addresses by link type and to build a de-duplicated page list. The name, title
 * and description accessors read fixed positions of the property list.
 */
package com.JalnoVo.Parole;

import app.serial.LazyValue;
import app.serial.StoreTag;
import app.serial.Transform;
import app.serial.TypedList;
import app.serial.Filter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

@annotations.HydrateWith(Article.Link.class)
public class Article extends Knoten {

  byte kind = 1;
  String title;

  /**
   * Primary link list, merged into secondaryLinks; onLoaded pins it because findHolder ignores
   * unpinned values.
   */
  @annotations.FieldSpecs({
    @annotations.FieldSpec,
    @annotations.FieldSpec(2)
    })
  LazyValue<TypedList<Link>> primaryLinks;
  
  @annotations.Shared
  LazyValue<TypedList<Link>> secondaryLinks;
  
  /**
   * Secondary side of the field reference; getFieldList and refresh create it empty before
   * merging, so merge always has a target to copy into.
   */
  @annotations.Shared
  LazyValue<TypedList<TaggedKey>> primaryRefs;
  
  /**
   * When set, the field model's item source returns this list instead of the merged field list.
   */
  @annotations.Keyed
  private TypedList<TaggedKey> override;
  
  /**
   * When set, getCachedEntries returns it without merging and refresh skips the link merge.
   */
  @annotations.Keyed
  private TypedList<Link> cache;
  
  protected Article(StoreTag tag) {
    super(tag);
  }
  
  /**
   * Link entry with a type byte and a URL; the constructor ignores its tag and leaves both fields
   * at their defaults.
   */
  public static class Link {
    protected Link(StoreTag tag) {
    }
    public byte getType() {
      return type;
    }
    public String getUrl() {
      return url;
    }
    byte type;
    String url;
  }
  
  @Override
  public short getNodeType() {
    return 258;
  }
  
  @Override
  public boolean isEditable() {
    return false;
  }
  
  /**
   * Picks addresses out of one snapshot of an article's cached link entries, taken when the
   * collector is built.
   */
  public class PageCollector {

    /**
     * A null article, or null cached entries, leaves links null: hasEntries is false, collectPages
     * returns an empty list and every lookup returns null. getCachedEntries may itself run a merge
     * and mark the article dirty.
     */
    PageCollector(Article doc) {
      this.links = (doc == null ? null : doc.getCachedEntries());
    }
  
    /**
     * Result order is the first valid type 5 address, then valid types 1, 2 and 3 in list order,
     * then the first valid type 6 address. Duplicates are matched by getLowerAddress and the
     * earliest is kept. The type 6 address is reserved up front, so its copies elsewhere are
     * dropped and it lands last. Example: entries (6,b), (1,b), (2,c), (5,d) give [d, c, b].
     */
    public Collection<EmailAddress> collectPages() {
      
      ArrayList<EmailAddress> ret = new ArrayList<EmailAddress>();
      if (!hasEntries())
        return ret;
  
      // Each lookup yields only the first valid address of its type; later type 5 and type 6
      // entries are never added, since isAccepted rejects them below.
      EmailAddress ref1 = findByType((byte) 6);
      EmailAddress ref2 = findByType((byte) 5);
      
      HashMap<String, EmailAddress> uniques = new HashMap<String, EmailAddress>();
      
      /* first add the type 6 entry to the uniques, so duplicates
       * of it are filtered out of the cached entries
       */
      if (ref1 != null)
        uniques.put(ref1.getLowerAddress(), ref1);
  
      /* next add the type 5 entry (if any), so it comes first */        
      addUnique(ref2, ret, uniques);        
      
      /* add the accepted links */
      Iterator<Link> en = links.iterator();
      while(en.hasNext()) {
        Link link = en.next();
        if (!isAccepted(link.getType()))
          continue;
        addUnique(new EmailAddress(link.getUrl()), ret, uniques);
      }
  
      // Added last; its address was put in uniques earlier only to block duplicates.
      if (ref1 != null)
        ret.add(ref1);
      
      return ret;
    }
    
    /**
     * The same type 6 address that collectPages places last.
     */
    public EmailAddress getFirstPage() {
      return findByType((byte) 6);
    }

    /**
     * Prefers the first valid type 1 address and falls back to type 9 only when there is none.
     */
    public EmailAddress getMainPage() {
      if (links == null)
        return null;
  
      EmailAddress ref = null;
          
      ref = findByType((byte) 1);
      if (ref == null)
        ref = findByType((byte) 9);
  
      return ref;
    }
    
    public boolean hasEntries() {
      return (this.links != null);
    }
    
    /**
     * Skips null, invalid and already-recorded addresses; recording the key after adding drops
     * later duplicates.
     */
    private void addUnique(EmailAddress ea, ArrayList<EmailAddress> ret, HashMap<String, EmailAddress> uniques) {
      if ((ea == null) || (!ea.isValid()))
        return;
      if (uniques.containsKey(ea.getLowerAddress()))
        return;
      ret.add(ea);
      uniques.put(ea.getLowerAddress(), ea);
    }
  
    /**
     * Linear scan; a matching entry whose URL does not form a valid address is passed over, so the
     * first valid match wins.
     */
    public EmailAddress findByType(byte type) {
      if (links == null)
        return null;
      Iterator<Link> en = links.iterator();
      while (en.hasNext()) {
        Link link = en.next();
        if (link.getType() != type)
          continue;
        EmailAddress ea = new EmailAddress(link.getUrl());
        if (ea.isValid())
          return ea;
      }
      return null;
    }
    
    private boolean isAccepted(byte type) {
      return ((type == 1) ||
          (type == 2) ||
          (type == 3));
    }
    
    private TypedList<Link> links;
  }

  /**
   * Builds a new collector on each call, so it sees the current cached entries and may trigger a
   * merge.
   */
  public Collection<EmailAddress> getPages() {
    return newCollector().collectPages();
  }

  public PageCollector newCollector() {
    return new PageCollector(this);
  }
  
  /**
   * Name of property entry 2; any exception, such as a list with fewer than three entries, yields
   * null.
   */
  public String getTitle() {
    try {
      return getProperties().get(2).getName();
    } catch (Exception e) {
      return null;
    }
  }
  
  /**
   * Needs at least four properties and entry 3 keyed with kind 4; otherwise null.
   */
  public String getDescription() {
    if (getProperties().size() < 4)
      return null;
    PropertyList.PropertyEntry entry = getProperties().get(3);
    FlagEntry type = entry.getEntryKey();
    if (type == null)
      return null;
    if (type.getKind() != 4)
      return null;
    return entry.getName();
  }
  
  /**
   * Same test as getDescription, without reading the name.
   */
  public boolean hasFlag() {
    if (getProperties().size() < 4)
      return false;
    FlagEntry type = getProperties().get(3).getEntryKey();
    if (type == null)
      return false;
    return (type.getKind() == 4);
  }
  
  /**
   * cache takes precedence. Otherwise secondaryLinks is created empty first because merge copies
   * into it. The merge yields the secondary once content was moved or verified, else the primary,
   * and valueOrNull unwraps it.
   */
  public TypedList<Link> getCachedEntries() {
    if (this.cache != null)
      return this.cache;
    if (secondaryLinks == null)
      secondaryLinks = new LazyValue<TypedList<Link>>(null);
    return LazyValue.valueOrNull(merge(primaryLinks, secondaryLinks));
  }
  
  /**
   * Same merge as getCachedEntries, applied to the field reference and primaryRefs.
   */
  @Override
  protected TypedList<TaggedKey> getFieldList() {
    if (primaryRefs == null)
      primaryRefs = new LazyValue<TypedList<TaggedKey>>(null);
    LazyValue<TypedList<TaggedKey>> blk = merge(getFieldRef(), primaryRefs);
    return (blk == null ? null : blk.tryGet());
  }

  public String getName() {
    try {
      return getProperties().get(0).getName();
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * Runs the merges of getFieldList and getCachedEntries only for their side effects, creating
   * both targets first. It then rebinds the first session's block in place.
   */
  public void refresh() {
    if (primaryRefs == null)
      primaryRefs = new LazyValue<TypedList<TaggedKey>>(null);
    if (secondaryLinks == null)
      secondaryLinks = new LazyValue<TypedList<Link>>(null);
    merge(getFieldRef(), primaryRefs);
    if (cache == null)
      merge(primaryLinks, secondaryLinks);
    TypedList<Node2.PageSession> sessions = getSessions();
    if ((sessions != null) && (sessions.size() >= 1))
      release(sessions.get(0).getBlock());
  }
  
  /**
   * Pins primaryLinks after the base load so that later merges can rebind it.
   */
  @Override
  protected void onLoaded() {
    super.onLoaded();
    primaryLinks.setPinned(true);
  }
  
  /**
   * reset pins the field reference, and getItems prefers override. getSelection takes primaryRefs'
   * crypter unless that value is null or empty, falling back to the field reference. accepts
   * rejects every filter.
   */
  @Override
  protected PropertyList createFieldModel() {
    return new KeyFileList(this, new KeyFileList.ItemSource() {
      @Override
      public void reset() {
        getFieldRef().setPinned(true);
      }
      @Override
      public TypedList<TaggedKey> getItems() {
        return (override != null ? override : getFieldList());
      }
      @Override
      public Filter getSelection() {
        LazyValue<TypedList<TaggedKey>> blk = (LazyValue.isNullOrEmpty(primaryRefs) ? getFieldRef() : primaryRefs);
        return blk.getCrypter();
      }
      @Override
      public boolean accepts(Filter crypter) {
        return false;
      }
    });
  }

  /**
   * Merges primary and secondary <tt>LazyValue</tt> according to these rules:<ol>
   * <li><tt>secondary</tt> is returned if <tt>primary</tt> is <tt>null</tt> or empty
   * <li><tt>secondary</tt> is returned and <tt>primary</tt> cleared if the cipher of <tt>secondary</tt> verifies both
   * <li>otherwise a copy of <tt>primary</tt>, rebound to the document's cipher, is copied into <tt>secondary</tt>
   * </ol>
   * @return the secondary object or <tt>primary</tt>
   */
  private <T> LazyValue<T> merge(LazyValue<T> primary, LazyValue<T> secondary) {

    // Nothing to move: the secondary is returned even when it is itself null or empty.
    if (LazyValue.isNullOrEmpty(primary))
      return secondary;

    if (!LazyValue.isNullOrEmpty(secondary)) {
      
      Filter c = secondary.getCrypter();
      
      if (c instanceof ChainedCipherLink) {
        ChainedCipherLink pw = ((ChainedCipherLink)c);
        // Verification of the secondary against the primary's bytes makes the primary redundant,
        // so it is cleared and the secondary used.
        if (pw.verifyTag(secondary.getBytes(), primary.getBytes())) {
          primary.clearValue();
          markDirty();
          return secondary;
        }
      }
    }
    
    // Without the document's cipher (unpinned primary, crypter not an EncryptionFilter, no
    // document, or no valid cipher), the primary is returned unchanged.
    ChainedCipherLink pw = findHolder(primary);
    
    if (pw == null)
      return primary;
      
    // Rebinding a copy keeps the primary intact if rebind or copyFrom fails.
    LazyValue<T> pk = primary.copy();
    
    if (!pk.rebind(pw))
      return primary;
    
    if (!secondary.copyFrom(pk))
      return primary;
    
    // The article is marked dirty and the primary emptied only after the secondary has accepted
    // the content.
    markDirty();
    
    /* clear the primary, leaving only the secondary */
    primary.set(null);
    
    return secondary;
  }

  /**
   * Unlike merge, rebinds the value itself to the document's cipher, with no copy, and marks dirty
   * only on success.
   */
  private void release(LazyValue<?> blk) {
    
    ChainedCipherLink pw = findHolder(blk);
    
    if (pw == null)
      return;
    
    if (!blk.rebind(pw))
      return;
    
    markDirty();
  }
  
  /**
   * Yields the document's chained cipher only when the value is non-null and pinned and its
   * crypter, read under the value's monitor, is an EncryptionFilter. The document must also hold a
   * cipher whose underlying transform passes isValid(true).
   */
  private ChainedCipherLink findHolder(LazyValue<?> secondary) {
    
    if ((secondary == null) || (!secondary.isPinned()))
      return null;
    
    Filter c;
        
    synchronized(secondary) {
      c = secondary.getCrypter();
    }

    if (!(c instanceof EncryptionFilter))
      return null;
      
    Document doc = getDocument();
    if (doc == null)
      return null;
    
    ChainedCipherLink pw = doc.cipherSlot.getCrypter();
    Transform impl;
    if (pw == null)
      return null;
    
    impl = pw.getUnderlying();
    if (impl == null)
      return null;
    
    if (!impl.isValid(true))
      return null;
    
    return pw;
  }

  
  /**
   * True when the primary is non-empty, pinned and under an EncryptionFilter, and the secondary is
   * empty, not a ChainedCipherLink, or fails the same verification merge uses to clear a primary.
   */
  private boolean isBlocked(LazyValue<?> primary, LazyValue<?> secondary) {
    
    if (LazyValue.isNullOrEmpty(primary) || (!primary.isPinned()))
      return false;
    
    Filter cipher = primary.getCrypter();
    
    if (!(cipher instanceof EncryptionFilter))
      return false;
    
    if (LazyValue.isNullOrEmpty(secondary))
      return true;
    
    cipher = secondary.getCrypter();
    if (!(cipher instanceof ChainedCipherLink))
      return true;
    
    return !((ChainedCipherLink)cipher).verifyTag(secondary.getBytes(), primary.getBytes());
  }
  
  /**
   * Checks both merge pairs, then the first session's block alone; with a null secondary,
   * isBlocked is true for any pinned block under an EncryptionFilter.
   */
  public boolean hasPendingPages() {

    if (isBlocked(getFieldRef(), primaryRefs) || isBlocked(primaryLinks, secondaryLinks))
      return true;
    
    TypedList<Node2.PageSession> sessions = getSessions();
    
    if ((sessions == null) || (sessions.size() < 1))
      return false;
    
    return isBlocked(sessions.get(0).getBlock(), null);
  }
  
  /**
   * Requires an attached document; the filter from its cipher slot serves both the holder and the
   * transform chain built over the secret.
   */
  @Override
  protected Node2.KeyHolder createKey(byte[] secret) {
    Filter c = getDocument().cipherSlot.getFilter();
    return new Node2.KeyHolder(c, new KeyedTransformChain(c, secret));
  }

  @Override
  protected Node2.SubPage createSubPage(Node2.PageSession sess) {
    return new NestedPage(sess);
  }

  /**
   * Rebinds its session's block before handing out content, so content is read after the block has
   * moved to the document's cipher when that is possible.
   */
  private class NestedPage extends Node2.SubPage {
    
    public NestedPage(Node2.PageSession container) {
      super(container);
    }
    
    @Override
    public MimeContent getContent() {
      release(getSession().getBlock());
      return super.getContent();
    }
  }
}
