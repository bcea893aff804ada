// Stand-in for the sync server the safes' server accounts live on, written for this project: that
// server can't be had here. It serves the server URLs of this machine (http on 127.0.0.1 or
// localhost) in this process, through the provider it registers with ResolverRegistry, and
// answers QueryClient's requests only from what earlier requests stored: the accounts (by
// identity) with their profiles, the names of accounts, the key items of each safe, the posts
// made to it, and the session key it shares with each safe. It keeps them in memory, in a safe of
// its own.
package syncserver;

import app.resolve.ResolverRegistry;
import app.serial.BinaryReader;
import app.serial.ByteTransform;
import app.serial.ByteWriter;
import app.serial.DateTime;
import app.serial.MemoryStore;
import app.serial.PersistentList;
import app.serial.Property;
import app.serial.Session;
import app.serial.TypeRegistry;

import com.JalnoVo.Parole.AccountRefHolders;
import com.JalnoVo.Parole.CipherStream;
import com.JalnoVo.Parole.Document;
import com.JalnoVo.Parole.DocumentRoot;
import com.JalnoVo.Parole.EncryptedNode;
import com.JalnoVo.Parole.PaddedKeyEncryptor;
import com.JalnoVo.Parole.Profile;
import com.JalnoVo.Parole.crypto.RsaKey;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

/**
 * The sync server of this machine. start() registers it; ResolverRegistry.findProvider then gives
 * its provider for any http URL of this machine.
 */
public final class SyncServer extends ResolverRegistry {

	private static SyncServer instance;

	/** The server's own safe: its session decodes and encodes the records and holds the profiles. */
	private final Document store;
	/** What the server keeps of each safe, by the safe's uuid. */
	private final HashMap<UUID, Client> clients = new HashMap<UUID, Client>();
	/** The profiles of each account, by the account's identity. */
	private final HashMap<String, ArrayList<Profile>> accounts = new HashMap<String, ArrayList<Profile>>();
	/** What was posted to the server, by name. */
	private final HashMap<String, byte[]> posts = new HashMap<String, byte[]>();

	private SyncServer() throws IOException {
		store = DocumentRoot.documentFrom(new DocumentRoot(new MemoryStore()));
		((EncryptedNode) store.getFilter()).initCrypter(UUID.randomUUID().toString(), Integer.MAX_VALUE);
	}

