/*
 * Edits the TaggedKey entries of a Node2 document in a lazy, resizable list. setDocument finds the
 * document's KeyFileList and copies its items into feldItems, the working copy the adapter shows.
 * Adding, editing, deleting and moving change only that copy until saveFelder writes it back with
 * replaceItems. Each row is a FeldItemView with an edit button and a context menu; additions and
 * edits run a FeldLoader inside a LoaderTask and apply the result when it arrives. onCreateView
 * must run before rows are built, since rows use contextMenus, selector and listView; the unit
 * size comes from AppSettings2 and SizeResizer stores it back.
 */
package com.JalnoVo.Parole.Android.Mail;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import app.list.PlainList;
import app.util.StringUtils;

import com.JalnoVo.Android.Tools.AppContext;
import com.JalnoVo.Android.Tools.ContextMenuBuilder;
import com.JalnoVo.Android.Tools.LoaderTask;
import com.JalnoVo.Android.Tools.MenuAction;
import com.JalnoVo.Android.Widget.AutoSizeText;
import com.JalnoVo.Android.Widget.LazyListAdapter;
import com.JalnoVo.Android.Widget.LazyListView;
import com.JalnoVo.Android.Widget.MoveModeTarget;
import com.JalnoVo.Android.Widget.SelfScrollableContainer;
import com.JalnoVo.Android.Widget.ToggleListener;
import com.JalnoVo.DataSafe.R;
import com.JalnoVo.Parole.Android.AppSettings2;
import com.JalnoVo.Parole.Android.ParoleActivity;
import com.JalnoVo.Parole.Android.Classic.ClassicFeldInfo;
import com.JalnoVo.Parole.Node2;
import com.JalnoVo.Parole.TaggedKey;
import com.JalnoVo.Parole.FlagEntry;
import com.JalnoVo.Parole.PropertyList;
import com.JalnoVo.Parole.KeyFileList;

public class FelderControl extends Fragment {

	/**
	 * Working copy shown in the list; changes reach the document only through saveFelder.
	 */
	private PlainList<TaggedKey> feldItems = new PlainList<TaggedKey>();
	private LazyListView listView;
	private Node2 document;
	/**
	 * The list loaded last; reloadItems compares against it by identity, not content.
	 */
	private KeyFileList currentList;
	private LazyListView.Selector selector;
	private AppContext contextMenus;

	@Override
	public View onCreateView ( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
		contextMenus = AppContext.of(getActivity());
		rootView = inflater.inflate(R.layout.felder_control, container, false);
		listView = (LazyListView)rootView.findViewById(R.id.fc_felderList);
		// Units can be resized between 10 and 90 in real time, starting from the value saved in
		// settings.
		unitResizer = new SizeResizer(this, listView, 10, 90, true);
		unitResizer.setUnits(AppSettings2.current.felderUnits.get());
		listView.setUnitResizer(unitResizer);
		// Every item is selectable, so the move action can select any row.
		selector = listView.new Selector() {
			@Override
			public boolean isSelectable ( Object item ) {
				return true;
			}
		};
		listView.setSelector(selector);
		LazyListAdapter<TaggedKey,FeldItemView> adapter = new FeldAdapter();
		listView.setItems(adapter);
		// feldItems is the adapter's source and also the object that every row action changes.
		adapter.setSource(feldItems);
		return rootView;
	}

	private KeyFileList findFeldList() {
		PropertyList list;
		if (document == null)
			return null;
		list = document.getEntries();
		// Null when no document is set or when its entries are some other kind of PropertyList.
		return (list instanceof KeyFileList) ? (KeyFileList)list : null;
	}

