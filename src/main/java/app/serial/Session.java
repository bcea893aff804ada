package app.serial;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.UUID;
import java.util.zip.CRC32;

/**
 * The object store: the stored objects (Persistent) of one document over a BlobStore. Each object
 * has an id; its page in the store holds the key of its adapter and what the adapter writes. Other
 * objects are reached through Refs, which load their target on first use. flush() writes every
 * new or changed object and the header page (page 0: root id and the uuid of every object);
 * each page ends with a CRC32 of its bytes, so a damaged page is reported when it is read.
 * <p>
 * A subclass supplies the HydratorFactory (getFactory, also named buildHydratorFactory and
 * buildSchema) and the root object (createPersistent, also named createRoot and createBodyCodec).
 */
public class Session {

	private static final int HEADER_PAGE = 0;

	private final BlobStore store;
	private final HydratorFactory factory;
	private final Tag tag = new Tag();
	private final HashMap<Integer, Handle> handles = new HashMap<>();
	private final HashMap<Integer, Ref<?>> refs = new HashMap<>();
	private final HashMap<Integer, UUID> uuids = new HashMap<>();
	private final ArrayList<Resolver> resolvers = new ArrayList<>();
	private Persistent root;
	private int rootId;
	private int nextId;
	private boolean closed;

	public Session(BlobStore store) throws IOException {
		if (store == null)
			throw new NullPointerException("store");
		this.store = store;
		factory = getFactory(HydratorConfig.create());
		nextId = Math.max(1, store.getCount());
		if (store.hasPage(HEADER_PAGE))
			readHeader();
	}

	// ---- hooks of the subclasses

	protected HydratorFactory getFactory(HydratorConfig config) {
		return buildHydratorFactory(config);
	}

	protected HydratorFactory buildHydratorFactory(HydratorConfig config) {
		return buildSchema(config);
	}

	protected HydratorFactory buildSchema(HydratorConfig config) {
		return new HydratorFactory(config);
	}

	/**
	 * Creates the root of a new document.
	 */
	protected Persistent createPersistent() {
		return createRoot();
	}

	protected Persistent createRoot() {
		return createBodyCodec();
	}

	protected Persistent createBodyCodec() {
		return null;
	}

	/**
	 * An object was read from the store.
	 */
	protected void onAttached(Persistent target, StoreTag tag) {
	}

	protected void onStateChanged(boolean proxyState) {
	}

	/**
	 * Called at the start of flush(), before anything is written.
	 */
	protected void flushState() {
	}

	protected void applyMutation(int codeIndex, InstanceHolder mutation) {
	}

	/**
	 * Called by close() when the root was used.
	 */
	protected void onReleased(boolean reachedByTrail) {
	}

	/**
	 * A ChunkedBuffer was read from the store.
	 */
	protected void onBlobLoaded(ChunkedBuffer blob) {
	}

	// ---- the store

	public HydratorFactory hydrators() {
		return factory;
	}

	public BlobStore getStore() {
		return store;
	}

	public StoreTag storeTag() {
		return tag;
	}

	private TypeRegistry registry() {
		return factory.getCurrent();
	}

	/**
	 * The root object: read from the store, or made by createPersistent for a new one.
	 */
	public Persistent getTarget() {
		if (root == null) {
			if (rootId != 0) {
				root = findById(rootId);
			} else {
				root = createPersistent();
				if (root != null)
					rootId = root.getTypeId();
			}
		}
		return root;
	}

	public Persistent getRoot() {
		return getTarget();
	}

	/**
	 * Called by the Persistent(Session) constructor: gives a new object its id and uuid.
	 */
	public Handle attach(Persistent target) {
		if (closed)
			throw new IllegalStateException("session closed");
		Handle h = new Handle(this, nextId++, UUID.randomUUID(), target);
		h.state = 1;
		handles.put(h.id, h);
		uuids.put(h.id, h.uuid);
		return h;
	}

