package com.JalnoVo.Parole;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.UUID;

import app.list.AbstractObjectList;
import app.serial.BinaryReader;
import app.serial.ByteArrayStream;
import app.serial.ByteSource;
import app.serial.ByteSources;
import app.serial.Filter;
import app.serial.Segment;
import app.serial.SkipSource;
import app.util.StringUtils;
import app.util.WrappedException;

import app.serial.DateTime;
import app.serial.LazyValue;
import app.serial.ObjectList;
import app.serial.Persistent;
import app.serial.PersistentList;
import app.serial.Session;
import app.serial.StoreTag;
import app.serial.TypedList;

/**
 * A node of the safe's tree (also named Element, TreeNode and Node3 by its callers): a name, its
 * children, its place among its siblings, a field list (PropertyList) and the filter that encrypts
 * its contents. Subclasses: Knoten (container of keys), ReferenceNode, RecordProxy, HolderTypes.
 */
public class Node2 extends Persistent {
	// The stored fields, in the order BigRecordCodec (format 9) writes them. prevRef is the template
	// new children are made from, nextRef the node that gives this one its type; weight is the
	// icon; rank holds mode, state and the numbered properties.
	TypedList<Snapshot> snapshots;
	UUID uuid;
	DateTime createdAt;
	boolean hidden;
	boolean selected;
	int rank;
	Rgba background;
	int index;
	byte kind;
	UUID parentUuid;
	SeatPosition seat;
	String name;
	PersistentList<Node2> children;
	boolean expanded;
	DateTime modifiedAt;
	NumberFormat format;
	Session.Ref<Node2> parentRef;
	Session.Ref<Link> accountRef;
	ObjectList<StoreItem> storeItems;
	SortOrder sortOrder;
	int weight;
	Session.Ref<Node2> prevRef;
	ListGroup group;
	PersistentList<Node2> linkedNodes;
	PersistentList<Node2> pending;
	Session.Ref<Node2> nextRef;
	Payload2 content;
	LazyValue<byte[]> rawBytes;
	PersistentList<RuleHolder> rules;
	Rgba foreground;
	boolean flagged;

	// The same slots under the names of the older formats and the partial codecs (formats 6 and
	// 8); only those codecs read and write them.
Rgba accent;
	Session.Ref<Node2> anchorRef;
	Rgba backColor;
	LazyValue<byte[]> blob;
	PersistentList<Node2> childList;
	boolean collapsed;
	boolean collapsible;
	Rgba color;
	int count;
	DateTime created;
	int depth;
	int depthLevel;
	boolean dirty;
	boolean enabled;
	Session.Ref<Node2> firstRef;
	Rgba fontColor;
	boolean frozen;
	Rgba highlight;
	boolean highlighted;
	UUID id;
	TypedList<Snapshot> idList;
	byte level;
	boolean locked;
	byte marker;
	DateTime modified;
	SortOrder order;
	Session.Ref<Link> ownerRef;
	UUID parentId;
	Payload2 payload;
	int position;
	Payload2 record;
	Session.Ref<Node2> secondRef;
	Session.Ref<Node2> siblingRef;
	int sortIndex;
	UUID sourceUuid;
	DateTime timestamp;
	Rgba tint;
	String title;
	int width;

	/** Sorts by index, then by name. */
	public static final Comparator<Node2> ORDER = new Comparator<Node2>() {
		@Override
		public int compare(Node2 a, Node2 b) {
			if (a == b) return 0;
			if (a == null) return -1;
			if (b == null) return 1;
			int ia = a.getIndex(), ib = b.getIndex();
			if (ia != ib) return ia < ib ? -1 : 1;
			return compareNames(a, b);
		}
	};
	/** Sorts by name. */
	public static final Comparator<Node2> DEFAULT_ORDER = new Comparator<Node2>() {
		@Override
		public int compare(Node2 a, Node2 b) {
			if (a == b) return 0;
			if (a == null) return -1;
			if (b == null) return 1;
			return compareNames(a, b);
		}
	};
	/** Sorts by the last change, newest first. */
	public static final Comparator<Node2> FALLBACK_ORDER = new Comparator<Node2>() {
		@Override
		public int compare(Node2 a, Node2 b) {
			if (a == b) return 0;
			if (a == null) return -1;
			if (b == null) return 1;
			long ta = a.modifiedAt == null ? 0 : a.modifiedAt.getMillis();
			long tb = b.modifiedAt == null ? 0 : b.modifiedAt.getMillis();
			return ta == tb ? compareNames(a, b) : (ta > tb ? -1 : 1);
		}
	};

	private static int compareNames(Node2 a, Node2 b) {
		String na = a.getName(), nb = b.getName();
		if (na == null) return nb == null ? 0 : -1;
		if (nb == null) return 1;
		return na.compareToIgnoreCase(nb);
	}

