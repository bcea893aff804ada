/*
 * Shows the open document's sync traffic statistics and a list of its profiles, and offers menu
 * actions that open the shop or apply a token. onCreate finishes at once without an open document;
 * otherwise it wires the views and click handlers. onResume and onVisibilityChanged then call
 * updateStatistics and refreshContents to redraw the panel and rebuild the list. A refresh runs as
 * a ProgressTask that verifies against the server link and reloads profiles before rebuilding, and
 * it also starts when the shop returns RESULT_OK. The master-account menu caches its session check
 * in masterKontoChecked, and UseTokenTask gets a pending id through FindKontoTask before fetching
 * the item from the server.
 */
package com.JalnoVo.Parole.Android.File;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import app.serial.DateTime;
import core.app.ui.tasks.ProgressTask;
import app.util.FormatUtils;
import app.util.StringUtils;
import app.util.UuidUtils;

import com.JalnoVo.Android.Tools.AppContext;
import com.JalnoVo.Android.Tools.DialogActivity;
import com.JalnoVo.Android.Tools.ItemListView;
import com.JalnoVo.Android.Tools.MenuAction;
import com.JalnoVo.Android.Tools.StatusBlinker;
import com.JalnoVo.DataSafe.R;
import com.JalnoVo.Parole.Android.ActivityShop;
import com.JalnoVo.Parole.Android.ParoleActivity;
import com.JalnoVo.Parole.Document;
import com.JalnoVo.Parole.Link;
import com.JalnoVo.Parole.Payload;
import com.JalnoVo.Parole.Profile;
import com.JalnoVo.Parole.QueryClient;
import com.JalnoVo.Parole.UsageMeter;

import java.util.ArrayList;
import java.util.Objects;

public class ActivityKontoInfo extends ParoleActivity {
    /**
     * Null until checkMasterKonto first runs; after that it holds that query's result, so later
     * isEnabled calls reuse it and never query again while this activity lives.
     */
    Boolean masterKontoChecked;

    private View syncStatisticsPanel;
    private TextView syncAllView;
    private TextView syncLastView;
    private TextView syncSinceView;
    /**
     * Format string loaded and cached on the first formatStatistics call.
     */
    private String statisticsMask;
    private StatusBlinker sinceUpdater;
    /**
     * Last-sync time taken from the usage meter; null or the epoch is shown as "-".
     */
    private DateTime syncTimestamp;
    private ViewGroup contentsLayout;
    private View noContentsView;




    @Override
    protected boolean requiresUnlock() {
        return false;
    }

    /**
     * Also called on every blinker tick, so the elapsed text keeps advancing without the
     * statistics being reloaded.
     */
    private void updateSinceText() {
        if ((syncTimestamp==null) || syncTimestamp.isEpoch())
            syncSinceView.setText("-");
        else
            syncSinceView.setText(sinceUpdater.formatElapsed(syncTimestamp.getMillis()));
    }

    /**
     * The checks run in order, so getAccount is only reached on a non-null, open document.
     */
    private boolean isKontoAvailable() {
        return (activeDocument != null) &&
                activeDocument.isOpen() &&
                activeDocument.getAccount().hasAttachment();
    }

    /**
     * Totals go to syncAllView and the pending counters to syncLastView. With no account
     * attachment the whole panel is hidden and the labels keep their old text.
     */
    private void updateStatistics() {
        if (isKontoAvailable()) {
            syncStatisticsPanel.setVisibility(View.VISIBLE);
            UsageMeter statistics = activeDocument.getAccount().getAttachment();
            syncAllView.setText(
                    formatStatistics(statistics.getTotalIn(), statistics.getTotalOut()));
            syncLastView.setText(
                    formatStatistics(statistics.pendingIn, statistics.pendingOut));
            // The meter's mode field serves as the timestamp for the since text.
            syncTimestamp = statistics.mode;
            updateSinceText();
            return;
        }

        syncStatisticsPanel.setVisibility(View.GONE);
    }