	void detach(Handle h) {
		if (handles.get(h.id) == h)
			handles.remove(h.id);
	}

	/**
	 * The Ref of an id; id 0 is the null ref.
	 */
	@SuppressWarnings("unchecked")
	public <T> Ref<T> refFor(int id) {
		Ref<?> ref = refs.get(id);
		if (ref == null) {
			ref = new Ref<T>(this, id);
			refs.put(id, ref);
		}
		return (Ref<T>) ref;
	}

	public <T> Ref<T> refAt(int id) {
		return refFor(id);
	}

	public <T> Ref<T> lookupRef(int key) {
		return refFor(key);
	}

	/**
	 * The object with this id, read from the store when it is not in memory yet; null when there
	 * is none.
	 */
	public Persistent findById(int id) {
		Handle h = handles.get(id);
		if (h != null)
			return h.state == 3 ? null : h.target;
		if (id == HEADER_PAGE || !store.hasPage(id))
			return null;
		return loadObject(id);
	}

	public Persistent findByUuid(UUID uuid) {
		if (uuid == null)
			return null;
		for (HashMap.Entry<Integer, UUID> e : uuids.entrySet())
			if (uuid.equals(e.getValue()))
				return findById(e.getKey());
		return null;
	}

	public Persistent findPersistent(UUID uuid) {
		return findByUuid(uuid);
	}

	boolean exists(int id) {
		Handle h = handles.get(id);
		if (h != null)
			return h.state != 3;
		return id != HEADER_PAGE && store.hasPage(id);
	}

	boolean isLoaded(int id) {
		return handles.containsKey(id);
	}

	/**
	 * Where a ChunkedBuffer hands large data; none here.
	 */
	public ChunkedBuffer.ChunkProvider getStreamProvider() {
		return null;
	}

	/**
	 * A ChunkedBuffer dropped its data.
	 */
	public void discard(ChunkedBuffer buffer) {
	}

	public boolean isClosed() {
		return closed;
	}

	private Persistent loadObject(int id) {
		byte[] page = readPage(id);
		BinaryReader reader = new BinaryReader(this, page, tag);
		short key = reader.readShort();
		Property<?> adapter = registry().getAdapterByKey(key);
		if (adapter == null)
			throw new HydrationException("page %d: no adapter with key %d", id, key);
		Object value = adapter.readValue(reader);
		if (!(value instanceof Persistent))
			throw new HydrationException("page %d: key %d gives no stored object", id, key);
		if (!reader.hasRemaining())
			throw new HydrationException("page %d: bytes left after the object", id);
		Persistent p = (Persistent) value;
		Handle h = new Handle(this, id, uuids.get(id), p);
		h.stored = true;
		handles.put(id, h);
		p.setHandle(h);
		p.preLoad();
		onAttached(p, tag);
		if (p instanceof ChunkedBuffer)
			onBlobLoaded((ChunkedBuffer) p);
		return p;
	}

	/**
	 * The bytes of a page, without the check sum; a missing, short or damaged page is reported.
	 */
	private byte[] readPage(int id) {
		// MemoryStore gives the whole page whatever the length asked for; -1 asks for all of it.
		byte[] data = store.readRange(id, -1);
		if (data == null)
			throw new HydrationException("page %d missing", id);
		if (data.length < 4)
			throw new HydrationException("page %d truncated", id);
		int n = data.length - 4;
		CRC32 crc = new CRC32();
		crc.update(data, 0, n);
		byte[] sum = new byte[4];
		System.arraycopy(data, n, sum, 0, 4);
		if ((int) crc.getValue() != Bytes.bytesToInt(sum))
			throw new HydrationException("page %d corrupt", id);
		byte[] body = new byte[n];
		System.arraycopy(data, 0, body, 0, n);
		return body;
	}