	// not stored
	private PropertyList fieldModel;
	private SyncedEntryList entryList;
	private Children childView;
	private HolderTypes holder;
	private boolean invalid;
	private Session.Ref<Node2> ownerNodeRef, iconRef;
	private Session.Ref filterRef;
	private ChildList childLinks;
	ArrayList<NodeList> cachedLists;
	int cachedRevision;

	protected Node2(StoreTag tag) {
		super(tag);
	}

	/**
	 * A new node at the root of the document.
	 */
	public Node2(Document doc) {
		super(doc.getContext());
		init();
	}

	/**
	 * A new last child of parent.
	 */
	public Node2(Node2 parent) {
		this(parent, SeatPosition.Auto);
	}

	/**
	 * A new child of parent, placed by seat among its siblings.
	 */
	public Node2(Node2 parent, SeatPosition seat) {
		super(parent.getContext());
		init();
		this.seat = seat;
		parent.insertChild(this, seat);
	}

	private void init() {
		uuid = UUID.randomUUID();
		createdAt = DateTime.now();
		modifiedAt = createdAt;
		seat = SeatPosition.Auto;
		sortOrder = SortOrder.Index;
		children = new PersistentList<Node2>();
		linkedNodes = new PersistentList<Node2>();
		pending = new PersistentList<Node2>();
		rules = new PersistentList<RuleHolder>();
		snapshots = new TypedList<Snapshot>();
		storeItems = new ObjectList<StoreItem>();
		format = NumberFormat.None;
		content = new Payload2();
		group = new ListGroup();
		group.group = this;
	}

	// ---- hooks of the subclasses

	public boolean isContainer() {
		return false;
	}

	public boolean isEditable() {
		return !isLocked();
	}

	public boolean isReference() {
		return false;
	}

	public short getNodeType() {
		return 2;
	}

	/**
	 * The field model of this node; Knoten and its subclasses keep fields, a plain node has none.
	 */
	protected PropertyList createFieldModel() {
		return new KeyFileList(this, KeyFileList.EMPTY_SOURCE);
	}

	protected TypedList<TaggedKey> getFieldList() {
		return null;
	}

	protected SyncedEntryList createEntryList() {
		return null;
	}

	protected KeyHolder createKey(byte[] secret) {
		Filter f = getDocument() == null ? null : getDocument().getFilter();
		return f == null ? null : new KeyHolder(f, new KeyedTransformChain(f, secret));
	}

	protected SubPage createSubPage(PageSession session) {
		return new SubPage(session);
	}

	@Override
	protected void onLoaded() {
		super.onLoaded();
		if (children == null) children = new PersistentList<Node2>();
	}

	/**
	 * Reads the node's stored part; subclasses add what they keep beside it.
	 */
	public void load(BinaryReader reader) {
		if (children == null) children = new PersistentList<Node2>();
	}

	void setFilter(Session.Ref index, boolean value) {
		setFilterRef(index, value);
	}

	public void validate() {
		if (getContext() == null) invalidate();
	}

	// ---- the document

	/** Makes this node the current one of its safe. */
	public void activate() {
		Document doc = getDocument();
		if (doc != null) doc.select(this);
	}

	public Document getDocument() {
		return DocumentRoot.getDocument(this);
	}

	protected Session getOwner() {
		return getContext();
	}

	public Session.Ref<Node2> getOwnerRef() {
		return ownerNodeRef;
	}

	public void setOwnerRef(Session.Ref<Node2> owner) {
		ownerNodeRef = owner;
	}

	public Session.Ref<Node2> getRootRef() {
		Node2 n = this;
		while (n.getParent() != null) n = n.getParent();
		return Session.refOf(n);
	}

	/**
	 * The node whose definitions a reference node takes its entries from: its type.
	 */
	public Session.Ref<Node2> getContainerRef() {
		return getTypeRef();
	}

	// ---- name and look

	public String getName() {
		return name;
	}

	public void setName(String name) {
		if (StringUtils.equalsNullSafe(this.name, name)) return;
		this.name = name;
		touch();
	}

	public String getTitle() {
		return getName();
	}

	public String getLabel() {
		return getName();
	}

	/**
	 * The label an entry of the node's field list is shown with.
	 */
	protected String getItemLabel(PropertyList.PropertyEntry item) {
		return item == null ? null : item.getName();
	}

	/**
	 * Tells the views of the node that it changed.
	 */
	protected void fireUpdate() {
		notifyChanged();
	}

	public void setCaption(String caption) {
		setName(caption);
	}

	public void setText(String text) {
		setName(text);
	}

	public boolean isUnnamed() {
		return StringUtils.isEmpty(name);
	}

