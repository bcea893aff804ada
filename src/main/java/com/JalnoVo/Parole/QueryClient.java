package com.JalnoVo.Parole;

import app.resolve.ResolverRegistry;
import app.serial.ByteTransform;
import app.serial.DateTime;
import app.serial.LazyValue;
import app.serial.Persistent;
import app.serial.PersistentList;
import app.serial.Session;
import java.util.UUID;

public class QueryClient {
    public QueryClient(Link document) {
        this.document = document;
    }

    /**
     * Every remote call needs both a document and a locked state with a URL. Without them each
     * method returns null or false.
     */
    public boolean isAvailable() {
        return document != null && document.isLockedWithUrl();
    }

    public String requestValue(DateTime since, int period, byte field) {
        AccountRefHolders.KeyItem filter = new AccountRefHolders.KeyItem(since, period, (byte) 1, field, resolveName());
        AccountRefHolders.GroupItem item = query(filter);
        return item == null ? null : item.value;
    }

    public String requestText(DateTime since, int period, byte field) {
        AccountRefHolders.KeyItem filter = new AccountRefHolders.KeyItem(since, period, (byte) 2, field, null);
        AccountRefHolders.GroupItem item = query(filter);
        return item == null ? null : item.value;
    }

    public String requestWithItem(DateTime since, int period, byte key, Profile item, int offset) {
        if (item == null) return null;
        AccountRefHolders.Count filter = new AccountRefHolders.Count(item, offset);
        AccountRefHolders.GroupItem result = query(new AccountRefHolders.KeyItem(since, period, key, filter));
        return result == null ? null : result.value;
    }

    public String requestByName(Profile item, String name, boolean create, int offset) {
        AccountRefHolders.Count filter = new AccountRefHolders.Count(item, offset, name);
        // 60 * 60 * 1000 is 3,600,000, one hour in milliseconds, used with a period of 1.
        AccountRefHolders.GroupItem result = query(new AccountRefHolders.KeyItem(60 * 60 * 1000, 1, filter));
        return result == null ? null : result.value;
    }

    public String requestByUuid(Profile item, UUID uuid, int offset) {
        AccountRefHolders.Count filter = new AccountRefHolders.Count(item, offset, uuid);
        AccountRefHolders.GroupItem result = query(new AccountRefHolders.KeyItem(60 * 60 * 1000, 1, filter));
        return result == null ? null : result.value;
    }

    public String requestName(Link id) {
        if (id == null) return null;
        if (!isAvailable()) return null;
        CipherStream session = lookupSession();
        if (session == null) return null;
        if (!session.isOpen(true)) return null;
        AccountRefHolders.Lock request = new AccountRefHolders.Lock(id);
        Session.Exchange handle = createHandle();
        if (handle == null) return null;
        handle.send(request);
        AccountRefHolders.Lock response = (AccountRefHolders.Lock) handle.receive(AccountRefHolders.Lock.class);
        if (response != null) return response.getName();
        return null;
    }

    public AccountRefHolders.GroupItem request(String folder, String subject) {
        AccountRefHolders.KeyItem filter = new AccountRefHolders.KeyItem(folder, subject);
        return query(filter);
    }

    /**
     * Each step checks in turn for availability, a cipher session that is open, and an exchange
     * handle; any failure gives null. A non-null result is recorded in the document history before
     * it is returned.
     */
    private AccountRefHolders.GroupItem query(AccountRefHolders.KeyItem filter) {
        if (!isAvailable()) return null;
        CipherStream session = lookupSession();
        if (session == null) return null;
        if (!session.isOpen(true)) return null;
        // The filter goes out wrapped in a LazyValue tied to the session, so it is sent through
        // the cipher.
        AccountRefHolders.KeyedPair request = new AccountRefHolders.KeyedPair(new LazyValue<AccountRefHolders.KeyItem>(session, filter));
        Session.Exchange handle = createHandle();
        if (handle == null) return null;
        handle.send(request);
        AccountRefHolders.Group response = (AccountRefHolders.Group) handle.receive(AccountRefHolders.Group.class);
        AccountRefHolders.GroupItem item = response == null ? null : response.getItem();
        if (item == null) return null;
        DocumentRoot.documentFrom(document.getContext()).getHistory().record(document, item);
        return item;
    }

    private String resolveName() {
        Persistent item = document;
        return item == null ? null : Session.nameOf(item.getContext());
    }

    public boolean hasItem(Profile child) {
        if (child == null) return false;
        return containsAny(new Profile[]{child});
    }

    public boolean containsItem(Profile child) {
        if (child == null) return false;
        Session.Exchange handle = createHandle();
        if (handle == null) return false;
        AccountRefHolders.ProfileQuery request = new AccountRefHolders.ProfileQuery(document.getOwner(), child);
        handle.send(request);
        // Only the first profile in the response counts. It must be the very same instance as
        // child, not just an equal one.
        AccountRefHolders.ProfileList response = (AccountRefHolders.ProfileList) handle.poll(AccountRefHolders.ProfileList.class);
        if (response != null) {
            PersistentList<Profile> profiles = response.profiles;
            if (profiles != null) {
                if (profiles.size() < 1) return false;
                return profiles.get(0) == child;
            }
        }
        return false;
    }