	private void writePage(int id, byte[] body) {
		CRC32 crc = new CRC32();
		crc.update(body, 0, body.length);
		byte[] page = new byte[body.length + 4];
		System.arraycopy(body, 0, page, 0, body.length);
		System.arraycopy(Bytes.intToBytes((int) crc.getValue()), 0, page, body.length, 4);
		store.writePage(id, page);
	}

	private void readHeader() {
		BinaryReader reader = new BinaryReader(this, readPage(HEADER_PAGE), tag);
		rootId = reader.readInt();
		int n = reader.readInt();
		if (n < 0)
			throw new HydrationException("page 0 corrupt");
		for (int i = 0; i < n; i++) {
			int id = reader.readInt();
			uuids.put(id, Bytes.bytesToUuid(reader.readBytes(16)));
		}
		if (!reader.hasRemaining())
			throw new HydrationException("page 0: bytes left after the index");
	}

	private void writeHeader() {
		ByteWriter writer = new ByteWriter(this, tag);
		writer.writeInt(rootId);
		ArrayList<Integer> ids = new ArrayList<>(uuids.keySet());
		Collections.sort(ids);
		writer.writeInt(ids.size());
		for (int id : ids) {
			writer.writeInt(id);
			writer.writeRaw(Bytes.uuidToBytes(uuids.get(id)));
		}
		writePage(HEADER_PAGE, writer.toByteArray());
	}

	/**
	 * Writes every new or changed object, drops deleted ones (state 3), writes the header and
	 * commits the store.
	 */
	public void flush() throws IOException {
		if (closed)
			throw new IllegalStateException("session closed");
		flushState();
		for (Resolver r : new ArrayList<>(resolvers))
			r.addListener(new Flush(this, true));
		getTarget();
		ArrayList<Integer> ids = new ArrayList<>(handles.keySet());
		Collections.sort(ids);
		for (int id : ids) {
			Handle h = handles.get(id);
			Persistent p = h.target;
			if (h.state == 3) {
				if (h.stored)
					store.deletePage(id);
				handles.remove(id);
				uuids.remove(id);
				continue;
			}
			if (h.stored && h.state == 0 && !p.hasPendingFlags())
				continue;
			writeObject(h);
			h.stored = true;
			h.state = 0;
			p.resetFlags();
			p.onSaved();
		}
		writeHeader();
		store.setCount(nextId);
		store.commit();
	}

	private void writeObject(Handle h) {
		Property adapter = registry().getAdapter(h.target.getClass());
		if (adapter == null || adapter.getTag() == 0)
			throw new HydrationException("no keyed adapter for %s", h.target.getClass().getName());
		ByteWriter writer = new ByteWriter(this, tag);
		writer.writeShort(adapter.getTag());
		adapter.writeObject(writer, h.target);
		writePage(h.id, writer.toByteArray());
	}

	/**
	 * Ends the session: what was not flushed is lost; the store is closed.
	 */
	public void close() throws IOException {
		if (closed)
			return;
		if (root != null) {
			onReleased(false);
			onStateChanged(false);
		}
		for (Resolver r : new ArrayList<>(resolvers))
			r.removeListener(this);
		closed = true;
		store.close();
	}

	void track(Resolver resolver) {
		if (resolver != null && !resolvers.contains(resolver))
			resolvers.add(resolver);
	}

	// ---- the Ref helpers the code calls on Session

	public static boolean isNullRef(Ref<?> ref) {
		return ref == null || ref.isNull();
	}

	public static boolean isNull(Ref<?> ref) {
		return isNullRef(ref);
	}

	public static boolean isEmptyRef(Ref<?> ref) {
		return ref == null || ref.isEmpty();
	}

	public static boolean isEmpty(Ref<?> ref) {
		return isEmptyRef(ref);
	}

	public static boolean isCleared(Ref<?> ref) {
		return isEmptyRef(ref);
	}

	public static boolean isInvalid(Ref<?> ref) {
		return isEmptyRef(ref);
	}

