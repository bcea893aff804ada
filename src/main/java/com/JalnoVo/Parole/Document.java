package com.JalnoVo.Parole;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import app.jobs.Chainable;
import app.resolve.ResolverRegistry;
import app.list.AbstractObjectList;
import app.list.WeakList;
import app.serial.BinaryReader;
import app.serial.ByteTransform;
import app.serial.ChunkedBuffer;
import app.serial.DateTime;
import app.serial.Filter;
import app.serial.LazyValue;
import app.serial.ObjectList;
import app.serial.Persistent;
import app.serial.PersistentList;
import app.serial.Segment;
import app.serial.Session;
import app.serial.StoreTag;

/**
 * The root object of a safe (the target of its DocumentRoot session): the root node, the system
 * nodes (by role, see Strings), the filters (the first one is the root filter the password
 * unlocks), the keys, the owner's account, the selection and the undo stack.
 */
public class Document extends Persistent {
	// The stored fields, in the order DocumentCodec2 (format 9) writes them. nodes holds the
	// system nodes at the index of their role; filters holds the root filter first.
	Session.Ref<SessionManager> sessionManager;
	Session.Ref<Node2> rootNode;
	int version;
	String title;
	Session.Ref<ItemSet2> itemSet;
	Session.Ref<EMailBindingStore> bindingStore;
	Session.Ref<LinkedEntries> linkedEntries;
	LazyValue<String> caption;
	String description;
	Session.Ref<MailIdentity> ownerGroup;
	Session.Ref<ChainedCipherLink> cipherLink;
	int state;
	UUID id;
	Session.Ref<PaddedKeyEncryptor> keyEncryptor;
	Session.Ref<CipherStream> cipherStream;
	Session.Ref<ArticleData.SectionItem> sectionItem;
	int revision;
	PersistentList<Profile> profiles;
Session.Ref<Link> account;
	Session.Ref<MailIdentity> defaultGroup;
	byte mode;
	boolean readOnly;
	Session.Ref<DownloadQueue> downloadQueue;
	Session.Ref<HolderTypes> undoStack;
	byte kind;
	boolean modified;
	Session.Ref<Node2> currentNode;
	byte[] data;
	Session.Ref<NodeContainer> nodeContainer;
	Session.Ref<ArticleData.SectionItem> lastSectionItem;
	Session.Ref<ElementChain> elementChain;
	Document.DocumentOptions options;
	PersistentList<Link> accounts;
	int nextId;
	PersistentList<Node2> nodes;
	Session.Ref<Node2> startNode;
	Session.Ref<EntryIndex> entryIndex;
	Session.Ref<Node2> homeNode;
	Session.Ref<DualWrappedKey> dualWrappedKey;
	Session.Ref<EncryptionFilter> encryptionFilter;
	Session.Ref<PaddedKeyEncryptor> backupKeyEncryptor;
	Session.Ref<CipherStream> backupCipherStream;
	PersistentList<Filter> filters;
	byte level;
	int status;

