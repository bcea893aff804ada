/*
 * Shows the roles of the current document as a reorderable lazy list, one KnotenInRolle per role,
 * and keeps the role order and row size between sessions. A static registry supplies each role
 * id's title resource, its default position and the availability group it needs. onCreate fills
 * the per-group availability list, builds the items from the saved order plus the registry, and
 * binds them through RollenItemAdapter. onPause and onResume store and restore the row unit, and
 * onStop writes the current id order back. Selection events either launch the classic activity or
 * activate a node and close this screen.
 */
package com.JalnoVo.Parole.Android.Classic;

import android.os.Bundle;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import app.list.PlainList;

import com.JalnoVo.Android.Tools.ItemListView;
import com.JalnoVo.Android.Tools.Platform;
import com.JalnoVo.Android.Widget.LazyListAdapter;
import com.JalnoVo.Android.Widget.LazyListView;
import com.JalnoVo.DataSafe.R;
import com.JalnoVo.Parole.Android.ActivityClassic;
import com.JalnoVo.Parole.Android.AppEvents;
import com.JalnoVo.Parole.Android.AppSettings2;
import com.JalnoVo.Parole.Android.ClassicRequest;
import com.JalnoVo.Parole.Android.ListCodec;
import com.JalnoVo.Parole.Android.ParoleActivity;
import com.JalnoVo.Parole.Android.Setup.SetupConfig;
import com.JalnoVo.Parole.Node2;

import java.util.ArrayList;

/**
 * Die Klasse {@link ActivityRollen} dient zum liste der Übersicht der Rollen welche abgerufen
 * werden können
 */
public class ActivityRollen extends ParoleActivity {
	// Daten
	private PlainList<KnotenInRolle> items;
	private Node2 knoten;
	private LazyListView listView;
	private LazyListView.UnitResizer unitResizer;
	private KnotenZeileLinkProp knotenLink;
	/**
	 * Maps role id to its item and is rebuilt by every loadItems; addItem uses it to drop repeated
	 * ids.
	 */
	private SparseArray<KnotenInRolle> itemsById;
	private ListCodec sessionLock = new ListCodec();
	private boolean canEdit;
	// availability per flag group, indexed by the group stored in rolleFlags
	private ArrayList<Boolean> flags = new ArrayList<>();

	private void setupMenu() {
		super.inflateMenu(R.menu.activity_rollen);
		new SessionPreparer().apply();
	}

	private void bindHandlers() {
		new OpenClassicHandler(AppEvents.classicRequested, listView);
		new CloseRollenHandler(AppEvents.knotenSelected, listView);
	}

	/**
	 * The saved order is added first, then every registered role, with repeats skipped, so saved
	 * roles keep their place and new ones follow in registry order. For example, a saved order of
	 * 37, 14 on a device without a browser drops 37, adds 14, then appends 9, 8, 36 and so on,
	 * skipping 14.
	 */
	private void loadItems() {
		if (document == null)
			return;
		itemsById = new SparseArray<KnotenInRolle>();
		addItems(AppSettings2.instance.rollenOrder.get());
		for (int i = 0; i < rolleOrder.size(); i++) {
			addItem(rolleOrder.get(i));
		}
	}

	/**
	 * Roles registered without flags are absent from rolleFlags, and its get returns 0 for them,
	 * which selects group 0, the entry that is always true.
	 */
	private void addItem(int rolle) {
		// - ignorieren wenn ungültig
		if (rolleNames.indexOfKey(rolle) < 0)
			return;
		// - ignorieren wenn schon vorhanden
		if (itemsById.indexOfKey(rolle) >= 0)
			return;
		// - ignorieren wenn erfordert Gruppe List und Gruppe ist nicht verfügbar
		if (!flags.get(rolleFlags.get(rolle)))
			return;

		KnotenInRolle item = new KnotenInRolle(document, rolle, rolleNames.get(rolle));
		items.add(item);
		itemsById.append(rolle, item);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		knoten = restoreKnoten(savedInstanceState);
		canEdit = appState.canEdit();

		// The order of these adds fixes the group indices used by the registry: 0 always, 1 mail,
		// 2 edit rights, 3 browser, 4 auto check. Reordering them changes which roles appear, and
		// they must be filled before loadItems because addItem reads them.
		flags.add(true);
		flags.add(document != null && document.getOptions().hasMail());
		flags.add(canEdit);
		flags.add(Platform.hasBrowser());
		flags.add(SetupConfig.instance.autoCheck);

		// Created before loadItems because addItem appends to this list.
		items = new PlainList<KnotenInRolle>();
		loadItems();
		sessionLock.bind(document);

		setContentView(R.layout.activity_rollen);

		//noinspection ConstantConditions
		knotenLink = findViewById(R.id.ar_knoten);
		knotenLink.setKnoten(knoten);
		// Without a node there is nothing to link, so the link and the role header are hidden.
		if (knoten == null) {
			knotenLink.setVisibility(View.GONE);
			findViewById(R.id.ar_hatRollen).setVisibility(View.GONE);
		}


		listView = findViewById(R.id.ar_knotenLinkList);
		unitResizer = listView.new UnitResizer(10, 90, true) {
			@Override
			public void onUnitChanged(int height) {
			}
		};
		listView.setUnitResizer(unitResizer);
		LazyListAdapter<KnotenInRolle, KnotenZeileRolle> adapter = new RollenItemAdapter();
		adapter.setSource(items);
		unitResizer.setFactor(1.8f);
		listView.setItems(adapter);
		listView.reload();
		bindHandlers();
		setupMenu();
	}

	@Override
	protected void onPause() {
		super.onPause();

		// - wir merken uns die eingestellte größe
		AppSettings2.instance.rollenUnit.set(unitResizer.getUnit());
	}

