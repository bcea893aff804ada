/*
 * Fills the InfoBar's slots with text blocks and rotates quick-info web pages through them. When
 * the first text slot's loader reports done, a background thread loads the shared catalog and
 * posts refreshAll back to the UI thread. refreshAll collects the fragment sources for the current
 * activity and gives each text slot a WebSlot. It also creates one extra active WebSlot that
 * preloads the next page. A DelayedPost tick drives RefreshTimer, which reloads that active slot
 * once nextRefresh has passed. When its page finishes, the block is moved into the next text slot
 * by rotation, and the slots swap WebSlots.
 */
package com.JalnoVo.Parole.Android.Hilfe;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import app.util.StringUtils;

import com.JalnoVo.Android.Tools.DelayedPost;
import com.JalnoVo.Android.Tools.DialogActivity;
import com.JalnoVo.Android.Widget.InfoBar;
import com.JalnoVo.DataSafe.R;
import com.JalnoVo.Parole.Android.DrawInformerView;
import com.JalnoVo.Parole.Android.LocalWebService;
import com.JalnoVo.Parole.Android.ParoleActivity;

import java.util.ArrayList;
import java.util.Random;

/**
 * Fills the quick info section of the InfoBar with text blocks and web content.
 * An extra web slot loads the next page and is swapped into a text slot once the page is loaded.
 */
public class QuickInfoController implements InfoBar.SlotListener {
	/**
	 * Milliseconds, never below 500; it is both the DelayedPost tick and the base of nextDelay.
	 */
	private final int refreshDelay;
	private Random random = new Random();
	private DelayedPost handler;
	private ArrayList<TextSlot> textSlots = new ArrayList<TextSlot>();
	private InfoBar infoBar;

	private RefreshTimer timer = new RefreshTimer();
	/**
	 * Key the sources were last collected for; updateSources skips rebuilding while it matches.
	 */
	private String lastKey;
	/**
	 * Stays null until the first updateSources, and several methods treat null as "catalog not yet
	 * loaded".
	 */
	private ArrayList<QuickInfoCatalog.Fragment> sources;
	/**
	 * The spare WebSlot that preloads the next page before it is swapped into a text slot.
	 */
	private WebSlot activeSlot;
	private String[] texts;
	/**
	 * Index of the next text slot to receive a finished page, kept across calls of onPageReady.
	 */
	private int rotation;

	public QuickInfoController(ParoleActivity activity) {
		int halbZeit = activity.getResources().getInteger(R.integer.qib_refreshHalbZeit);

		this.refreshDelay = Math.max(halbZeit, 500);

		this.handler = new DelayedPost(activity, refreshDelay) {
			@Override
			public void onTimer() {
				// Each tick only checks whether a refresh is due; the actual interval comes from
				// RefreshTimer.
				timer.refreshIfDue();
			}
		};
	}

	private ParoleActivity getActivity() {
		return (ParoleActivity) handler.getActivity();
	}

	/**
	 * Builds the cycle of intro texts shown in the text slots, with empty entries dropped. If
	 * every entry is empty, one empty string keeps the modulo in TextSlot from dividing by zero.
	 */
	private void buildTexts() {
		DialogActivity activity = getActivity();
		if (activity == null) return;

		texts = activity.getResources().getStringArray(R.array.ib_preText);


		ArrayList<String> blocks = new ArrayList<String>();
		for (int i = 0; i < texts.length; i++) {
			if (!StringUtils.isEmpty(texts[i])) blocks.add(texts[i]);
		}
		if (blocks.size() < 1) {
			blocks.add("");
		}

		int size = blocks.size();
		if (size > 1) {
			// Shuffles by moving a random element among the first size positions to the end,
			// size*2 times; for 3 blocks that is 6 moves.
			for (int i = 0; i < size * 2; i++) {
				blocks.add(blocks.remove(random.nextInt(size)));
			}
		}

		if (ParoleActivity.config.isDeveloperMode()) {
			String name = activity.getClass().getName();
			int period = name.lastIndexOf(".");
			if (period > 0) {
				// For example, "com.a.MainActivity" becomes "MainActivity (com.a)", prepended as
				// the first text.
				name = name.substring(period + 1) + " (" + name.substring(0, period) + ")";
			}
			blocks.add(0, name);
		}

		// Copies the blocks into a new array of exactly their size.
		texts = blocks.toArray(new String[blocks.size()]);
	}

	private boolean isActivityOrDialog(Class<?> clazz) {
		if (clazz == null) return false;
		if (Activity.class.isAssignableFrom(clazz)) return true;
		if (Dialog.class.isAssignableFrom(clazz)) return true;
		return false;
	}