	// The same slots under the names of the older formats and the partial codecs (formats 6 and
	// 8); only those codecs read and write them.
	PersistentList<Link> accountList;
	Session.Ref<Link> accountRef;
	Session.Ref<ArticleData.SectionItem> altSectionRef;
	Session.Ref<EMailBindingStore> bindingStoreRef;
	Session.Ref<ElementChain> chainRef;
	Session.Ref<CipherStream> cipher;
	Session.Ref<CipherStream> cipherKey;
	Session.Ref<CipherStream> cipherRef;
	Session.Ref<NodeContainer> containerRef;
	int count;
	int depth;
	boolean dirty;
	UUID docId;
	PersistentList<Node2> elements;
	boolean enabled;
	Session.Ref<PaddedKeyEncryptor> encryptor;
	Session.Ref<PaddedKeyEncryptor> encryptorRef;
	Session.Ref<Node2> endRef;
	int extent;
	Session.Ref<EncryptionFilter> filter;
	PersistentList<Filter> filterList;
	Session.Ref<EncryptionFilter> filterRef;
	Session.Ref<Node2> firstNode;
	Session.Ref<MailIdentity> groupRef;
	Session.Ref<HolderTypes> holderRef;
	Session.Ref<MailIdentity> identityRef;
	Document.DocumentOptions indexedValue;
	Session.Ref<ItemSet2> itemSetRef;
	Session.Ref<PaddedKeyEncryptor> keyEncryptorRef;
	Session.Ref<PaddedKeyEncryptor> keyRef;
	Session.Ref<Node2> lastNode;
	Session.Ref<LinkedEntries> linkedRef;
	boolean locked;
	boolean lockedA;
	boolean lockedB;
	Session.Ref<SessionManager> manager;
	byte modeA;
	byte modeB;
	byte modeC;
	PersistentList<Node2> nodeList;
	Session.Ref<Node2> nodeRef;
	int order;
	Session.Ref<MailIdentity> owner;
	Session.Ref<Node2> parentNode;
	byte[] payload;
	Session.Ref<MailIdentity> primaryGroup;
	Session.Ref<Node2> rootRef;
	Session.Ref<CipherStream> secondCipherRef;
	Session.Ref<MailIdentity> secondaryGroup;
	Session.Ref<ArticleData.SectionItem> section;
	Session.Ref<ArticleData.SectionItem> sectionRef;
	Session.Ref<SessionManager> sessionManagerRef;
	Session.Ref<SessionManager> sessionRef;
	Session.Ref<SessionManager> sessions;
	int size;
	Session.Ref<Node2> startRef;
	byte tag;
	Session.Ref<HolderTypes> undoRef;
	UUID uuid;
	boolean visible;
	Session.Ref<DualWrappedKey> wrappedKey;

	/** System node roles run from 0 to 63. */
	private static final int SYSTEM_NODES = 64;

	// not stored
	/** The licence state the menus read: the safe's lock and the app store's purchase state. */
	public final License license = new License(this);
	WeakList<PageTaskController> cachedEntries;
	Object cachedSchema;
	private boolean detached;
	private boolean restoreMode;
	private final ArrayList<Node2> selection = new ArrayList<Node2>();
	final ArrayList<ObservedView> views = new ArrayList<ObservedView>();
	final ObjectList<StoreItem> deletedItems = new ObjectList<StoreItem>();
	final KeySet keys = new KeySet();
	final Changes changed = new Changes();
	final CipherSlot cipherSlot = new CipherSlot();
	final ContentLog contentLog = new ContentLog();
	final LinkCounts linkCounts = new LinkCounts();
	final Groups groups = new Groups();
	final Groups rootGroup = groups;
	final Identity identity = new Identity();
	final MailService mailService = new MailService();
	final OwnerProfile profile = new OwnerProfile();
	final RootHolder rootHolder = new RootHolder();
	final RootNodes rootNodes = new RootNodes();
	final TypeBundle typeBundle = new TypeBundle();
	final User user = new User();
	private final ArrayList<PageTaskController> controllers = new ArrayList<PageTaskController>();
	private final ArrayList<ExpiryToken> tokens = new ArrayList<ExpiryToken>();
	private final HashMap<Session.Ref<PaddedKeyEncryptor>, Session.Ref<? extends Persistent>> encryptors = new HashMap<>();

	/**
	 * A new document: its root filter (locked until a password is set with initCrypter), its root
	 * node and its undo stack.
	 */
	public Document(Session session) {
		super(session);
		id = UUID.randomUUID();
		version = 9;
		filters = new PersistentList<Filter>();
		nodes = new PersistentList<Node2>();
		accounts = new PersistentList<Link>();
		profiles = new PersistentList<Profile>();
		filters.add(new EncryptedNode(session));
	}

	protected Document(StoreTag tag) {
		super(tag);
	}

	// ---- time

	public static long currentTime() {
		return System.currentTimeMillis();
	}

	public static long now() {
		return currentTime();
	}

	// ---- state

	public boolean isOpen() {
		Session s = getContext();
		return !detached && s != null && !s.isClosed();
	}