	/** Registers the server with ResolverRegistry, once. */
	public static synchronized SyncServer start() {
		if (instance == null) {
			try {
				instance = new SyncServer();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return instance;
	}

	@Override
	protected Provider resolve(String name) {
		try {
			URI uri = new URI(name);
			String host = uri.getHost();
			if ("http".equals(uri.getScheme()) && ("127.0.0.1".equals(host) || "localhost".equals(host)))
				return new Endpoint();
		} catch (Exception e) {
			// not a URL: not served here
		}
		return null;
	}

	/** The server's end of the line, as the app's transport sees it. */
	private class Endpoint implements Provider {
		@Override
		public String getName() {
			return "DataSafe sync server (stand-in)";
		}

		@Override
		public UuidEntry[] listEntries() {
			synchronized (SyncServer.this) {
				ArrayList<UuidEntry> list = new ArrayList<UuidEntry>();
				for (UUID safe : clients.keySet()) list.add(new UuidEntry(clients.get(safe).identity, safe));
				return list.toArray(new UuidEntry[list.size()]);
			}
		}

		@Override
		public ByteTransform open(final UUID uuid) {
			return new ByteTransform() {
				@Override
				public byte[] apply(byte[] data) {
					return handle(uuid, data);
				}
			};
		}

		/** A post: the data is kept under name. */
		@Override
		public ByteTransform openWithName(UUID uuid, final String name) {
			return new ByteTransform() {
				@Override
				public byte[] apply(byte[] data) {
					synchronized (SyncServer.this) {
						posts.put(name, data);
					}
					return new byte[0];
				}
			};
		}
	}

	/** What the server keeps of one safe. */
	private class Client {
		String identity;
		/** The session key, as the safe gets it, and as the server seals and opens with it. */
		final byte[] keyData;
		final CipherStream key;
		/** The names of the safe's accounts, by their id in the safe. */
		final HashMap<Integer, String> names = new HashMap<Integer, String>();
		/** The key items: values and when they were stored. */
		final HashMap<String, String> items = new HashMap<String, String>();
		final HashMap<String, DateTime> stored = new HashMap<String, DateTime>();

		Client() throws Exception {
			RsaKey rsa = null;
			while (rsa == null) rsa = RsaKey.generate(2);
			ByteWriter w = new ByteWriter();
			w.writeByteArray(rsa.encodePublic());
			w.writeByteArray(rsa.encodePrivate());
			keyData = w.toByteArray();
			key = new CipherStream(new PaddedKeyEncryptor(store.getContext(), rsa));
		}
	}

	/** Reads the records of a request, answers each, and writes the answers. */
	private synchronized byte[] handle(UUID safe, byte[] request) {
		Client client = clients.get(safe);
		try {
			if (client == null) clients.put(safe, client = new Client());
		} catch (Exception e) {
			return null;
		}
		Session s = store.getContext();
		TypeRegistry types = s.hydrators().getCurrent();
		BinaryReader in = new BinaryReader(s, request, s.storeTag());
		ArrayList<Object> answers = new ArrayList<Object>();
		for (int n = in.readInt(); n > 0; n--) {
			Object answer = answer(client, types.getAdapterByKey(in.readShort()).readValue(in));
			if (answer != null) answers.add(answer);
		}
		ByteWriter out = new ByteWriter(s, s.storeTag());
		out.writeInt(answers.size());
		for (Object answer : answers) {
			Property<?> adapter = types.getAdapter(answer.getClass());
			out.writeShort(adapter.getTag());
			adapter.writeObject(out, answer);
		}
		return out.toByteArray();
	}

	private Object answer(Client client, Object request) {
		Session s = store.getContext();
		if (request instanceof AccountRefHolders.Lock) {
			// an account's name: given (and kept) or asked; the answer carries the session key
			AccountRefHolders.Lock lock = (AccountRefHolders.Lock) request;
			if (lock.getName() != null) client.names.put(lock.getOwnerId(), lock.getName());
			return new AccountRefHolders.Lock(s, client.names.get(lock.getOwnerId()), client.keyData);
		}
		if (request instanceof AccountRefHolders.KeyedPair) {
			AccountRefHolders.KeyItem item = ((AccountRefHolders.KeyedPair) request).getRequest(client.key);
			return new AccountRefHolders.Group(s, client.key, item == null ? null : keyItem(client, item));
		}
		if (request instanceof AccountRefHolders.ProfileList) {
			String identity = (String) ((AccountRefHolders.ProfileList) request).identity;
			client.identity = identity;
			AccountRefHolders.ProfileList list = new AccountRefHolders.ProfileList(identity);
			list.profiles = listOf(account(identity));
			return list;
		}
		if (request instanceof AccountRefHolders.ProfileQuery) {
			AccountRefHolders.ProfileQuery query = (AccountRefHolders.ProfileQuery) request;
			ArrayList<Profile> held = account(query.identity);
			ArrayList<Profile> found = new ArrayList<Profile>();
			for (Profile p : held)
				if (query.profile != null ? p == query.profile : query.name != null && query.name.equals(p.getName()))
					found.add(p);
			if (found.isEmpty() && query.profile == null && query.create && query.name != null) {
				Profile made = store.takeProfile(UUID.randomUUID(), query.name, 0, 0);
				held.add(made);
				found.add(made);
			}
			AccountRefHolders.ProfileList list = new AccountRefHolders.ProfileList(query.identity);
			list.profiles = listOf(found);
			return list;
		}
		if (request instanceof AccountRefHolders.ProfileLink) {
			AccountRefHolders.ProfileLink link = (AccountRefHolders.ProfileLink) request;
			if (link.profile == null) return null;
			ArrayList<Profile> held = account(link.identity);
			if (!held.contains(link.profile)) held.add(link.profile);
			return new AccountRefHolders.ProfileLink(link.identity, link.profile);
		}
		return null;
	}

	/**
	 * A key item: a value stored (field and value), or the value asked for by field, the post made
	 * under a subject (folder and subject), or a profile's name.
	 */
	private AccountRefHolders.GroupItem keyItem(Client client, AccountRefHolders.KeyItem item) {
		if (item.count != null) {
			Profile p = item.count.profile;
			return p == null || p.getName() == null ? null : new AccountRefHolders.GroupItem(p.getName(), "profile");
		}
		if (item.folder != null) {
			// a post under the subject is handed out once
			byte[] post = posts.remove(item.subject);
			return post == null ? null : new AccountRefHolders.GroupItem(new String(post, StandardCharsets.UTF_8), item.folder);
		}
		String key = "field/" + item.field;
		if (item.value != null) {
			client.items.put(key, item.value);
			client.stored.put(key, DateTime.now());
			return new AccountRefHolders.GroupItem(item.value, key);
		}
		DateTime at = client.stored.get(key);
		if (at == null || (item.since != null && at.isBefore(item.since))) return null;
		return new AccountRefHolders.GroupItem(client.items.get(key), key);
	}

	private ArrayList<Profile> account(String identity) {
		ArrayList<Profile> held = accounts.get(identity);
		if (held == null) accounts.put(identity, held = new ArrayList<Profile>());
		return held;
	}

	private static PersistentList<Profile> listOf(ArrayList<Profile> profiles) {
		PersistentList<Profile> list = new PersistentList<Profile>();
		list.addAll(profiles);
		return list;
	}
}