	/**
	 * Names the node and keeps hint as the record that describes its entries.
	 */
	public void setLabel(RecordProxy hint, String text) {
		if (hint != null) setTemplateRef(Session.refOf(hint));
		setName(text);
	}

	public int getIcon() {
		return weight;
	}

	public void setIcon(int icon) {
		if (weight == icon) return;
		weight = icon;
		touch();
	}

	/**
	 * The icon shown: the node's own, or else the one of the node it takes its icon from.
	 */
	public int getDisplayIcon() {
		if (weight != 0) return weight;
		Node2 n = Session.resolve(getIconRef());
		return n == null || n == this ? 0 : n.getDisplayIcon();
	}

	public Session.Ref<Node2> getIconRef() {
		return iconRef;
	}

	public void setIconRef(Session.Ref<Node2> ref) {
		iconRef = ref;
	}

	public void setIconNode(Node2 node) {
		setIconRef(Session.refOf(node));
	}

	public Rgba getColor() {
		return background;
	}

	public void setColor(Rgba color) {
		background = color;
		markModified();
	}

	public Rgba getStyle() {
		return foreground;
	}

	public void setStyle(Rgba style) {
		foreground = style;
		markModified();
	}

	public DateTime getStamp() {
		return modifiedAt;
	}

	public void setStamp(DateTime stamp) {
		modifiedAt = stamp;
		markModified();
	}

	public DateTime getCreated() {
		return createdAt;
	}

	public void setCreated(DateTime created) {
		createdAt = created;
		markModified();
	}

	public byte getKind() {
		return kind;
	}

	public void setKind(byte kind) {
		this.kind = kind;
		markModified();
	}

	public boolean isOfKind(int kind) {
		return this.kind == kind;
	}

	public int getType() {
		return kind;
	}

	public void setType(int type) {
		setKind((byte) type);
	}

	public int getMode() {
		return rank & 0xff;
	}

	public void setMode(int mode) {
		rank = (rank & ~0xff) | (mode & 0xff);
		markModified();
	}

	/**
	 * The store state of the node: 0 when saved as it is, 2 when changed since.
	 */
	public byte getState() {
		return isModified() ? (byte) 2 : 0;
	}

	@Override
	public void setState(byte state) {
		super.setState(state);
	}

	/**
	 * The numbered properties of the node (1 visibility, 2 special group, 3 mail container), each
	 * a signed 4-bit number in the upper half of rank.
	 */
	public int getProperty(int property) {
		if (property < 1 || property > 4) return 0;
		return (rank << (12 - 4 * property)) >> 28;
	}

	public SeatPosition getPosition() {
		return seat;
	}

	public void setPosition(SeatPosition seat) {
		this.seat = seat;
		markModified();
	}

	public SortOrder getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(SortOrder order) {
		if (order == null || order == sortOrder) return;
		sortOrder = order;
		markModified();
	}

	public Comparator<Node2> getComparator() {
		if (sortOrder == null || sortOrder == SortOrder.Index) return ORDER;
		if (sortOrder == SortOrder.Text) return DEFAULT_ORDER;
		return FALLBACK_ORDER;
	}

	public UUID getGlobalId() {
		return uuid;
	}

	public void setGlobalId(UUID id) {
		uuid = id;
		markModified();
	}

	public void setTypeId(UUID id) {
		parentUuid = id;
		markModified();
	}