	/**
	 * Locked while the root filter cannot decrypt: before the password is given, and after its
	 * lifetime ran out.
	 */
	public boolean isLocked() {
		Filter f = getFilter();
		return f == null || !f.isValid(false);
	}

	/**
	 * Protected once the root filter holds a password check.
	 */
	public boolean isProtected() {
		Filter f = getFilter();
		return f instanceof EncryptedNode && ((EncryptedNode) f).getKeyBytes() != null;
	}

	public boolean isEncrypted() {
		return isProtected();
	}

	/**
	 * Has its root cipher but no password yet: a new safe, whose first password sets the key.
	 */
	public boolean isCrypted() {
		return getFilter() instanceof EncryptedNode && !isProtected();
	}

	/** The root cipher of the safe, the one its password unlocks; null when it has none. */
	public EncryptedNode crypter() {
		Filter f = getFilter();
		return f instanceof EncryptedNode ? (EncryptedNode) f : null;
	}

	/** Whether the safe's key is of a cipher mode this app has. */
	public boolean hasKnownKey() {
		EncryptedNode c = crypter();
		return c != null && c.keyInfo().isKnown();
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public boolean isRestoreMode() {
		return restoreMode;
	}

	public void setActive(boolean active) {
		restoreMode = !active;
	}

	public boolean isSharingEnabled() {
		return !readOnly && isProtected();
	}

	public void setModified(boolean modified) {
		this.modified = modified;
		markModified();
	}

	public void notifyModified() {
		revision++;
		markModified();
	}

	/**
	 * Tells of a change made to the document from outside (a node's flags): a new revision, to be
	 * saved.
	 */
	@Override
	public void notifyChanged() {
		notifyModified();
	}

	/**
	 * The lists kept in step with the document (search, trees, counts) count their items anew.
	 */
	public void updateCounts() {
		refreshEntries();
	}

	public byte getStructureLevel() {
		return level;
	}

	public void setStructureLevel(byte level) {
		this.level = level;
		markModified();
	}

	public void setDepth(int depth) {
		this.depth = depth;
	}

	public String getName() {
		return title;
	}

	public String getLocation() {
		return title;
	}

	/**
	 * The session is gone: the document lets go of its caches.
	 */
	void detach(boolean reachedByTrail) {
		detached = true;
		cachedEntries = null;
		cachedSchema = null;
		selection.clear();
	}

	void refreshEntries() {
		for (PageTaskController c : new ArrayList<PageTaskController>(controllers)) c.restart();
	}

	void attachBlob(ChunkedBuffer blob) {
	}

	// ---- filters and keys

	/**
	 * The root filter of the document: the one the password unlocks.
	 */
	public Filter getFilter() {
		return filters == null || filters.size() < 1 ? null : (Filter) filters.get(0);
	}

	public Filter getFilter(boolean write) {
		return getFilter();
	}

	public Filter findFilter(boolean write) {
		return getFilter(write);
	}

	public Filter getDefaultFilter() {
		return getFilter();
	}

	public Filter getRootFilter() {
		return getFilter();
	}

	public Filter getDefaultCipher() {
		return getFilter();
	}

	public Filter getEncryption() {
		return getFilter();
	}

	/**
	 * Makes filter the root filter of the document (a copy brings the key of its source).
	 */
	public void setEncryption(Filter filter) {
		if (filter == null || getFilter() == filter) return;
		filters.remove(filter);
		filters.add(0, filter);
		markModified();
	}

	public Filter getKeyContext() {
		return getFilter();
	}

	public Filter getStorage() {
		return getFilter();
	}

	public Filter getEncodedData(boolean write) {
		return getFilter(write);
	}

	public Filter getStoreId() {
		return getFilter();
	}

	/**
	 * The key pair of the safe (its private part wrapped by the root filter), made on first use
	 * while the safe is unlocked: what is written for the owner without the password (share uses,
	 * exports) is encrypted with its public part.
	 */
	public PaddedKeyEncryptor getEncryptor() {
		PaddedKeyEncryptor e = Session.resolve(keyEncryptor);
		if (e == null && isOpen() && !isLocked()) {
			try {
				e = new PaddedKeyEncryptor(getContext(), com.JalnoVo.Parole.crypto.RsaKey.generate(4));
			} catch (java.security.NoSuchAlgorithmException x) {
				return null;
			}
			keyEncryptor = Session.refOf(e);
			markModified();
		}
		return e;
	}

	public PaddedKeyEncryptor getDefaultEncryptor() {
		return getEncryptor();
	}

	public CipherStream getCipher() {
		return Session.resolve(cipherStream);
	}

	/**
	 * The key the document's sync data is wrapped with.
	 */
	public PaddedKeyEncryptor getKeyData() {
		return getEncryptor();
	}

	/**
	 * The filter that stands for key after a change of the keys; the root filter for a filter
	 * the document no longer keeps.
	 */
	public Filter resolveFilter(Filter key) {
		if (key == null || filters.contains(key)) return key;
		return getFilter();
	}

	/**
	 * Adds a filter to the document's filters; the first one is the root filter.
	 */
	public void register(EncryptedNode node) {
		if (node == null || filters.contains(node)) return;
		filters.add(node);
		markModified();
	}

	/**
	 * Keeps an encryptor copied into the document with its entry.
	 */
	public void register(Session.Ref<PaddedKeyEncryptor> encryptor, Session.Ref<? extends Persistent> entry) {
		encryptors.put(encryptor, entry);
	}

	// ---- nodes

	/**
	 * The root of the document's tree, made on first use.
	 */
	public Node2 getRootNode() {
		Node2 root = Session.resolve(rootNode);
		if (root == null) {
			root = new ReferenceNode(this);
			rootNode = Session.refOf(root);
			markModified();
		}
		return root;
	}

	public Node2 getRoot() {
		return getRootNode();
	}

	/**
	 * The system node with the given role, null when there is none.
	 */
	public Node2 getSystemNode(int id) {
		if (id < 0 || nodes == null || id >= nodes.size()) return null;
		Node2 n = (Node2) nodes.get(id);
		return n != null && n.isValid() ? n : null;
	}

	public void setSystemNode(int id, Node2 node) {
		if (id < 0 || id >= SYSTEM_NODES) throw new IllegalArgumentException("system node " + id);
		if (nodes == null) nodes = new PersistentList<Node2>();
		while (nodes.size() <= id) nodes.add(null);
		nodes.set(id, node);
		markModified();
	}

	public Node2 getSpecialNode(int id) {
		return getSystemNode(id);
	}

	public Node2 findSystemNode(int id) {
		return getSystemNode(id);
	}

	public Node2 findNode(int id) {
		return getSystemNode(id);
	}

	public Node2 getNode(int id) {
		return getSystemNode(id);
	}

	public Node2 getElement(int id) {
		return getSystemNode(id);
	}

	public Node2 getRecord(int id) {
		return getSystemNode(id);
	}

	public void putRecord(int id, Node2 node) {
		setSystemNode(id, node);
	}

	/**
	 * The node the user is at.
	 */
	public Node2 getElement() {
		return Session.resolve(currentNode);
	}

	public Node2 getCurrentNode() {
		return getElement();
	}

	/**
	 * True when a node of the tree has an attachment (a link to a stored segment).
	 */
	public boolean hasAttachments() {
		return hasAttachments(getRootNode());
	}

	private static boolean hasAttachments(Node2 node) {
		if (node == null) return false;
		for (Node2.ChildLink l : node.getLinks()) if (l.isActive()) return true;
		for (Node2 child : node.getChildren()) if (hasAttachments(child)) return true;
		return false;
	}

	public Node2 getLockedNode() {
		return isLocked() ? getRootNode() : null;
	}

	/**
	 * The chain the accounts mark their place in when they are locked, made on first use.
	 */
	public Session.Ref<ElementChain> getChainRef() {
		if (Session.resolve(elementChain) == null && isOpen()) {
			elementChain = Session.refOf(new ElementChain(getContext()));
			markModified();
		}
		return elementChain;
	}

	/**
	 * The undo stack, made on first use.
	 */
	public HolderTypes getUndoStack() {
		HolderTypes h = Session.resolve(undoStack);
		if (h == null && isOpen()) {
			h = new HolderTypes(this);
			undoStack = Session.refOf(h);
			markModified();
		}
		return h;
	}

	/**
	 * The share grants of the safe, made on first use.
	 */
	public SessionManager getSessions() {
		SessionManager m = Session.resolve(sessionManager);
		if (m == null && isOpen()) {
			m = new SessionManager(getContext());
			sessionManager = Session.refOf(m);
			markModified();
		}
		return m;
	}

	public void nodeChanged(Node2 node) {
		revision++;
	}

	public void registerChange(ReferenceNode node) {
		nodeChanged(node);
	}

	public void invalidateGroup(Node2 group) {
		nodeChanged(group);
	}

	public void layoutGroup(Node2 group) {
		nodeChanged(group);
	}

	// ---- selection

	public Node2 getSelection() {
		return selection.isEmpty() ? null : selection.get(selection.size() - 1);
	}

	public Node2 getSelected() {
		return getSelection();
	}

	public void select(Node2 node) {
		selection.clear();
		if (node != null) selection.add(node);
		currentNode = Session.refOf(node);
		updateSelection();
	}

	public void updateSelection() {
		for (PageTaskController c : new ArrayList<PageTaskController>(controllers)) c.restart();
	}

	// ---- registrations

	public void register(PageTaskController controller) {
		if (controller != null && !controllers.contains(controller)) controllers.add(controller);
	}

	public void unregister(PageTaskController controller) {
		controllers.remove(controller);
	}

	public void unregister(Node2 node) {
		selection.remove(node);
	}

	public void removeToken(ExpiryToken token) {
		tokens.remove(token);
	}

	// ---- accounts

	/**
	 * The account of the document's owner.
	 */
	/**
	 * The account of the safe, made on first use.
	 */
	public Link getAccount() {
		Link a = Session.resolve(account);
		if (a == null && isOpen()) {
			a = new Link(getContext());
			account = Session.refOf(a);
			accounts.add(a);
			markModified();
		}
		return a;
	}

	public Link getLink() {
		return getAccount();
	}

	Session.Ref<Link> currentAccountRef() {
		return account;
	}

	/**
	 * The account with the given id.
	 */
	public Link findLink(int id) {
		for (Object o : accounts) {
			Link l = (Link) o;
			if (l != null && l.getId() == id) return l;
		}
		Link a = getAccount();
		return a != null && a.getId() == id ? a : null;
	}

	/**
	 * The credential field of the given kind (1 user name, 2 password, 3 e-mail: the field roles
	 * of Strings) of the node the user is at, null when it has none with a value or the safe is
	 * locked.
	 */
	public PropertyList.PropertyEntry getCredential(int kind) {
		Node2 node = getCurrentNode();
		if (node == null || isLocked()) return null;
		PropertyList fields = node.getEntries();
		int i = fields.indexOfKind((byte) kind);
		PropertyList.PropertyEntry field = i < 0 ? null : fields.get(i);
		return field != null && !app.util.StringUtils.isEmpty(field.getDisplayName()) ? field : null;
	}

	public Profile getGrantFor(Link link) {
		if (link == null) return null;
		for (Object o : profiles) {
			Profile p = (Profile) o;
			if (p != null && Session.sameRef(p.ownerRef, Session.refOf(link))) return p;
		}
		return null;
	}

	// ---- replicas, the sync server and its profiles

	/**
	 * The replicas of the safe: its account links (the local one, the sync server's, those of
	 * other devices).
	 */
	public PersistentList<Link> getRepliks() {
		return accounts;
	}

	/** The account link with this URL, null when there is none. */
	public Link findLink(String url) {
		if (url == null) return null;
		for (Object o : accounts) {
			Link l = (Link) o;
			if (l != null && url.equals(l.getUrl())) return l;
		}
		return null;
	}

	/** The safe's account on its sync server: the account link connected last, null before. */
	public Link getServerLink() {
		for (int i = accounts.size() - 1; i >= 0; i--) {
			Link l = (Link) accounts.get(i);
			if (l != null && !l.isRoot() && l.isLockedWithUrl()) return l;
		}
		return null;
	}

	/** Whether the safe is connected to its sync server: it shares a session key with it. */
	public boolean isConnected() {
		return getCipher() != null && getServerLink() != null;
	}

	/**
	 * Connects the safe to the sync server at url: its account link there (made on first use, it
	 * goes by the local account's identity) is named to the server, which answers with the
	 * session key both sides seal key items with (the cipher). Null when the safe is locked or
	 * the server can't be reached.
	 */
	public Link connect(String url) {
		if (url == null || !isOpen() || isLocked()) return null;
		ResolverRegistry.Provider provider = ResolverRegistry.findProvider(url);
		ByteTransform channel = provider == null ? null : provider.open(getUuid());
		if (channel == null) return null;
		Link local = getAccount();
		if (local.getUsername() == null) local.applyDefaultUsername();
		Link server = findLink(url);
		if (server == null) {
			server = new Link(getContext(), true);
			server.setUsername(local.getUsername());
			server.setUrl(url);
			accounts.add(server);
			markModified();
		}
		Session.Exchange exchange = new Session.Exchange(getContext(), getStatistics().wrapStream(channel));
		exchange.send(new AccountRefHolders.Lock(server, local.getDisplayName()));
		AccountRefHolders.Lock answer = (AccountRefHolders.Lock) exchange.receive(AccountRefHolders.Lock.class);
		if (answer == null || answer.getData() == null) return null;
		if (getCipher() == null) {
			BinaryReader key = new BinaryReader(answer.getData());
			com.JalnoVo.Parole.crypto.RsaKey rsa = com.JalnoVo.Parole.crypto.RsaKey.decodePublicKey(key.readByteArray());
			if (rsa == null || !rsa.importPrivateExponent(key.readByteArray())) return null;
			cipherStream = Session.refOf(new CipherStream(new PaddedKeyEncryptor(getContext(), rsa)));
			markModified();
		}
		return server;
	}

	/** A copy of the safe's profiles (the accounts it holds on servers and the grants). */
	public ArrayList<Profile> getProfiles() {
		ArrayList<Profile> list = new ArrayList<Profile>();
		if (profiles != null) for (Object o : profiles) if (o != null) list.add((Profile) o);
		return list;
	}

	/** The master account: the profile whose subscription carries the master flag (4). */
	public Profile getMasterProfile() {
		for (Profile p : getProfiles()) if (p.hasFlags(4)) return p;
		return null;
	}

	/** The profile a link takes its account from: its grant for the safe's own account. */
	public Profile getSourceProfile(Link link) {
		return link == null ? null : link.resolveGrant();
	}

	/**
	 * The profile that goes by id between the safe and its server, updated with what the other
	 * side tells of it; one new to the safe is added to its profiles, owned by the server
	 * account.
	 */
	public Profile takeProfile(UUID id, String name, long timeout, int flags) {
		if (profiles == null) profiles = new PersistentList<Profile>();
		Profile p = null;
		for (Object o : profiles) if (o != null && id.equals(((Profile) o).getWireId())) p = (Profile) o;
		if (p == null && getContext().findByUuid(id) instanceof Profile) p = (Profile) getContext().findByUuid(id);
		if (p == null) {
			p = new Profile(getContext());
			p.setDeviceId(id);
			p.ownerRef = Session.refOf(getServerLink());
			profiles.add(p);
			markModified();
		}
		p.update(name, timeout, flags);
		return p;
	}

	/**
	 * Takes the profiles the sync server holds for the safe's account: those it no longer holds
	 * are dropped. False when the server can't be asked.
	 */
	public boolean reloadProfiles() {
		Link server = getServerLink();
		PersistentList<Profile> held = server == null ? null : new QueryClient(server).listItems();
		if (held == null) return false;
		for (Profile p : getProfiles())
			if (p.isOwnedBy(server) && !held.contains(p)) profiles.remove(p);
		markModified();
		return true;
	}

	/** Marks a replica synced now. */
	public void markSynced(Link replik) {
		if (replik != null && replik.updateParent(DateTime.now())) markModified();
	}

	public NamedRevisions getHistory() {
		Link a = getAccount();
		return a == null ? null : a.getHistory();
	}

	public ArticleData.SectionItem getSection() {
		return Session.resolve(sectionItem);
	}

	/**
	 * The addresses known to the safe: the store binding mail addresses to identities, made on
	 * first use.
	 */
	public EMailBindingStore getAddresses() {
		EMailBindingStore s = Session.resolve(bindingStore);
		if (s == null && isOpen()) {
			s = new EMailBindingStore(getContext());
			bindingStore = Session.refOf(s);
			markModified();
		}
		return s;
	}

	public ObjectList<StoreItem> getStoreItems() {
		return deletedItems;
	}

	public EntryIndex getRegistry() {
		return Session.resolve(entryIndex);
	}

	public UsageMeter getStatistics() {
		Link a = getAccount();
		return a == null ? null : a.getAttachment();
	}

	public Counter getCounter() {
		return new Counter();
	}

	/**
	 * The queue the document's background jobs run in.
	 */
	public TaskQueue getTaskQueue() {
		if (taskQueue == null) taskQueue = new TaskQueue();
		return taskQueue;
	}

	private TaskQueue taskQueue;

	/**
	 * The background job the document's queue runs or has waiting, null while the queue is idle.
	 */
	public Chainable getActiveTask() {
		return taskQueue == null ? null : taskQueue.getActiveTask();
	}

	public Settings getSettings() {
		return settings;
	}

	public final Settings settings = new Settings();

	/**
	 * The owner's (primary) mail identity, null until one is made.
	 */
	public MailIdentity getOwnerIdentity() {
		return groups.getPrimary();
	}

	/**
	 * The address a grant gives the owner's identity, as Variant makes it: the grant's name as a
	 * dotted local part at the safe's id, with the owner's address as display name.
	 */
	public EmailAddress getTokenAddress(SessionManager.Grant grant) {
		MailIdentity m = groups.getPrimary();
		return new EmailAddress(profile.getUuid(), PathFormatter.toLowerDottedPath(grant.getName()),
				m == null ? null : m.getAddress());
	}

	/**
	 * The settings the document's owner identity gives.
	 */
	public class Settings {
		/**
		 * The mail domain of the owner's address.
		 */
		public String getDomain() {
			EmailAddress a = identity.getCurrent();
			return a == null ? null : a.domain;
		}

		/**
		 * The SMTP server of the owner's mail account, null when none is set.
		 */
		public String getHost() {
			MailIdentity m = groups.getPrimary();
			String[] a = m == null ? null : m.getMailAccount();
			return a == null || app.util.StringUtils.isEmpty(a[0]) ? null : a[0];
		}
	}

	public ChainedCipherLink openLink(boolean create) {
		return Session.resolve(cipherLink);
	}

	// ---- the parts of the document

	/**
	 * Counts the documents' exports.
	 */
	public class Counter {
		public void add(int n) {
			nextId += n;
			markModified();
		}
	}

	/**
	 * The keys of the document: the wrapped key, the cipher stream and the owner's identity.
	 */
	class KeySet {
		DualWrappedKey resolve() {
			return Session.resolve(dualWrappedKey);
		}

		CipherStream getStream() {
			return Session.resolve(cipherStream);
		}

		MailIdentity getOwner() {
			return Session.resolve(ownerGroup);
		}
	}

	/**
	 * Tells of changed stored objects.
	 */
	class Changes {
		void fire(Session.Ref<?> ref, Object detail) {
			notifyModified();
		}
	}

	/**
	 * The chained cipher of the document's pages.
	 */
	class CipherSlot {
		ChainedCipherLink getCrypter() {
			return Session.resolve(cipherLink);
		}

		Filter getFilter() {
			ChainedCipherLink c = getCrypter();
			return c != null ? c : Document.this.getFilter();
		}
	}

	/**
	 * Keeps count of the content changes of the nodes.
	 */
	class ContentLog {
		void recordRemoval(Node2 parent, Session.Ref<Segment> segment, int index) {
			notifyModified();
		}

		void recordInsertion(Node2 parent, LazyValue<MimeContent> content, Session.Ref<Segment> segment, boolean moved) {
			notifyModified();
		}

		void recordTransfer(Session.Ref<Node2> from, Session.Ref<Segment> segment, Node2 to) {
			notifyModified();
		}
	}

	/**
	 * How many links point at each segment.
	 */
	class LinkCounts {
		private final HashMap<Integer, Integer> counts = new HashMap<Integer, Integer>();

		void add(Node2 node, int key, int delta) {
			Integer n = counts.get(key);
			int v = (n == null ? 0 : n) + delta;
			if (v <= 0) counts.remove(key);
			else counts.put(key, v);
		}
	}

	/**
	 * The document's own mail identities: the primary (defaultGroup) and the anonymous one
	 * (ownerGroup).
	 */
	class Groups {
		MailIdentity getPrimary() {
			return Session.resolve(defaultGroup);
		}

		MailIdentity getSecondary() {
			return Session.resolve(ownerGroup);
		}

		MailIdentity getSettings() {
			return getPrimary();
		}
	}

	/**
	 * The owner's mail address.
	 */
	class Identity {
		EmailAddress getCurrent() {
			MailIdentity m = groups.getPrimary();
			String a = m == null ? null : m.getPrimaryAddress();
			return a == null ? null : new EmailAddress(a);
		}
	}

	/**
	 * Where mail identities come from.
	 */
	class MailService {
		Session.Ref<MailIdentity> getRef() {
			return defaultGroup;
		}

		MailIdentity fetch(String emailUid, UUID domainUid) {
			EMailBindingStore s = Session.resolve(bindingStore);
			return s == null ? null : s.findByAddress(emailUid, false);
		}
	}

	/**
	 * The owner's profile: account, id and address.
	 */
	class OwnerProfile {
		/**
		 * The owner's mail identity: the primary one.
		 */
		MailIdentity getAccount() {
			return groups.getPrimary();
		}

		String getUuid() {
			return id == null ? null : id.toString();
		}

		EmailAddress getAddress() {
			return identity.getCurrent();
		}
	}

	/**
	 * The key at the root of the key tree.
	 */
	class RootHolder {
		DualWrappedKey getRootKey() {
			return keys.resolve();
		}
	}

	/**
	 * The top nodes of the document.
	 */
	class RootNodes {
		AbstractObjectList<Node2> toList() {
			return getRootNode().getChildren();
		}
	}

	/**
	 * The order of the accounts.
	 */
	class TypeBundle {
		void onPositionChanged(Link link, int from, int to) {
			notifyModified();
		}

		void onShareAdded(Session.Ref<?> share, Session.Ref<?> link) {
			notifyModified();
		}

		void markChanged(Link link) {
			notifyModified();
		}
	}

	/**
	 * The user of the document, as sections know him.
	 */
	class User {
		UUID getKey() {
			return id;
		}
	}

	/**
	 * Stored options of the document (key 116).
	 */
	public static class DocumentOptions {
		// the document the options belong to (not stored)
		Document owner;

		/** Whether the safe has its mail part: the mail root (system node 18). */
		public boolean hasMail() {
			return owner != null && owner.getSystemNode(18) != null;
		}

		/**
		 * The record stores nothing (it has no codec), so every option stands at the default the
		 * caller gives.
		 */
		public boolean isEnabled(boolean byDefault) {
			return byDefault;
		}
	}

	/**
	 * The document's stored options, made on first use.
	 */
	public DocumentOptions getOptions() {
		if (options == null) options = new DocumentOptions();
		options.owner = this;
		return options;
	}
}
