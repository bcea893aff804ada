/*
 * Builds a graph of link endpoints keyed by UUID. addLink works out a connector's source and
 * target ids and fetches or creates an Endpoint for each through endpointFor. It then wraps the
 * connector in a Link that registers itself on both endpoints. Endpoints answer queries over their
 * links, such as whether they are active or which identity sits at the other end.
 */
package com.JalnoVo.Parole;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.UUID;

/**
 * Index of link endpoints by UUID, with the links attached to each endpoint.
 */
public class NodeRegistry
{
    private HashMap<UUID,Endpoint> endpoints = new HashMap<UUID,Endpoint>();

    public NodeRegistry()
    {
    }

    /**
     * Registers every link type of the given item.
     */
    public NodeRegistry(ArticleData list)
    {
        this();
        if (list == null) return;
        Connector[] linkTypes = list.getLinkTypes();
        if (linkTypes == null) return;
        for (int i=0; i < linkTypes.length; i++) addLink(linkTypes[i]);
    }

    /**
     * Registers a link between its two endpoints.
     */
    public Link addLink(Connector link)
    {
        if (link == null) return null;
        UUID linkType = app.util.UuidUtils.NIL;
        Connector.IdentityBlock block;
        // A local connector may have no identity block and then falls back to its source and
        // target objects below; any other connector without a block is skipped.
        if (link.isLocal()) block = link.getLocalIdentity();
        else {
            block = link.getIdentity();
            if (block == null) return null;
        }
        UUID sourceId, targetId;
        int type;
        if (block == null) {
            app.serial.Persistent end = link.getSource();
            if (end == null) return null;
            sourceId = end.getUuid();
            end = link.getTarget();
            if (end == null) return null;
            targetId = end.getUuid();
            type = link.getType();
        } else {
            type = block.type;
            sourceId = block.sourceId;
            targetId = block.targetId;
        }
        // endpointFor may create the source endpoint even when the target then fails, leaving an
        // endpoint with no links in the map.
        Endpoint linkFrom = endpointFor(sourceId);
        Endpoint linkTo = endpointFor(targetId);
        // A nil id on either side yields no endpoint, so no link is made and null is returned.
        if (linkFrom == null || linkTo == null) return null;
        return new Link(linkFrom,linkTo,link,block,type);
    }

    public Iterable<Endpoint> allEndpoints()
    {
        return Collections.unmodifiableCollection(endpoints.values());
    }

    public Endpoint endpointFor(UUID identifier)
    {
        // Returns null for a nil id; otherwise it returns the existing endpoint or a new one
        // stored under that id, so each UUID maps to one endpoint.
        if (app.util.UuidUtils.isNil(identifier)) return null;
        Endpoint endpoint = endpoints.get(identifier);
        if (endpoint != null) return endpoint;
        endpoint = new Endpoint(identifier);
        endpoints.put(identifier,endpoint);
        return endpoint;
    }

    public Endpoint findActive()
    {
        // HashMap order is unspecified, so when several endpoints are active, which one is
        // returned is not fixed.
        for (Endpoint endpoint: endpoints.values()) if (endpoint.isActive()) return endpoint;
        return null;
    }

    public class Link
    {
        public final Endpoint from;
        public final Endpoint to;
        public final Connector connector;
        Link(Endpoint source, Endpoint target, Connector connector, Connector.IdentityBlock identity, int type)
        {
            from = source;
            to = target;
            this.connector = connector;
            // A link whose source and target share a UUID is attached twice to the same endpoint.
            source.attach(this);
            target.attach(this);
        }
    }

    public class Endpoint
    {
        public final UUID uuid;
        ArrayList<Link> links;
        Endpoint(UUID id)
        {
            uuid = id;
            links = new ArrayList<>();
        }
        void attach(Link link) { links.add(link); }

        public Iterable<Link> getLinks()
        {
            return Collections.unmodifiableCollection(links);
        }

        public boolean hasNoLinks()
        {
            return links.size() < 1;
        }

        /**
         * Decided by flag 1 of the first link that starts at this endpoint.
         */
        public boolean isActive()
        {
            for (Link link: links) {
                // Only links that start here count, and the first such link decides; an endpoint
                // that is only ever a target is never active.
                if (link.from != NodeRegistry.Endpoint.this) continue;
                return link.connector.hasFlag(1);
            }
            return false;
        }

        /**
         * First group found through the links of this endpoint.
         */
        public MailIdentity getLabel()
        {
            for (Link link : links) {
                Connector connector = link.connector;
                // Takes the far side of each link: the connector's source when this endpoint is
                // the target, else its target; the first non-null one wins.
                MailIdentity other = link.to == NodeRegistry.Endpoint.this ? connector.getSource() : connector.getTarget();
                if (other != null) return other;
            }
            return null;
        }
    }
}
