/*
 * An image view that, when clicked, opens a store page chosen by the details path. It first tries
 * a market URI and, if starting that activity throws, a web store address with the same path. The
 * path comes from the details attribute or from setPackage, useOwnPackage or searchPublisher, and
 * each of these overwrites it. A static IconCache, shared by every instance, loads on a background
 * thread the icon of the activity that handles a market search intent. Links that ask while a load
 * runs are queued; each later gets an IconSetter that applies the icon on that view's thread or
 * reports onIconMissing.
 */
package com.JalnoVo.Android.Widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class MarketLink extends ImageView {

	private String details;
	private OnClickListener clickListener;
	private ResultListener resultListener;
	
	public static interface ResultListener {
		void onLaunch();
		void onLaunchFailed();
		void onIconMissing();
	}
	
	private static IconCache iconCache = new IconCache();
	
	public MarketLink(Context context) {
	    this(context, null);
	}

	public MarketLink(Context context, AttributeSet attrs) {
	    // Uses the marketLinkStyle theme attribute as the default style.
	    this(context, attrs, AttrIds.marketLinkStyle);
    }

	public MarketLink(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);

	    TypedArray a = context.obtainStyledAttributes(attrs,
	    		Styleables.MarketLink, defStyle, 0);

	    setDetails(a.getString(Styleables.MarketLink_details));
	    // The store icon replaces the image unless replaceIcon is set to false in XML.
	    boolean replaceIcon =
	    		a.getBoolean(Styleables.MarketLink_replaceIcon, true);
	    a.recycle();

	    // The internal listener goes on the superclass because the overridden setOnClickListener
	    // only stores the caller's listener, so the link launches first and the caller's listener
	    // runs after it.
	    super.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				handleClick();
				if (clickListener != null)
					clickListener.onClick(v);
			}
		});
	    
	    if (replaceIcon)
	    	iconCache.request(this);
    }
	
	protected void handleClick() {
	    if (!isEnabled())
	    	return;

	    openMarket();
    }
	
	public void useOwnPackage() {
		setPackage(getContext().getPackageName());
	}

	public String getDetails() {
    	return details;
    }

	public void setDetails(String details) {
    	this.details = details;
    }

	/** Sets a listener that is called after the link has handled the click. */
	@Override
	public void setOnClickListener(OnClickListener listener) {
	    clickListener = listener;
	}

	public void setPackage(String pkgName) {
		details = "details?id=" + pkgName;
	}

	public void setResultListener(ResultListener listener) {
		resultListener = listener;
    }

	public void searchPublisher(String name) {
		details = "search?q=pub:" + name;
	}
	
	/**
	 * Returns true as soon as either launch returns without throwing. onLaunch fires before the
	 * first attempt even if both attempts fail, and onLaunchFailed only after both threw. From an
	 * activity the intent is started for a result under a fixed request code, otherwise through
	 * the plain context.
	 */
	public boolean openMarket() {
	    String marketInfo = "market://" + details;
	    Intent intent = new Intent(Intent.ACTION_VIEW);

	    Context context = getContext();
	    Activity ctxActivity = (context instanceof Activity) ?
	    		(Activity)context : null;

	    try {
	    	if (resultListener != null)
	    		resultListener.onLaunch();

	    	intent.setData(Uri.parse(marketInfo));

	    	if (ctxActivity != null)
	    		ctxActivity.startActivityForResult(intent, 13312);
	    	else
	    		context.startActivity(intent);

	    	return true;
	    } catch (Exception ex) {
	    	Log.e("marketLink", "callApp", ex);
	    }

	    // Try fallback to web

	    try {
	    	// Reuses the same intent and details path under the web store base address.
	    	marketInfo = "http://play.google.com/store/apps/" + details;
	    	intent.setData(Uri.parse(marketInfo));

	    	if (ctxActivity != null)
	    		ctxActivity.startActivityForResult(intent, 13312);
	    	else
	    		context.startActivity(intent);

	    	return true;
	    } catch (Exception ex) {
	    	Log.e("marketLink", "callWeb", ex);
	    }

	    if (resultListener != null)
	    	resultListener.onLaunchFailed();

	    return false;
    }

	private static class IconCache {
		Drawable icon;
		boolean noIcon;
		/**
		 * Non-null only while a load is running; it holds every link that asked during that load.
		 */
		private ArrayList<MarketLink> pendingLinks;

		private boolean applyCachedIcon (MarketLink dstLink) {
			// Returns true when nothing is left to do: a finished load found no icon, or the
			// cached icon was set; errors from setting it are swallowed.
			if (noIcon)
				return true;

			if (icon == null)
				return false;

			try {
				dstLink.setImageDrawable(icon);
			} catch (Exception ex) {
			}

			return true;
		}

		public void request(MarketLink dstLink) {
			if (applyCachedIcon(dstLink))
				return;
			
			// Only the first caller while no load runs creates the list and goes on to start the
			// loader thread; later callers just join the list and return.
			synchronized (iconCache) {
				if (pendingLinks != null) {
					pendingLinks.add(dstLink);
					return;
				}
				
				pendingLinks = new ArrayList<MarketLink>();
				pendingLinks.add(dstLink);
			}

			Thread iconThread = new Thread(new Runnable() {
				@Override
				public void run() {
					loadIcon();
				}
			});

			iconThread.start();
		}
		
		protected void loadIcon() {
			Drawable newIcon = null;

			try {
				// Uses the package manager from the first queued link's context.
				PackageManager pm = pendingLinks.get(0).getContext()
				                .getPackageManager();
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("market://search?q=test"));

				// Tries the icon of the activity resolved for a market search intent, then the
				// first non-null icon among all activities that can handle it; any failure leaves
				// newIcon null.
				try {
					newIcon = pm.getActivityIcon(intent);
				} catch (Exception ex) {}

				if (newIcon == null) {
					try {
						List<ResolveInfo> list =
								pm.queryIntentActivities(intent, 0);
						for (ResolveInfo info : list) {
							newIcon = info.loadIcon(pm);

							if (newIcon != null)
								break;
						}
					} catch (Exception ex) {}
				}
			} catch (Exception ex) {
				// Ignore
			}

			ArrayList<MarketLink> links;
			// Publishes the result and clears the queue under the same lock that request uses, so
			// later requests are answered from the cache.
			synchronized (iconCache) {
				iconCache.icon = newIcon;
				iconCache.noIcon = (newIcon == null);
				links = pendingLinks;
				pendingLinks = null;
			}
			
			for (MarketLink link : links)
				link.new IconSetter();
		}
	}

	/** Posts itself to the link's view and applies the loaded icon there. */
	private class IconSetter implements Runnable {
		public IconSetter() {
			try {
	            // View.post runs the setter on the view's UI thread, because the load finishes on
	            // a background thread.
	            MarketLink.this.post(this);
			} catch (Exception ex) {
				ex.printStackTrace();
            }
        }

		@Override
		public void run() {
			try {
				// When the load found no icon, the listener is told and the image stays unchanged.
				if (iconCache.icon != null)
					MarketLink.this.setImageDrawable(iconCache.icon);
				else if (resultListener != null)
					resultListener.onIconMissing();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
}
