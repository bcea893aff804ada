package com.JalnoVo.Parole;

import android.util.SparseIntArray;

import app.jobs.Dispatcher;
import app.serial.ChunkedBuffer;
import app.serial.ByteSource;
import app.serial.Filter;
import app.serial.Segment;
import app.serial.Persistent;
import app.serial.Session;
import app.serial.io.CountingSource;
import app.util.StringUtils;
import app.util.UuidUtils;

import java.util.ArrayList;
import java.util.UUID;

/// <summary>
/// Base class for copying trees of nodes from one document to another
/// </summary>
public abstract class TreeCopier
{
  /// <summary>
  /// Job system code for copying nodes
  /// </summary>
  static public int SECONDARY_KIND = 0x4080;
  /// <summary>
  /// Job system code for copying data
  /// </summary>
  static public int PRIMARY_KIND = 0x4081;
  
  /// <summary>
  /// True once the setup has been attempted
  /// </summary>
  private boolean initialized;
  /// <summary>
  /// The node from which to start
  /// </summary>
  protected Node2 source;
  /// <summary>
  /// The node at which the copies are made
  /// </summary>
  protected Node2 target;
  /// <summary>
  /// Document into which the nodes are copied
  /// </summary>
  protected Document targetDoc;
  /// <summary>
  /// Sesion containing the nodes to be copied
  /// </summary>
  protected Session sourceSession;
  /// <summary>
  /// Document that includes the nodes to copy
  /// </summary>
  protected Document sourceDoc;
  /// <summary>
  /// Sesion into which the copies are made
  /// </summary>
  protected Session targetSession;
  /// <summary>
  /// Assignment map for mapped buffer IDs
  /// </summary>
  private SparseIntArray mappedIds = new SparseIntArray();
  /// <summary>
  /// Contains mapped IDs for all copied nodes (source to target)
  /// </summary>
  protected NodeMap nodeMap = new NodeMap();
  /// <summary>
  /// Job progress statistics for data copying
  /// </summary>
  private Dispatcher.JobStats primaryStats; 
  /// <summary>
  /// Job progress display item for node copying
  /// </summary>
  protected Dispatcher.JobStats secondaryStats;
  
  /// <summary>
  /// Constructor
  /// </summary>
  /// <param name="src">
  /// Source node from which to start
  /// </param>
  /// <param name="trg">
  /// Node into which to copy to nodes
  /// </param>
  protected TreeCopier(Node2 src, Node2 trg)
  {
    source = src;
    target = trg;
  }
  
  /// <summary>
  /// Return mapped buffer to match the given one 
  /// </summary>
  /// <param name="src">
  /// Buffer in source document
  /// </param>
  /// <returns>
  /// The buffer from the destination document if it is already in the document
  /// </returns>
  private ChunkedBuffer lookupTarget(ChunkedBuffer src)
  {
    // A null buffer has no counterpart, so callers treat it as nothing to copy.
    if ( null == src ) return null;
    ChunkedBuffer mapped = getMapped(src);
    // A buffer already copied or found earlier in this run is reused, so shared data is written
    // only once.
    if ( null != mapped ) return mapped;
    UUID uuid = src.getUuid();
    // A nil UUID cannot identify a buffer across sessions, so no lookup in the target is
    // attempted.
    if ( UuidUtils.isNil(uuid)) return null;
    Persistent p = targetSession.findByUuid(uuid);
    // A match by UUID that is not a buffer is ignored rather than cast.
    if ( !(p instanceof ChunkedBuffer)) return null;
    // Caching the match means later links to the same source buffer skip the UUID search.
    mappedIds.put(src.getId(),p.getId());
    return (ChunkedBuffer) p;
  }
  
  /// <summary>
  /// Return mapped buffer to match the given one 
  /// </summary>
  /// <param name="src">
  /// Buffer in source document
  /// </param>
  /// <returns>
  /// The buffer from the destination document if it is already in the document
  /// </returns>
  private ChunkedBuffer getMapped(ChunkedBuffer src)
  {
    if ( null == src ) return null;
    int id = mappedIds.get(src.getId());
    // SparseIntArray returns 0 for a missing key, so ID 0 is taken to mean "not mapped" and can
    // never be a valid mapped ID.
    if ( 0 == id ) return null;
    return (ChunkedBuffer) targetSession.findById(id);
  }
  
  /// <summary>
  /// If source is bound to an encrypted session then the target document needs to receive one too
  /// </summary>
  /// <returns>
  /// True if it is confirmed that the targets session is prepared to encrypt the nodes
  /// </returns>
  private boolean transferBinding()
  {
    // Nothing to transfer when the source is plain, or when the target already encrypts on its
    // own.
    if ( !sourceDoc.isEncrypted()) return true; 
    if ( targetDoc.isEncrypted()) return true;
    
    var filter = sourceDoc.getEncryption();
    // Only an EncryptedNode can hand its settings to another session; any other filter fails the
    // whole copy.
    if ( !(filter instanceof EncryptedNode)) return false;
    var src = (EncryptedNode)filter;
    var crypter = src.createSession();
    if ( null == crypter ) return false;
    
    // The copy belongs to the target session but reuses the crypter created from the source, so
    // copied data stays readable.
    var target = src.cloneFor(targetSession);
    if ( null == target ) return false;
    
    target.setCrypter(crypter);
    targetDoc.setEncryption(target); 
    return true;
  }
  