	public static boolean isSet(Ref<?> ref) {
		return !isNullRef(ref);
	}

	public static boolean isBound(Ref<?> ref) {
		return !isNullRef(ref);
	}

	public static <P extends Persistent> Ref<P> refOf(Persistent target) {
		return target == null ? null : target.getRef();
	}

	public static <P extends Persistent> Ref<P> ref(Persistent target) {
		return refOf(target);
	}

	public static <P extends Persistent> Ref<P> refTo(Persistent target) {
		return refOf(target);
	}

	public static <P extends Persistent> Ref<P> makeRef(Persistent target) {
		return refOf(target);
	}

	public static <P extends Persistent> Ref<P> toRef(Persistent target) {
		return refOf(target);
	}

	public static <T> T resolve(Ref<T> ref) {
		return ref == null ? null : ref.get();
	}

	public static <T> T dereference(Ref<T> ref) {
		return resolve(ref);
	}

	public static <T> T deref(Ref<T> ref) {
		return resolve(ref);
	}

	public static <T> T get(Ref<T> ref) {
		return resolve(ref);
	}

	public static <T> T referenced(Ref<T> ref) {
		return resolve(ref);
	}

	public static <T> T resolveRef(Ref<T> ref) {
		return resolve(ref);
	}

	public static Filter filterOf(Ref<? extends Filter> ref) {
		return resolve(ref);
	}

	/**
	 * The stored bytes of the referenced object as a stream, past the 6-byte head of a Blob page
	 * (its adapter key and its byte count): the data of a Blob without reading it into an object.
	 */
	public static SkipSource load(Ref<?> ref) {
		if (isNullRef(ref))
			return null;
		Session s = ref.session();
		if (!s.exists(ref.id))
			return null;
		Handle h = s.handles.get(ref.id);
		if (h != null && h.target instanceof Blob)
			return new ByteArrayStream(((Blob) h.target).getData(), false);
		return Blob.wrapSkipHeader(new ByteArrayStream(s.readPage(ref.id), false));
	}

	/**
	 * Same target: each of a and b may be an object or a Ref to one; null and null refs are
	 * equal.
	 */
	public static boolean same(Object a, Object b) {
		Ref<?> x = a instanceof Persistent ? ((Persistent) a).getRef() : (Ref<?>) a;
		Ref<?> y = b instanceof Persistent ? ((Persistent) b).getRef() : (Ref<?>) b;
		if (isNullRef(x))
			return isNullRef(y);
		return x.sameAs(y);
	}

	public static boolean sameRef(Object a, Object b) {
		return same(a, b);
	}

	public static boolean refersTo(Object a, Object b) {
		return same(a, b);
	}

	public static boolean refEquals(Object a, Object b) {
		return same(a, b);
	}

	public static boolean equalItems(Object a, Object b) {
		return same(a, b);
	}

	public static boolean sameTarget(Object a, Object b) {
		return same(a, b);
	}

	public static <T> Ref<T> copyRef(Ref<T> ref) {
		return ref == null ? null : new Ref<T>(ref.session, ref.id);
	}

	/**
	 * Drops the empty refs of the list (when remove) and tells whether it had any.
	 */
	/**
	 * A stamp of now for records of a change in session.
	 */
	public static String stampOf(Session session) {
		return DateTime.now().toString();
	}

	/**
	 * The name a session goes by: the uuid of its root object.
	 */
	public static String nameOf(Session session) {
		Persistent root = session == null ? null : session.getTarget();
		return root == null || root.getUuid() == null ? null : root.getUuid().toString();
	}

	/**
	 * The title a store location gives: its file name without folders and extension.
	 */
	public static String titleOf(String location) {
		if (location == null || location.isEmpty()) return null;
		String name = location.substring(Math.max(location.lastIndexOf('/'), location.lastIndexOf('\\')) + 1);
		int dot = name.lastIndexOf('.');
		return dot > 0 ? name.substring(0, dot) : name;
	}

