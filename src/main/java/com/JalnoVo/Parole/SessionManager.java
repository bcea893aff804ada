/*
 * Keeps a persisted list of ManagedSession entries, each holding a sealed Grant (a named share
 * token with a type, expiry and use count) and a short log of sealed OpContext operations. connect
 * either creates a session for a spec or, for a spec with no uses, logs a revocation against an
 * existing one. Lookups go through resolveGrant, which replays logged operations onto the grant
 * and reseals what it touched with the document's filter. Several lookups also drop null entries
 * as they pass them and mark the manager persisted.
 */
package com.JalnoVo.Parole;

import app.serial.DateTime;
import app.serial.Filter;
import app.serial.LazyValue;
import app.serial.Persistent;
import app.serial.PersistentList;
import app.serial.Session;
import app.serial.StoreTag;
import app.serial.TypedList;
import annotations.FieldSpec;
import annotations.HydrateWith;
import app.util.StringUtils;
import java.util.ArrayList;

@HydrateWith({SessionManager.ManagedSession.class, SessionManager.Grant.class})
public class SessionManager extends Persistent {


  // remainingUses starts at maxUses and counts down. Integer.MAX_VALUE means unlimited and is
  // never decremented.
  public static class Grant {
    byte type;
    String name;
    DateTime expiry;
    int maxUses;
    int remainingUses;
    DateTime lastUse;

    public Grant(byte type, String name, DateTime expiry, int uses) {
      this.type = type;
      this.name = name;
      this.expiry = expiry;
      this.maxUses = uses;
      this.remainingUses = uses;
      this.lastUse = DateTime.EPOCH;
    }

    public boolean isUnlimited() {
      return maxUses == Integer.MAX_VALUE;
    }

    public boolean isLive() {
      return DateTime.isForever(expiry);
    }

    /**
     * Requires both a never-expiring expiry and unlimited uses, so any grant with a finite count
     * or a finite date is never active.
     */
    public boolean isActive() {
      return isLive() && isUnlimited();
    }

    /**
     * True only on the call that takes remaining uses from positive to 0; a second call returns
     * false.
     */
    boolean exhaust() {
      if (remainingUses > 0) {
        remainingUses = 0;
        return true;
      }
      return false;
    }

    public int getRemainingUses() {
      return remainingUses;
    }

    public String getName() {
      return name;
    }

    public int getMaxUses() {
      return maxUses;
    }

    public DateTime getExpiry() {
      return expiry;
    }

    public DateTime getLastUse() {
      return lastUse;
    }

    public byte getType() {
      return type;
    }

    /**
     * Usable while uses remain and the expiry falls after the given time.
     */
    public boolean isUsableAt(DateTime time) {
      return remainingUses > 0 && expiry.isAfter(time);
    }

    @SuppressWarnings("unused")
    protected Grant(StoreTag tag) {
    }

    /**
     * A revoke sets uses to 0. Any other op takes one use unless the grant is unlimited: 3 becomes
     * 2, while MAX_VALUE stays. Either way, lastUse takes the op's timestamp.
     */
    void applyContext(OpContext op) {
      if (op.isRevoke()) {
        remainingUses = 0;
      } else if (remainingUses < Integer.MAX_VALUE) {
        remainingUses--;
      }
      lastUse = op.timestamp;
    }

  }

  public static class OpContext {
    DateTime timestamp;
    boolean revoke;

    OpContext(DateTime timestamp, boolean revoke) {
      this.timestamp = timestamp;
      this.revoke = revoke;
    }

    boolean isRevoke() {
      return revoke;
    }

    @SuppressWarnings("unused")
    protected OpContext(StoreTag tag) {
    }

  }

  @FieldSpec(2)
  PersistentList<ManagedSession> sessions;

  public SessionManager(Session session) {
    super(session, true);
    this.sessions = new PersistentList<>();
  }