  /// <summary>
  /// Set up essential session fields
  /// </summary>
  /// <returns>
  /// True if all fields set and client can continue
  /// </returns>
  private boolean initialize()
  {
    // Setup runs once per copier; a second call to copy() always returns null, even if the first
    // setup failed.
    if ( initialized ) return false;
    initialized = true;
    if ( (null == source) || (null == target) ) return false;
    if ( !source.isValid()) return false; 
    if ( !target.isValid()) return false; 
        
    sourceDoc = source.getDocument();
    targetDoc = target.getDocument();
    // Copying inside one document is refused; both ends must be in different, open documents.
    if ( (null == sourceDoc) || (null == targetDoc)
        || (sourceDoc == targetDoc) ) return false;
    if (      !sourceDoc.isOpen()) return false;
    if (      !targetDoc.isOpen()) return false;
    
    targetSession = targetDoc.getSession();
    sourceSession = sourceDoc.getSession();
    // The binding must be in place before any node is created in the target, or encrypted data
    // would land unprotected.
    if ( !transferBinding()) return false; 
    
    primaryStats = Dispatcher.statsFor(PRIMARY_KIND);
    secondaryStats = Dispatcher.statsFor(SECONDARY_KIND);
    secondaryStats.setCount(9);
    return true;
  }
  
  /// <summary>
  /// Copy the source node into the target node
  /// </summary>
  /// <param name="copyChildren">
  /// Create copies of the source children if true
  /// </param>
  /// <param name="createCopy">
  /// Create a copy for the source node if true
  /// </param>
  /// <returns>
  /// The copy, or null if the copy could not be made
  /// </returns>
  public final Node2 copy(boolean copyChildren, boolean createCopy)
  {
    // beforeCopy and afterCopy run only when setup succeeded; afterCopy is skipped if the task
    // returned null.
    if ( !initialize()) return null;
    beforeCopy();
    Node2 result = createTask(source, target).run(copyChildren, createCopy);
    if ( null == result ) return result;
    afterCopy();
    return result;
  }
  
  /// <summary>
  /// Called after initializing, the document fields would have been set up already
  /// </summary>
  protected void beforeCopy()
  {
  }
  
  /// <summary>
  /// Called after the copy completed, the nodes in the map are accessible
  /// </summary>
  protected void afterCopy()
  {
  }
 
  /// <summary>
  /// Construct a new copy task to deal with the two given nodes
  /// </summary>
  /// <param name="src">
  /// Source node (which will not be modified)
  /// </param>
  /// <param name="trg">
  /// Nodes into which the copy will be inserted
  /// </param>
  /// <returns>
  /// Task object managing all of the recursion
  /// </returns>
  protected abstract CopyTask createTask(Node2 src, Node2 trg);
  
  /// <summary>
  /// Return the root node of the target document, creating the structure if needed
  /// </summary>
  protected Node2 findOrCreateRoot()
  {
    Node2 root = targetDoc.getSpecialNode(11);
    if ( null != root ) return root;
    var strings = new Strings(targetDoc);
    strings.build();
    // build() may register the root as a special node, so that is checked first, and the manager's
    // own node is used only as a fallback.
    Node2 created = targetDoc.getSpecialNode(11);
    if ( null != created ) return created;
    return strings.getNode(11);
  }
  
  /// <summary>
  /// Basic properties of a node
  /// </summary>
  /// <param name="src">
  /// The node to copy properties from
  /// </param>
  /// <param name="trg">
  /// The node to copy properties into
  /// </param>
  protected void copyProperties(Node2 src, Node2 trg)
  {
    if ( null == src ) return;
    if ( null == trg ) return;
    trg.setKind(src.getKind());
    trg.setIcon(src.getIcon());
    
    trg.setColor(src.getColor());
    trg.setStyle(src.getStyle());
    trg.setStamp(src.getStamp());
  }
  
  /// <summary>
  /// Copy the entries of a node, and its name if the target has none
  /// </summary>
  /// <param name="src">
  /// The node to copy entries from
  /// </param>
  /// <param name="trg">
  /// The node to copy entries into
  /// </param>
  protected void copyEntries(Node2 src, Node2 trg)
  {
    if ( null == src ) return;
    if ( null == trg ) return;
    
    var trgContents = trg.getEntries();
    // Only entries holding a value are copied; each is recreated from its raw key.
    for ( var srcEntry : src.getEntries())
    {
      if ( !srcEntry.hasValue()) continue;
      trgContents.createEntry(new FlagEntry(srcEntry.getRawKey()), srcEntry.getName());
    }
    try
    {
      // An existing name on the target is kept, and an empty source name is not copied.
      if ( !StringUtils.isEmpty(trg.getName())) return;
      String name = src.getName();
      if ( StringUtils.isEmpty(name)) return;
      trg.setName(StringUtils.trim(name));
    }
    catch (Exception ignored)
    {
    }
  }
  