	@Override
	public void onSlotsChanged(InfoBar infoBar, int beforeSlot, int afterSlot) {
		// The first call captures the bar and builds the texts, which must exist before any
		// TextSlot is constructed.
		if (this.infoBar == null) {
			this.infoBar = infoBar;
			buildTexts();
		}

		for (int i = beforeSlot; (i < afterSlot) && (i < textSlots.size()); i++) {
			textSlots.get(i).updateSlot();
		}

		// Adds text slots only for new indexes; existing ones below afterSlot were refreshed by
		// the loop above.
		for (int i = textSlots.size(); i < afterSlot; i++) {
			textSlots.add(new TextSlot(i));
		}

		timer.scheduleNext();
	}

	private void refreshAsync() {

		// Starting the server and loading the catalog run off the UI thread. The slot update is
		// posted back, because views may only be touched on the UI thread.
		Thread thread = new Thread() {
			public void run() {
				ParoleActivity activity = getActivity();
				if (activity==null) return;

				LocalWebService server = activity.getWebService();

				server.ensureStarted();
				QuickInfoPage.loadFromSite(server.getServer());

				infoBar.post(new Runnable() {
					@Override
					public void run() {
						refreshAll();
					}
				});
			}
		};

		thread.start();
	}

	/**
	 * Assumes at least one text slot exists, since the active WebSlot is attached to slot 0.
	 */
	private void refreshAll() {
		if (!ParoleActivity.isActive()) return;

		updateSources();

		for (TextSlot slot : textSlots) {
			slot.ensurePage();
		}

		activeSlot = new WebSlot();
		activeSlot.infoBlock.setSlot(textSlots.get(0).infoSlot);

		timer.scheduleNext();
	}

	private void updateSources() {
		ParoleActivity activity = getActivity();
		if (activity==null) return;
		String key = activity.getQuickInfoKey();

		// Unchanged key means the sources are current. Otherwise the same list is cleared so
		// WebSlots see the new contents.
		if (sources != null) {
			if (StringUtils.equalsNullOrEmpty(lastKey, key)) return;
			sources.clear();
		} else {
			sources = new ArrayList<QuickInfoCatalog.Fragment>();
		}
		lastKey = key;

		LocalWebService server = activity.getWebService();
		QuickInfoPage.loadFromSite(server.getServer());
		collectSources(activity.getClass());
	}

	private void addSources(QuickInfoCatalog.Section section) {
		if (section == null) return;
		for (QuickInfoCatalog.Fragment notizPage : section.getFragments()) {
			// Drops duplicates, so a fragment listed under several classes or sections appears
			// once and is not weighted higher in the random pick.
			if (!sources.contains(notizPage)) sources.add(notizPage);
		}
	}

	private void collectSources(Class<?> parentClass) {
		// Recursion stops at the first ancestor that is neither an Activity nor a Dialog. Because
		// superclasses are handled first, their fragments come earlier in the list.
		if (!isActivityOrDialog(parentClass)) return;
		collectSources(parentClass.getSuperclass());

		QuickInfoCatalog.Group group = QuickInfoPage.loader.getGroup(parentClass.getSimpleName());
		if (group == null) return;

		addSources(group.getSection(lastKey));
		// With a non-empty key, the class's default "" section is added after the key-specific
		// one.
		if (!StringUtils.isEmpty(lastKey)) addSources(group.getSection(""));
	}

	/**
	 * create a url which will render a template fragment
	 */
	private String resolveUrl(QuickInfoCatalog.Fragment frag) {
		if (frag == null) return null;

		ParoleActivity activity = getActivity();
		if (activity == null) return null;
		return activity.getWebService().getQuickInfoUrl(frag);
	}

	private void reloadInfo() {
		if (activeSlot == null) {
			activeSlot = new WebSlot();
		}

		// Re-attaches the active slot to slot 0 before loading, so the page is prepared there
		// until onPageReady moves it.
		activeSlot.infoBlock.setSlot(textSlots.get(0).infoSlot);
		activeSlot.loadNextPage();
	}


