/*
 * Shows the urls passed in the intent, fetches each url's content type and size on a background
 * thread, and returns the url the user picks as the result data. onCreate wraps each url in a
 * UrlItem whose UrlInfo comes from a cache keyed by the url string, so info loaded earlier is
 * reused. In filtering mode, unloaded items go to the InfoLoader queue and join the shown list
 * only once loadInfo finds them acceptable. Otherwise every item is shown, and each row binds its
 * item to the loader as it is displayed. The worker thread writes into the shared UrlInfo and
 * posts changes to loadedCount, progress and shownUrls back to the UI thread.
 */
package com.JalnoVo.Parole.Android.Attach;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import app.android.params.IntentParams;
import app.list.PlainList;
import app.util.FormatUtils;
import app.util.StringUtils;

import com.JalnoVo.Android.Tools.DialogActivity;
import com.JalnoVo.Android.Widget.AutoSizeText;
import com.JalnoVo.Android.Widget.ImageFitView;
import com.JalnoVo.Android.Widget.LazyListAdapter;
import com.JalnoVo.Android.Widget.LazyListView;
import com.JalnoVo.Android.Widget.SelfScrollableContainer;
import com.JalnoVo.Android.Widget.ToggleListener;
import com.JalnoVo.DataSafe.R;
import com.JalnoVo.Parole.Android.AppSettings2;
import com.JalnoVo.Parole.Android.ParoleActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Objects;

/** Lets the user pick one of the given urls
 */
public class ActivitySelectUrl extends ParoleActivity {

    /** The list of urls
     */
    private PlainList<UrlItem> allUrls;
    /**
     * Obtained from getRetained(InfoMap.class) in onCreate. Each UrlItem holds the same UrlInfo
     * object that is stored here, so the loader's writes also update the cache.
     */
    private HashMap<String,UrlInfo> infoCache;
    private InfoLoader loader;
    /**
     * Items whose info is known, whether the load succeeded or failed. Cached items are counted in
     * onCreate, and the loader's posted runnable adds the rest; reaching allUrls.size() updates
     * the title and stops the progress.
     */
    private int loadedCount;
    private DialogActivity.ProgressState progress;


    /**
     * A named subclass, so the cache can be requested by class from getRetained.
     */
    public static class InfoMap extends HashMap<String, UrlInfo> {

    }

    /**
     * contentType stays null until a response is read; a non-null contentType is what marks a
     * cached item as already loaded.
     */
    public static class UrlInfo {
        public String contentType;
        public int size;
    }

    /**
     * urls must hold at least one entry or onCreate finishes; lateFilter becomes the mode, and
     * referer and the user agent are sent with each info request.
     */
    public static class SelectUrlParams extends IntentParams {
        public final ArrayParam urls = new ArrayParam("urls",null);
        public final StringParam referer = new StringParam("referer",null);
        public final IntParam lateFilter = new IntParam("lateFilter",0);
    }

    /** Two modes: 0 = full list and 1 = list filtered by contentType
     * once the info of the urls is loaded
     */
    private int mode = 0;
    /**
     * True for any nonzero mode; items then enter shownUrls only once their info is known and
     * acceptable.
     */
    private boolean filtering = false;

