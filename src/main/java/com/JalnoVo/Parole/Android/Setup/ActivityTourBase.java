/*
 * Runs a guided tour of numbered steps. Subclasses register TourStep objects with addStep in
 * onCreate. onPostCreate then wires the nav button, the WebView and the sample Knoten list, and
 * calls advanceStep to show the first unfinished step, whose page loadCurrentPage fetches from the
 * local web service. A step becomes finished through complete(), driven by the overridable hooks
 * that report user actions; the nav button only moves on without marking anything finished, and
 * back returns to the previous step until the first, then leaves. The list, its adapter and the
 * zoom value are shared with TourResizer, and the tour menu dialog relays its buttons to
 * onMenuButton.
 */
package com.JalnoVo.Parole.Android.Setup;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebIconDatabase;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import app.list.PlainList;
import app.util.StringUtils;

import com.JalnoVo.Android.Tools.DialogActivity;
import com.JalnoVo.Android.Widget.LazyListAdapter;
import com.JalnoVo.Android.Widget.LazyListView;
import com.JalnoVo.Android.Widget.LineButton;
import com.JalnoVo.DataSafe.R;
import com.JalnoVo.Parole.Android.AppSettings;
import com.JalnoVo.Parole.Android.AppSettings2;
import com.JalnoVo.Parole.Android.Hilfe.ActivityHelp;
import com.JalnoVo.Parole.Android.ParoleActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

public class ActivityTourBase extends DialogActivity
{
    /**
     * Started after the last step when non-null; when null the tour simply ends.
     */
    private Class<?> nextActivity;
    /**
     * List zoom read from settings at setup and updated by TourResizer; onResume hands it back to
     * the resizer.
     */
    int zoom;
    protected LazyListView knotenList;
    private LazyListView.UnitResizer resizer;
    private LazyListView.Selector selector;
    protected PlainList<Knoten> knoten = new PlainList<>();
    private TourAdapter adapter;
    /**
     * Icon values from att_knoten_icon, in the same order as the names; cycleIcon steps through
     * them.
     */
    private int[] knotenIcons;

    /**
     * Null until advanceStep first finds a step, so it stays null only when no step was added,
     * which makes onResume finish the activity.
     */
    protected TourStep currentStep;
    /**
     * Tour order is the order of addStep calls; every navigation method finds positions with
     * indexOf.
     */
    protected ArrayList<TourStep> steps = new ArrayList<>();
    /**
     * True between onResume and onPause; TourResizer reports zoom changes to onZoomChanged only
     * while it is set.
     */
    boolean active;
    private WebView webView;
    protected Button navButton;
    private com.JalnoVo.Android.Tools.LockWatcher resumeHelper;
    protected com.JalnoVo.Parole.Android.LocalWebService assets;

    /**
     * Moves back one step without clearing its finished flag and tells it with
     * onStateChanged(false): from index 2 it goes to index 1. Returns false at index 0 or with no
     * step, so back then leaves the activity.
     */
    private boolean goToPreviousStep()
    {
        if (currentStep == null) return false;
        int index = steps.indexOf(currentStep);
        if (index <= 0) return false;
        currentStep = steps.get(index - 1);
        currentStep.onStateChanged(false);
        updateNavButton();
        loadCurrentPage();
        return true;
    }

    /**
     * Skip while the step is unfinished, Next once finished, but Done on the last position: with
     * six steps, index 5 reads Done whatever the step's state.
     */
    private void updateNavButton()
    {
        if (currentStep == null || navButton == null) return;
        int index = steps.indexOf(currentStep);
        int text = currentStep.finished ? R.string.att_btnNext : R.string.att_btnSkip;
        if (index >= steps.size() - 1) text = R.string.att_btnDone;
        navButton.setText(text);
    }

    /**
     * Builds the resizer and a selector that accepts every item, fills knoten and gives it to the
     * adapter; the adapter reaches the list only in onResume. Nothing is set up when the layout
     * has no att_knotenList.
     */
    private void setupKnotenList()
    {
        knotenList = (LazyListView) findViewById(R.id.att_knotenList);
        if (knotenList == null) return;
        zoom = AppSettings2.settings.knotenZoom.get();
        resizer = new TourResizer(this, Objects.requireNonNull(knotenList), 10, 90, true);
        resizer.setZoom(zoom);
        knotenList.setUnitResizer(resizer);
        selector = Objects.requireNonNull(knotenList).new Selector()
        {
            public boolean isSelectable(Object item)
            {
                return true;
            }
        };
        knotenList.setSelector(selector);
        loadKnotenItems();
        adapter = new TourAdapter();
        adapter.setSource(knoten);
    }