	private void reloadItems() {
		KeyFileList list = findFeldList();
		// The same list instance as before returns early, so unsaved changes in feldItems survive;
		// for example, calling setDocument again with the same document keeps a deleted entry
		// deleted.
		if (list == currentList)
			return;
		currentList = list;
		feldItems.clear();
		if (currentList == null)
			return;
		// Refreshed before copying, so the copy reflects the document's current state.
		document.refresh();
		for (int i=0; i<currentList.size(); i++)
			feldItems.add(currentList.itemAt(i));
	}

	/**
	 * Aktualisieren der Anzeige.
	 * Hinzufuegen von z.B. bereis geloeschten Feldern wird hier nicht
	 * unterstuetzt!
	 *
	 * @param document Das Dokument, dessen Felder bearbeitet werden sollen
	 */
	public void setDocument ( Node2 document ) {
		// Only a different document replaces the reference; reloadItems decides on its own whether
		// the items are reloaded.
		boolean force = this.document != document;
		if (force)
			this.document = document;
		reloadItems();
	}


	/**
	 * Eintrage-Liste aktualisieren.
	 */
	public void saveFelder () {
		if (currentList == null)
			return;
		// The document's list takes over the working copy's order, additions and removals.
		currentList.replaceItems(feldItems);
	}

	/**
	 * Neuen Eintrag der Liste hinzufuegen.
	 */
	public void addNewFeld () {
		final AppContext context = AppContext.of(getActivity());
		// A null result from the loader adds nothing; otherwise the new entry is appended to the
		// working copy.
		new LoaderTask<FeldLoader>(context) {
			@Override
			public void onResult ( FeldLoader loader ) {
				TaggedKey newEntry = loader.getFeld();
				if (newEntry == null)
					return;
				feldItems.add(newEntry);
			}
			@Override
			public FeldLoader create () {
				// The document is read when the task creates its loader, not when addNewFeld is
				// called.
				return new FeldLoader(context,document,(short) 0);
			}
		}.start();
	}



	private class FeldAdapter extends LazyListAdapter<TaggedKey,FeldItemView> {

		@Override
		protected int      getLayoutId ( TaggedKey item ) { return 0; }
		@Override
		protected TaggedKey getItemFromView ( FeldItemView view ) {
			return view.getFeld();
		}
		@Override
		protected void bindItem ( FeldItemView view, TaggedKey item ) {
			view.setFeld(item);
		}
		@Override
		protected FeldItemView createView ( TaggedKey item ) {
			return new FeldItemView();
		}
	}


	private class FeldItemView extends SelfScrollableContainer implements ToggleListener, MoveModeTarget {

		private View editButton;
		private AutoSizeText labelView;
		private AutoSizeText contentView;
		private ClassicFeldInfo classicFeld;
		private TaggedKey feld;

		public FeldItemView () {
			super(getActivity());
			getActivity().getLayoutInflater().inflate(R.layout.feld_zeile, this);
			// The row is built in code rather than from XML, so onFinishInflate is called here to
			// look up the inflated children and wire their listeners.
			onFinishInflate();
		}

		private void setupMenu () {
			ContextMenuBuilder menu = new ContextMenuBuilder(contentView,R.menu.feld_zeile) {
				@Override
				protected boolean prepare ( AppContext.MenuContext ctx ) {
					// The menu acts on the entry the row shows when it opens; with no entry,
					// prepare fails.
					ctx.item = feld;
					return ctx.item != null;
				}
			};
			contextMenus.register(menu);
			menu.addAction(R.id.menuItemFeld_move,new MenuAction() {
				@Override
				public boolean execute ( MenuItem sel ) {
					if (feld == null)
						return false;
					// Selects the row's entry and puts the list into move mode, in which rows hide
					// their edit buttons.
					selector.select(feld);
					listView.setMoveMode(true);
					return true;
				}
			});
			menu.addAction(R.id.menuItemFeld_delete,new MenuAction() {
				@Override
				public boolean execute ( MenuItem sel ) {
					if (feld == null)
						return false;
					// Removes the entry from the working copy only; the document changes at
					// saveFelder.
					feldItems.remove(feld);
					return true;
				}
			});
			menu.addAction(R.id.menuItemFeld_edit,new MenuAction() {
				@Override
				public boolean execute ( MenuItem sel ) {
					return editFeld();
				}
			});
			// The same menu is attached to the label as well, so both text views offer the same
			// actions.
			contextMenus.register(menu.attachTo(labelView));
		}