  @SuppressWarnings("unused")
  protected SessionManager(StoreTag tag) {
    super(tag, true);
  }

  boolean connect(Link accountRef, AccountRefHolders.GroupItem spec) {
    if (spec == null || spec.name == null)
      return false;
    Document doc = DocumentRoot.documentFrom(getContext());
    if (doc == null)
      return false;
    int uses = spec.maxUses;
    // Zero or fewer uses turns the call into a revocation of the session already registered under
    // spec.key. Anything other than a ManagedSession under that key returns false.
    if (uses <= 0) {
      Persistent target = getContext().lookup(spec.key);
      if (!(target instanceof ManagedSession))
        return false;
      ManagedSession session = (ManagedSession) target;
      OpContext op =
          new OpContext(DateTime.now(), true);
      session.issueRevocation(accountRef, op);
      return true;
    }
    Grant grant = new Grant(spec.type, spec.name, spec.expiry, uses);
    Filter filter = doc.getFilter();
    // The grant is sealed with the document's filter, or with its encryptor when
    // filter.isValid(true) fails.
    if (!filter.isValid(true)) {
      filter = doc.getEncryptor();
    }
    LazyValue<Grant> record = new LazyValue<>(filter, grant);
    ManagedSession session = new ManagedSession(record);
    // The session is registered under spec.key, so a later revoke with the same key finds it
    // through lookup. It is then added to the list and recorded with a SessionRecord owned by the
    // account.
    getContext().register(session.getTypeId(), spec.key);
    sessions.add(session);
    new Records2.SessionRecord(session).setOwner(Session.refOf(accountRef)).save();
    setPersisted();
    return true;
  }

  /**
   * A new grant (a share token) of the safe's account: its name, type (2 gives an address),
   * expiry and number of uses (Integer.MAX_VALUE unlimited).
   */
  public boolean createGrant(String name, byte type, DateTime expiry, int uses) {
    Document doc = DocumentRoot.documentFrom(getContext());
    if (doc == null)
      return false;
    AccountRefHolders.GroupItem spec = new AccountRefHolders.GroupItem();
    spec.name = name;
    spec.type = type;
    spec.expiry = expiry;
    spec.maxUses = uses;
    spec.key = java.util.UUID.randomUUID();
    return connect(doc.getAccount(), spec);
  }

  public PersistentList<ManagedSession> getSessions() {
    return sessions;
  }

  // Drops null entries and grants not usable now, saving a StatusRecord for each removed session;
  // grants that fail to load are kept. i-- revisits the slot that a removal shifts the next entry
  // into.
  public boolean pruneInvalid() {
    DateTime now = DateTime.now();
    boolean changed = false;
    for (int i = 0; i < sessions.size(); i++) {
      ManagedSession session = sessions.get(i);
      boolean remove = session == null;
      if (!remove) {
        Grant grant = session.grantRef.tryGet();
        if (grant != null && !grant.isUsableAt(now))
          remove = true;
      }
      if (remove) {
        sessions.removeRefAt(i);
        if (session != null) {
          new Records2.StatusRecord(session).save();
        }
        changed = true;
        i--;
      }
    }
    if (changed)
      setPersisted();
    return changed;
  }

  // Types 2 and 1 go through findActiveGrant, so only unlimited, never-expiring grants are
  // returned.
  public Grant findPrimaryGrant() {
    return findActiveGrant((byte) 2);
  }

  public Grant findSecondaryGrant() {
    return findActiveGrant((byte) 1);
  }

  // Returns the first grant with the name, of any type. Each grant is resolved on the way, so its
  // logged ops are replayed.
  public Grant findGrantByName(String name) {
    if (StringUtils.isEmpty(name))
      return null;
    for (int i = 0; i < sessions.size(); i++) {
      ManagedSession session = sessions.get(i);
      if (session == null) {
        sessions.removeRefAt(i);
        setPersisted();
        i--;
        continue;
      }
      Grant grant = session.resolveGrant();
      if (grant == null)
        continue;
      if (StringUtils.equalsNullSafe(name, grant.getName()))
        return grant;
    }
    return null;
  }

