/*
 * Tracks whether any reachable wearable node advertises a capability and reports changes to
 * watchers bound to views. Watchers are grouped by capability name in a static map, which is also
 * the lock, next to a cache of the last known nodes. The first watcher for a name starts one
 * asynchronous query, and later updates arrive through onCapabilityChanged from the listener
 * service. handleCapability turns the node list into FOUND or WAIT for every watcher of that name,
 * and setState hands the change to the view's thread, where a detached watcher unregisters itself.
 * Subclasses react by overriding onStateChanged.
 */
package com.JalnoVo.Parole.wear;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.CapabilityApi;
import com.google.android.gms.wearable.CapabilityInfo;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class CapabilityWatcher
{
    /**
     * Weak, so a watcher never keeps its view alive; a cleared reference is how the code detects
     * that the watcher is no longer attached.
     */
    private WeakReference<View> viewRef;
    private static final HashMap<String, ArrayList<CapabilityWatcher>> watchers =
            new HashMap<String, ArrayList<CapabilityWatcher>>();
    /**
     * Keeps the last node list per capability so that a watcher registering later can go to FOUND
     * at once; an entry exists exactly while watchers has one for the same name.
     */
    private static final HashMap<String, ArrayList<Node>> nodeCache =
            new HashMap<String, ArrayList<Node>>();

    private String capabilityName;
    private int state;

    // state constants
    static final int UNKNOWN = 0;
    static final int WAIT = 1;
    static final int FOUND = 2;

    // UNKNOWN if we haven't yet resolved
    public int getState()
    {
        return state;
    }

    // uses the default capability name
    public CapabilityWatcher(View view)
    {
        this(view,false,null);
    }

    public CapabilityWatcher(final View view, boolean requiresService, String capabilityName)
    {
        this.state = UNKNOWN;
        this.viewRef = new WeakReference<View>(view);
        // With no view, the watcher stays UNKNOWN and never registers.
        if (view == null) return;

        // Without an explicit name, the capability is read from the string resource
        // ps_capability_store.
        this.capabilityName = (capabilityName == null) ? view.getContext().getString(ResourceIds.ps_capability_store) : capabilityName;

        if (requiresService) {
            // forced is true, so trust
            register(view);
        } else {
            // let's see if we have the wear play services
            try {
                // Registers only when the package com.google.android.wearable.app is installed;
                // otherwise the state stays UNKNOWN.
                PackageInfo pi = view.getContext().getPackageManager().getPackageInfo("com.google.android.wearable.app", PackageManager.GET_META_DATA);
                if (pi != null) {
                    register(view);
                }
            } catch (PackageManager.NameNotFoundException e) {}
        }
    }

    protected void onStateChanged(int state)
    {
    }

    /**
     * Runs on the view's thread; if the view has been collected in the meantime, the watcher
     * leaves its group instead of notifying.
     */
    private void updateState(int newState)
    {
        if (isAttached()) {
            onStateChanged(newState);
        } else {
            unregister();
        }
    }

    private void unregister()
    {
        synchronized (watchers) {
            ArrayList<CapabilityWatcher> list = watchers.get(capabilityName);
            if (list == null) return;
            list.remove(this);
            // The group and its cached nodes are dropped only when the last watcher leaves.
            if (list.size() > 0) return;

            // list is empty
            watchers.remove(capabilityName);
            nodeCache.remove(capabilityName);
        }
    }

    private void register(View view)
    {
        // WAIT is set directly, without posting to the view, so onStateChanged is not called for
        // it.
        this.state = WAIT;

        synchronized (watchers) {

            ArrayList<CapabilityWatcher> list = watchers.get(capabilityName);
            if (list != null) {
                list.add(this);
                ArrayList<Node> nodes = nodeCache.get(capabilityName);

                // A non-empty cached node list means an earlier query already found the
                // capability, so this watcher goes straight to FOUND.
                if (nodes.size() > 0) {
                    setState(FOUND);
                }
            } else {
                // start a new list
                // make a new entry and get a connection to the API
                list = new ArrayList<CapabilityWatcher>();
                list.add(this);
                watchers.put(capabilityName, list);
                nodeCache.put(capabilityName, new ArrayList<Node>());

                // query the reachable nodes for this capability
                // later changes also arrive through onCapabilityChanged
                WearClient client = new WearClient(view.getContext());
                // The query runs on WearClient's background thread, so await() does not block the
                // UI; a failed connection or an unsuccessful status leaves the watchers in WAIT.
                client.execute(new ClientCallback()
                {
                    @Override
                    public void onConnected(GoogleApiClient client)
                    {
                        CapabilityApi.GetCapabilityResult result = Wearable.CapabilityApi.getCapability(client, capabilityName, CapabilityApi.FILTER_REACHABLE).await();
                        if (result.getStatus().isSuccess()) {
                            handleCapability(result.getCapability());
                        }
                    }
                    @Override
                    public void onError()
                    {
                        // nothing to do
                    }
                });
            }
        }
    }


    public boolean isAttached()
    {
        return (viewRef.get() != null);
    }


    static void onCapabilityChanged(CapabilityInfo info)
    {
        handleCapability(info);
    }

    // used internally to push state changes to the view
    private void setState(final int newState)
    {
        // An unchanged state is dropped here, so repeated FOUND updates do not reach
        // onStateChanged again.
        if (state == newState) return;

        state = newState;
        // The field changes at once, but onStateChanged is delivered later, through view.post on
        // the view's thread.
        final View view = viewRef.get();
        if (view == null) return;

        // we explicitly push to the view the state
        // that we're trying to change to
        view.post(new Runnable()
        {
            @Override
            public void run()
            {
                updateState(newState);
            }
        });
    }

    private static void handleCapability(CapabilityInfo info)
    {
        synchronized (watchers) {
            // Serves both the initial query result and later listener callbacks; names with no
            // watchers are ignored.
            if (watchers.size() < 1) return;

            String name = info.getName();

            ArrayList<CapabilityWatcher> list = watchers.get(name);
            if (list == null) return;

            // If every watcher of this name is detached, the whole group and its cache are removed
            // instead of updated.
            if (!pruneInactive(list)) {
                // cleared all entries, nothing left to do
                watchers.remove(name);
                nodeCache.remove(name);
                return;
            }

            nodeCache.put(name, new ArrayList<Node>(info.getNodes()));

            // Any reachable node means FOUND; an empty node list moves the watchers back to WAIT.
            int newState = (info.getNodes().size() > 0) ? FOUND : WAIT;

            for (CapabilityWatcher watcher : list) {
                watcher.setState(newState);
            }
        }
    }

    // removes any watchers that are no longer active
    // returns true if there is more left
    private static boolean pruneInactive(ArrayList<CapabilityWatcher> list)
    {
        if (list == null || list.size() < 1) return false;

        ArrayList<CapabilityWatcher> toRemove = new ArrayList<CapabilityWatcher>();

        for (CapabilityWatcher watcher : list) {
            if (!watcher.isAttached()) {
                toRemove.add(watcher);
            }
        }

        // When all watchers are inactive, the list is left as it is and the caller removes the
        // whole entry; otherwise only the detached watchers are removed.
        if (toRemove.size() >= list.size()) {
            // everybody is inactive
            return false;
        }

        list.removeAll(toRemove);

        return true;
    }
}