  /// <summary>
  /// Copy the links of a node
  /// </summary>
  /// <param name="src">
  /// The node to copy properties from
  /// </param>
  /// <param name="trg">
  /// The node to copy links into
  /// </param>
  protected void copyLinks(Node2 src, Node2 trg)
  {
    if ( null == src ) return;
    if ( null == trg ) return;
    
    for ( var link : src.getLinks()) 
      copyLink(link,trg);
  }
  
  /// <summary>
  /// Copy a link with its data buffer into the given node
  /// </summary>
  /// <returns>
  /// True if the link was added to the target node
  /// </returns>
  private boolean copyLink(Node2.ChildLink link, Node2 trg)
  {
    if ( null == link ) return false;
    if ( !link.isActive()) return false;
    MimeContent type = link.getContent();
    if ( null == type ) return false;
    Segment value = link.getValue();
    if ( null == value ) return false;
    if ( Session.isNull(value.getBufferRef())) return false;
    ChunkedBuffer buffer = Session.resolve(value.getBufferRef());
    if ( null == buffer ) return false;
    try
    {
      // If the buffer cannot be acquired the link is dropped; the finally block still releases
      // value and buffer.
      if ( !buffer.isReady()) return false;
      ChunkedBuffer copied = copyBuffer(buffer);
      if ( null == copied ) return false;
      Segment result = reuseFilteredBuffer(copied);
      // A filter already owning the copied buffer in the target is preferred; an exported copy of
      // the source filter is the fallback.
      if ( null == result )
        result = copyFilteredBuffer(value, copied);
      if ( null == result )
      {
        // A buffer that ends up without a filter is discarded so it is not left in the target
        // unowned.
        copied.discard();
        return false;
      }
      trg.attach(type, result);
    }
    finally
    {
      value.release();
      buffer.release();
    }
    return true;
  }
  
  /// <summary>
  /// Return the buffer in the target session matching the given one, copying the data if needed
  /// </summary>
  private ChunkedBuffer copyBuffer(ChunkedBuffer src)
  {
    ChunkedBuffer mapped = lookupTarget(src);
    if ( null != mapped ) return mapped;
    // An empty source buffer yields no link at all.
    if ( src.getAvailableBytes() < 1) return null;
    primaryStats.setCount(9);
    primaryStats.setTotal(src.getSize(), (byte) 1);
    ByteSource data = src.openStream();
    if ( null == data ) return null;
    // Reads go through the counter so the data job's progress follows the bytes copied.
    CountingSource counted = new CountingSource(data, primaryStats);
    ChunkedBuffer copy = new ChunkedBuffer(targetSession, counted, 0);
    // The mapping is recorded at once, so further links to the same source buffer reuse this copy.
    mappedIds.put(src.getId(), copy.getId());
    targetDoc.getStatistics().countBytes(1, copy.getSize());
    primaryStats.markDone();
    return copy;
  }
  
  /// <summary>
  /// Wrap the copied buffer with a copy of the encoded filter of the source
  /// </summary>
  private Segment copyFilteredBuffer(Segment src, ChunkedBuffer buffer)
  {
    if ( (null == src) || (null == buffer)) return null;
    Filter filter = src.getFilter();
    if ( !(filter instanceof KeyedTransformChain)) return null;
    var encoded = (KeyedTransformChain) filter;
    // Only filters that allow export are recreated; the encoded bytes are rebuilt under the
    // target's key context.
    if ( !encoded.isValid(false)) return null;
    byte[] bytes = encoded.getEncoded();
    var copy = new KeyedTransformChain(targetDoc.getKeyContext(), bytes);
    Segment result = new Segment(copy, buffer);
    targetDoc.getStatistics().count(1);
    return result;
  }
  
  /// <summary>
  /// Wrap the buffer with the filter of the filtered buffer that already owns it
  /// </summary>
  private Segment reuseFilteredBuffer(ChunkedBuffer buffer)
  {
    Persistent owner = Session.resolve(buffer.takeFirstRef());
    if ( !(owner instanceof Segment)) return null;
    var existing = (Segment) owner;
    Segment result = new Segment(existing.getFilter(), buffer);
    targetDoc.getStatistics().count(1);
    return result;
  }
  
  /// <summary>
  /// Map parent of the given node to its equivalent on the target session
  /// </summary>
  /// <param name="map">
  /// The source (key) ids to target (data) node map
  /// </param>
  /// <param name="src">
  /// The node that may have siblings
  /// </param>
  /// <param name="trg">
  /// The copy to modify
  /// </param>
  protected void remapParent(NodeMap map, Node2 src, Node2 trg)
  {
    if ( null == src ) return;
    if ( null == trg ) return;
    if ( null == map ) return;
    
    var p = map.targetFor(src.getParent());
    // A parent that was not copied is left unchanged rather than cleared.
    if( null != p) trg.setParent(p);
  }
  
  /// <summary>
  /// Map owner of the given node to its equivalent on the target session
  /// </summary>
  /// <param name="map">
  /// The source (key) ids to target (data) node map
  /// </param>
  /// <param name="src">
  /// The node that may have siblings
  /// </param>
  /// <param name="trg">
  /// The copy to modify
  /// </param>
  protected void remapOwner(NodeMap map, Node2 src, Node2 trg)
  {
    if ( null == src ) return;
    if ( null == trg ) return;
    if ( null == map ) return;
    var k = map.targetFor(src.getOwnerRef());
    if( null != k) trg.setOwnerRef(Session.refOf(k));
  }
  