  public boolean dropSession(ManagedSession node) {
    if (node != null && sessions.remove(node)) {
      new Records2.StatusRecord(node).save();
      setPersisted();
      return true;
    }
    return false;
  }

  // Matches on both type and name. The search ends at the first match that dropSession actually
  // removes.
  public boolean dropNamedSession(byte type, String name) {
    if (StringUtils.isEmpty(name))
      return false;
    for (int i = 0; i < sessions.size(); i++) {
      ManagedSession session = sessions.get(i);
      if (session == null)
        continue;
      Grant grant = session.resolveGrant();
      if (grant == null)
        continue;
      if (grant.getType() != type)
        continue;
      if (!StringUtils.equalsNullSafe(name, grant.getName()))
        continue;
      if (dropSession(session))
        return true;
    }
    return false;
  }

  // Returns true in every case. Null refs and refs already listed leave the list and the persisted
  // state untouched.
  boolean addSession(Session.Ref<ManagedSession> ref) {
    if (Session.isNullRef(ref))
      return true;
    if (sessions.contains(ref))
      return true;
    sessions.addRef(ref);
    setPersisted();
    return true;
  }

  void removeSession(Session.Ref<ManagedSession> ref) {
    if (sessions.remove(ref))
      setPersisted();
  }

  // Sets each listed ref's state to 2 and empties the list, without calling setPersisted.
  @Override
  public void markDirty() {
    if (sessions == null)
      return;
    for (Session.Ref<ManagedSession> ref : sessions.getRefs())
      ref.setState((byte) 2);
    sessions.clear();
  }

  // Scans the whole list and keeps overwriting best, so it returns the last usable grant of the
  // type in list order, not the first.
  public Grant findValidGrant(byte type) {
    DateTime now = DateTime.now();
    Grant best = null;
    for (int i = 0; i < sessions.size(); i++) {
      ManagedSession session = sessions.get(i);
      if (session == null) {
        sessions.removeRefAt(i);
        setPersisted();
        i--;
        continue;
      }
      Grant grant = session.resolveGrant();
      if (grant == null)
        continue;
      if (grant.getType() != type)
        continue;
      if (grant.isUsableAt(now))
        best = grant;
    }
    return best;
  }

  public Grant findActiveGrant(byte type) {
    for (int i = 0; i < sessions.size(); i++) {
      ManagedSession session = sessions.get(i);
      if (session == null) {
        sessions.removeRefAt(i);
        setPersisted();
        i--;
        continue;
      }
      Grant grant = session.resolveGrant();
      if (grant == null)
        continue;
      if (grant.getType() != type)
        continue;
      if (grant.isActive())
        return grant;
    }
    return null;
  }

  // Returns the names of type-2 grants that are active and still have uses. Since an active grant
  // is unlimited, the count check only excludes one whose uses were revoked or exhausted to 0 or
  // below.
  public ArrayList<String> listActiveNames() {
    ArrayList<String> list = new ArrayList<>();
    for (int i = 0; i < sessions.size(); i++) {
      ManagedSession session = sessions.get(i);
      if (session == null) {
        sessions.removeRefAt(i);
        setPersisted();
        i--;
        continue;
      }
      Grant grant = session.resolveGrant();
      if (grant == null)
        continue;
      if (grant.getType() != 2)
        continue;
      if (grant.isActive() && grant.getRemainingUses() > 0)
        list.add(grant.getName());
    }
    return list;
  }

