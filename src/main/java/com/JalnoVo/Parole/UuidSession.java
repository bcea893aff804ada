/*
 * Persistent entry tied to an owner UUID; its grant (owner, title, pending title and note) lives
 * in a LazyValue backed by the document's storage. Callers compare a UUID against the grant's uuid
 * to test ownership and access, and to decide whether a save applies. updateGrant sets the pending
 * title and note, marks the entry dirty and the document modified, and fires the document's
 * changed event. markSaved later clears the dirty flag for the owner.
 */
package com.JalnoVo.Parole;

import app.serial.LazyValue;
import app.serial.Persistent;
import app.serial.Session;
import app.serial.StoreTag;
import annotations.HydrateWith;
import app.util.StringUtils;
import app.util.UuidUtils;
import java.util.UUID;

@HydrateWith(UuidSession.Grant.class)
public class UuidSession extends Persistent {

    public static class SessionSummary {
        public final String title;
        public final String note;

        SessionSummary(String title, String note) {
            this.title = title;
            this.note = note;
        }
    }

    public static class Grant {

        /**
         * setPending sets this together with note, and getSummary reads it back as the summary
         * title.
         */
        String pendingTitle;
        String note;
        String title;
        UUID uuid;

        public Grant(UUID uuid, String title)
        {
            this.title = title;
            this.uuid = uuid;
        }

        public String getNote()
        {
            return note;
        }
        public String getTitle()
        {
            return title;
        }
        public UUID getUuid()
        {
            return uuid;
        }
        public String getPendingTitle()
        {
            return pendingTitle;
        }
        protected Grant(StoreTag s)
        {
        }

        void setPending(String a, String b)
        {
            pendingTitle = a;
            note = b;
        }

        /**
         * The copy keeps uuid, pendingTitle and note, but its title is null because the
         * constructor receives null rather than title.
         */
        Grant copy()
        {
            Grant r = new Grant(uuid, null);
            r.pendingTitle = pendingTitle;
            r.note = note;
            return r;
        }
    }

    LazyValue<Grant> grants;

    /**
     * Only updateGrant raises this flag, and only flushIfDirty lowers it.
     */
    boolean dirty;

    public UuidSession(Session session, UUID id, String title)
    {
        super(session);
        Document doc = DocumentRoot.documentFrom(session);
        // Without a document, grants stays null, and getGrant then returns null.
        if (null == doc)
            return;
        Grant g = new Grant(id, title);
        grants = new LazyValue<Grant>(doc.getStorage(), g);
    }

    public boolean matchesOwner(UUID id)
    {
        Grant grant = getGrant();
        if (grant == null)
            return false;
        // A null grant means no UUID matches; otherwise equalsNilSafe compares the argument with
        // the grant's uuid.
        return UuidUtils.equalsNilSafe(id, grant.uuid );
    }

    void flushIfDirty()
    {

        if (!dirty)
            return;
        dirty = false;
        setPersisted();
    }

    public boolean isDirty()
    {

        return dirty;
    }

    public Grant getGrant()
    {
        return grants == null ? null : grants.tryGet();
    }

    public SessionSummary getSummary()
    {
        Grant g = getGrant();
        if (g == null)
            return null;
        String text = g.getPendingTitle();
        if (StringUtils.isEmpty(text))
            return null;
        // The pending title becomes the summary title and the note its note; with no pending title
        // the result is null.
        return new SessionSummary(text, g.getNote());
    }

    public boolean hasAccess(UUID id)
    {

        Grant g = getGrant();
        if (g == null)
            return false;
        if (!UuidUtils.equalsNilSafe(id, g.uuid))
            return false;
        // Matching the owner is not enough: the grant's note must also be non-empty.
        if (StringUtils.isEmpty(g.note))
            return false;
        return true;
    }

    void markSaved(UUID id)
    {
        Grant g = getGrant();
        // Only the grant's owner can clear the dirty flag; other UUIDs and a missing grant leave
        // it set.
        if (g == null || !UuidUtils.equalsNilSafe(id, g.uuid))
            return;
        flushIfDirty();
    }

    protected UuidSession(StoreTag service)
    {
        super(service);
    }

    boolean updateGrant(UUID who, String s, String note)
    {
        Document doc = DocumentRoot
                .documentFrom(getContext());
        // grants.isEmpty is checked before tryGet, and a null result from tryGet is rejected too,
        // so the update needs both a non-empty lazy value and a grant it can return.
        if (null == doc || grants == null || grants.isEmpty())
            return false;
        Grant grant = this.grants.tryGet();
        if (null == grant)
            return false;
        if (!UuidUtils.equalsNilSafe(who, grant.uuid))
            return false;
        // The grant, the dirty flag and the persisted state are updated before the document is
        // marked modified and changed fires, so a handler already sees the new pending title and
        // note.
        grant.setPending(s, note);
        dirty = true;
        setPersisted();
        doc.setModified(true);
        doc.changed.fire(Session.refOf(this), null);
        return true;
    }

    boolean updateLabel(String s)
    {
        Document doc = DocumentRoot
                .documentFrom(getContext());
        if (null == doc || grants == null || grants.isEmpty())
            return false;
        Grant grant = this.grants.tryGet();
        if (null == grant)
            return false;
        // Unlike updateGrant, this makes no owner check, leaves dirty unchanged and does not mark
        // the document modified.
        grant.title= s;
        setPersisted();
        doc.changed.fire(Session.refOf(this), null);
        return true;
    }
}