  /// <summary>
  /// Map references of the given node to their equivalent on the target session
  /// </summary>
  /// <param name="map">
  /// The source (key) ids to target (data) node map
  /// </param>
  /// <param name="src">
  /// The node that may have siblings
  /// </param>
  /// <param name="trg">
  /// The copy to modify
  /// </param>
  protected void remapReferences(NodeMap map, Node2 src, Node2 trg)
  {
    if ( null == src ) return;
    if ( null == trg ) return;
    if ( null == map ) return;
    var refs = src.getReferences().getRefs();
    for ( Session.Ref<Node2> ref : refs) {
      var mapped = map.targetFor(ref);
      // References to nodes outside the copy are dropped from the target.
      if( null != mapped ) trg.addReference(mapped);
    }
  }
  
  /// <summary>
  /// Copies one node and recursively its children
  /// </summary>
  protected abstract class CopyTask
  {
    /// <summary>
    /// Node from which the copied nodes will be made
    /// </summary>
    protected Node2 source;
    /// <summary>
    /// Node into which the copies are made, created by this task
    /// </summary>
    protected Node2 copy;
    /// <summary>
    /// Node into which the copies will be added as children
    /// </summary>
    protected Node2 target;
    
    /// <summary>
    /// Constructor
    /// </summary>
    /// <param name="src">
    /// The source node of the current copy
    /// </param>
    /// <param name="trg">
    /// The copy to create a copy under
    /// </param>
    public CopyTask(Node2 src, Node2 trg)
    {
      source = src;
      target = trg;
    }
    
    /// <summary>
    /// Create the target node into which the children are copied
    /// </summary>
    /// <returns>
    /// May be null if the copy can't be made
    /// </returns>
    abstract protected Node2 createCopy();
    
    /// <summary>
    /// Called when the copy has been created
    /// </summary>
    abstract protected void finishCopy();
    
    /// <summary>
    /// Recursively copy the children and their links
    /// </summary>
    /// <param name="copyChildren">
    /// Create copies of the source children if true
    /// </param>
    /// <param name="createCopy">
    /// Create a copy for this source node if true
    /// (may need to recurse)
    /// </param>
    /// <returns>
    /// The copy only if successful, or null
    /// </returns>
    public Node2 run(boolean copyChildren, boolean createCopy)
    {
      if ( createCopy ) 
      {
        copy = createCopy();
        // A null copy stops this branch; children of that source are not visited.
        if ( null == copy ) return copy;
        // the source id always looks up the copy of the source...
        nodeMap.put(source, copy);
        finishCopy();
        copy.commit();
        secondaryStats.addProgress(1);
      }
      else 
        copy = target;
      
      // When the start node is skipped (createCopy false) children are always copied, whatever
      // copyChildren says.
      if ( !copyChildren && createCopy) return copy;
      for ( var child : source.getChildren())
      {
        // Children are always created; a child whose copy failed returns null here and setDirty
        // throws.
        createTask(child, copy).run(copyChildren, true).setDirty(true);
      }
      return copy;
    }
  }
  
  /// <summary>
  /// Callback interface for pairs in the map
  /// </summary>
  public interface NodeVisitor {
    /// <summary>
    /// Process given pair, called for each pair handled
    /// </summary>
    /// <param name="s">
    /// Source node of the pair
    /// </param>
    /// <param name="t">
    /// Target node of the pair, guaranteed that both are non-null
    /// </param>
    void visit(Node2 s, Node2 t);
  }
  
  /// <summary>
  /// Mapping of IDs from one session to another for the same node
  /// </summary>
  protected class NodeMap
  {
    /// <summary>
    /// Assignment map of parallel source and target IDs
    /// </summary>
    private SparseIntArray pairs;
    
    /// <summary>
    /// Constructor
    /// </summary>
    public NodeMap()
    {
      pairs = new SparseIntArray();
    }
    
    /// <summary>
    /// Use given visitor to process all entries in the map
    /// </summary>
    /// <param name="v">
    /// Object that will be notified with all pairs of nodes in the map
    /// </param>
    public void forEachPair(NodeVisitor v)
    {
      if ( null == v ) return;

      for ( int i = 0; i < pairs.size(); i++) {
        int s = pairs.keyAt(i);
        // Looking up by key is equivalent to valueAt(i) here, as the key came from the same array.
        int t = pairs.get(s);
        var trg = (Node2) targetSession.findById(t);
        var src = (Node2) sourceSession.findById(s);
        // Pairs whose node has since gone from either session are skipped, so the visitor sees
        // only live nodes.
        if ( null == src ) continue;
        if ( null == trg ) continue;
        
        v.visit(src, trg);
      }
    }
    
    /// <summary>
    /// Map the one ID to the other, replacing an existing mapping
    /// </summary>
    /// <param name="src">
    /// Source item to be copied
    /// </param>
    /// <param name="trg">
    /// The item that represents the target of the copy
    /// </param>
    /// <returns>
    /// True if both IDs could be added to the map
    /// </returns>
    public boolean put(Node2 src, Node2 trg)
    {
      if ( (null == src) || (null == trg)) return false;
      pairs.put(src.getId(),trg.getId());
      return true;
    }
    