		private boolean editFeld () {
			if (feld == null)
				return false;
			final AppContext context = AppContext.of(getActivity());
			new LoaderTask<FeldLoader>(context) {
				@Override
				public void onResult ( FeldLoader loader ) {
					// The loader can report a deletion, which drops the entry from the working
					// copy.
					if (loader.deleted) {
						feldItems.remove(feld);
						return;
					}
					TaggedKey editedFeld = loader.getFeld();
					if (editedFeld == null)
						return;
					// An unchanged result leaves both the row and the list untouched.
					if (editedFeld.matches(feld))
						return;
					bindFeld(editedFeld,createClassicFeld(editedFeld));
					int index = feldItems.indexOf(feld);
					if (index < 0)
						return;
					// Replaced in place, so the edited entry keeps its position; an entry no
					// longer in the list is not re-added.
					feldItems.set(index, editedFeld);
				}
				@Override
				public FeldLoader create () {
					return new FeldLoader(context,document,feld);
				}
			}.start();
			return true;
		}

		public TaggedKey getFeld () { return feld; }

		@Override
		protected void onFinishInflate () {
			super.onFinishInflate();
			labelView   = (AutoSizeText)findViewById(R.id.fz_label);
			contentView = (AutoSizeText)findViewById(R.id.fz_content);
			editButton  = findViewById(R.id.fz_edit);
			editButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick ( View view ) {
					editFeld();
				}
			});
			setupMenu();
		}

		@Override
		public void setMoveMode ( boolean moveMode ) {
			editButton.setVisibility(moveMode ? View.GONE : View.VISIBLE);
		}

		private ClassicFeldInfo createClassicFeld ( TaggedKey newFeld ) {
			if (newFeld == null)
				return null;
			FlagEntry ctx = newFeld.getContext();
			// Only entries whose context carries the GENERATED bits get a ClassicFeldInfo;
			// bindFeld then shows its text instead of the entry's label.
			return (ctx != null && ctx.hasBits(ClassicFeldInfo.GENERATED))
			          ? ClassicFeldInfo.create(getContext(),document,newFeld)
			          : null;
		}

		@Override
		public void refresh ( boolean enabled ) {
			// The enabled flag is not used; the row is rebound with its current entry.
			bindFeld(feld, classicFeld);
		}

		private void bindFeld ( TaggedKey newFeld, ClassicFeldInfo classicFeld ) {
			if (newFeld == null)
				return;
			// Failures while reading the entry, such as a null context, are logged and leave the
			// row partly filled.
			try {
				String label = newFeld.getContext().getFirst();
				// A classic entry shows its generated text and any other entry shows its label, in
				// both cases only the first line.
				String content = classicFeld == null ? newFeld.getLabel()
				                               : classicFeld.getText();
				labelView.setText(label == null ? "" : label);
				contentView.setText(content != null ? StringUtils.firstLine(content) : "");
				// Classic fields can be edited only while the node can be changed.
				editButton.setEnabled(classicFeld == null || document.isEditable());
			} catch ( Exception e ) {
				Log.e("Felder", "feld", e);
			}
		}

		public void setFeld ( TaggedKey newFeld ) {
			feld = newFeld;
			// Rebuilt for each new entry, so a row bound to another entry does not keep the
			// previous one's info.
			classicFeld = createClassicFeld(feld);
			refresh(true);
		}
	}

	/**
	 * Package-visible so SizeResizer can read the current units when they change.
	 */
	LazyListView.UnitResizer unitResizer;
	private View rootView;
}