    /**
     * Hides the WebView without a step, page or web service; otherwise page help_take_a_tour_1.asp
     * loads from base URL + /res/raw/help_take_a_tour_1.asp.
     */
    private void loadCurrentPage()
    {
        if (currentStep == null || currentStep.page == null || assets == null)
        {
            webView.setVisibility(View.GONE);
        }
        else
        {
            webView.setVisibility(View.VISIBLE);
            String base = assets.getBaseUrl() + "/res/raw/";
            webView.loadUrl(base + currentStep.page);
        }
    }

    @Override
    public void onBackPressed()
    {
        if (!goToPreviousStep()) super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Window flag and theme are set before super.onCreate, so they are in place before any
        // view is made.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        setTheme(AppSettings2.settings.lightTheme.get() ? R.style.ParoleTheme_Light : R.style.ParoleTheme);

        super.onCreate(savedInstanceState);

        // Each time the options menu is built, subclasses add to it through addMenuItems.
        menuListeners.add(new com.JalnoVo.Android.Tools.MenuListener()
        {
            public void onMenu(int featureId, Menu menu)
            {
                addMenuItems(menu);
            }
            public void onMenu(Menu menu)
            {
            }
        });

        // Paused in onPause and resumed in onResume; its onLock callback forwards to the
        // onLockRequested hook.
        resumeHelper = new com.JalnoVo.Android.Tools.LockWatcher(this, true)
        {
            @Override
            protected void onLock()
            {
                onLockRequested();
            }
        };
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        AppSettings.activityTracker.activityPaused();
        // Cleared here so TourResizer stops calling onZoomChanged while the activity is not
        // resumed.
        active = false;
        resumeHelper.pause();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);
        // Runs after the subclass's onCreate set the content view and added its steps, so views
        // can be found and advanceStep sees the full step list.
        navButton = (Button) findViewById(R.id.att_btnSkip);
        if (navButton != null) navButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                advanceStep();
            }
        });

        webView = (WebView) findViewById(R.id.html);
        assets = ParoleActivity.getLocalWebService();
        configureWebView(webView);
        setupKnotenList();
        // Last, because labelling the button and loading the page need navButton, webView and
        // assets in place.
        advanceStep();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        AppSettings.activityTracker.activityResumed();
        if (currentStep == null)
        {
            finish();
            return;
        }
        if (knotenList != null)
        {
            // The kept zoom is reapplied and the adapter attached on every resume.
            resizer.setZoom(zoom);
            knotenList.setItems(adapter);
        }
        active = true;

        resumeHelper.resume();
    }

    protected void showTourMenu()
    {
        openDialog(new TourMenuDialog());
    }

    protected void loadKnotenItems()
    {
        // Pairs names and icons by position and stops at the shorter array: 5 names with 4 icons
        // give 4 entries. Clearing first makes a second call replace the list instead of
        // appending.
        String[] title = getResources().getStringArray(R.array.att_knoten_names);
        knotenIcons = getResources().getIntArray(R.array.att_knoten_icon);
        if (title == null || knotenIcons == null) return;
        knoten.clear();
        int n = Math.min(title.length, knotenIcons.length);
        for (int i = 0; i < n; i++)
        {
            Knoten topic = new Knoten();
            topic.icon = knotenIcons[i];
            topic.title = title[i];
            knoten.add(topic);
        }
    }

    /**
     * Starts after the current step (or at index 0 with none), calls onStateChanged(true) only on
     * a step's first visit, and stops at the first unfinished step: with A current and B finished,
     * C is shown. With none left, tourDone is stored, onTourFinished runs and nextActivity starts
     * if set; currentStep stays on the last step.
     */
    protected void advanceStep()
    {
        int index = (currentStep != null) ? steps.indexOf(currentStep) + 1 : 0;
        while (index < steps.size())
        {
            currentStep = steps.get(index);
            currentStep.onStateChanged(!currentStep.shown);
            currentStep.shown = true;
            if (!currentStep.finished)
            {
                updateNavButton();
                loadCurrentPage();
                return;
            }
            ++index;
        }

        AppSettings2.settings.tourDone.set(true);
        onTourFinished();
        if (nextActivity == null) return;
        Intent intent = new Intent(this, nextActivity);
        startActivity(intent);
    }

    /**
     * The HelpCache folder inside the app's cache dir, created when makeit is true; mkdirs leaves
     * an existing folder as it is.
     */
    private File getHelpCacheDir(boolean makeit)
    {
        File cache = getCacheDir();
        cache = new File(cache, "HelpCache");
        if (makeit) cache.mkdirs();
        return cache;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebView(WebView webView)
    {
        if (webView == null) return;

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        // Cache and database setup have separate try blocks, so a failure in the first is logged
        // and the second still runs; the web client is set either way.
        try
        {
            settings.setAppCachePath(getHelpCacheDir(true).getAbsolutePath());
            settings.setAppCacheEnabled(true);
        }
        catch (Exception ex)
        {
            Log.e("TakeATour", "cacheDir", ex);
        }

        try
        {
            String path = getHelpCacheDir(true).getAbsolutePath();
            settings.setDatabasePath(path);
            settings.setDatabaseEnabled(true);
            WebIconDatabase.getInstance().open(path);
        }
        catch (Exception ex)
        {
            Log.e("TakeATour", "DBcacheDir", ex);
        }

        webView.setWebViewClient(new TourWebClient());
    }

    /**
     * Keeps app-scheme links out of the WebView and copies each finished page's title to the
     * activity.
     */
    private class TourWebClient extends WebViewClient
    {
        // links with the "app" scheme are not loaded by the web view
        private boolean isAppUrl(String url)
        {
            // Empty URLs and any scheme other than app, including none, give false.
            if (StringUtils.isEmpty(url)) return false;
            Uri uri = Uri.parse(url);
            if (uri == null) return false;
            if (!StringUtils.equalsNullSafe("app", uri.getScheme())) return false;
            return true;
        }

        @Override
        public void onLoadResource(WebView view, String url)
        {
            super.onLoadResource(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);
            String title = view.getTitle();
            // A page without a title leaves the activity title unchanged.
            if (!StringUtils.isEmpty(title)) setTitle(title);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
        {
            Log.w("TakeATour", "failed " + errorCode + " : " + failingUrl);
            // Failures on app-scheme URLs are only logged, not passed to default handling.
            if (isAppUrl(failingUrl)) return;
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // True stops the WebView from loading app links; every other URL loads inside it.
            if (isAppUrl(url)) return true;
            return false;
        }
    }

    protected void addMenuItems(Menu menu)
    {
    }

    /**
     * Help opens ActivityHelp; lock-and-exit closes the activity unless handleLock returns true;
     * other ids do nothing here.
     */
    protected void onMenuButton(int id)
    {
        if (id == R.id.an_btn_help)
            startActivity(new Intent(this, ActivityHelp.class));
        else if (id == R.id.an_btn_lockAndExit && !handleLock())
            finish();
    }

    /**
     * The menu's "lock and exit" was picked: true when the tour takes it as a step of its own,
     * else the tour closes.
     */
    protected boolean handleLock()
    {
        return false;
    }

    /**
     * Empty hooks: onMenuOpened runs when the tour menu is created, onTourFinished after the last
     * step, onMoveStarted from startMove, onLockRequested from the lock watcher, onKnotenEdited
     * from triggerEdit, onZoomChanged from TourResizer while active.
     */
    protected void onMenuOpened()
    {
    }
    protected void onTourFinished()
    {
    }
    protected void onMoveStarted()
    {
    }
    protected void onLockRequested()
    {
    }
    protected void onKnotenEdited()
    {
    }
    protected void onZoomChanged()
    {
    }

    /**
     * GONE rather than INVISIBLE, so the hidden list takes no room.
     */
    protected void setListVisible(boolean visible)
    {
        if (knotenList != null)
            knotenList.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Null steps are ignored; a step added after onPostCreate misses the first advanceStep, which
     * on an empty list already ends the tour.
     */
    protected void addStep(TourStep step)
    {
        if (step != null) steps.add(step);
    }

    protected class TourStep
    {
        /**
         * Name under the service's /res/raw/ path; null hides the WebView for this step.
         */
        String page;
        boolean finished;
        /**
         * Set on the first visit, so onStateChanged(true) happens once per step.
         */
        boolean shown;
        /**
         * When set, complete() keeps the step on screen and only relabels the button; otherwise it
         * advances at once.
         */
        boolean autoAdvance;

        TourStep(String page)
        {
            this.page = page;
        }

        TourStep(String page, boolean autoAdvance)
        {
            this.page = page;
            this.autoAdvance = autoAdvance;
        }

        void onStateChanged(boolean added)
        {
        }

        void onCompleted()
        {
        }

        /**
         * Sets finished even when the step is not on screen, so advanceStep later passes over it;
         * onCompleted and the advance or relabel happen only for the current step.
         */
        public void complete()
        {
            finished = true;
            if (currentStep != this) return;
            currentStep.onCompleted();
            if (autoAdvance)
            {
                updateNavButton();
            }
            else
                advanceStep();
        }

        /**
         * Unlike complete(), leaves steps that are not on screen unfinished.
         */
        public void finishIfCurrent()
        {
            if (currentStep == this) complete();
        }
    }

    protected class Knoten
    {
        public String title;
        public int icon;
        public boolean selected;
        /**
         * Linear search for the icon's position, -1 when absent.
         */
        private int indexOfIcon()
        {
            for (int i = 0; i < knotenIcons.length; i++)
                if (knotenIcons[i] == icon) return i;
            return -1;
        }
        /**
         * Inserts an unselected copy right after this entry; false when indexOf does not find it
         * in knoten.
         */
        public boolean duplicate()
        {
            int index = knoten.indexOf(this);
            if (index < 0) return false;
            Knoten newKnoten = new Knoten();
            newKnoten.icon = icon;
            newKnoten.title = title;
            knoten.add(index + 1, newKnoten);
            return true;
        }
        /**
         * Wraps around: with 4 icons, position 3 goes to 0, and an icon not in the array (-1)
         * becomes the first.
         */
        public void cycleIcon()
        {
            if (knotenIcons.length < 1) return;
            int i = indexOfIcon() + 1;
            i %= knotenIcons.length;
            icon = knotenIcons[i];
        }
        public void triggerEdit()
        {
            onKnotenEdited();
        }
        public void startMove()
        {
            if (knotenList == null) return;
            selector.select(this);
            knotenList.setMoveMode(true);
            onMoveStarted();
        }
        /**
         * Turning selection on clears every other entry, so at most one is selected; turning it
         * off leaves the rest. The list is redrawn afterwards.
         */
        public void toggleSelected()
        {
            selected = !selected;
            if (selected) for (Knoten knoten : knoten)
                knoten.selected = (knoten == this);
            knotenList.refreshItems();
        }
    }

    /**
     * Binds each Knoten to a KnotenZeileTour row from tour_line and reads the entry back from the
     * row.
     */
    protected class TourAdapter extends LazyListAdapter<Knoten, KnotenZeileTour>
    {
        @Override
        protected Knoten getItemFromView(KnotenZeileTour unit)
        {
            return unit.getFakeKnoten();
        }

        @Override
        protected void bindItem(KnotenZeileTour unit, Knoten topic)
        {
            unit.setFakeKnoten(topic);
        }

        @Override
        protected int getLayoutId(Knoten topic)
        {
            return R.layout.tour_line;
        }
    }

    /**
     * Builds the menu from appnavi_tour per instance and links its LineButton fragments to
     * onMenuButton; showTourMenu makes a new one each time.
     */
    protected class TourMenuDialog extends DialogActivity.DialogFactory
    {
        private View view;
        private MenuDialogContent dialog;
        private final ArrayList<LineButton> buttons = new ArrayList<>();

        public TourMenuDialog()
        {
            ViewGroup container = (ViewGroup) getWindow().getDecorView().getRootView();
            LayoutInflater inflater = getLayoutInflater();
            // Inflated against the root view for layout parameters but not attached; the dialog
            // content holds it.
            view = inflater.inflate(R.layout.appnavi_tour, container, false);
            bindButton(R.id.an_btn_easy);
            bindButton(R.id.an_btn_browse);
            bindButton(R.id.an_btn_admin);
            bindButton(R.id.an_btn_changeFile);
            bindButton(R.id.an_btn_fileSettings);
            bindButton(R.id.an_btn_preferences);
            bindButton(R.id.an_btn_syncSettings);
            bindButton(R.id.an_btn_mailSettings);
            bindButton(R.id.an_btn_about);
            bindButton(R.id.an_btn_help);
            bindButton(R.id.an_btn_kontakt);
            bindButton(R.id.an_btn_lockAndExit);
        }

        @Override
        protected DialogActivity.ViewDialog createDialog()
        {
            onMenuOpened();
            dialog = new MenuDialogContent();
            return dialog;
        }

        /**
         * Ids with no LineButton fragment are skipped; a click runs onMenuButton, then dismisses
         * the dialog if built.
         */
        private void bindButton(int id)
        {
            LineButton button = (LineButton) getFragmentManager().findFragmentById(id);
            if (button == null) return;
            buttons.add(button);
            button.setOnButtonClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    onMenuButton(id);
                    if (dialog != null) dialog.dismiss();
                }
            });
        }

        /**
         * The menu's buttons (fragments under the layout's ids) go with it, so that it can be
         * shown again.
         */
        @Override
        protected void onDismissed(Dialog dialog)
        {
            FragmentTransaction removal = getFragmentManager().beginTransaction();
            for (LineButton button : buttons) removal.remove(button);
            // commitAllowingStateLoss lets the removal through even after state was saved, and
            // executePendingTransactions applies it at once.
            removal.commitAllowingStateLoss();
            getFragmentManager().executePendingTransactions();
        }

        private class MenuDialogContent extends DialogActivity.ViewDialog
        {
            public MenuDialogContent()
            {
                super(view);
            }
        }
    }
}