    /// <summary>
    /// Copy the contents of this map into the given one
    /// </summary>
    /// <param name="other">
    /// Object that will receive the ID pairs in this one
    /// </param>
    public void copyTo(NodeMap other)
    {
      if ( null == other ) return;
      
      for ( int i=0; i<pairs.size(); i++) {
        int src = pairs.keyAt(i);
        other.putIds(src, pairs.get(src));
      }
    }
    
    /// <summary>
    /// Special version that does not check the target session
    /// </summary>
    /// <param name="s">
    /// Source ID
    /// </param>
    /// <param name="t">
    /// Target ID
    /// </param>
    /// <returns>
    /// True if both IDs are fit for the map and were added
    /// </returns>
    private boolean putIds(int s, int t)
    {
      if ( (0 == s) || (0 == t)) return false;
      // Existing pairs win over merged ones, so merging never overwrites a mapping.
      if ( pairs.indexOfKey(s) >= 0 ) return false;
      pairs.put(s,t);
      return true;
    }

    /// <summary>
    /// Map the one ID to the other, only works with new ID
    /// </summary>
    /// <param name="src">
    /// Source item to be copied
    /// </param>
    /// <param name="trg">
    /// The item that represents the target of the copy
    /// </param>
    /// <returns>
    /// True if both IDs could be added to the map
    /// </returns>
    public boolean addMapping(Node2 src, Node2 trg)
    {
      if ( (null == src) || (null == trg)) return false;
      int s = src.getId();
      // Unlike put, an existing mapping is kept and false returned.
      if ( pairs.indexOfKey(s) >= 0 ) return false;
      pairs.put(s,trg.getId());
      return true;
    }
    
    /// <summary>
    /// Return the node that was copied to the target session with the given ID
    /// </summary>
    /// <param name="id">
    /// The ID of the source node (its actually returned from the target session)
    /// </param>
    /// <returns>
    /// Null, or the node that was copied to the given session
    /// </returns>
    public Node2 targetFor(int id)
    {
      if ( 0 == id) return null;
      int t = pairs.get(id);
      // A zero value means no mapping, as SparseIntArray returns 0 for missing keys.
      if ( 0 == t ) return null;
      
      var trg = targetSession.findById(t);
      return (trg instanceof Node2) ? (Node2) trg : null;
    }

    /// <summary>
    /// Return the node that was copied from the given one
    /// </summary>
    /// <param name="src">
    /// Id to be looked up in the map
    /// </param>
    /// <returns>
    /// Null, or node copied from the given one
    /// </returns>
    public Node2 targetFor(Node2 src)
    {
      if ( null == src ) return null;
      return targetFor(src.getId());
    }
    
    /// <summary>
    /// Return the target node for the given source session and ID
    /// </summary>
    /// <param name="ref">
    /// Id to be looked up in the map
    /// </param>
    /// <returns>
    /// Null, or node copied to the given source session
    /// </returns>
    public Node2 targetFor(Session.Ref<Node2> ref)
    {
      if ( Session.isNull(ref)) return null;
      return targetFor(ref.getId());
    }
    
    /// <summary>
    /// Add the pairs from the given map to this one
    /// </summary>
    public void mergeFrom(NodeMap other)
    {
      if ( null == other ) return;
      other.copyTo(this);
    }
  }
  
  /// <summary>
  /// Just creates new nodes
  /// </summary>
  public static class SimpleCopier
    extends TreeCopier
  {
    /// <summary>
    /// Constructor
    /// </summary>
    /// <param name="src">
    /// Source node from which to start
    /// </param>
    /// <param name="trg">
    /// Node into which to copy to nodes
    /// </param>
    public SimpleCopier(Node2 src, Node2 trg)
    {
      super(src, trg);
    }

    /// <summary>
    /// Create new node below the given one
    /// </summary>
    /// <param name="src">
    /// Parent of the new node
    /// </param>
    /// <returns>
    /// The new node
    /// </returns>
    protected Node2 makeTarget(Node2 src)
    {
      Node2 child = src.newChild();
      // A node that refuses to create a child still gets a plain child node.
      return (null == child) ? new Knoten(src) : child;
    }

    @Override
    protected CopyTask createTask(Node2 src, Node2 trg)
    {
      return new SimpleCopyTask(src,trg);
    }
    
    /// <summary>
    /// Just create copies, fill in relatively little info
    /// </summary>
    protected class SimpleCopyTask
      extends CopyTask
    {
      /// <summary>
      /// Constructor
      /// </summary>
      /// <param name="src">
      /// The source node of the current copy
      /// </param>
      /// <param name="trg">
      /// The copy to create a copy under
      /// </param>
      public SimpleCopyTask(Node2 src, Node2 trg)
      {
        super(src, trg);
      }

      @Override
      protected Node2 createCopy() { 
        // an entry's copy is an entry, so its fields have a place
        return source instanceof Knoten ? new Knoten(target) : makeTarget(target); 
      }

      @Override
      protected void finishCopy() 
      {
        copyProperties(source, copy);
        copyLinks(source, copy);
        copyEntries(source, copy);
      }
    }
  }

