package com.JalnoVo.Parole;

import app.serial.InstanceHolder;
import app.serial.Persistent;
import app.serial.Resolver;
import app.serial.Session;
import app.serial.StoreTag;
import annotations.HydrateKey;

@HydrateKey(13)
public class ObservedView extends Persistent implements Resolver {
    /**
     * The view starts bound to the document's default account ref, not its current one.
     */
    protected ObservedView(Session context) {
        super(context, true);
        this.docRef = DocumentRoot.documentFrom(context).account;
    }

    /**
     * The view is marked persisted only when the ref actually changes, so setting the same ref
     * again does not dirty it.
     */
    ObservedView setDocRef(Session.Ref<Link> ref) {
        if (Session.sameRef(this.docRef, ref)) return this;
        this.docRef = ref;
        this.setPersisted();
        return this;
    }

    @Override
    public void handleEvent(Session.Event event) {
    }

    @Override
    public Persistent openCursor(Session context, int offset, InstanceHolder modifier) {
        return null;
    }

    @Override
    public boolean applyMutation(Session context, int offset, InstanceHolder modifier) {
        return false;
    }

    /**
     * A view counts as registered only when its context resolves to a document whose views list
     * contains it.
     */
    boolean isRegistered() {
        Document document = DocumentRoot.documentFrom(this.getContext());
        return document == null ? false : document.views.contains(this);
    }

    public Session.Ref<Link> getDocRef() {
        return this.docRef;
    }

    public boolean isHidden() {
        return false;
    }

    public boolean isLocked() {
        return false;
    }

    public void attachTo(Session.Exchange handle, Link target, ElementChain.ChainCursor cursor) {

    }

    /**
     * This does nothing when there is no document. Otherwise it moves to the current account ref
     * through setDocRef, which marks the view only on change.
     */
    public ObservedView syncDocRef() {
        Document document = DocumentRoot.documentFrom(this.getContext());
        if (document == null) return this;
        this.setDocRef(document.currentAccountRef());
        return this;
    }


    protected ObservedView(StoreTag o) {
        super(o, true);
    }

    @Override
    public void bindSession(Session context) {

    }

    Session.Ref<Link> docRef;

    @Override
    public void addListener(Session.Flush listener) {
    }

    @Override
    public void removeListener(Session session) {
    }
}
