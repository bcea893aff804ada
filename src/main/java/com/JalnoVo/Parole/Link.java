/*
 * Holds one persisted account entry: its name, url, username, secret, cipher and password
 * references, counters, grants, shares and linked records, plus helper objects created on first
 * use. Setters skip unchanged values and then persist. Those that change name, username, secret,
 * password, state or lock also notify the owning document's typeBundle through saveChanges. A bit
 * mask in flags2 tracks the dirty, locked and pinned states; locking a dirty link swaps its dirty
 * bit for the locked bit and seeds a TreeCursor. The owning Document, found from the session
 * context, supplies the default cipher, the root link and the sharing rules.
 */
package com.JalnoVo.Parole;

import app.serial.DateTime;
import app.serial.Filter;
import app.serial.Persistent;
import app.serial.PersistentList;
import app.serial.Session;
import app.serial.StoreTag;
import annotations.FieldSpec;
import annotations.FieldSpecs;
import annotations.Keyed;
import annotations.Shared;
import app.util.DeviceInfo;
import app.util.StringUtils;
import app.util.UuidUtils;
import java.util.Iterator;
import java.util.UUID;

/**
 * A link to an account/service
 */
public class Link extends Persistent
	{

	/**
	 * State values kept in state. FROZEN (0) counts as not stored, while NEW (1) and FINAL (2)
	 * both count as stored in isStored.
	 */
	private static final int STATE_FROZEN = 0;
	private static final int STATE_NEW = 1;
	private static final int STATE_FINAL = 2;
	/**
	 * Bits combined in flags2: LOCKED is 1, DIRTY is 2 and PIN is 4. A dirty pinned link therefore
	 * has flags2 equal to 6.
	 */
	private static final byte FLAG_LOCKED = 1;
	private static final byte FLAG_DIRTY = 1<<1;
	private static final byte FLAG_PIN = 1<<2;
	@Shared
	String name;
	@Shared
	String url;
	@FieldSpec(2)
		String username;
	@FieldSpecs({@FieldSpec(1), @FieldSpec(3)})
	String secret;
	/**
	 * Reference to the encryption filter. A loaded link with no cipher gets the vault's default in
	 * onLoaded.
	 */
	Session.Ref<Filter> cipher;
	@FieldSpecs({@FieldSpec(1), @FieldSpec(3)})
	Session.Ref<Node2> passwordSlot;
	@FieldSpec(3)
	@Shared
		DateTime parent;
	@FieldSpec(2)
	byte state;
	/**
	 * Bit mask of the FLAG_ constants. setDirty overwrites it entirely, while the other mutators
	 * set or clear single bits.
	 */
	@Shared
	byte flags2;
	@FieldSpec(3)
	@Shared
		PersistentList<ItemRecord> linkedIds;
	@Shared
	int reserved; // stored, but not read by this class
	@FieldSpec(3)
	@Shared
		PersistentList<UuidSession> shares;
	@Shared
	DateTime ownerRef;
	@FieldSpec(3)
	@Shared
	int position;
	@Shared
	long useCount;
	@Shared
	long sequence;
	@Shared
	PersistentList<Profile> grants;
	@Shared
	Session.Ref<ItemSet> itemSet;
	@FieldSpec(2)
	DateTime pending;
	@Shared
	Session.Ref<UsageMeter> attachmentSlot;
	@FieldSpec(3)
	Session.Ref<NamedRevisions> historySlot;
	/**
	 * Created on the first call of getGrantsProvider; it reads and changes this link's grants
	 * field.
	 */
	@Keyed
	private Profile.ProfileList grantsProvider;

	/**
	 * Constructs a new Link (account entry) using the document's default cipher
	 *
	 * @param session the session
	 */
	public Link(Session session)
		{
		// pending records the creation time. parent and ownerRef start at EPOCH, so updateParent
		// accepts any later real stamp.
		super(session, true);
		this.pending = DateTime.now();
		// The session must belong to a document, since the default cipher is read from it without
		// a null check.
		this.cipher = Session.ref(DocumentRoot.documentFrom(session).getDefaultCipher());
		this.ownerRef = this.parent = DateTime.EPOCH;
		}

	/**
	 * Constructs a new Link (account entry)
	 *
	 * @param session the session
	 * @param flags {@code true} to start the link as dirty
	 */
	public Link(Session session, boolean flags)
		{
		this(session);
		// true gives flags2 the value FLAG_DIRTY (2) and false gives 0, replacing whatever the
		// chained constructor left.
		this.flags2 = flags ? FLAG_DIRTY : 0;
		}

	/**
	 * Uses the given cipher reference instead of the document's default; otherwise it matches the
	 * session constructor.
	 */
	public Link(Session session, Session.Ref<Filter> cipher)
		{
		super(session, true);
		this.pending = DateTime.now();
		this.cipher = cipher;
		this.ownerRef = this.parent = DateTime.EPOCH;
		}

	/**
	 * Constructor for deserialization
	 *
	 * @param tag object identifier
	 */
	protected Link(StoreTag tag)
		{
		// Fields are left for the hydrator to fill, and onLoaded then fills in a missing cipher.
		super(tag, true);
		}

	@Override
	protected void onLoaded()
		{
		// a missing cipher falls back to the vault's default
		if (Session.isNull(this.cipher)) this.cipher = Session.ref(getVault().getDefaultCipher());
		}

	/**
	 * Gets the parent stamp
	 *
	 * @return the timestamp
	 */
	public DateTime getParentStamp()
		{
		return this.parent;
		}

	/**
	 * Locks a link that is flagged FLAG_DIRTY.
	 * Does nothing if the link is not flagged FLAG_DIRTY.
	 */
	void lock()
		{
		// Example: flags2 6 (dirty and pinned) becomes 7 and then 5, keeping the pin while
		// swapping dirty for locked. A link that is not dirty is left alone, so a second call does
		// nothing.
		if (!this.isDirty()) return;
		this.flags2 |= Link.FLAG_LOCKED;
		this.flags2 &= ~Link.FLAG_DIRTY;
		(new TreeCursor(this)).seed();
		this.saveChanges();
		}

	/**
	 * Gets entity or signature encryption filter
	 *
	 * @return the filter
	 */
	public Filter getCipher()
		{
		return Session.get(this.cipher);
		}

	/**
	 * Sets entity or signature encryption filter
	 *
	 * @param newCipher the filter to encrypt with
	 */
	public void setCipher(Filter newCipher)
		{
		// Compares the filter with the stored reference, so setting the current cipher again does
		// not persist.
		if (Session.same(newCipher, this.cipher)) return;
		this.cipher = Session.ref(newCipher);
		this.setPersisted();
		}

	/**
	 * Gets the account username
	 *
	 * @return the text
	 */
	public String getUsername()
		{
		return this.username;
		}

	/**
	 * Gets account password
	 *
	 * @return the node
	 */
	public Node2 getPassword()
		{
		return Session.get(this.passwordSlot);
		}

	/**
	 * Sets the account password
	 *
	 * @param node the new node to assign
	 */
	public void setPassword(Node2 node)
		{
		if (Session.same(node, this.passwordSlot)) return;
		this.passwordSlot = Session.ref(node);
		this.saveChanges();
		}

	/**
	 * Gets the account name
	 *
	 * @return the text
	 */
	public String getName()
		{
		return this.name;
		}

	/**
	 * Sets the account name
	 *
	 * @param newName the new name to assign
	 */
	public void setName(String newName)
		{
		if (this.name == newName) return;
		this.name = newName;
		this.saveChanges();
		}

	/**
	 * Gets the account url
	 *
	 * @return the text
	 */
	public String getUrl()
		{
		return this.url;
		}

	/**
	 * Sets the account url, locking a dirty link
	 *
	 * @param newUrl the new url to assign
	 */
	void setUrl(String newUrl)
		{
		if (StringUtils.equalsNullSafe(this.url, newUrl)) return;
		this.url = newUrl;
		// Changing the url of a dirty link locks it with the same flag change as lock. Here the
		// change is persisted without notifying the document.
		if (this.isDirty())
			{
			(new TreeCursor(this)).seed();
			this.flags2 |= Link.FLAG_LOCKED;
			this.flags2 &= ~Link.FLAG_DIRTY;
			}
		this.setPersisted();
		}

	/**
	 * Updates the grants: without an entry, removes the grants owned by {@code owner};
	 * otherwise adds the entry or moves it to the front.
	 *
	 * @param newEntry the grant
	 * @param owner the owner of the grant
	 */
	public void updateGrant(Profile newEntry, Link owner)
		{
		// There is nothing to remove or add when both the entry and the list are absent.
		if ((newEntry == null) && (this.grants == null)) return;
		int i = 0;
		if (newEntry == null)
			{
			if (this.grants == null) return;
			// The index advances only past kept grants. After a removal the next grant shifts into
			// slot i, so it is checked without incrementing. Each removed grant is disposed and
			// the link persisted.
			while (i < this.grants.size())
				{
				if (!this.grants.get(i).isOwnedBy(owner))
					{
					i++;
					continue;
					}
				this.grants.remove(i).dispose();
				this.setPersisted();
				}
			return;
			}
		// A grant not owned by owner is ignored.
		if (!newEntry.isOwnedBy(owner)) return;
		PersistentList<Profile> vault = this.grants;
		if (vault == null)
			{
			this.grants = new PersistentList<>();
			this.grants.add(newEntry);
			this.setPersisted();
			return;
			}
		// A new grant is appended at the end and an existing one is moved to the front. For
		// example, with grants [A, B, C] and entry C, pos is 2 and C moves from index 2 to 0. With
		// entry A, pos is 0 and the method returns without persisting.
		int pos = vault.indexOf(newEntry);
		if (pos < 0)
			this.grants.add(newEntry);
		else
			if (pos > 0)
				this.grants.move(pos, 0);
			else
				return;
		this.setPersisted();
		}

	/**
	 * Appends a grant
	 *
	 * @param entry the item
	 */
	void addGrant(Profile entry)
		{
		// Unlike updateGrant, no ownership or duplicate check is made, so the same profile can be
		// appended twice.
		if (entry == null) return;
		if (this.grants == null) this.grants = new PersistentList<>();
		this.grants.add(entry);
		this.setPersisted();
		}

	void setGrants(PersistentList<Profile> newGrants)
		{
		this.grants = newGrants;
		this.setPersisted();
		}

	PersistentList<Profile> getGrants()
		{
		return this.grants;
		}

	/**
	 * Gets the grant provider lazily.
	 *
	 * @return the provider
	 */
	Profile.ProfileList getGrantsProvider()
		{
		if (this.grantsProvider == null) this.grantsProvider = new GrantsProvider(this);
		return this.grantsProvider;
		}

	/**
	 * Finds appropriate grant for a link.
	 *
	 * @param owner the owner of the grant
	 * @return an eligible entry, otherwise null
	 */
	public Profile findGrantFor(Link owner)
		{
		return this.getGrantsProvider().findActiveProfile(owner);
		}

	/**
	 * Finds the grant for the vault's root link, falling back to the vault's own.
	 *
	 * @return an eligible entry, otherwise null
	 */
	Profile resolveGrant()
		{
		// Prefers this link's own grant for the vault's root link and falls back to the vault's
		// grant for that root. The result is null when the document is missing or both lookups
		// find nothing.
		Document vault = DocumentRoot.documentFrom(this.getContext());
		if (vault == null) return null;
		Link entryOwner = this.getOwner();
		Profile grant = this.findGrantFor(entryOwner) ;
		if (grant != null) return grant;
		return vault.getGrantFor(entryOwner);
		}

	PersistentList<ItemRecord> getLinkedIds()
		{
		return this.linkedIds;
		}

	PersistentList<UuidSession> getShares()
		{
		return this.shares;
		}

	/**
	 * Gets the cipher key
	 *
	 * @return the cipher
	 */
	public final CipherStream getKey()
		{
		return Session.get(this.keyHolder);
		}

	@FieldSpec(3)
		Session.Ref<CipherStream> keyHolder;

	/**
	 * Sets entity secrets
	 *
	 * @param g the secret
	 */
	public void setSecret(String g)
		{
		if (StringUtils.equalsNullSafe(this.secret, g)) return;
		this.secret = g;
		this.saveChanges();
		}

	/**
	 * Gets the root link of the vault
	 *
	 * @return the root, otherwise null
	 */
	public Link getOwner()
		{
		Document vault = DocumentRoot.documentFrom(this.getContext());
		if (vault == null) return null;
		return vault.getAccount();
		}

	/**
	 * Sets the position.
	 *
	 * @param newPosition new position
	 */
	public void setPosition(int newPosition)
		{
		// The root link reports the change to the document's typeBundle, passing the old and new
		// values. This happens before the field is overwritten, while the old value is still
		// available.
		if (this.position == newPosition) return;
		if (this.isRoot())
			{
			Document vault = this.getVault();
			vault.typeBundle.onPositionChanged(this, this.position, newPosition);
			}
		this.position = newPosition;
		this.setPersisted();
		}

	/**
	 * Gets the document this link belongs to.
	 *
	 * @return the document
	 */
	public Document getVault()
		{
		return DocumentRoot.documentFrom(this.getContext());
		}

	/**
	 * Gets the current position.
	 *
	 * @return the position
	 */
	public int getPosition()
		{
		return this.position;
		}

	/**
	 * Gets the item set, creating it on first use.
	 *
	 * @return the item set
	 */
	public ItemSet getStore()
		{
		// Created only when the reference is unset. The new set's reference is stored and
		// persisted before the set is returned.
		if (!Session.isNull(this.itemSet)) return Session.get(this.itemSet);
		ItemSet set = new ItemSet(this.getContext());
		this.itemSet = set.toRef();
		this.setPersisted();
		return set;
		}

	public boolean isLockedWithoutUrl()
		{
		return this.isLocked() && StringUtils.isEmpty(this.url);
		}

	public String getDisplayName()
		{
		// Examples: username null and name null gives an empty string. Name "Mail" with username
		// "bob" gives "Mail (bob)". An empty name with username "bob" gives "bob".
		if (this.username == null) return this.name == null ? "" : this.name;
		if (!StringUtils.isEmpty(this.name)) return this.name + " (" + this.username + ")";
		return this.username;
		}

	public long nextSequence()
		{
		// Post-increment: with sequence 5 the caller gets 5 and 6 is stored, so consecutive calls
		// hand out consecutive values.
		long result = this.sequence++;
		this.setPersisted();
		return result;
		}

	public void bumpCounter()
		{
		this.useCount++;
		this.setPersisted();
		}

	/**
	 * Erases list of grants
	 */
	void clearGrants()
		{
		PersistentList<Profile> grants = this.grants;
		if (grants == null) return;
		grants.clear();
		this.setPersisted();
		}

	public void setUsername(String newUsername)
		{
		if (StringUtils.equalsNullSafe(this.username, newUsername)) return;
		this.username = newUsername;
		this.saveChanges();
		}

	/**
	 * Sets the username from the device, or from the link's id when the device gives none
	 */
	void applyDefaultUsername()
		{
		String deviceName = DeviceInfo.getName();
		// Goes through setUsername, so a value equal to the current one is not saved again.
		this.setUsername(StringUtils.isEmpty(deviceName) ? this.getUuid().toString() : deviceName);
		}

	/**
	 * Gets the use count
	 *
	 * @return the counter
	 */
	public long getUseCount()
		{
		return this.useCount;
		}

	/**
	 * Gets the current sequence value
	 *
	 * @return the sequence
	 */
	public long getSequence()
		{
		return this.sequence;
		}

	public byte getState()
		{
		return this.state;
		}

	/**
	 * Marks the link as finalized.
	 */
	public void freeze()
		{
		// Freezing twice does nothing. unfreeze only leaves FINAL and moves to NEW, never to
		// FROZEN.
		if (this.state == STATE_FINAL) return;
		this.state = STATE_FINAL;
		this.saveChanges();
		}

	/**
	 * Returns a finalized link to the new state.
	 */
	public void unfreeze()
		{
		if (this.state != STATE_FINAL) return;
		this.state = STATE_NEW;
		this.saveChanges();
		}

	public boolean isFinalized()
		{
		return this.state == STATE_FINAL;
		}

	public boolean isLocked()
		{
		// Tests only the LOCKED bit, so a link can be locked and pinned at once.
		return (this.flags2 & FLAG_LOCKED) == FLAG_LOCKED;
		}

	public boolean isLockedWithUrl()
		{
		return this.isLocked() && !StringUtils.isEmpty(this.url);
		}

	/**
	 * Adds a share reference
	 *
	 * @param ref the share
	 */
	void addShare(Session.Ref<UuidSession> ref)
		{
		// Null references are skipped. Duplicates are not checked here, unlike in addLinkedId.
		if (Session.isNull(ref)) return;
		if (this.shares == null) this.shares = new PersistentList<>();
		this.shares.addRef(ref);
		this.setPersisted();
		}

	/**
	 * Adds a linked record unless it is already present
	 *
	 * @param remote the record
	 * @param noCheck whether to record the pairing when the document is active
	 */
	void addLinkedId(Session.Ref<ItemRecord> remote, boolean noCheck)
		{
		if (Session.isNull(remote)) return;
		PersistentList<ItemRecord> linkedIds = this.linkedIds;
		// A missing list is created. An existing list that already holds the record returns before
		// anything is added or persisted.
		if (linkedIds == null) this.linkedIds = new PersistentList<>();
		else
			if (linkedIds.contains(remote)) return;
		this.linkedIds.addRef(remote);
		// The pairing record is applied only when noCheck is true and the document is active; the
		// record is added either way.
		if (noCheck && DocumentRoot.isDocumentActive(this))
			(new Records2.FolderPairRecord(this, remote)).apply();
		this.setPersisted();
		}

	/**
	 * Passes the update to the shares until one accepts it
	 *
	 * @param id the identifier
	 * @param alias the label
	 * @param secret the secret
	 * @return {@code true}, if a share accepted the update
	 */
	boolean updateShare(UUID id, String alias, String secret)
		{
		PersistentList<UuidSession> shares = this.shares;
		if (shares == null) return false;
		// Shares are tried in list order, and the first one whose updateGrant returns true ends
		// the search.
		for (Iterator<UuidSession> it = shares.iterator(); it.hasNext(); )
			{
			UuidSession mount = it.next();
			if (mount.updateGrant(id, alias, secret)) return true;
			}

		return false;
		}

	UuidSession findShare(UUID id)
		{
		PersistentList<UuidSession> shares = this.shares;
		if (shares == null) return null;
		for (Iterator<UuidSession> it = shares.iterator(); it.hasNext(); )
			{
			UuidSession mount = it.next();
			if (mount.matchesOwner(id)) return mount;
			}

		return null;
		}

	/**
	 * Relabels the share for the given identifier, or adds a new one when sharing is enabled.
	 *
	 * @param uuid the identifier
	 * @param mountName the label
	 * @return {@code true}, if successful
	 */
	boolean shareWith(UUID uuid, String mountName)
		{
		// Fails for a nil id, a missing document or disabled sharing. An existing share for the id
		// is relabelled and that result returned; otherwise a non-null label is required.
		if (UuidUtils.isNil(uuid)) return false;
		Document vault = DocumentRoot.documentFrom(this.getContext());
		if ((vault == null) || !vault.isSharingEnabled()) return false;

		UuidSession o = this.findShare(uuid);
		if (o != null) return o.updateLabel(mountName);
		if ((mountName == null) || UuidUtils.isNil(uuid)) return false;
		if (this.shares == null) this.shares = new PersistentList<>();
		o = new UuidSession(this.getContext(), uuid, mountName);
		// New shares go at index 0, so findShare meets them first. The document's typeBundle is
		// told about the share and this link before the link persists.
		this.shares.add(0, o);
		vault.typeBundle.onShareAdded(Session.ref(o), Session.ref(this));
		this.setPersisted();
		return true;
		}

	/**
	 * Replaces the flags with the dirty flag only
	 */
	void setDirty()
		{
		// Overwrites every flag: a locked pinned link (5) becomes 2, losing both the lock and the
		// pin.
		this.flags2 = FLAG_DIRTY;
		this.setPersisted();
		}

	/**
	 * Checks the dirty flag.
	 *
	 * @return {@code true} if the entry is flagged dirty
	 */
	public boolean isDirty()
		{
		return (this.flags2 & FLAG_DIRTY) == FLAG_DIRTY;
		}

	public boolean isStored()
		{
		// True for NEW and FINAL, false for FROZEN.
		return this.state > STATE_FROZEN;
		}

	/**
	 * Gets pinned status
	 *
	 * @return {@code true}, if link is pinned
	 */
	public boolean isPinned()
		{
		return (this.flags2 & FLAG_PIN) == FLAG_PIN;
		}

	/**
	 * Sets pinned status
	 *
	 * @param newValue the new value to assign
	 */
	public void setPinned(boolean newValue)
		{
		if (this.isPinned() == newValue) return;
		if (newValue)
			this.flags2 |= FLAG_PIN;
		else
			this.flags2 &= ~FLAG_PIN;
		this.setPersisted();
		}

	boolean updateParent(DateTime newStamp)
		{
		// Null or EPOCH stamps are rejected, and so is any stamp older than the current parent.
		// The return value tells whether the stamp was taken.
		if (DateTime.isNullOrEpoch(newStamp)) return false;
		if (this.parent.isAfter(newStamp)) return false;
		this.parent = newStamp;
		this.setPersisted();
		return true;
		}

	/**
	 * Saves and notifies the document of the change
	 */
	private void saveChanges()
		{
		// Persists the link and, when it belongs to a document, marks it changed in that
		// document's typeBundle.
		this.setPersisted();
		Document doc = DocumentRoot.documentFrom(getContext());
		if (doc != null) doc.typeBundle.markChanged(this);
		this.setPersisted();
		}

	public boolean isRoot()
		{
		// Compares identity with the document's account. The result is false when there is no
		// document, since getOwner then returns null.
		return this.getOwner() == this;
		}

	public UsageMeter getAttachment()
		{
		// A new meter fills the slot whenever the slot resolves to null, and the new reference is
		// persisted before the meter is returned.
		UsageMeter range = Session.get(this.attachmentSlot);
		if (range != null) return range;
		UsageMeter created = new UsageMeter(this.getContext());
		this.attachmentSlot = created.toRef();
		this.setPersisted();
		return created;
		}

	public Session.Ref<UsageMeter> getAttachmentSlot()
		{
		return this.attachmentSlot;
		}

	public boolean hasAttachment()
		{
		return !Session.isNull(this.attachmentSlot);
		}

	public NamedRevisions getHistory()
		{
		// Same on-demand creation as getAttachment, applied to the revision history slot.
		NamedRevisions history = Session.get(this.historySlot);
		if (history != null) return history;
		NamedRevisions created = new NamedRevisions(this.getContext());
		this.historySlot = created.toRef();
		this.setPersisted();
		return created;
		}

	Session.Ref<NamedRevisions> getHistorySlot()
		{
		return this.historySlot;
		}

	public boolean isSharedWith(UUID id)
		{
		PersistentList<UuidSession> shares = this.shares;
		if (shares == null) return false;
		for (Iterator<UuidSession> it = shares.iterator(); it.hasNext(); )
			if (it.next().hasAccess(id)) return true;
		return false;
		}

	/**
	 * Restores a link's counters and resets its state
	 */
	void restoreCounters(long newUseCount, long newSequence)
		{
		// The counters are set directly and state drops to FROZEN, so isStored reports false
		// afterwards.
		this.sequence = newSequence;
		this.useCount = newUseCount;
		this.state = STATE_FROZEN;
		this.setPersisted();

		}

	public void refreshState()
		{
		// markDirty on shares is the left operand of ||, so it always runs. The link persists if
		// markDirty reported a change or a password reference is set.
		boolean dirty = Session.isSet(this.passwordSlot);
		if (Session.markDirty(this.shares, true) || dirty) this.setPersisted();
		}

	/**
	 * Exposes this link's grants list to Profile.ProfileList. The list is created on first
	 * request, and any change persists the owner link. Only unarchived profiles are eligible, and
	 * the list counts as ordered once it exists.
	 */
	private static class GrantsProvider extends Profile.ProfileList
		{
		public final Link owner;

		public GrantsProvider(Link owner)
			{
			this.owner = owner;
			}

		@Override
		PersistentList<Profile> getProfiles()
			{
			if (owner.grants != null) return owner.grants;
			owner.grants = new PersistentList<>();
			onChanged();
			return owner.grants;
			}

		@Override
		void onChanged()
			{
			this.owner.setPersisted();
			}

		@Override
		boolean isEligible(Profile profile)
			{
			return (profile != null) && !profile.isArchived();
			}

		@Override
		boolean isOrdered()
			{
			return (this.owner.grants != null);
			}
		}
	
	/**
	 * The identity the account goes by on its server.
	 */
	public String getIdentity()
		{
		// Returns the username as is, so the result is null when no username is set.
		return this.getUsername();
		}
}