  /// <summary>
  /// Makes sure the root structure of the target document exists before the first copy
  /// </summary>
  public static class RootedCopier
    extends SimpleCopier
  {
    /// <summary>
    /// True until the first copy has been made
    /// </summary>
    private boolean first = true;
    
    /// <summary>
    /// Constructor
    /// </summary>
    /// <param name="src">
    /// Source node to be copied
    /// </param>
    /// <param name="trg">
    /// Node that by default receives the source copies
    /// </param>
    public RootedCopier(Node2 src, Node2 trg)
    {
      super(src, trg);
    }

    @Override
    protected Node2 makeTarget(Node2 src)
    {
      // The target root is ensured only once, before the first copy.
      if ( !first ) return super.makeTarget(src);
      first = false;
      findOrCreateRoot();
      return super.makeTarget(src);
    }
  }

  /// <summary>
  /// Lets a fallback node create the copies when one is given
  /// </summary>
  public static class FallbackCopier
    extends SimpleCopier
  {
    /// <summary>
    /// NOt null for a usable copy destination
    /// </summary>
    private Node2 fallback;
    
    /// <summary>
    /// Constructor
    /// </summary>
    /// <param name="src">
    /// Source node to be copied
    /// </param>
    /// <param name="trg">
    /// THe node that by default receives the source copies
    /// </param>
    /// <param name="fbk">
    /// Node that creates the copies, may be null
    /// </param>
    public FallbackCopier(Node2 src,Node2 trg,Node2 fbk)
    {
      super(src, trg);
      fallback = fbk;
    }

    @Override
    protected Node2 makeTarget(Node2 src)
    {
      // Without a fallback, or when it creates nothing, a plain child of the given parent is used.
      Node2 created = null == fallback ? null : fallback.insertChild(src,SeatPosition.Auto);
      return (null == created) ? new Knoten(src) : created;
    }
  }
  
  /// <summary>
  /// Chooses the position of the copies from their parent
  /// </summary>
  public static class HintedCopier
    extends SimpleCopier
  {
    /// <summary>
    /// Constructor
    /// </summary>
    /// <param name="src">
    /// Source node to be copied
    /// </param>
    /// <param name="trg">
    /// Node that by default receives the source copies
    /// </param>
    public HintedCopier(Node2 src, Node2 trg)
    {
      super(src, trg);
    }

    /// <summary>
    /// Copies placed directly below the target node go behind its other children
    /// </summary>
    @Override
    protected Node2 makeTarget(Node2 src)
    {
      // Copies directly under the start target go to the end; deeper copies keep the automatic
      // position.
      SeatPosition loc = (src == target)
        ? SeatPosition.Hinten
        : SeatPosition.Auto;
      
      return new Knoten(src,loc);
    }
  }

