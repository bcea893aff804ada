/*
 * Fills InfoBar slots with blocks from layouts listed in a resource array. While the bar grows, it
 * adds randomly chosen layouts and prefers ones not yet shown. The timer adds blocks until at
 * least twice the slot count and every layout has been used. After that, each tick advances one
 * slot in turn. Links chosen in the navigation list are opened as market queries or viewed through
 * an intent.
 */
package com.JalnoVo.Parole.Android.Hilfe;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.net.Uri;
import android.view.ViewGroup;

import app.util.StringUtils;

import com.JalnoVo.Android.Tools.DelayedPost;
import com.JalnoVo.Android.Tools.DialogActivity;
import com.JalnoVo.Android.Tools.ItemListView;
import com.JalnoVo.Android.Tools.MarketLauncher;
import com.JalnoVo.Android.Widget.InfoBar;
import com.JalnoVo.Android.Widget.NavigatePanel;
import com.JalnoVo.DataSafe.R;
import com.JalnoVo.Parole.Android.ParoleActivity;

import java.util.Arrays;
import java.util.Random;

public class QuickInfoRotator implements InfoBar.SlotListener, QuickInfoListener {

	private InfoBar infoBar;

	private DelayedPost refreshTimer;
	private final int refreshDelay;
	/**
	 * Valid layout resource ids; null until the first slot change loads them.
	 */
	private int[] layoutIds;
	private Random random;
	/**
	 * Blocks added so far, counting repeats; shownFlags marks which layout indexes have been used.
	 */
	private int shownCount;
	private boolean[] shownFlags;
	private int currentSlot;

	/**
	 * Sends strings selected in an ItemListView to openUrl. The listView.super call is needed
	 * because the selector is an inner class of ItemListView.
	 */
	class LinkOpener extends ItemListView<String>.ItemListSelector {

		LinkOpener(ItemListView listView, DialogActivity activity) {
			listView.super(activity);
		}

		@Override
		public boolean onSelect(String url) {
			return openUrl(url);
		}
	}

	public QuickInfoRotator(ParoleActivity activity) {

		int halbZeit = activity.getResources().getInteger(R.integer.qib_refreshHalbZeit);
		this.refreshDelay = Math.max(halbZeit, 500);

		// Ticks at twice refreshDelay, which is itself at least 500.
		this.refreshTimer = new DelayedPost(activity, refreshDelay * 2) {
			@Override
			public void onTimer() {
				refreshSlot();
			}
		};

		new LinkOpener(NavigatePanel.targetRouter, activity);
	}

	@Override
	public void onFocusChanged(boolean gained) {
		refreshTimer.reschedule();
	}

	@Override
	public void onVisibilityChanged(boolean visible) {
		refreshTimer.reschedule();
	}

	@Override
	public void onResume() {
		refreshTimer.resume();
	}

	private void refreshSlot() {

		if (layoutIds == null) return;

		InfoBar infoBar = this.infoBar;
		if (infoBar == null) return;

		int slotCount = infoBar.getSlots().size();
		if (slotCount < 1) return;

		// For example, with 3 slots and 4 layouts, each tick adds a block until 6 have been added.
		// Only then does it start advancing slots.
		if ((shownCount < (slotCount * 2)) || (shownCount < layoutIds.length)) {
			InfoBar.Block block = pickLayout();
			if (block == null) return;

			infoBar.refreshBlocks();

			block.setReady(true);
			return;
		}

		// Round-robin over the slots; for example, slot 2 of 3 wraps to 0.
		currentSlot = slotCount > 1 ? (currentSlot + 1) % slotCount : 0;

		InfoBar.Slot slot = infoBar.getSlots().get(currentSlot);

		slot.advance();
	}

	private boolean openUrl(String url) {
		if (StringUtils.isEmpty(url)) return false;

		ViewGroup infoBar = this.infoBar;
		if (infoBar == null) return false;

		Context context = infoBar.getContext();
		if (context == null) return false;

		if (url.startsWith("market://")) {
			MarketLauncher launcher = new MarketLauncher(context);
			launcher.setQuery(url.substring(9));
			return launcher.launch();
		}

		Intent intent = new android.content.Intent(Intent.ACTION_VIEW);
		// Any failure to parse or start the activity, such as no app handling the link, yields
		// false.
		try {
			intent.setData(Uri.parse(url));
			context.startActivity(intent);
			return true;
		} catch (Exception ignored) {
			return false;
		}
	}

	@Override
	public void onSlotsChanged(InfoBar infoBar, int beforeSlot, int afterSlot) {
		this.infoBar = infoBar;

		// The first call clears the bar before any layout has been loaded.
		if (layoutIds == null) this.infoBar.removeAllViews();

		if (afterSlot <= beforeSlot) return;

		if (layoutIds == null) layoutIds = loadLayoutIds(infoBar.getResources());
		if ((layoutIds == null) || (layoutIds.length < 1)) return;

		if (shownFlags == null) shownFlags = new boolean[layoutIds.length];

		// Adds one block per new slot; if shownCount already reaches afterSlot, nothing is added.
		while (shownCount < afterSlot) {
			pickLayout();
		}

		infoBar.refreshBlocks();
	}

	private InfoBar.Block pickLayout() {

		if ((layoutIds == null) || (layoutIds.length < 1)) return null;

		InfoBar bar = infoBar;
		if (bar == null) return null;

		if (random == null) random = new Random();

		int pick = random.nextInt(layoutIds.length);

		// prefer a layout that has not been shown yet
		if (shownCount < layoutIds.length) {
			// Linear probe from the random index to the next unused layout. It is skipped once
			// shownCount reaches the layout count, from which point picks are random with repeats.
			for (int i = 0; i < layoutIds.length; i++) {
				if (!shownFlags[pick]) break;
				pick = (pick + 1) % layoutIds.length;
			}
		}

		return showLayout(pick);
	}

	private InfoBar.Block showLayout(int infoId) {
		shownCount += 1;
		shownFlags[infoId] = true;

		return infoBar.addBlock(layoutIds[infoId]);
	}

	// ---------------------------------------------------------------------------------------------------------------------
	// R E S O U R C E S
	// ---------------------------------------------------------------------------------------------------------------------

	private int[] loadLayoutIds(Resources resources) {
		if (resources == null) return null;

		int[] result = null;

		// Entries without a resource id read as 0 and are dropped, and the rest are packed to the
		// front. An empty array resource gives null, and all-invalid entries give an empty array.
		TypedArray layouts = resources.obtainTypedArray(R.array.quickInfoLayouts);
		if (layouts.length() > 0) {
			result = new int[layouts.length()];

			int count = 0;
			for (int i = 0; i < result.length; i++) {
				int id = layouts.getResourceId(i, 0);
				if (id != 0) {
					result[count] = id;
					count++;
				}
			}

			if (count < 1) {
				result = new int[0];
			} else if (count < result.length) {
				result = Arrays.copyOf(result, count);
			}
		}

		// Releases the TypedArray, whose data must not be read after this.
		layouts.recycle();
		return result;
	}
}