    /**
     * Returns false without adding views when there are no profiles, which lets refreshContents
     * show the empty hint. Otherwise it adds one ContentItem per distinct profile to
     * contentsLayout, with the master first, and then refreshes the item of each owner link's
     * source profile.
     */
    private boolean fillContentList() {
        ArrayList<Profile> profiles = activeDocument.getProfiles();

        if (profiles.size() < 1)
            return false;

        Profile masterProfile = activeDocument.getMasterProfile();
        // -1 means there is no master or it is not in the list; at index 0 it is already first, so
        // only an index above 0 moves it.
        int masterIndex = (masterProfile==null)? -1 : profiles.indexOf(masterProfile);

        // Master ganz nach oben holen
        if (masterIndex > 0) {
            // Example: [A, M, B] with master M at index 1 becomes [M, A, B].
            profiles.remove(masterIndex);
            profiles.add(0, masterProfile);
        }

        // Doppelte Einträge entfernen

        if (profiles.size()>0) {

            // contains uses equals and keeps the first occurrence, so the master stays first; e.g.
            // [M, A, M] becomes [M, A].
            ArrayList<Profile> unique = new ArrayList<Profile>();

            for (Profile profile : profiles)
                if (!unique.contains(profile))
                    unique.add(profile);

            profiles = unique;
        }

        // Distinct owner links, so each source profile is refreshed only once.
        ArrayList<Link> links = new ArrayList<Link>();
        ArrayList<ContentItem> items = new ArrayList<ContentItem>();

        for (Profile profile : profiles) {
            items.add(new ContentItem(profile, contentsLayout));
            Link link = profile.getOwner();
            if (link != null) {
                if (!links.contains(link))
                    links.add(link);
            }
        }

        // Jetzt wird die Liste der benötigten Links durchgegangen und
        // deren Kontoquellen in der Kontoliste gesucht.
        // Wenn gefunden, wird der Eintrag refreshed.

        for (Link link : links) {
            Profile sourceProfile = activeDocument.getSourceProfile(link);
            if (sourceProfile == null)
                continue;

            // This index matches items, because items was built from the same deduplicated list
            // with exactly one item per profile.
            int index = profiles.indexOf(sourceProfile);
            if (index < 0)
                continue;

            items.get(index).refresh();
        }

        return true;
    }

    private void setupMenu() {

        setMenuResource(R.menu.activity_konto_info);

        SessionPreparer preparer = new SessionPreparer();
        preparer.prepare();
        preparer.apply();
        appContext.addMenuAction(R.id.menuItem_useKontoToken, new MenuAction() {
            {
                // The anonymous class has no constructor, so an instance initializer sets the
                // inherited checkEnabled flag.
                checkEnabled = true;
            }

            @Override
            public boolean isEnabled(MenuItem item) {
                return (activeDocument != null) &&
                       appLicense.shopEnabled;
            }

            @Override
            public boolean execute(MenuItem item) {
                // 1220 is the request code that onActivityResult matches to start a refresh on
                // RESULT_OK.
                startShop(1220, null);
                return true;
            }
        });

        appContext.addMenuAction(R.id.menuItem_useMasterKonto, new MasterKontoMenu());
    }

    private void startRefresh() {
        if (activeDocument == null)
            return;

        // doWork verifies against the server link, reloads profiles and calls canBeClosed on each
        // one; onFinished then rebuilds the list from the reloaded profiles.
        new ProgressTask(appContext, R.string.ki_taskRefresh) {

            @Override
            protected void doWork() {
                new QueryClient(activeDocument.getServerLink()).verify();

                activeDocument.reloadProfiles();

                ArrayList<Profile> konten = activeDocument.getProfiles();
                for (Profile konto : konten)
                    konto.canBeClosed();
            }

            @Override
            protected void onFinished() {
                refreshContents();
            }
        }.start();
    }

    class ContentItemRefresher extends ItemListView<Profile>.ItemListSelector {
        ContentItemRefresher(ItemListView<Profile> manager, View view) {
            // ItemListSelector is an inner class of ItemListView, so its constructor must be
            // called with a qualifying manager instance.
            manager.super(view);
        }

        @Override
        public boolean onSelect(Profile item) {
            refreshContents();
            return true;
        }
    }

    class OpenKontoInfoItem extends ItemListView<Profile>.ItemListSelector {
        OpenKontoInfoItem(ItemListView<Profile> manager, View view) {
            manager.super(view);
        }