    public ActivitySelectUrl() {
        progress = new DialogActivity.ProgressState();
        // Default row layout; mode 1 replaces it in onCreate before any row is inflated.
        itemLayout = R.layout.activity_select_url_zeile;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        allUrls = new PlainList<>();
        shownUrls = new PlainList<>();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_url);
        SelectUrlParams params = new SelectUrlParams();
        params.readIntent(getIntent());
        String[] u = params.urls.get();
        // Nothing to choose from: close without setting a result.
        if( u == null || u.length < 1 ) {
            finish();
        }
        else {
            loader = new InfoLoader();
            referer = params.referer.get();
            userAgent = AppSettings2.current.userAgent.get();
            // An empty setting counts as no user agent, so the downloader gets null.
            if( StringUtils.isEmpty(userAgent) ) userAgent = null;
            mode = params.lateFilter.get();
            filtering = mode != 0;
            infoCache = getRetained(InfoMap.class);
            PlainList<UrlItem> queue = new PlainList<>();
            // Mode 1 uses its own row layout, sorts loaded videos first, and shows the video title
            // until loading ends.
            if( mode == 1 ) {
                itemLayout = R.layout.activity_select_url_video;
                sortOrder = sortByVideo;
                setTitle(R.string.asu_titleVideo);
            }
            loadedCount = 0;
            for( int i = 0; i < u.length; i++ ) {
                Uri uri = Uri.parse(u[i]);
                // Entries that Uri.parse cannot turn into a Uri are dropped and do not count
                // toward the progress maximum.
                if( uri == null ) continue;
                UrlItem item = new UrlItem(uri);
                allUrls.add(item);
                if( !filtering ) {
                    shownUrls.add(item);
                }
                else {
                    // Items with cached info are judged right away; the others are queued, and
                    // loadInfo adds them to shownUrls later if acceptable.
                    if( !item.loaded ) {
                        queue.add(item);
                    }
                    else if( item.isAcceptable() ) {
                        shownUrls.add(item);
                    }
                }
                // Cached items count as loaded from the start. Example: 5 urls with 2 cached start
                // the progress at 2 of 5.
                if( item.loaded ) loadedCount++;
            }
            // Reached when every entry was dropped above.
            if( allUrls.size() < 1 ) {
                finish();
                return;
            }
            progress.setMax(allUrls.size());
            progress.setValue(loadedCount);
            progress.setActive(true);
            // bindItem queues each unloaded item without a view and starts the worker thread on
            // the first one it adds.
            loader.loadAll(queue);
            urlList = findViewById(R.id.asu_urls);
            // The resizer reports its unit as a percent through onUnitChanged, which saves it to
            // the urlListUnit setting; the saved value is applied on the next line.
            unitResizer = Objects.requireNonNull(urlList).new Document(
                10.0f,90.0f,true
            ) {
                @Override
                public void onUnitChanged(int percent) {
                    AppSettings2.current.urlListUnit.set(percent);
                }
            };
            unitResizer.setUnit(AppSettings2.current.urlListUnit.get());
            urlList.setUnitResizer(unitResizer);
            LazyListAdapter adapter = new UrlAdapter();
            urlList.setItems(adapter);
            // Only mode 1 sets sortOrder, so the other modes keep the intent's order.
            if( sortOrder != null ) {
                shownUrls.reorder(sortOrder);
            }
            // The adapter reads shownUrls itself, so the loader's later additions and re-sorts act
            // on this same list.
            adapter.setSource(shownUrls);
        }
    }

    @Override
    protected void onResume() {
        // startLoading does nothing while a worker is recorded, so resuming only restarts loading
        // for items still queued.
        super.onResume();
        // start background processing of info loading
        loader.startLoading();
    }

    @Override
    protected void updateTitle() {
        // Only mode 1 changes the title: loading, found, or none once every item is loaded.
        if( mode == 1 ) {
            if( loadedCount < allUrls.size() ) {
                setTitle(R.string.asu_titleVideo);
            }
            else if( shownUrls.size() > 0 ) {
                setTitle(R.string.asu_titleVideoFound);
            }
            else {
                setTitle(R.string.asu_titleVideoNone);
            }
        }
    }


    /**
     * Loaded items come before unloaded ones; among loaded items videos (including octet-stream)
     * come first, then larger sizes. Example: two loaded videos of 2000 and 500 bytes compare to
     * -1, so 2000 comes first; two unloaded items compare equal.
     */
    private final static Comparator<UrlItem> sortByVideo = new Comparator<UrlItem>() {
        @Override
        public int compare(UrlItem o1, UrlItem o2) {
            if( o1.loaded && !o2.loaded ) return -1;
            if( o2.loaded && !o1.loaded ) return +1;
            if( !o1.loaded ) return 0;
            boolean o1v = o1.isVideo();
            boolean o2v = o2.isVideo();
            if( o1v && !o2v ) return -1;
            if( o2v && !o1v ) return +1;
            if( o1.info.size > o2.info.size ) return -1;
            if( o2.info.size > o1.info.size ) return +1;
            return 0;
        }
    };



    /** An url plus mimeType/size (if we could download the info)
     */
    private class UrlItem {

        public final Uri uri;
        public final UrlInfo info;
        /**
         * Set when the download throws; infoText then shows "!" with its message.
         */
        Exception error;
        /**
         * Set from a cached content type or after one load attempt, success or failure; bindItem
         * never re-queues a loaded item.
         */
        boolean loaded;
        /**
         * The row shown for this item, set by bindItem only when it queues the item; loadInfo
         * refreshes it once the info arrives.
         */
        public UrlItemView itemView;

        /**
         * Reuses the UrlInfo cached for the same url string or creates and caches a new one;
         * without a cache the info is private to this item.
         */
        public UrlItem( Uri u ) {
            uri = u;
            String s = uri.toString();
            UrlInfo ui = infoCache != null ? infoCache.get(s) : null;
            if( ui == null ) {
                ui = new UrlInfo();
                if( infoCache != null ) infoCache.put(s, ui);
            }
            info = ui;
            loaded = info.contentType != null;
        }

        /**
         * Types starting with video/ or application/octet-stream count as video; an unknown type
         * does not.
         */
        public boolean isVideo() {
            if( info.contentType == null ) return false;
            if( info.contentType.startsWith("video/") ) return true;
            if( info.contentType.startsWith("application/octet-stream") ) return true;
            return false;
        }

        /**
         * In mode 1 unknown types are kept, as are video, html and octet-stream; any other mode
         * value accepts everything. Example: "image/png" in mode 1 gives false.
         */
        public boolean isAcceptable() {
            switch( mode ) {
                case 0:
                    return true;
                case 1:
                    if( info.contentType == null ) return true;
                    if( info.contentType.startsWith("video/") ) return true;
                    if( info.contentType.startsWith("text/html")) return true;
                    if( info.contentType.startsWith("application/octet-stream")) return true;
                    return false;
            }
            return true;
        }

        @Override
        public String toString() {
            if( !loaded ) return uri.toString();
            return "(" + infoText() + ") " + uri.toString();
        }
        /**
         * Example: type "video/mp4" with size 2048 gives the type, " : ", then
         * FormatUtils.formatBytes(2048). A loaded item with no type and size 0 shows "?".
         */
        public String infoText() {
            if( !loaded ) return "";
            if( error != null ) return "!" + error.getLocalizedMessage();
            StringBuilder sb = new StringBuilder();
            if( info.contentType != null ) {
                sb.append(info.contentType);
                if( info.size > 0 ) sb.append(" : ");
            }
            if( info.size > 0 ) {
                sb.append(FormatUtils.formatBytes(info.size));
            }
            if( sb.length() > 0 ) return sb.toString();
            return "?";
        }
    }


    /** Loads the item info in background and tells the itemView what to update/show
     */
    private class InfoLoader {

        /**
         * Shared by the UI thread and the worker, and only read or changed while synchronized on
         * itself.
         */
        private ArrayList<UrlItem> pending = new ArrayList<>();
        /**
         * Non-null while a worker is running; runQueue clears it under the pending lock when the
         * queue runs empty.
         */
        private Thread worker;

        public InfoLoader() {
        }

        private void startLoading() {
            if( worker != null ) return;
            worker = new Thread(new Runnable() {
                @Override
                public void run() {
                    runQueue();
                }
            });
            worker.start();
        }


        /**
         * Called when a row switches items: the old item leaves the queue and loses its view, and
         * the new one is queued with this view if it is neither loaded nor already queued. Passing
         * the same item twice does nothing. With a null view, as from loadAll, the item has no
         * row, so loadInfo later adds it to shownUrls itself.
         */
        public void bindItem(UrlItemView newView, UrlItem newItem, UrlItem oldItem) {
            if( newItem == oldItem )
                return;
            synchronized( pending ) {
                if( oldItem != null ) {
                    pending.remove(oldItem);
                    oldItem.itemView = null;
                }
                if( newItem != null && !newItem.loaded && !pending.contains(newItem) ) {
                    pending.add(newItem);
                    newItem.itemView = newView;
                    startLoading();
                }
            }
        }

        public void loadAll( PlainList<UrlItem> all ) {
            if( all == null ) return;
            for( UrlItem item: all ) {
                bindItem(null,item,null);
            }
        }

        /**
         * Takes items in queue order until the queue is empty. Clearing worker inside the lock
         * lets a later bindItem start a new thread, and each failure is only logged, so one bad
         * item does not end the loop.
         */
        private void runQueue() {
            for(;;) {
                UrlItem item;
                synchronized( pending ) {
                    if( pending.size() < 1 ) {
                        worker = null;
                        return;
                    }
                    item = pending.remove(0);
                }
                if( item == null ) continue;
                try {
                    loadInfo(item);
                }
                catch( Throwable th ) {
                    Log.e("selectUrl", "loadInfo", th);
                }
            }
        }

        /**
         * Runs on the worker thread; readResponse fills the shared UrlInfo from the response's
         * content type and length. Whether the download succeeds or throws, the item ends up
         * loaded, so it is not queued again.
         */
        private void loadInfo( UrlItem item ) {
            if( item == null || item.loaded ) return;
            try {
                HttpDownloader hd = new HttpDownloader(item.uri) {
                    {
                        this.userAgent = ActivitySelectUrl.this.userAgent;
                        this.referer = ActivitySelectUrl.this.referer;
                    }
                    @Override
                    protected void readResponse(HttpURLConnection con, InputStream in) {
                        item.info.contentType = con.getContentType();
                        item.info.size = super.getContentLength(con);
                    }
                };
                hd.withCookies();
                hd.download();
            }
            catch( Exception ex ) {
                item.error = ex;
                Log.e("selectUrl", "getInfo", ex);
            }
            item.loaded = true;
            UrlItemView iv = item.itemView;
            if( iv != null ) {
                iv.refresh();
            }
            // An item with a row is already in shownUrls and only needs a refresh; an item without
            // one was queued by loadAll in filtering mode and is added only if acceptable.
            final boolean addToShown = iv == null && filtering && item.isAcceptable();
            // loadedCount, the progress and shownUrls are only changed on the UI thread.
            urlList.post(new Runnable() {
                @Override
                public void run() {
                    if( addToShown ) shownUrls.add(item);
                    // Re-sorts after each load, because a newly loaded item moves ahead of the
                    // unloaded ones.
                    if( sortOrder != null) shownUrls.reorder(sortOrder);
                    loadedCount++;
                    progress.setValue(loadedCount);
                    // The last item is done, so the title can now say whether any video was found.
                    if( loadedCount >= allUrls.size() ) {
                        updateTitle();
                        progress.setActive(false);
                    }
                }
            });
        }
    }


    /** An overview item shows name and size
     */
    private class UrlItemView extends SelfScrollableContainer implements ToggleListener {

        private UrlItem item;
        private AutoSizeText nameView;
        private AutoSizeText infoView;
        private ImageFitView getButton;
        private ImageFitView naviButton;

        /**
         * Inflates itemLayout into this view; each button is wired only if the current layout
         * contains it.
         */
        public UrlItemView() {
            super(ActivitySelectUrl.this);
            ActivitySelectUrl.this.getLayoutInflater().inflate(itemLayout,this);
            nameView = findViewById(R.id.asuz_name);
            infoView = findViewById(R.id.asuz_info);

            getButton = findViewById(R.id.asuz_get);
            if( getButton != null ) {
                getButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finishWithResult(true);
                    }
                });
            }
            naviButton = findViewById(R.id.asuz_navi);
            if( naviButton != null ) {
                naviButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finishWithResult(false);
                    }
                });
            }
        }

        /**
         * Result code 1 when loadContent is true, else 2. In mode 1 the code follows the type
         * instead: 3 for video, 2 otherwise, and clicks on unloaded items are ignored. Example:
         * the navi button on a loaded "video/mp4" item in mode 1 returns 3.
         */
        private void finishWithResult( boolean loadContent ) {
            int navId = loadContent ? 1 : 2;
            if( mode == 1 ) {
                if( !item.loaded ) return;
                navId = item.isVideo() ? 3 : 2;
            }
            Intent res = new Intent();
            res.setData(item.uri);
            setResult(navId,res);
            finish();
        }

        /**
         * Refresh icon while loading, attach icon for video, browse icon otherwise.
         */
        private void updateButtonIcon() {
            if( getButton == null ) return;
            if( !item.loaded )
                getButton.setImageResource(R.drawable.img_btn_refresh);
            else if( item.isVideo() )
                getButton.setImageResource(R.drawable.img_btn_attach);
            else
                getButton.setImageResource(R.drawable.img_btn_browse);
        }

        UrlItem getItem() {return item;}

        /**
         * Called from the worker thread, so the display is posted to the UI thread; any exception
         * from post is swallowed.
         */
        public void refresh() {
            // show the item on the UI thread
            try {
                nameView.post(new Runnable() {
                    @Override
                    public void run() {
                        showItem();
                    }
                });
            }
            catch( Exception ex ) {
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

        /**
         * The adapter recycles views; the loader drops the old item's binding and queues the new
         * item before it is shown.
         */
        void setItem(UrlItem item) {
            UrlItem old = this.item;
            this.item = item;
            loader.bindItem(this,item,old); // removes the old view binding and starts (re-)loading
            showItem();
        }

        @Override
        public void onToggled(boolean on) {
            showItem();
        }

        public void showItem() {
            if( item == null ) return;
            nameView.setText(item.uri.toString());
            infoView.setText(item.infoText());
            if( mode == 1 ) {
                updateButtonIcon();
            }
        }

    }


    /**
     * Every row uses the same view class, so the layout id is 0 for all items and binding goes
     * through setItem.
     */
    private class UrlAdapter extends LazyListAdapter<UrlItem,UrlItemView> {

        @Override
        protected int getLayoutId(UrlItem item) {
            return 0;
        }

        @Override
        protected UrlItem getItemFromView(UrlItemView view) {
            return view.getItem();
        }

        @Override
        protected void bindItem(UrlItemView view, UrlItem item) {
            view.setItem(item);
        }

        @Override
        protected UrlItemView createView(UrlItem item) {
            return new UrlItemView();
        }
    }




    private LazyListView.Document unitResizer;
    private LazyListView urlList;
    private int itemLayout;
    private String referer;
    private String userAgent;
    /**
     * Null except in mode 1, where it is sortByVideo.
     */
    private Comparator<UrlItem> sortOrder;
    /**
     * Items visible in the list; after onCreate it is changed only by runnables posted to the UI
     * thread.
     */
    private PlainList<UrlItem> shownUrls;

}