	public UUID getTypeUuid() {
		return parentUuid;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public boolean isVisible() {
		return !hidden;
	}

	public boolean isSelectable() {
		return !hidden && !invalid;
	}

	public boolean isFlagged() {
		return flagged;
	}

	public void setFlag(boolean flag) {
		flagged = flag;
		markModified();
	}

	/**
	 * The numbered marks of the node (16 read, 17 pinned): bits of rank above the mode, below
	 * the numbered properties.
	 */
	public boolean hasFlag(int flag) {
		return flag >= 8 && flag < 20 && (rank & (1 << flag)) != 0;
	}

	public void setFlag(int flag) {
		if (flag < 8 || flag >= 20 || hasFlag(flag)) return;
		rank |= 1 << flag;
		markModified();
	}

	public void clearFlag(int flag) {
		if (!hasFlag(flag)) return;
		rank &= ~(1 << flag);
		markModified();
	}

	public void setExpanded(boolean expanded) {
		if (this.expanded == expanded) return;
		this.expanded = expanded;
		markModified();
	}

	/** True when the node has a name to be shown by. */
	public boolean isLabeled() {
		return !isUnnamed();
	}

	public boolean isLocked() {
		Document d = getDocument();
		return d != null && d.isLocked();
	}

	public boolean isUnread() {
		return !selected;
	}

	public boolean isVisited() {
		return selected;
	}

	public boolean isLive() {
		return !invalid && getContext() != null;
	}

	public boolean isValid() {
		return !invalid && getContext() != null;
	}

	public void invalidate() {
		invalid = true;
	}

	public boolean isAttached() {
		return isValid() && (getParent() != null || isRoot());
	}

	public boolean isRoot() {
		Document d = getDocument();
		return d != null && d.getRootNode() == this;
	}

	/**
	 * True when the node is one of the document's system nodes with the given role.
	 */
	public boolean isSystemNode(int id) {
		Document d = getDocument();
		return d != null && d.getSystemNode(id) == this;
	}

	/**
	 * True when the node lies under the system node with the given role.
	 */
	public boolean isInSystemNode(int id) {
		Document d = getDocument();
		Node2 s = d == null ? null : d.getSystemNode(id);
		return s != null && (s == this || s.isAncestorOf(this));
	}

	public boolean isMatch() {
		return flagged;
	}

	public int getDepth() {
		int depth = 0;
		for (Node2 n = getParent(); n != null; n = n.getParent()) depth++;
		return depth;
	}

	// ---- tree

	public Session.Ref<Node2> getParentRef() {
		return parentRef;
	}

	public Node2 getParent() {
		return Session.resolve(getParentRef());
	}

	public Node2 getFolder() {
		return getParent();
	}

	void setParentRef(Session.Ref<Node2> ref) {
		parentRef = ref;
		markModified();
	}

	public PersistentList<Node2> getChildList() {
		if (children == null) children = new PersistentList<Node2>();
		return children;
	}

	/**
	 * The children as a list that tells its listeners of changes.
	 */
	public AbstractObjectList<Node2> getChildren() {
		if (childView == null) childView = new Children();
		return childView;
	}

	public PersistentList<Node2> getLinkedNodes() {
		if (linkedNodes == null) linkedNodes = new PersistentList<Node2>();
		return linkedNodes;
	}

	public PersistentList<Node2> getReferences() {
		if (pending == null) pending = new PersistentList<Node2>();
		return pending;
	}

	public void addReference(Node2 node) {
		if (node == null || getReferences().contains(node)) return;
		getReferences().add(node);
		markModified();
	}

	/**
	 * Puts the node on a list: a system node such as the white (25), black (26) or grey (27) list,
	 * which links its members.
	 */
	public void addToList(Node2 list) {
		if (list == null || list.getLinkedNodes().contains(this)) return;
		list.getLinkedNodes().add(this);
		list.markModified();
	}

	public void removeFromList(int role) {
		Document d = getDocument();
		Node2 list = d == null ? null : d.getSystemNode(role);
		if (list != null && list.getLinkedNodes().remove(this)) list.markModified();
	}

	public boolean isInList(int role) {
		Document d = getDocument();
		Node2 list = d == null ? null : d.getSystemNode(role);
		return list != null && list.getLinkedNodes().contains(this);
	}

	public PersistentList<Node2> getSubscribers() {
		return getReferences();
	}

	/**
	 * The document the node's list controllers run on.
	 */
	public Document getSource() {
		return getDocument();
	}

	public int getIndex() {
		Node2 p = getParent();
		return p == null ? index : p.getChildList().indexOf(this);
	}

	public void setIndex(int index) {
		Node2 p = getParent();
		if (p == null) {
			this.index = index;
			markModified();
			return;
		}
		moveTo(p, index);
	}

	public boolean isLastChild() {
		Node2 p = getParent();
		return p != null && p.getChildList().indexOf(this) == p.getChildList().size() - 1;
	}

	public boolean isAncestorOf(Node2 node) {
		for (Node2 n = node == null ? null : node.getParent(); n != null; n = n.getParent())
			if (n == this) return true;
		return false;
	}

	public boolean isChildOf(Node2 node) {
		return node != null && node.isAncestorOf(this);
	}

	/**
	 * True when node is this node or lies under it.
	 */
	public boolean includes(Node2 node) {
		return node != null && (node == this || isAncestorOf(node));
	}

	public boolean contains(Node2 node) {
		return includes(node);
	}

	/**
	 * True when the node belongs to the document of account.
	 */
	public boolean matchesDocument(Link account) {
		return account != null && DocumentRoot.getDocument(account) == getDocument();
	}

	public boolean isWithin(Node2 node) {
		return node != null && (node == this || node.isAncestorOf(this));
	}

	/**
	 * Adds node as a child of this one, at index (-1 or past the end: last).
	 */
	public Node2 insertChild(Node2 node, int index) {
		if (node == null || node == this || node.isAncestorOf(this)) return null;
		Node2 old = node.getParent();
		if (old != null) old.getChildList().remove(node);
		PersistentList<Node2> list = getChildList();
		if (index < 0 || index > list.size()) index = list.size();
		list.add(index, node);
		node.setParentRef(Session.refOf(this));
		childrenChanged();
		if (old != null && old != this) old.childrenChanged();
		return node;
	}

	/**
	 * Adds node as a child of this one: first for seat Vorne, else last.
	 */
	public Node2 insertChild(Node2 node, SeatPosition seat) {
		return insertChild(node, seat == SeatPosition.Vorne ? 0 : -1);
	}

	/**
	 * A new child made from this node's child template (a plain node when there is none).
	 */
	public Node2 addChild() {
		Node2 template = Session.resolve(getTemplateRef());
		Node2 child = template instanceof ReferenceNode ? new ReferenceNode(this) : new Knoten(this);
		if (template != null) {
			child.setChildTemplate(Session.resolve(template.getTemplateRef()));
			child.setIcon(template.getIcon());
		}
		return child;
	}

	public Node2 newChild() {
		return addChild();
	}

	/**
	 * A new node beside this one, of the same kind.
	 */
	public Node2 createNode() {
		Node2 p = getParent();
		return p == null ? null : p.addChild();
	}

	public boolean removeChild(Node2 node) {
		if (node == null || !getChildList().remove(node)) return false;
		node.setParentRef(null);
		childrenChanged();
		return true;
	}

	/**
	 * Makes parent the parent of this node; a node already under it keeps its place.
	 */
	public void setParent(Node2 parent) {
		if (parent != null && parent != getParent()) moveTo(parent);
	}

	public boolean moveTo(Node2 parent) {
		return moveTo(parent, -1);
	}

	/**
	 * Moves this node next to sibling: in front of it when before is set, else behind it.
	 */
	public boolean moveTo(Node2 sibling, boolean before) {
		Node2 p = sibling == null || sibling == this ? null : sibling.getParent();
		if (p == null) return false;
		PersistentList<Node2> list = p.getChildList();
		int from = getParent() == p ? list.indexOf(this) : -1;
		int at = list.indexOf(sibling);
		if (from >= 0 && from < at) at--;
		return moveTo(p, before ? at : at + 1);
	}

	public boolean moveTo(Node2 parent, int index) {
		if (parent == null) return false;
		Node2 old = getParent();
		if (old == parent) {
			PersistentList<Node2> list = parent.getChildList();
			int from = list.indexOf(this);
			if (index < 0 || index >= list.size()) index = list.size() - 1;
			if (from == index) return true;
			list.remove(from);
			list.add(index, this);
			parent.childrenChanged();
			return true;
		}
		return parent.insertChild(this, index) != null;
	}

	/**
	 * Exchanges the places of this node and node.
	 */
	public boolean swapTo(Node2 node, boolean after) {
		if (node == null || node == this) return false;
		Node2 p = getParent(), q = node.getParent();
		if (p == null || q == null) return false;
		int i = p.getChildList().indexOf(this), j = q.getChildList().indexOf(node);
		if (p == q) {
			p.getChildList().set(i, node);
			p.getChildList().set(j, this);
			p.childrenChanged();
			return true;
		}
		moveTo(q, j);
		return node.moveTo(p, after ? i + 1 : i);
	}

	/**
	 * Removes the node from the tree, through the undo stack when the document has one.
	 */
	public boolean delete(boolean keepUndo) {
		Node2 p = getParent();
		if (p == null) return false;
		HolderTypes h = getHolder();
		if (h != null) return h.removeNode(this, keepUndo);
		p.removeChild(this);
		release();
		return true;
	}

	public boolean delete() {
		return delete(true);
	}

	public boolean canMove() {
		return isValid() && !isLocked() && getParent() != null;
	}

	public boolean canRelocate() {
		return canMove();
	}

	public void restoreLastChild() {
		Node2 p = getParent();
		if (p != null) moveTo(p, -1);
	}

	/**
	 * Sorts the children by the node's comparator.
	 */
	public void reorder() {
		PersistentList<Node2> list = getChildList();
		ArrayList<Node2> sorted = new ArrayList<Node2>();
		for (Object o : list) sorted.add((Node2) o);
		Collections.sort(sorted, getComparator());
		list.clear();
		for (Node2 n : sorted) list.add(n);
		childrenChanged();
	}

	public void childrenChanged() {
		touch();
		if (childView != null) childView.refreshed();
	}

	public void childOrderChanged() {
		childrenChanged();
	}

	public void refresh() {
		fieldModel = null;
		if (childView != null) childView.refreshed();
	}

	/**
	 * A copy of this node without children, under the same parent.
	 */
	public Node2 derive() {
		Node2 p = getParent();
		if (p == null) return null;
		Node2 copy = p.addChild();
		copy.copyFrom(this);
		return copy;
	}

	/**
	 * Takes over name, look, templates and fields of node.
	 */
	public void copyFrom(Node2 node) {
		if (node == null) return;
		name = node.name;
		weight = node.weight;
		kind = node.kind;
		format = node.format;
		sortOrder = node.sortOrder;
		background = node.background;
		foreground = node.foreground;
		prevRef = node.prevRef;
		nextRef = node.nextRef;
		accountRef = node.accountRef;
		TypedList<TaggedKey> fields = node.getFieldRecord().copy();
		if (fields != null) setRecord(fields);
		touch();
	}

	public void commit() {
		commit(true, false);
	}

	/**
	 * Writes back what the field model holds; with deep also that of the children.
	 */
	public void commit(boolean shallow, boolean deep) {
		if (fieldModel != null) fieldModel.flush();
		if (deep)
			for (Object o : getChildList()) ((Node2) o).commit(shallow, true);
	}

	// ---- templates and types

	/**
	 * The template new children are made from.
	 */
	public Session.Ref<Node2> getTemplateRef() {
		return prevRef;
	}

	public void setTemplateRef(Session.Ref<Node2> ref) {
		prevRef = ref;
		markModified();
	}

	public void setChildTemplate(Node2 template) {
		setTemplateRef(Session.refOf(template));
	}

	/**
	 * The node that describes the kind of this one.
	 */
	public Session.Ref<Node2> getTypeRef() {
		return nextRef;
	}

	public void setType(Node2 type) {
		nextRef = Session.refOf(type);
		markModified();
	}

	public Session.Ref<Node2> getTargetRef() {
		return getTypeRef();
	}

	public Node2 getTarget() {
		return Session.resolve(getTargetRef());
	}

	public void setTarget(Node2 target) {
		setType(target);
	}

	public boolean needsMigration() {
		return false;
	}

	public void migrate(Node2 types, Session.Ref<Node2> templates) {
	}

	public void setHolder(HolderTypes holder) {
		this.holder = holder;
	}

	HolderTypes getHolder() {
		if (holder != null) return holder;
		Document d = getDocument();
		return d == null ? null : d.getUndoStack();
	}

	void setFilterRef(Session.Ref filter, boolean inherit) {
		filterRef = filter;
	}

	public void setFilter(Filter filter) {
		setFilterRef(Session.refOf(filter), false);
	}

	public Filter getFilter() {
		Filter f = (Filter) Session.resolve(filterRef);
		if (f != null) return f;
		Node2 p = getParent();
		if (p != null) return p.getFilter();
		Document d = getDocument();
		return d == null ? null : d.getFilter();
	}

	// ---- fields

	/**
	 * The fields of the node.
	 */
	public PropertyList getEntries() {
		if (fieldModel == null) fieldModel = createFieldModel();
		return fieldModel;
	}

	public PropertyList getItems() {
		return getEntries();
	}

	public PropertyList getProperties() {
		return getEntries();
	}

	protected void invalidateFieldModel() {
		fieldModel = null;
	}

	public void onSelectionChanged() {
		notifyChanged();
	}

	public IdentTable getIdentTable() {
		return IDENTS;
	}

	private static final IdentTable IDENTS = new IdentTable();

	/**
	 * Finds the key a field stands under; a node keeps no table of its own, so a key stands for
	 * itself.
	 */
	public static class IdentTable {
		public FlagEntry lookup(FlagEntry key, byte kind) {
			return key;
		}
	}

	SyncedEntryList getEntryList() {
		if (entryList == null) entryList = createEntryList();
		return entryList;
	}

	public void entriesChanged() {
		touch();
	}

	public Record getFieldRecord() {
		return new Record();
	}

	/**
	 * Replaces the node's fields.
	 */
	public void setRecord(TypedList<TaggedKey> fields) {
		// A plain node keeps no fields, and a locked one takes none.
		if (getFieldList() == null) return;
		PropertyList l = getEntries();
		if (l instanceof KeyFileList) ((KeyFileList) l).replaceItems(fields);
	}

	/**
	 * The fields of a node seen as the record of its kind.
	 */
	public class Record {
		public PropertyList.PropertyEntry addField(FlagEntry key, String value) {
			return getEntries().createEntry(key, value);
		}

		public TypedList<TaggedKey> copy() {
			return getEntries().toRecords();
		}

		/**
		 * Locks the record's fields against changes (bit 128 of their keys).
		 */
		public void protect() {
			for (PropertyList.PropertyEntry e : getEntries()) {
				FlagEntry k = e.getRawKey();
				if (k != null) k.setBits(true);
			}
			getEntries().beginChange();
		}
	}

	public byte[] getContent() {
		return content == null ? null : content.content;
	}

	public byte[] getData() {
		return getContent();
	}

	public void setData(byte[] data) {
		if (content == null) content = new Payload2();
		content.content = data;
		markModified();
	}

	// ---- account of the node

	public void setLinkId(int id) {
		Document d = getDocument();
		Link l = d == null ? null : d.findLink(id);
		accountRef = Session.refOf(l);
		markModified();
	}

	/**
	 * The account the node belongs to, or null.
	 */
	public Link getLink() {
		return Session.resolve(accountRef);
	}

	public void setUsername(String username) {
		Link l = Session.resolve(accountRef);
		if (l != null) l.setUsername(username);
	}

	// ---- attachments: links to segments, stored as the node's snapshots

	public ChildList getLinks() {
		if (childLinks == null) childLinks = new ChildList();
		return childLinks;
	}

	public boolean link(Session.Ref<Segment> segment, Node2 target) {
		if (Session.isNull(segment) || target == null) return false;
		target.getLinks().add(new ChildLink(segment, Session.refOf(this)));
		target.markModified();
		return true;
	}

	public void insertLink(Session.Ref<Segment> segment, int index) {
		ChildList l = getLinks();
		int at = l.indexOf(segment);
		if (at < 0) return;
		ChildLink link = l.remove(at);
		l.add(Math.min(Math.max(index, 0), l.size()), link);
		markModified();
	}

	public ContentList getContents() {
		return new ContentList();
	}

	/**
	 * Attaches content with its data to the node.
	 */
	public boolean attach(MimeContent content, Segment data) {
		if (content == null || data == null) return false;
		ChildLink link = new ChildLink(Session.refOf(data), Session.refOf(this));
		link.content = content;
		getLinks().add(link);
		markModified();
		return true;
	}

	public ObjectList<StoreItem> getStoreItems() {
		if (storeItems == null) storeItems = new ObjectList<StoreItem>();
		return storeItems;
	}

	public void removeToken(ExpiryToken token) {
	}

	// ---- state

	protected void touch() {
		modifiedAt = DateTime.now();
		markModified();
	}

	/**
	 * The views of the node show it anew.
	 */
	protected void refreshViews() {
		refresh();
	}

	/**
	 * Binds the node's content to another filter; a plain node keeps none.
	 */
	protected boolean rebindFilter(Filter filter) {
		return false;
	}

	@Override
	protected void notifyChanged() {
		super.notifyChanged();
		Document d = getDocument();
		if (d != null) d.nodeChanged(this);
	}

	/**
	 * The sub-page sessions of the node; a plain node has none.
	 */
	protected TypedList<PageSession> getSessions() {
		return null;
	}

	protected void refreshPath() {
		Node2 p = getParent();
		parentUuid = p == null ? null : p.uuid;
		markModified();
	}

	// ---- statics

	public static void release(Session.Ref<Node2> ref) {
		Node2 n = Session.resolve(ref);
		if (n != null) n.release();
	}

	public static void discard(Segment segment) {
		if (segment != null) segment.release();
	}

	/**
	 * The decoded data of a segment as a seekable source (skip sets the absolute position); data
	 * that its filter gives only as a stream is read into memory. Null for a null segment or data
	 * that cannot be read.
	 */
	public static SkipSource sourceOf(Segment segment) {
		if (segment == null) return null;
		ByteSource data = segment.getBytes();
		if (data == null || data instanceof SkipSource) return (SkipSource) data;
		try {
			return new ByteArrayStream(ByteSources.readAll(data), false);
		} catch (WrappedException e) {
			return null;
		}
	}

	public static void releaseSegments(PersistentList<Segment> segments) {
		if (segments == null) return;
		for (Object o : segments) discard((Segment) o);
		segments.clear();
	}

	// ---- nested types

	/**
	 * The children as an AbstractObjectList over the stored list.
	 */
	private class Children extends AbstractObjectList<Node2> {
		void refreshed() {
			onRefresh();
		}

		@Override
		protected Node2 getAt(int index) {
			return getChildList().get(index);
		}

		@Override
		protected int count() {
			return getChildList().size();
		}

		@Override
		protected void doInsert(int index, Node2 item) {
			insertChild(item, index);
		}

		@Override
		protected void doRemove(int index) {
			removeChild(getAt(index));
		}

		@Override
		protected Node2 doSet(int index, Node2 item) {
			Node2 old = getAt(index);
			removeChild(old);
			insertChild(item, index);
			return old;
		}

		@Override
		protected void doClear() {
			while (count() > 0) doRemove(count() - 1);
		}

		@Override
		protected void doMove(int from, int to) {
			getAt(from).moveTo(Node2.this, to);
		}
	}

	/**
	 * A link of the node to a stored segment (an attachment), with the content that describes it.
	 */
	public static class ChildLink {
		final Session.Ref<Segment> target;
		final Session.Ref<Node2> owner;
		MimeContent content;
		/** The stored content, read when first asked for: it can't be read while the safe is locked. */
		LazyValue<MimeContent> holder;

		ChildLink(Session.Ref<Segment> target, Session.Ref<Node2> owner) {
			this.target = target;
			this.owner = owner;
		}

		public int getKey() {
			return target == null ? 0 : target.getId();
		}

		public Session.Ref<Node2> getRef() {
			return owner;
		}

		public Session.Ref<Segment> getTargetRef() {
			return target;
		}

		public Segment getValue() {
			return Session.resolve(target);
		}

		public MimeContent getContent() {
			if (content == null && holder != null) content = LazyValue.valueOrNull(holder);
			return content;
		}

		public MimeContent getHandle() {
			return getContent();
		}

		/**
		 * The attachment's data as a seekable source, or null when the segment is gone.
		 */
		public SkipSource openSource() {
			return sourceOf(getValue());
		}

		public boolean isActive() {
			return !Session.isNull(target);
		}
	}

	/**
	 * The links of a node, read from its snapshots; each link added or removed is added to or
	 * removed from the snapshots too, so that the links are stored with the node.
	 */
	public class ChildList extends ArrayList<ChildLink> {
		ChildList() {
			if (snapshots == null) snapshots = new TypedList<Snapshot>();
			for (Snapshot s : snapshots) {
				ChildLink link = new ChildLink(s.getWrapper(), Session.refOf(Node2.this));
				link.holder = s.getHolder();
				super.add(link);
			}
		}

		@Override
		public boolean add(ChildLink link) {
			add(size(), link);
			return true;
		}

		@Override
		public void add(int index, ChildLink link) {
			super.add(index, link);
			snapshots.add(index, new Snapshot(new LazyValue<MimeContent>(getFilter(), link.getContent()), link.target));
		}

		@Override
		public ChildLink remove(int index) {
			snapshots.remove(index);
			return super.remove(index);
		}

		public int indexOf(Session.Ref<Segment> segment) {
			for (int i = 0; i < size(); i++)
				if (Session.sameRef(get(i).target, segment)) return i;
			return -1;
		}

		public boolean removeRef(Session.Ref<Segment> segment) {
			int i = indexOf(segment);
			if (i < 0) return false;
			remove(i);
			return true;
		}
	}

	/**
	 * The contents of a node seen as a list: its links to segments.
	 */
	public class ContentList {
		public int size() {
			return getLinks().size();
		}

		public int find(Session.Ref<Segment> segment) {
			return getLinks().indexOf(segment);
		}

		public ContentItem remove(int index) {
			if (index < 0 || index >= size()) return null;
			ContentItem item = new ContentItem(getLinks().remove(index));
			markModified();
			return item;
		}

		public void insert(int index, ContentItem item, boolean notify) {
			if (item == null) return;
			getLinks().add(Math.min(Math.max(index, 0), size()), item.link);
			markModified();
			if (notify) notifyChanged();
		}

		/**
		 * Puts a removed item back: the segment with the content kept for undo.
		 */
		public ContentItem restore(LazyValue<MimeContent> content, Session.Ref<Segment> segment, int index) {
			if (Session.isNull(segment)) return null;
			ChildLink link = new ChildLink(segment, Session.refOf(Node2.this));
			MimeContent m = content == null ? null : content.load();
			link.content = m;
			ContentItem item = new ContentItem(link);
			insert(index, item, true);
			return item;
		}
	}

	/**
	 * One item of a ContentList.
	 */
	public static class ContentItem {
		final ChildLink link;

		ContentItem(ChildLink link) {
			this.link = link;
		}

		public MimeContent getContent() {
			return link.getContent();
		}

		public Session.Ref<Segment> getSegmentRef() {
			return link.target;
		}

		/**
		 * An item can be kept for undo when its content is known.
		 */
		public boolean isUndoable() {
			return link.getContent() != null;
		}
	}

	/**
	 * A key of the node: the filter it was made under and the transform it gives.
	 */
	public static class KeyHolder {
		public final Filter filter;
		public final KeyedTransformChain chain;

		public KeyHolder(Filter filter, KeyedTransformChain chain) {
			this.filter = filter;
			this.chain = chain;
		}
	}

	/**
	 * A session of a sub page: the block its content is kept in.
	 */
	public static class PageSession {
		LazyValue<MimeContent> block;

		public LazyValue<MimeContent> getBlock() {
			return block;
		}
	}

	/**
	 * A page shown inside a node, backed by a PageSession.
	 */
	public static class SubPage {
		private final PageSession session;

		public SubPage(PageSession session) {
			this.session = session;
		}

		public PageSession getSession() {
			return session;
		}

		public MimeContent getContent() {
			return session == null ? null : LazyValue.valueOrNull(session.block);
		}
	}
}
