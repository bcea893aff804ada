// Stand-in for the sync server the safes' server accounts live on, written for this project: that
// server can't be had here. A small HTTP server (the JDK's com.sun.net.httpserver) at the URL of
// the syncServerUrl setting, started by the README's start command and by the tests that sync,
// never by the app. It answers what the app's transport (app.resolve.HttpResolver) sends: a POST
// to <url><uuid> carries a safe's requests, answered in the body; a POST to <url>?name=<name> is a
// post kept under that name; a GET of <url> lists the safes it knows as "uuid;name" lines. It
// answers QueryClient's requests only from what earlier requests stored: the accounts (by
// identity) with their profiles, the names of accounts, the key items of each safe, the posts
// made to it, and the session key it shares with each safe. It keeps them in memory, in a safe of
// its own.
package syncserver;

import app.serial.BinaryReader;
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

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

/** The sync server of this machine: start(url) runs it once. */
public final class SyncServer {

	private static SyncServer instance;

	/** The URL the server answers at. */
	private final String url;
	/** The server's own safe: its session decodes and encodes the records and holds the profiles. */
	private final Document store;
	/** What the server keeps of each safe, by the safe's uuid. */
	private final HashMap<UUID, Client> clients = new HashMap<UUID, Client>();
	/** The profiles of each account, by the account's identity. */
	private final HashMap<String, ArrayList<Profile>> accounts = new HashMap<String, ArrayList<Profile>>();
	/** What was posted to the server, by name. */
	private final HashMap<String, byte[]> posts = new HashMap<String, byte[]>();

	private SyncServer(String at) throws Exception {
		store = DocumentRoot.documentFrom(new DocumentRoot(new MemoryStore()));
		((EncryptedNode) store.getFilter()).initCrypter(UUID.randomUUID().toString(), Integer.MAX_VALUE);
		URI uri = URI.create(at.endsWith("/") ? at : at + "/");
		HttpServer http = HttpServer.create(new InetSocketAddress(uri.getHost(), Math.max(uri.getPort(), 0)), 0);
		http.createContext(uri.getPath(), this::exchange);
		http.start();
		url = new URI(uri.getScheme(), null, uri.getHost(), http.getAddress().getPort(), uri.getPath(), null, null).toString();
	}

	/**
	 * Starts the server at url (http://host:port/path/; port 0: a free one), once; gives the URL
	 * it answers at.
	 */
	public static synchronized String start(String url) {
		if (instance == null) {
			try {
				instance = new SyncServer(url);
			} catch (Exception e) {
				throw new IllegalStateException("sync server at " + url, e);
			}
		}
		return instance.url;
	}

	/** One HTTP request: a safe's requests, a post, or the list of the safes. */
	private void exchange(HttpExchange http) throws IOException {
		byte[] answer;
		if ("GET".equals(http.getRequestMethod())) {
			StringBuilder list = new StringBuilder();
			synchronized (this) {
				for (UUID safe : clients.keySet())
					if (clients.get(safe).identity != null) list.append(safe).append(';').append(clients.get(safe).identity).append('\n');
			}
			answer = list.toString().getBytes(StandardCharsets.UTF_8);
		} else {
			byte[] body = readAll(http.getRequestBody());
			String query = http.getRequestURI().getRawQuery();
			if (query != null && query.startsWith("name=")) {
				synchronized (this) {
					posts.put(URLDecoder.decode(query.substring(5), "UTF-8"), body);
				}
				answer = new byte[0];
			} else {
				String path = http.getRequestURI().getPath();
				answer = handle(UUID.fromString(path.substring(path.lastIndexOf('/') + 1)), body);
			}
		}
		http.sendResponseHeaders(answer == null ? 500 : 200, answer == null || answer.length == 0 ? -1 : answer.length);
		OutputStream out = http.getResponseBody();
		if (answer != null) out.write(answer);
		out.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream all = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n = in.read(buffer); n >= 0; n = in.read(buffer)) all.write(buffer, 0, n);
		return all.toByteArray();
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