        /**
         * Opens Intern/KontoInfos.ksp with the document, account and selected profile ids. Returns
         * false when offline, when the item is null, when no URL is found, or when the scheme is
         * not exactly "http".
         */
        @Override
        public boolean onSelect(Profile item) {
            if (!connectivity.isOnline())
                return false;

            if (item == null)
                return false;

            // Launch web browser and open "Intern/KontoInfos.ksp"

            Link source = activeDocument.getServerLink();
            // Prefers the document's own server link and falls back to the app-wide server URL.
            String url = (source!=null)? source.getUrl() : ParoleActivity.getServerUrl();

            if (StringUtils.isEmpty(url))
                return false;

            Uri uri = Uri.parse(url);
            if (uri == null)
                return false;

            // equalsNullSafe also rejects a null scheme, and the exact match turns away any other
            // scheme, including "https".
            if (!StringUtils.equalsNullSafe("http", uri.getScheme()))
                return false;

            int cutCount = Math.max(0, uri.getPath().length() - 1);
            url = url.substring(0, url.length() - cutCount) + "Intern/KontoInfos.ksp?bid=";
            url += UuidUtils.toCompactHex(activeDocument.getUuid());
            url += "&rid=";
            url += UuidUtils.toCompactHex(activeDocument.getAccount().getUuid());
            url += "&iid=";
            url += UuidUtils.toCompactHex(item.getUuid());

            new Commands().openLink(null, null, Uri.parse(url));
            return true;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Later steps dereference activeDocument, so the screen closes straight away without an
        // open document.
        if ((activeDocument==null) || !activeDocument.isOpen()) {
            finish();
            return;
        };

        setContentView(R.layout.activity_konto_info);

        setupMenu();

        syncStatisticsPanel = findViewById(R.id.afi_syncStatistik);
        syncAllView         = findViewById(R.id.afi_syncAll);
        syncLastView        = findViewById(R.id.afi_syncLast);
        syncSinceView       = findViewById(R.id.afi_syncSeit);

        // Reset clears the attachment's counters and then redraws the panel; it does nothing when
        // there is no account attachment.
        findViewById(R.id.afi_syncReset).setOnClickListener(new View.OnClickListener() {
            public void onClick(View button) {

                if (!ActivityKontoInfo.this.isKontoAvailable())
                    return;

                activeDocument.getAccount().getAttachment().reset();
                updateStatistics();
            }
        });

        findViewById(R.id.afi_kontenRefresh).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startRefresh();
            }
        });

        // Each onTick recomputes the elapsed text from syncTimestamp.
        sinceUpdater = new StatusBlinker(syncSinceView, 35) {
            @Override
            protected void onTick() {
                updateSinceText();
            }
        };

        contentsLayout = findViewById(R.id.afi_konten);
        noContentsView = findViewById(R.id.afi_kontenNo);
        noContentsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty hint opens the shop with the same request code 1220 that the menu
                // uses.
                if (activeDocument!=null && appLicense.shopEnabled)
                    startShop(1220, null);
            }
        });

        // Both selectors are built on ContentItem's static lists; requireNonNull throws a
        // NullPointerException here if either list is null.
        new ContentItemRefresher(Objects.requireNonNull(ContentItem.refreshList), contentsLayout);
        new OpenKontoInfoItem(Objects.requireNonNull(ContentItem.openList), contentsLayout);
    }

    /**
     * The list is cleared before refilling. The empty hint is visible only when fillContentList
     * added nothing, the document exists and the shop is enabled.
     */
    final void refreshContents(){
        contentsLayout.removeAllViews();
        noContentsView.setVisibility(
                fillContentList() || (activeDocument==null) || !appLicense.shopEnabled ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // finish does not return, so the isFinishing check is what stops the work below.
        if ((activeDocument==null) || !activeDocument.isOpen())
            finish();

        if (isFinishing())
            return;

        updateStatistics();
        refreshContents();

        (new DialogActivity.IconRequest())
                .setIcon(R.drawable.btn_konto_token);
    }

    @Override
    protected void onActivityDone(ActivityResultInfo result) {
        // A shop result delivered through onActivityDone also starts a refresh on RESULT_OK. Both
        // result overrides call super after their own handling.
        if (result.activityClass == ActivityShop.class) {
            if (result.resultCode == RESULT_OK)
                startRefresh();
        }

        super.onActivityDone(result);
    }

    @Override
    protected void onActivityResult(int requestCode, int result, Intent data) {
        switch (requestCode) {
            case 1220:
                if (result == RESULT_OK)
                    startRefresh();
                break;
        }

        super.onActivityResult(requestCode, result, data);
    }


    @Override
    protected void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);

        updateStatistics();
        refreshContents();
    }

    /**
     * Example: in=300 and out=200 give all=500, and the mask receives the three formatted sizes in
     * the order in, out, all; in=0 and out=0 return formatBytes(0) without the mask.
     */
    private String formatStatistics(long in, long out) {
        if (statisticsMask == null)
            statisticsMask = ActivityKontoInfo.this.getResources().getString(R.string.afi_statistikMask);

        long all = in + out;

        return (all <= 0) ? FormatUtils.formatBytes(0) :
                String.format(statisticsMask,
                        FormatUtils.formatBytes(in),
                        FormatUtils.formatBytes(out),
                        FormatUtils.formatBytes(all));
    }

    /**
     * Runs against another session document: it finds the link for url and that document's grant
     * profile, connects the active document if needed, and stores the id from requestByUuid in
     * menu.pendingKontoId. If any step fails it returns false and leaves the id untouched.
     */
    class FindKontoTask extends SessionQuery {
        final MasterKontoMenu menu;
        final String url;
        FindKontoTask(MasterKontoMenu menu, String url) {
            this.menu = menu;
            this.url = url;
        }

        @Override
        protected boolean query(Document other) {
            Link source = other.findLink(url);
            if (source == null)
                return false;

            if (activeDocument==null)
                return false;

            Profile profile = other.getGrantFor(source);
            if (profile==null)
                return false;

            if (!activeDocument.isConnected()) {
                if (connect(other, activeDocument) == null)
                    return false;
            }

            QueryClient qc = new QueryClient(source);
            menu.pendingKontoId = qc.requestByUuid(profile, activeDocument.getUuid(), 3);

            return true;
        }
    }

    class UseTokenTask extends ProgressTask {
        final MasterKontoMenu menu;

        UseTokenTask(MasterKontoMenu menu, AppContext manager, int resId) {
            super(manager, resId);
            this.menu = menu;
        }

        /**
         * Clearing pendingKontoId first stops an id from an earlier run being reused; the server
         * lookup happens only if findKonto sets it again.
         */
        @Override
        protected void doWork() {
            menu.pendingKontoId = null;
            menu.findKonto();

            if (menu.pendingKontoId == null)
                return;

            if (activeDocument == null)
                return;

            Link contact = activeDocument.getServerLink();
            if (contact == null)
                return;

            // Kept in a field so that onFinished shows the success toast and rebuilds the list
            // only when the server returned an item.
            kontoFromServer = new QueryClient(contact).findItem(menu.pendingKontoId, true, false);
            if (kontoFromServer != null) {
                kontoFromServer.canBeAccepted();
            }
        }

        @Override
        protected void onFinished() {
            if (kontoFromServer != null) {
                Toast.makeText(getContext(), R.string.aukt_msg_success, Toast.LENGTH_SHORT).show();
                refreshContents();
            }
        }

        private Profile kontoFromServer;
    }

    class MasterKontoMenu extends MenuAction {
        MasterKontoMenu() {
            checkEnabled = true;
        }

        private boolean startTokenTask() {
            new UseTokenTask(this, appContext, R.string.aukt_task).start();
            return true;
        }

        @Override
        public boolean execute(MenuItem item) {
            // Checks isEnabled again so the token task never starts while the action is disabled.
            if (!isEnabled(item))
                return false;

            startTokenTask();

            return true;
        }

        /**
         * Runs the session query only once. The result is true only when the session document has
         * a link for the server URL and a grant profile with a positive subscription timeout and
         * flag 4 set.
         */
        private void checkMasterKonto() {
            if (masterKontoChecked != null)
                return;

            final String url = ParoleActivity.getServerUrl();

            masterKontoChecked = (new SessionQuery() {

                @Override
                protected boolean query(Document document) {

                    Link source = document.findLink(url);
                    if (source == null)
                        return false;

                    Profile profile = document.getGrantFor(source);
                    if (profile == null)
                        return false;

                    if (profile.getSubscriptionTimeout() <= 0)
                        return false;

                    if (!profile.hasFlags(4))
                        return false;

                    return true;
                }
            }).execute();
        }

        /**
         * The cheap checks (document, shop, restriction, active license payload) come first, so
         * the cached session query is reached only after all of them pass.
         */
        @Override
        public boolean isEnabled(MenuItem item) {

            if (activeDocument == null)
                return false;

            if (!appLicense.shopEnabled)
                return false;

            if (appLicense.isRestricted())
                return false;

            Payload license = appLicense.getPayload();
            if ((license == null) || !license.header.isActive())
                return false;

            checkMasterKonto();
            return masterKontoChecked;
        }

        final void findKonto() {
            new FindKontoTask(this, ParoleActivity.getServerUrl()).execute();
        }

        /**
         * Written by FindKontoTask and read by UseTokenTask.
         */
        String pendingKontoId;
    }
}
