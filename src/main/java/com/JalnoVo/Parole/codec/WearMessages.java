/*
 * Groups the message types that the serialization layer restores through the @HydrateWith list.
 * Reply, IdRecord, Event, Identity, ConnectRequest and RawMessage are plain field holders. Their
 * StoreTag constructors set nothing, so every field keeps its default until a hydrator assigns it.
 * PendingResult, ListenerRegistration, DataResponse and Envelope are EmptyVisitor resolvers that
 * react to session flushes in addListener. Most of them do so by forwarding the flush to the
 * AccountRefHolders singleton.
 */
package com.JalnoVo.Parole.codec;

import app.serial.Resolver;
import app.serial.DateTime;
import app.serial.EmptyVisitor;
import app.serial.Filter;
import app.serial.LazyValue;
import app.serial.Session;
import app.serial.StoreTag;
import annotations.FieldKey;
import annotations.HydrateWith;

import com.JalnoVo.Parole.EmailAddress;
import com.JalnoVo.Parole.AccountRefHolders;

import java.util.UUID;

@HydrateWith({WearMessages.Envelope.class, WearMessages.DataResponse.class, AccountRefHolders.Label.class,
        WearMessages.ListenerRegistration.class, WearMessages.PendingResult.class, WearMessages.Identity.class,
        WearMessages.Event.class, WearMessages.IdRecord.class, WearMessages.Reply.class,
        WearMessages.ConnectRequest.class, WearMessages.RawMessage.class})
public class WearMessages {
    public static class Reply {
        public String status;
        public String detail;

        public Reply() {
        }

        protected Reply(StoreTag store) {
        }
    }

    public static class IdRecord {
        public UUID uuid;
        public String label;

        public IdRecord() {
        }

        protected IdRecord(StoreTag store) {
        }
    }

    public static class Event {
        public String type;
        public String source;
        public long timestamp;
        public byte priority;
        public String extra;

        public Event() {
        }

        protected Event(StoreTag store) {
        }
    }

    public static class Identity {
        public String userId;
        public String deviceId;

        public Identity() {
        }

        protected Identity(StoreTag store) {
        }
    }

    public static class ConnectRequest {
        public int code;
        public int port;
        public String token;
        public String sourceId;
        public String targetId;
        public String[] paths;

        public ConnectRequest() {
        }

        protected ConnectRequest(StoreTag store) {
        }

        /**
         * A null address leaves the matching id null; hostname is stored in token, and code keeps
         * its default of 0.
         */
        public ConnectRequest(EmailAddress src, EmailAddress target, String hostname, int port, String[] paths) {
            this.sourceId = src == null ? null : src.toString();
            this.targetId = target == null ? null : target.toString();
            this.token = hostname;
            this.port = port;
            this.paths = paths;
        }
    }

    public static class RawMessage {
        public String key;
        public byte[] payload;

        public RawMessage(String key, byte[] payload) {
            this.key = key;
            this.payload = payload;
        }

        protected RawMessage(StoreTag store) {

        }
    }

    // Holds a lazily loaded value bound to one of a PagedResponse's sources. When built from the
    // primary source, it also keeps a session reference to the primary pages filter, which is
    // applied on save.
    public static class PendingResult extends EmptyVisitor implements Resolver {
        LazyValue<Object> holder;
        @FieldKey
        Session.Ref<CipherStream> group;

        public PendingResult(StoreTag initializing) {
            super(initializing);
        }

        public PendingResult(PagedResponse response, Object holder, boolean primary) {
            super();
            Filter source;
            // Only the primary branch sets group; a secondary result keeps group null.
            if (primary) {
                source = PagedResponse.getPrimarySource(response);
                this.group = Session.refOf(response.getPagesPrimary());
            } else {
                source = response.getPagesSecondary();
            }
            this.holder = new LazyValue<>(source, holder);
            this.holder.setPinned(true);
        }

        @Override
        public void addListener(Session.Flush onFlush) {
            // Only saving flushes matter; the pages are applied with the referenced CipherStream
            // before the holder registry sees the flush.
            if (!onFlush.isSaving())
                return;
            CipherStream key = Session.deref(group);
            PagedResponse.applyPages(onFlush.target, key);
            AccountRefHolders.getInstance().handleFlush(onFlush, this);
        }

        public Object getValue() {
            return this.holder.tryGet();
        }
    }

    public static class ListenerRegistration extends EmptyVisitor implements Resolver {

        LazyValue<AccountRefHolders.Label> listener;

        protected ListenerRegistration(StoreTag store) {
            super(store);
        }

        @Override
        public void addListener(Session.Flush onFlush) {
            // Ignores flushes that are not saves, then hands this registration to the shared
            // holder registry.
            if (!onFlush.isSaving())
                return;
            AccountRefHolders.getInstance().handleFlush(onFlush, this);
        }
    }

    public static class DataResponse extends EmptyVisitor implements Resolver {
        DateTime envelope;
        LazyValue<byte[]> data;

        protected DataResponse(StoreTag store) {
            super(store);
        }

        public byte[] getData() {
            // A response that was never given data returns null instead of loading.
            return data == null ? null : data.load();
        }

        @Override
        public void addListener(Session.Flush onFlush) {

        }

    }

    public static class Envelope extends EmptyVisitor {
        DateTime header;

        public Envelope(DateTime header) {
            this.header = header;
        }

        protected Envelope(StoreTag store) {
            super(store);
        }

        @Override
        public void addListener(Session.Flush onFlush) {
            AccountRefHolders.getInstance().handleFlush(onFlush, this);
        }
    }

}
