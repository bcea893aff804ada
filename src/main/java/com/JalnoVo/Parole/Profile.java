/*
 * Holds a persisted profile tied to an owning account reference: its sealed label, subscription
 * figures, device id, linked items and sync timestamps. Most mutators compare with the stored
 * value first and call setPersisted only when something changes; update always marks the record
 * persisted. Subscription, Link and PeerInfo are plain value types hydrated with the profile.
 * ProfileList is an abstract helper that keeps an account's profiles in a list, with ordering,
 * eligibility and change notification supplied by a subclass.
 */
package com.JalnoVo.Parole;

import app.serial.DateTime;
import app.serial.LazyValue;
import app.serial.Persistent;
import app.serial.PersistentList;
import app.serial.Session;
import app.serial.StoreTag;
import annotations.FieldSpec;
import annotations.FieldSpecs;
import annotations.HydrateWith;
import annotations.Shared;
import app.util.UuidUtils;
import java.util.ArrayList;
import java.util.UUID;

@HydrateWith({Profile.PeerInfo.class, Profile.Subscription.class, Profile.Link.class})
public class Profile extends Persistent {


  public static class Subscription {
    @FieldSpec(2) public DateTime startTime;
    @FieldSpec(2) public DateTime endTime;
    @FieldSpec(2) public long paidUntil;
    @FieldSpec(2) public long remainingTime;
    @FieldSpec(2) public int renewalCount;
    @FieldSpec(2) public boolean trial;
    @FieldSpec(2) public int flags;

    public Subscription() {
    }

    /**
     * Returns whole days taken from endTime.elapsedMillis(), or 0 when endTime is null or the
     * epoch or the elapsed count is not negative. A negative count gives a positive result:
     * -216,000,000 ms divides to -2 (Java truncates toward zero) and returns 2, so partial days
     * are dropped.
     */
    public int daysRemaining() {
      if (DateTime.isNullOrEpoch(endTime))
        return 0;
      long days =
          (endTime.elapsedMillis() / 86400000L);
     return days < 0 ? (int) -days : 0;
    }

    @SuppressWarnings("unused")
    protected Subscription(StoreTag tag) {
    }
  }

  public static class Link {
    public DateTime openedAt;
    public UUID fromId;
    public UUID toId;
    public boolean bidirectional;

    public Link() {
    }

    @SuppressWarnings("unused")
    protected Link(StoreTag tag) {
    }
  }

  public static class PeerInfo {
    public String displayName;
    public UUID peerId;
    public DateTime joinedAt;
    public long lastSeen;
    public long[] history;

    public PeerInfo() {
    }

    @SuppressWarnings("unused")
    protected PeerInfo(StoreTag tag) {
    }
  }

  @FieldSpecs({
      @FieldSpec,
      @FieldSpec(2)
  })
  Subscription subscription;

  @FieldSpec(3)
  @Shared LazyValue<String> label;

  boolean synced;
  boolean archived;

  @FieldSpec
  Session.Ref<com.JalnoVo.Parole.Link> ownerRef;
  LazyValue<PeerInfo> peerRef;
  @FieldSpec LazyValue<Link> route;
  @Shared UUID deviceId;
  @Shared PersistentList<ProfileRecord> linkedItems;
  @Shared DateTime updatedAt;
  @Shared DateTime syncedAt;
  @Shared long pendingTimeout;
  @Shared boolean reminderSent;

  @SuppressWarnings("unused")
  protected Profile(StoreTag tag) {
    super(tag, true);
  }

  public Profile(Session session) {
    super(session, true);
    // New profiles start both timestamps at the epoch rather than null; the StoreTag constructor
    // leaves them unset.
    updatedAt = syncedAt = DateTime.EPOCH;
  }

  public com.JalnoVo.Parole.Link getOwner() {
    return Session.dereference(ownerRef);
  }

  public DateTime getUpdatedAt() {
    return updatedAt;
  }

  public void setUpdatedAt(DateTime updatedAt) {
    // Equal times return early, so an unchanged value never marks the record persisted.
    if(DateTime.areEqual(updatedAt, this.updatedAt))
      return;
    this.updatedAt = updatedAt;
    setPersisted();
  }

  public Subscription getSubscription() {
    return subscription;
  }

  public boolean isSynced() {
    return synced;
  }

  // True only when a subscription exists, its trial flag is set, remainingTime is positive and
  // daysRemaining reports at least one whole day.
  public boolean hasActiveSubscription() {
    if (subscription == null || !subscription.trial)
      return false;
    if (subscription.remainingTime <= 0)
      return false;
    if (subscription.daysRemaining() <= 0)
      return false;
    return true;
  }

  public boolean isArchived() {
    return archived;
  }

  public long getSubscriptionTimeout() {
    return subscription == null ? 0 : subscription.remainingTime;
  }

  public PersistentList<ProfileRecord> getLinkedItems() {
    if (linkedItems != null)
      return linkedItems;
    linkedItems = new PersistentList<>();
    setPersisted();
    return linkedItems;
  }

  public boolean canBeClosed() {
    return new QueryClient(getOwner()).hasItem(this);
  }

  public PeerInfo getPeerEntry() {
    return LazyValue.isNullOrEmpty(peerRef) ? null : peerRef.tryGet();
  }

  void addLinkedItem(ProfileRecord item) {
    if (item == null)
      return;
    // Called for its side effect, so linkedItems is non-null below. Null items and items already
    // present are ignored.
    getLinkedItems();
    if (linkedItems.contains(item))
      return;
    linkedItems.add(item);
    setPersisted();
  }