  /// <summary>
  /// Copies nodes and imports the definitions they refer to below an import node
  /// </summary>
  public static class ImportCopier
    extends TreeCopier
  {
    /// <summary>
    /// Parent for all the copied items
    /// </summary>
    private Node2 importStmt;
    /// <summary>
    /// Parent for all new type nodes, descendent
    /// of import statement
    /// </summary>
    private Node2 typesNode;
    /// <summary>
    /// Contains the ID pairs of the imported definitions
    /// </summary>
    private NodeMap importMap = new NodeMap();
    
    /// <summary>
    /// Constructor
    /// </summary>
    /// <param name="src">
    /// Source node to be copied or imported
    /// </param>
    /// <param name="trg">
    /// Node that by default receives the source copies
    /// </param>
    public ImportCopier(Node2 src, Node2 trg)
    {
      super(src, trg);
    }
    
    /// <summary>
    /// Make sure the basic import structure is in place
    /// </summary>
    private void ensureImportNodes()
    {
      // The import node and its types node are created once and reused for all imports.
      if( null != importStmt) return;
      Node2 outer = findOrCreateRoot();
      var strings = new Strings(targetDoc);
      importStmt = outer.newChild();
      importStmt.setText(strings.translate("import")+' '+source.getName());
      typesNode = importStmt.newChild();
      typesNode.setText(strings.translate("types"));
    }

    /// <summary>
    /// Import statement is to own the definitions copied from its source doc
    /// </summary>
    private void attachImportNode()
    {
      Node2 srcRoot = sourceDoc.getSpecialNode(11);
      Node2 trgRoot = importMap.targetFor(srcRoot);
      if ( null == trgRoot ) return;
      ensureImportNodes();
      
      trgRoot.moveTo(importStmt);
    }
    
    @Override
    protected void afterCopy()
    {
      super.afterCopy();
      // Node pairs are merged after the import pairs, so imported definitions keep their own
      // mapping.
      importMap.mergeFrom(nodeMap);
      importMap.forEachPair(new NodeVisitor() {
        @Override
        public void visit(Node2 s, Node2 t)
        {
          remapParent(importMap, s, t);
          remapOwner(importMap, s, t);
          remapReferences(importMap, s, t);
        }
      });
      // Attached after remapping, so the moved root already has its parent and references updated.
      attachImportNode();
    }

    /// <summary>
    /// Call before creating copies
    /// </summary>
    @Override
    protected void beforeCopy()
    {
      super.beforeCopy();
      findOrCreateRoot();
    }

    @Override
    protected CopyTask createTask(Node2 src, Node2 trg)
    {
      return new ImportCopyTask(src, trg);
    }

    /// <summary>
    /// Construct pristine copy below substructure, totally unlinked
    /// </summary>
    /// <param name="src">
    /// Source of copy
    /// </param>
    /// <returns>
    /// The created copy
    /// </returns>
    private Node2 importCopy(Node2 src)
    {
      if ( null == src) return null;
      
      ensureImportNodes();
      Node2 trg = typesNode.newChild();
      trg.setName(src.getName());
      // Mapped first so the container is not imported again for further references to it.
      importMap.addMapping(src, trg);
      
      ArrayList<NodeList> lists = NodeList.buildNodeLists(Session.refOf(src));
      int levelPos = 0;
      for ( var lst : lists)
      {
        var node = lst.getRoot();
        if ( null == node ) continue;
        
        var record = node.getRecordOrDefault();
        if ( null == record ) continue;
        // Records with any of these flag bits are left out of the import.
        if ( record.hasBits((short) 192))
          continue;
        
        var indicator = new ViewCache(trg, new FlagEntry(record));
        indicator.setLevel(node.getLevel());
        indicator.setIndex(levelPos);
        copyProperties(node, indicator);
        copyLinks(node, indicator);
        // Maps each record to its view cache, so entry lookups find the copied proxy.
        importMap.addMapping(node, indicator);
        ++levelPos;
      }
      return trg;
    }
    
    /// <summary>
    /// Look up or copy the source container into the target node
    /// </summary>
    /// <param name="src">
    /// Source of contents, may require to source nodes to be copied
    /// </param>
    /// <param name="trg">
    /// The container that receives mappings to either pre-existing
    /// nodes in the target session, or to new ones created immediately
    /// </param>
    private void copyContainer(ReferenceNode src, ReferenceNode trg)
    {
      
      Node2 srcContainer = Session.resolve(src.getContainerRef());
      if ( null == srcContainer) return;
      Node2 trgContainer = importMap.targetFor(srcContainer);
      // A container already imported is shared; otherwise a copy is made under the types node.
      if (null != trgContainer) trg.setType(trgContainer);
      else 
        trg.setType(importCopy(srcContainer));
      
      var trgContents = trg.getEntries();
      for ( var srcEntry : src.getEntries()) 
      {
        String name = srcEntry.getDisplayName();
        if ( null == name ) continue;
        // Entries whose key maps to a copied proxy are matched by name; others are recreated from
        // the raw key.
        var mapped = importMap.targetFor(srcEntry.getSortKey());
        var trgProxy = mapped instanceof RecordProxy ? (RecordProxy) mapped : null;
        if ( null == trgProxy )
        {
          trgContents.createEntry(srcEntry.getRawKey(), srcEntry.getName());
        }
        else
          trgContents.findEntryByName(trgProxy, name);
      }
    }
    
    /// <summary>
    /// Creates reference copies for reference nodes and plain copies for the others
    /// </summary>
    protected class ImportCopyTask
      extends CopyTask
    {
      /// <summary>
      /// Constructor
      /// </summary>
      /// <param name="src">
      /// The source node of the current copy
      /// </param>
      /// <param name="trg">
      /// The copy to create a copy under
      /// </param>
      public ImportCopyTask(Node2 src, Node2 trg)
      {
        super(src, trg);
      }

      @Override
      protected Node2 createCopy()
      {
        if( (null ==target) || (null == source)) return null;
        
        // Copies at the top go to the automatic position, nested copies go to the end.
        SeatPosition loc = (target == ImportCopier.this.target)
          ? SeatPosition.Auto
          : SeatPosition.Hinten;
          
        return (source instanceof ReferenceNode) 
          ? new ReferenceNode(target, loc)
          : new Knoten(target,loc);
      }

      @Override
      protected void finishCopy()
      {
        copyProperties(source,copy);
        copyLinks(source,copy);
        // Reference nodes take their entries from the container; other nodes copy their entries
        // directly.
        if( (copy instanceof ReferenceNode) && (source instanceof ReferenceNode)) 
          copyContainer((ReferenceNode) source,(ReferenceNode) copy);
        else
          copyEntries(source,copy);
      } // finishCopy
    } // ImportCopyTask
  } // ImportCopier