	private final HashMap<Object, Integer> keyed = new HashMap<>();

	/**
	 * Registers the object with the given id under key.
	 */
	public void register(int id, Object key) {
		keyed.put(key, id);
	}

	/**
	 * The object registered under key, null when there is none.
	 */
	public Persistent lookup(Object key) {
		Integer id = keyed.get(key);
		return id == null ? null : findById(id);
	}

	public static boolean markDirty(PersistentList<?> list, boolean remove) {
		return list != null && list.pruneEmpty(remove);
	}

	// ---- nested types

	/**
	 * The link of one object to its session: id, uuid and state (0 saved, 1 new, 2 changed,
	 * 3 to be deleted).
	 */
	public static final class Handle {
		private final Session session;
		private final int id;
		private final UUID uuid;
		private final Persistent target;
		private byte state;
		private boolean stored;

		Handle(Session session, int id, UUID uuid, Persistent target) {
			this.session = session;
			this.id = id;
			this.uuid = uuid;
			this.target = target;
		}

		public void detach() {
			session.detach(this);
		}

		public Session getSession() {
			return session;
		}

		public UUID getUuid() {
			return uuid;
		}

		public int getTypeId() {
			return id;
		}

		public boolean isTransient() {
			return !stored;
		}

		public void setState(byte state) {
			this.state = state;
		}
	}

	/**
	 * A reference to a stored object by its id; id 0 is the null ref. get() loads the target.
	 */
	public static class Ref<T> {
		private final Session session;
		private final int id;

		Ref(Session session, int id) {
			this.session = session;
			this.id = id;
		}

		@SuppressWarnings("unchecked")
		public T get() {
			return session == null || id == 0 ? null : (T) session.findById(id);
		}

		public T getTarget() {
			return get();
		}

		public Filter filter() {
			return (Filter) get();
		}

		public Session session() {
			return session;
		}

		public Session getSession() {
			return session;
		}

		public Session getContext() {
			return session;
		}

		public Session getContainer() {
			return session;
		}

		public int getTypeId() {
			return id;
		}

		public int getKey() {
			return id;
		}

		public int id() {
			return id;
		}

		public int getId() {
			return id;
		}

		public boolean matchesIdentity(int id, Session session) {
			return this.id == id && this.session == session;
		}

		public boolean sameAs(Ref<?> other) {
			return other != null && other.id == id && other.session == session;
		}

		public boolean isNull() {
			return id == 0;
		}

		/**
		 * True when there is no target (any more).
		 */
		public boolean isEmpty() {
			return id == 0 || session == null || !session.exists(id);
		}

		public boolean isAttached() {
			return !isEmpty();
		}

		/**
		 * True when the target is in memory.
		 */
		public boolean isPresent() {
			return id != 0 && session != null && session.isLoaded(id);
		}

		/**
		 * A Ref holds no loaded target of its own, so there is nothing to refresh.
		 */
		public void refresh() {
		}

		/**
		 * Sets the state of the target's handle (see Handle).
		 */
		public void setState(byte state) {
			Persistent p = (Persistent) get();
			if (p != null)
				p.setState(state);
		}

		@Override
		public boolean equals(Object o) {
			return o instanceof Ref && sameAs((Ref<?>) o);
		}

		@Override
		public int hashCode() {
			return id;
		}
	}

	/**
	 * The adapter of a Ref: the id as an int, 0 for none. The arguments of the subclasses tell
	 * how the reflection path uses the field; they do not change the stored form.
	 */
	public static class Basic<T> extends Property<Ref<T>> {
		final int index;

		public Basic(int index) {
			this.index = index;
			setMode(FieldKind.VALUEREFERENCE);
			setValueType(Ref.class);
		}

		@Override
		public void writeValue(ByteWriter out, Ref<T> ref) {
			out.writeInt(ref == null ? 0 : ref.id);
		}