	private void attachClick(View view) {
		if (view == null) return;

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getActivity().onInfoBarClick();
			}
		});
	}

	/**
	 * One visible InfoBar slot. It shows an intro text and owns the WebSlot currently displayed in
	 * that slot.
	 */
	private class TextSlot {
		public final int index;
		private InfoBar.Block infoBlock;
		private InfoBar.Slot infoSlot;
		private WebSlot slot;

		public TextSlot(int index) {
			this.index = index;

			infoBlock = infoBar.addBlock(R.layout.infoblock_pre);

			TextView text = (TextView) infoBlock.view.findViewById(R.id.ib_preText);
			// Texts cycle when there are more slots than texts; for example, index 4 with 3 texts
			// shows texts[1].
			text.setText(QuickInfoController.this.texts[index % QuickInfoController.this.texts.length]);

			infoSlot = infoBlock.setSlotIndex(index);

			// Only slot 0 hooks the loader animation that triggers the first asynchronous catalog
			// load.
			if (index < 1) {
				DrawInformerView loader = (DrawInformerView) infoBlock.view.findViewById(R.id.ib_loader);
				loader.setOnAllDone(new Runnable() {
					@Override
					public void run() {
						refreshAsync();
					}
				});
			}

			if (sources != null) ensurePage();

			attachClick(infoBlock.view);
		}

		/**
		 * Exchanges this slot's WebSlot with the active one. The page just shown moves in, and the
		 * old page becomes the next one to preload.
		 */
		public void swapSlot() {
			if (timer == null) return;

			WebSlot next = slot;
			slot = activeSlot;
			activeSlot = next;
		}

		public void ensurePage() {
			if ((slot != null) || (sources == null)) return;

			slot = new WebSlot();
			slot.infoBlock.setSlot(infoSlot);
			slot.loadNextPage();
		}

		/**
		 * A slot without a page gets one. Otherwise the page is replaced only when its source
		 * vanished, and only while the index is still a live slot.
		 */
		public void updateSlot() {
			if (slot == null) {
				ensurePage();
				return;
			}

			if (index >= infoBar.getSlots().size()) return;

			slot.refreshPage();
		}
	}

	private class WebSlot {
		private PageClient client;
		public WebView webView;
		private boolean failed;
		public InfoBar.Block infoBlock;
		private QuickInfoCatalog.Fragment currentPage;
		private boolean visible = true;

		public WebSlot() {
			infoBlock = infoBar.addBlock(R.layout.infoblock_quick);
			webView = (WebView) infoBlock.view.findViewById(R.id.ib_browser);

			createClient();

			attachClick(infoBlock.view);
			attachClick(webView);
			attachClick(infoBlock.view.findViewById(R.id.ib_browser_over));
		}

		private void createClient() {
			client = new PageClient();
			webView.setWebViewClient(client);
		}

		private void onPageReady() {
			// A load error is treated as the server still starting. The page is retried only when
			// the server was stopped and ensureStarted succeeds.
			if (failed) { // Web Server springt an - bitte warten
				ParoleActivity activity = ParoleActivity.getCurrent();
				if (activity==null) return;

				if ((!activity.getWebService().isRunning()) && (activity.getWebService().ensureStarted())) {

					loadNextPage();
				}
				return;
			}

			if (activeSlot != this) {
				infoBlock.setReady(true);
			} else {
				// show the prepared page in the next text slot and swap the web slots
				int slotCount = infoBar.getSlots().size();
				if (slotCount < 1) return;

				// Cycles through the slots; for example, with 3 slots and rotation 4, slotNum is 1
				// and rotation becomes 2.
				int slotNum = slotCount < 2 ? 0 : rotation % slotCount;
				rotation = slotNum + 1;

				TextSlot slot = textSlots.get(slotNum);

				InfoBar.Block block = infoBlock;
				block.setSlotIndex(slotNum);
				slot.swapSlot();

				block.setReady(true);
			}

			// Only the first successful page triggers a relayout, because visible is cleared here.
			if (!visible) return;
			visible = false;

			infoBlock.view.requestLayout();
			infoBlock.view.invalidate();
			webView.getParent().requestLayout();
		}

		/**
		 * select a random source and request a url with its content
		 */
		public void loadNextPage() {
			infoBlock.setReady(false);

			if ((sources == null) || (sources.size() < 1)) return;

			// The choice is uniform over sources, so repeats of the current page are possible.
			int i = random.nextInt(sources.size());
			currentPage = sources.get(i);

			failed = false;
			webView.loadUrl(resolveUrl(currentPage));
		}

		/**
		 * only if source for this content is lost, request a new one
		 */
		public void refreshPage() {
			if (currentPage == null) return;
			if (sources == null) return;

			// A page whose fragment is still among the sources is kept, which makes a key change
			// reload only pages no longer valid.
			if (sources.contains(currentPage)) return;

			loadNextPage();
		}

		private class PageClient extends WebViewClient {

			@Override
			public void onPageFinished(WebView view, String url) {
				onPageReady();
				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// Checked by onPageReady, which WebView still calls after the error.
				failed = true;

				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		}
	}

	/**
	 * Keeps the time of the next reload, measured on the uptime clock so changes to wall time do
	 * not affect it.
	 */
	private class RefreshTimer {

		private long nextRefresh;

		private void refreshIfDue() {
			if ((infoBar == null) || (sources == null)) return;

			int slotCount = infoBar.getSlots().size();
			if (slotCount < 1) return;

			if (!ParoleActivity.isActive()) return;

			long now = SystemClock.elapsedRealtime();
			// A nextRefresh of 0 means no schedule yet, so the first tick reloads immediately.
			if ((nextRefresh > 0) && (now < nextRefresh)) return;

			nextRefresh = now + nextDelay();
			reloadInfo();
		}

		private int nextDelay() {
			int slotCount = infoBar.getSlots().size();
			if (slotCount < 1) return refreshDelay * 4; // wait for slot

			// More slots give a shorter extra wait; for example, a delay of 2000 with 4 slots
			// gives 2500.
			return refreshDelay + refreshDelay / slotCount;
		}

		public void scheduleNext() {
			nextRefresh = SystemClock.elapsedRealtime() + nextDelay();
		}
	}
}