  // Returns true at the first session whose grant matches type and name and can still be
  // exhausted. consumeGrant sets the uses straight to 0, so one successful check uses the grant up
  // entirely.
  boolean hasNamedGrant(byte type, String name) {
    if (StringUtils.isEmpty(name))
      return false;
    for (int i = 0; i < sessions.size(); i++) {
      ManagedSession session = sessions.get(i);
      if (session == null)
        continue;
      Grant grant = session.resolveGrant();
      if (grant == null)
        continue;
      if (grant.getType() != type)
        continue;
      if (!StringUtils.equalsNullSafe(name, grant.getName()))
        continue;
      if (session.consumeGrant())
        return true;
    }
    return false;
  }

  public static class ManagedSession extends Persistent {
    @FieldSpec(2)
    LazyValue<Grant> grantRef;
    @FieldSpec(2)
    TypedList<LazyValue<OpContext>> revocations;

    public ManagedSession(LazyValue<Grant> gref) {
      super(gref.getRef().getSession(), true);
      this.grantRef = gref;
    }

    @SuppressWarnings("unused")
    protected ManagedSession(StoreTag tag) {
      super(tag, true);
    }

    void addRevocation(LazyValue<OpContext> revocation) {
      if (revocation == null)
        return;
      if (revocations == null)
        revocations = new TypedList<>();
      revocations.add(revocation);
      setPersisted();
    }

    /**
     * Seals the op with the document's encryptor, saves a StatusRecord for it with the account as
     * owner (null when called from notifyUsage), and appends it to the log. With no document,
     * nothing is recorded.
     */
    void issueRevocation(Link account, OpContext op) {
      if (op == null)
        return;
      Document doc = DocumentRoot.documentFrom(getContext());
      if (doc == null)
        return;
      LazyValue<OpContext> revocationRef = new LazyValue<>(doc.getEncryptor(), op);
      new Records2.StatusRecord(this, revocationRef)
          .setOwner(Session.refOf(account)).save();
      addRevocation(revocationRef);
    }

    /**
     * Logs a non-revoke op, so replay in resolveGrant takes one use off a limited grant.
     */
    void notifyUsage() {
      OpContext op = new OpContext(DateTime.now(), false);
      issueRevocation(null, op);
    }

    public Grant resolveGrant() {
      Grant grant = grantRef.tryGet();
      if (grant == null)
        return null;
      if (revocations == null)
        return grant;
      Document doc = DocumentRoot.documentFrom(getContext());
      if (doc == null)
        return grant;
      PaddedKeyEncryptor encryptor = doc.getEncryptor();
      Filter filter = doc.getFilter();
      if (encryptor == null)
        return grant;
      boolean dirty = false;
      // Only ops still sealed with the current encryptor (compared by identity) are replayed. Each
      // is rebound to the filter right after, so it fails that check later and is applied only
      // once. An op that cannot be read while non-empty stops the replay and returns the grant
      // without persisting.
      for (LazyValue<OpContext> revocation : revocations) {
        if (revocation.getCrypter() != encryptor)
          continue;
        OpContext op = revocation.tryGet();
        if (op == null && !revocation.isEmpty())
          return grant;
        revocation.rebind(filter);
        if (op != null)
          grant.applyContext(op);
        dirty = true;
      }
      // The log keeps at most five entries, dropping the oldest from the front; for example, seven
      // entries lose the first two.
      if (revocations.size() > 5)
        dirty = true;
      while (revocations.size() > 5)
        revocations.remove(0);
      if (grantRef.rebind(filter))
        dirty = true;
      if (dirty)
        setPersisted();
      return grant;
    }

    /**
     * Succeeds only when the grant loads, still has uses and a document is found. The zeroed grant
     * is then resealed with the filter and persisted.
     */
    boolean consumeGrant() {
      Grant grant = grantRef.tryGet();
      if (grant == null)
        return false;
      if (!grant.exhaust())
        return false;
      Document doc = DocumentRoot.documentFrom(getContext());
      if (doc == null)
        return false;
      Filter filter = doc.getFilter();
      grantRef.rebind(filter);
      setPersisted();
      return true;
    }
  }

}