  public void markReminderSent() {
    if (pendingTimeout > 0 && !reminderSent) {
      reminderSent = true;
      setPersisted();
    }
  }

  public boolean canBeAccepted() {
    return new QueryClient(getOwner()).containsItem(this);
  }

  public boolean hasFlags(int flags) {
    int current = subscription == null ? 0 : subscription.flags;
    // True when every requested bit is set. With stored 0b101, mask 0b100 gives true and mask
    // 0b110 gives false; mask 0 is always true. A missing subscription counts as 0.
    return (current & flags) == flags;
  }

  public boolean isOwnedBy(com.JalnoVo.Parole.Link account) {
    return Session.refEquals(account, ownerRef);
  }

  public UUID getDeviceId() {
    return deviceId;
  }

  void setDeviceId(UUID deviceId) {
    if (UuidUtils.equalsNilSafe(deviceId, this.deviceId))
      return;
    this.deviceId = deviceId;
    setPersisted();
  }

  public int getSubscriptionFlags() {
    return subscription == null ? 0 : subscription.flags;
  }

  /** The id the profile goes by between the app and its server: the one its server gave it, else its own. */
  public UUID getWireId() {
    return deviceId != null ? deviceId : getUuid();
  }

  /** The profile's name (its label). */
  public String getName() {
    return LazyValue.valueOrNull(label);
  }

  /**
   * Takes what the other side tells of the profile: its name, subscription time and flags (the
   * label is sealed with the document's filter).
   */
  void update(String name, long timeout, int flags) {
    Document doc = DocumentRoot.documentFrom(getContext());
    // The label is replaced only when a name is given, a document is found and the name differs,
    // so a null name keeps the old label.
    if (name != null && doc != null && !name.equals(getName()))
      label = new LazyValue<String>(doc.getFilter(), name);
    // A subscription is created only when the timeout or flags differ from the current values.
    // With no subscription both read as 0, so update(x, 0, 0) creates nothing.
    if (timeout != getSubscriptionTimeout() || flags != getSubscriptionFlags()) {
      if (subscription == null)
        subscription = new Subscription();
      subscription.remainingTime = timeout;
      subscription.flags = flags;
    }
    setPersisted();
  }

  void setRoute(LazyValue<Link> route) {
    this.route = route;
    setPersisted();
  }

  abstract static class ProfileList {

    abstract boolean isOrdered();

    abstract PersistentList<Profile> getProfiles();

    abstract boolean isEligible(Profile profile);

    abstract void onChanged();

    /**
     * Removes every profile owned by the account. The index advances only past kept entries,
     * because each removal shifts later entries down. onChanged fires once if anything was
     * removed.
     */
    private boolean removeOwned(com.JalnoVo.Parole.Link account) {
      PersistentList<Profile> profiles = getProfiles();
      boolean changed = false;
      for (int i = 0; i < profiles.size(); ) {
        Profile candidate = profiles.get(i);
        if (!candidate.isOwnedBy(account)) {
          i++;
          continue;
        }
        profiles.remove(i);
        changed = true;
      }
      if (changed)
        onChanged();
      return changed;
    }

    public Profile findActiveProfile(com.JalnoVo.Parole.Link account) {
      // Unordered lists never report an active profile; otherwise the first synced profile owned
      // by the account wins.
      if (!isOrdered())
        return null;
      for (Profile profile : (Iterable<Profile>) getProfiles()) {
        if (!profile.isSynced() || !profile.isOwnedBy(account))
          continue;
        return profile;
      }
      return null;
    }

    public void replaceProfiles(com.JalnoVo.Parole.Link account, Iterable<Profile> list) {
      if (account == null || list == null)
        return;
      ArrayList<Profile> candidates = new ArrayList<>();
      for (Profile candidate : list) {
        if (isEligible(candidate))
          candidates.add(candidate);
      }
      // With no eligible candidates, an ordered list just loses the account's profiles and an
      // unordered one is left alone.
      if (candidates.size() < 1) {
        if (!isOrdered())
          return;
        removeOwned(account);
        return;
      }
      // Checks whether the eligible candidates already sit in strictly rising positions. With
      // profiles [A, B, C], candidates [A, C] give indexes 0 then 2, and nothing changes.
      // Candidates [C, A] give 2 then 0, and a candidate not in the list gives -1; either case
      // forces the rebuild below.
      int last = -1;
      PersistentList<Profile> profiles = getProfiles();
      boolean inOrder = true;
      for (Profile entry : candidates) {
        int index = profiles.indexOf(entry);
        if(index <= last) {
          inOrder = false;
          break;
        }
        last = index;
      }
      if (inOrder)
        return;
      // Rebuild: the account's owned profiles are removed and the candidates are appended in the
      // given order.
      removeOwned(account);
      profiles.addAll(candidates);
      onChanged();
    }

    public boolean addProfile(Profile profile, boolean prepend) {
      if (profile == null || !isEligible(profile))
        return false;
      if (!isOrdered()) {
        getProfiles().add(profile);
        onChanged();
        return true;
      }
      PersistentList<Profile> profiles = getProfiles();
      int index = profiles.indexOf(profile);
      // Ordered case: a new profile goes to the front or the end. An existing profile is moved to
      // the front only when prepend is set and it is not already first; otherwise false is
      // returned without notifying.
      if (index < 0)
        if (prepend)
          profiles.add(0, profile);
        else
          profiles.add(profile);
      else if (!prepend)
        return false;
      else if (index < 1)
        return false;
      else
        profiles.move(index, 0);
      onChanged();
      return true;
    }

  }

}