    /**
     * The profiles the server holds for the account's identity; null when it can't be asked.
     */
    public PersistentList<Profile> listItems() {
        Session.Exchange handle = createHandle();
        if (handle == null) return null;
        handle.send(new AccountRefHolders.ProfileList(document.getIdentity()));
        AccountRefHolders.ProfileList response = (AccountRefHolders.ProfileList) handle.poll(AccountRefHolders.ProfileList.class);
        return response == null ? null : response.profiles;
    }

    public boolean verify() {
        Session.Exchange handle = createHandle();
        if (handle == null) return false;
        handle.send(new AccountRefHolders.ProfileList(document.getIdentity()));
        return handle.poll(AccountRefHolders.ProfileList.class) != null;
    }

    /**
     * This sends one link request per item, then collects every reply. It returns true when at
     * least one reply is a ProfileLink. An empty or null array gives false without opening a
     * handle.
     */
    public boolean containsAny(Profile[] items) {
        if (items == null) return false;
        if (items.length < 1) return false;
        Session.Exchange handle = createHandle();
        if (handle == null) return false;
        Link parent = document.getOwner();
        for (int i = 0; i < items.length; i += 1) {
            handle.send(new AccountRefHolders.ProfileLink(parent, items[i]));
        }
        Object[] responses = handle.pollAll();
        if (responses == null) {
            return false;
        }
        if (responses.length < 1) return false;
        boolean ok = false;
        // The loop stops at the first ProfileLink found.
        for (int i = 0; (i < responses.length) && !ok; i += 1) {
            Object response = responses[i];
            if (response instanceof AccountRefHolders.ProfileLink) ok |= true;
        }
        return ok;
    }

    public Profile findItem(String name, boolean guestItem, boolean canCreate) {
        Session.Exchange handle = createHandle();
        if (handle == null) return null;
        AccountRefHolders.ProfileQuery request = new AccountRefHolders.ProfileQuery(document.getOwner(), name, guestItem, canCreate);
        handle.send(request);
        AccountRefHolders.ProfileList response = (AccountRefHolders.ProfileList) handle.poll(AccountRefHolders.ProfileList.class);
        if (response == null) return null;
        PersistentList<Profile> items = response.profiles;
        if (items == null) return null;
        if (items.size() < 1) return null;
        // Guest lookups take the first match; others take the last. With three results, index 0 or
        // 2.
        int index = guestItem ? 0 : items.size() - 1;
        return items.get(index);
    }

    public String storeEntry(byte key, String value) {
        AccountRefHolders.KeyItem filter = new AccountRefHolders.KeyItem(key, value);
        AccountRefHolders.GroupItem response = query(filter);
        if (response == null) return null;
        if (response.value == null) return null;
        Document root = DocumentRoot.documentFrom(document.getContext());
        // The value is still returned when there is no root document to record the entry in.
        if (root == null) return response.value;
        root.getHistory().recordEntry(key, value);
        return response.value;
    }

    /**
     * The exchange is built from the provider registered for the document URL, opened with the
     * root document's UUID. Any missing piece gives null.
     */
    private Session.Exchange createHandle() {
        if (!isAvailable()) return null;
        Session context = document.getContext();
        Persistent root = context == null ? null : DocumentRoot.documentFrom(context);
        if (root == null) return null;
        ResolverRegistry.Provider resolver = ResolverRegistry.findProvider(document.getUrl());
        if (resolver == null) return null;
        ByteTransform map = resolver.open(root.getUuid());
        return map == null ? null : new Session.Exchange(context, ((Document) root).getStatistics().wrapStream(map));
    }

    private CipherStream lookupSession() {
        Document root = DocumentRoot.documentFrom(document.getContext());
        return root == null ? null : root.getCipher();
    }

    public AccountRefHolders.Label resolve(AccountRefHolders.Label record, Profile base) {
        if (record == null) return null;
        if (!isAvailable()) return null;
        CipherStream session = lookupSession();
        if (session == null) return null;
        if (!session.isOpen(true)) return null;
        Session.Exchange handle = createHandle();
        if (handle == null) return null;
        // The record is wrapped with the session cipher; the third argument is passed through to
        // LazyValue.
        LazyValue<AccountRefHolders.Label> ref = new LazyValue<AccountRefHolders.Label>(session, record, true);
        // When no base profile is given, the request falls back to the document owner.
        AccountRefHolders.LabelRequest request =
                base == null ?
                        new AccountRefHolders.LabelRequest(ref, document.getOwner()) :
                        new AccountRefHolders.LabelRequest(ref, base);
        handle.send(request);
        AccountRefHolders.LabelRequest response = (AccountRefHolders.LabelRequest) handle.receive(AccountRefHolders.LabelRequest.class);
        if (response == null) return null;
        ref = response.getLabel();
        if (ref == null) return null;
        return ref.tryGet();
    }

    private Link document;
}