		@Override
		protected Ref<T> decodeValue(BinaryReader in) {
			int id = in.readInt();
			return id == 0 || in.context == null ? null : in.context.refFor(id);
		}
	}

	public static class RefCodec<T> extends Basic<T> {
		final byte use;

		public RefCodec(byte use, int index) {
			super(index);
			this.use = use;
		}
	}

	public static class IndexedRef<T> extends Basic<T> {
		public IndexedRef(int index) {
			super(index);
		}
	}

	public static class TypedRef<T> extends RefCodec<T> {
		public TypedRef(byte use, int index) {
			super(use, index);
		}
	}

	@SuppressWarnings("rawtypes")
	public static final Property<Ref> REF_ADAPTER = (Property) new Basic(0);

	/**
	 * What a Session hands to readers as their options: Resolvers read from the store register
	 * here (AbstractHydrator.configure, ReflectionHydrator).
	 */
	public interface Configurable {
		void setReplicator(Resolver replicator);
	}

	public interface Tracker {
		void register(Resolver replicator);
	}

	private final class Tag implements StoreTag, Configurable, Tracker {
		@Override
		public void setReplicator(Resolver replicator) {
			track(replicator);
		}

		@Override
		public void register(Resolver replicator) {
			track(replicator);
		}
	}

	/**
	 * Handed to the registered Resolvers (addListener) when the session is flushed.
	 */
	public static class Flush {
		public final Session target;
		private final boolean saving;

		public Flush(Session target, boolean saving) {
			this.target = target;
			this.saving = saving;
		}

		public boolean isSaving() {
			return saving;
		}
	}

	public static class Event {
	}

	public enum LoadState {
		OK, Migrate, MigrateLate, Invalid
	}

	/**
	 * A request and answer exchange through a ByteTransform: send() queues objects, receive/poll
	 * pass the queue through the transform and read the objects of the answer (each written
	 * with its adapter key, as AbstractHydrator.writeTagged does).
	 */
	public static class Exchange {
		private final Session session;
		private final ByteTransform transform;
		private final ArrayList<Object> outgoing = new ArrayList<>();
		private final ArrayList<Object> incoming = new ArrayList<>();

		public Exchange(Session session, ByteTransform transform) {
			this.session = session;
			this.transform = transform;
		}

		public void send(Object request) {
			outgoing.add(request);
		}

		private void exchange() {
			if (outgoing.isEmpty())
				return;
			TypeRegistry registry = session.registry();
			ByteWriter writer = new ByteWriter(session, session.tag);
			writer.writeInt(outgoing.size());
			for (Object o : outgoing) {
				Property adapter = registry.getAdapter(o.getClass());
				if (adapter == null)
					throw new HydrationException("no adapter for %s", o.getClass().getName());
				writer.writeShort(adapter.getTag());
				adapter.writeObject(writer, o);
			}
			outgoing.clear();
			byte[] answer = transform.apply(writer.toByteArray());
			if (answer == null)
				return;
			BinaryReader reader = new BinaryReader(session, answer, session.tag);
			int n = reader.readInt();
			for (int i = 0; i < n; i++) {
				Property<?> adapter = registry.getAdapterByKey(reader.readShort());
				if (adapter == null)
					throw new HydrationException("answer with an unknown key");
				incoming.add(adapter.readValue(reader));
			}
		}

		/**
		 * The first answer of the given type, taken from the answers.
		 */
		public Object receive(Class<?> type) {
			exchange();
			for (int i = 0; i < incoming.size(); i++)
				if (type.isInstance(incoming.get(i)))
					return incoming.remove(i);
			return null;
		}

		public Object poll(Class<?> type) {
			return receive(type);
		}

		public Object[] pollAll() {
			exchange();
			Object[] all = incoming.toArray();
			incoming.clear();
			return all;
		}
	}

}