	@Override
	public void onResume() {
		super.onResume();
		// Restores the unit saved in onPause, so a size chosen in one visit carries over to the
		// next.
		unitResizer.setUnit(AppSettings2.instance.rollenUnit.get());
		listView.refresh(false);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Save Preferences
		int ids[] = new int[items.size()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = items.get(i).rolle;
		}
		AppSettings2.instance.rollenOrder.set(ids);
	}

	//
	// ==== Helfer =======================================================
	//

	private class RollenItemAdapter extends LazyListAdapter<KnotenInRolle, KnotenZeileRolle> {

		@Override
		protected KnotenInRolle getItemFromView(KnotenZeileRolle view) {
			return view.getKnotenInRolle();
		}

		@Override
		protected void bindItem(KnotenZeileRolle view, KnotenInRolle item) {
			view.setKnotenInRolle(item);
		}

		/**
		 * Each row copies the edit right and the current node when it is created, not when it is
		 * bound.
		 */
		@Override
		protected KnotenZeileRolle createView(KnotenInRolle item) {
			KnotenZeileRolle v = super.createView(item);
			v.editable = canEdit;
			v.knoten = knoten;
			return v;
		}

		@Override
		protected int getLayoutId(KnotenInRolle item) {
			return R.layout.knotenzeile_rolle;
		}

	}


	private static void registerRolle(int id, int titleRes) {
		registerRolleWithFlags(id, titleRes, 0);
	}

	/**
	 * A zero group is not stored, so the lookup in addItem falls back to 0.
	 */
	private static void registerRolleWithFlags(int id, int titleRes, int flags) {
		rolleNames.append(id, titleRes);
		rolleOrder.add(id);
		if (flags > 0) {
			rolleFlags.append(id, flags);
		}
	}

	private void addItems(int... rollen) {
		if ((rollen == null) || (rollen.length < 1))
			return;
		for (int i = 0; i < rollen.length; i++) {
			addItem(rollen[i]);
		}
	}

	/**
	 * Static initialisers run in textual order, so these collections must stay declared above the
	 * registry block or registration would hit null fields.
	 */
	private static final SparseIntArray rolleNames = new SparseIntArray();
	private static final ArrayList<Integer> rolleOrder = new ArrayList<>();
	private static final SparseIntArray rolleFlags = new SparseIntArray();

	/**
	 * Registry of roles
	 */
	static {
		// Registration order is the default list order, and the third argument of
		// registerRolleWithFlags is the index into the activity's flags list.
		registerRolle(14, R.string.rolle_QuickAdd);

		registerRolleWithFlags(9, R.string.rolle_FavoritesGlobal, 4);
		registerRolleWithFlags(8, R.string.rolle_FavoritesLocal, 4);
		registerRolleWithFlags(37, R.string.rolle_BrowserBookmarks, 3);
		registerRolle(36, R.string.rolle_ImportTemplate);
		registerRolleWithFlags(1, R.string.rolle_UserData, 4);
		registerRolleWithFlags(2, R.string.rolle_UserTypes, 4);
		registerRolleWithFlags(3, R.string.rolle_UserTemplate, 4);
		registerRolleWithFlags(4, R.string.rolle_UserStati, 4);
		registerRolleWithFlags(30, R.string.rolle_InBox, 1);
		registerRolleWithFlags(31, R.string.rolle_OutBox, 1);
		registerRolleWithFlags(23, R.string.rolle_MailInTemplate, 1);
		registerRolleWithFlags(24, R.string.rolle_MailInStatus, 1);
		registerRolleWithFlags(42,
				R.string.rolle_EMailInTemplate, 1);
		registerRolleWithFlags(43, R.string.rolle_EMailInStatus, 1);
		registerRolleWithFlags(25, R.string.rolle_WhiteList, 1);
		registerRolleWithFlags(26, R.string.rolle_BlackList, 1);
		registerRolleWithFlags(27, R.string.rolle_GreyList, 1);
		registerRolleWithFlags(32,
				R.string.rolle_MailIdentityTemplate, 1);
		registerRolleWithFlags(33,
				R.string.rolle_MailIdentityStatus, 1);
		registerRolleWithFlags(29, R.string.rolle_IdentityFavorites, 1);
		registerRolleWithFlags(34, R.string.rolle_MailArchive, 1);
		registerRolleWithFlags(39, R.string.rolle_Kontakte, 1);
		registerRolle(5, R.string.rolle_StandardType);
		registerRolle(6, R.string.rolle_StandardTemplate);
		registerRolleWithFlags(11, R.string.rolle_Admin, 2);
		registerRolleWithFlags(40, R.string.rolle_Ablage, 2);
		registerRolle(41, R.string.rolle_AblageLocal);
		registerRolleWithFlags(22, R.string.rolle_MailUnread, 2);
		registerRolleWithFlags(21, R.string.rolle_MailDraft, 2);
		registerRolleWithFlags(7, R.string.dev_rolle_Anwendungen, 2);
	}

	private class OpenClassicHandler extends ItemListView<ClassicRequest>.ItemListSelector {

		OpenClassicHandler(ItemListView<ClassicRequest> source, View view) {
			// The qualified super call ties the inner selector to the given list view instance.
			source.super(view);
		}

		@Override
		public boolean onSelect(ClassicRequest item) {
			launchActivity(ActivityClassic.class, item);
			return true;
		}

	}

	private class CloseRollenHandler extends ItemListView<Node2>.ItemListSelector {

		CloseRollenHandler(ItemListView<Node2> source, View view) {
			source.super(view);
		}

		@Override
		public boolean onSelect(Node2 item) {
			// A null selection still closes the screen, just without activating anything.
			if (item != null) {
				item.activate();
			}
			finish();
			return true;
		}

	}

}