  /// <summary>
  /// Track and translate import definitions, node IDs must have matches in target session
  /// </summary>
  public static class ImportStatementCopier
    extends TreeCopier
  {
    /// <summary>
    /// Constructor
    /// </summary>
    /// <param name="src">
    /// Source node to be copied or imported
    /// </param>
    /// <param name="trg">
    /// Node that by default receives the source copies
    /// </param>
    public ImportStatementCopier(Node2 src, Node2 trg)
    {
      super(src, trg);
    }

    /// <summary>
    /// Import statement is to own the definitions copied from its source session
    /// </summary>
    private void attachImport()
    {
      Node2 targetRoot = targetDoc.getSpecialNode(11);
      if (null == targetRoot) return;
      
      Node2 srcRoot = sourceDoc.getSpecialNode(11);
      Node2 oldRoot = nodeMap.targetFor(srcRoot);
      if (null == oldRoot) return;
      oldRoot.moveTo(targetRoot);
      var strings = new Strings(targetDoc);
      String currentName = oldRoot.getName();
      // The new name always starts with the translated "import" word and ends with the source
      // node's name.
      oldRoot.setName(null == currentName
        ? strings.translate("import") + ' ' + source.getName()
        : strings.translate("import") + ' ' + currentName + source.getName());
    }
    
    @Override
    protected void afterCopy()
    {
      super.afterCopy();
      nodeMap.forEachPair(new NodeVisitor() {
        @Override
        public void visit(Node2 s, Node2 t)
        {
          remapParent(nodeMap, s, t);
          remapOwner(nodeMap, s, t);
          remapReferences(nodeMap, s, t);
          // Containers are linked only after all nodes exist, as the container may be copied later
          // than the reference.
          if( !(  (s instanceof ReferenceNode) && (t instanceof ReferenceNode))) return;
          copyContainer((ReferenceNode) s, (ReferenceNode) t);
        }
      });
      attachImport();
    }

    /// <summary>
    /// Call before creating copies
    /// </summary>
    @Override
    protected void beforeCopy()
    {
      super.beforeCopy();
      Node2 srcRoot = sourceDoc.getSpecialNode(11);
      if ( null == srcRoot ) return;
      findOrCreateRoot();
    }

    @Override
    protected CopyTask createTask(Node2 src, Node2 trg)
    {
      return new ImportStatementCopyTask(src, trg);
    }
    
    /// <summary>
    /// Look up the copied source container for the target node
    /// </summary>
    /// <param name="src">
    /// Source of contents
    /// </param>
    /// <param name="trg">
    /// The container that receives mappings to either copied
    /// nodes in the target session, or to new entries
    /// </param>
    private void copyContainer(ReferenceNode src, ReferenceNode trg)
    {
      
      Node2 srcContainer = Session.resolve(src.getContainerRef());
      if ( null == srcContainer) return;
      
      Node2 trgContainer = nodeMap.targetFor(srcContainer);
      // Unlike the import copier, a container that was not copied leaves the reference without a
      // container.
      if ( null == trgContainer) return;
      
      trg.setType(trgContainer);
      var trgContents = trg.getEntries();
      for ( var srcEntry : src.getEntries()) 
      {
        // Entries whose raw key carries this bit are not carried over.
        if ( srcEntry.getRawKey().hasBits((short) 128))
          continue;
        
        String name = srcEntry.getDisplayName();
        if ( null == name ) continue;
        var mapped = nodeMap.targetFor(srcEntry.getSortKey());
        var trgProxy = mapped instanceof RecordProxy ? (RecordProxy) mapped : null;
        if ( null == trgProxy )
        {
          trgContents.createEntry(srcEntry.getRawKey(), srcEntry.getName());
        }
        else
          trgContents.findEntryByName(trgProxy, name);
      }
    }
    
    /// <summary>
    /// Creates attribute, reference or plain copies depending on the source node
    /// </summary>
    protected class ImportStatementCopyTask
      extends CopyTask
    {
      /// <summary>
      /// Constructor
      /// </summary>
      /// <param name="src">
      /// The source node of the current copy
      /// </param>
      /// <param name="trg">
      /// The copy to create a copy under
      /// </param>
      public ImportStatementCopyTask(Node2 src, Node2 trg)
      {
        super(src, trg);
      }

      @Override
      protected Node2 createCopy()
      {
        if( (null ==target) || (null == source)) return null;
        
        SeatPosition loc = (target == ImportStatementCopier.this.target)
          ? SeatPosition.Auto
          : SeatPosition.Hinten;
          
        // Attribute proxies become view caches keeping their level; references and plain nodes get
        // matching new kinds.
        return (source instanceof RecordProxy) 
          ? createAttribute(loc, (RecordProxy)source)
          : (source instanceof ReferenceNode) 
            ? new ReferenceNode(target, loc)
            : new Knoten(target,loc);
      }

      @Override
      protected void finishCopy()
      {
        copyProperties(source,copy);
        copyLinks(source,copy);
        // Reference copies get their entries later in afterCopy via copyContainer.
        if( (copy instanceof ReferenceNode) && (source instanceof ReferenceNode)) return; 
        copyEntries(source,copy);
      }
      
      /// <summary>
      /// Put the given attribute on the copy node
      /// </summary>
      /// <param name="loc">
      /// Location and mount type for copy
      /// </param>
      /// <param name="att">
      /// Attribute to copy to the target node
      /// </param>
      /// <returns>
      /// The copy of the given attribute
      /// </returns>
      private RecordProxy createAttribute(SeatPosition loc, RecordProxy att)
      {
        RecordProxy att2 = new ViewCache(target, loc, new FlagEntry(att.getRecordOrDefault()));
        att2.setLevel(att.getLevel());
        return att2;
      }
    } // ImportStatementCopyTask
  } // ImportStatementCopier
}
