package com.JalnoVo.Parole.Android;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.callback.Completion;
import app.list.PlainList;

import com.JalnoVo.Android.Tools.MenuAction;
import com.JalnoVo.Android.Widget.LazyListAdapter;
import com.JalnoVo.Android.Widget.LazyListView;
import com.JalnoVo.DataSafe.R;
import com.JalnoVo.Parole.Knoten;
import com.JalnoVo.Parole.MailIdentity;
import com.JalnoVo.Parole.Node2;
import com.JalnoVo.Parole.SearchList;
import com.JalnoVo.Parole.TreeBrowser;
import com.JalnoVo.Parole.Android.Attach.RecordPair;
import com.JalnoVo.Parole.Android.Classic.ActivityRollen;
import com.JalnoVo.Parole.Android.Classic.ClassicRow;
import com.JalnoVo.Parole.Android.Classic.KnotenAttachedView;
import com.JalnoVo.Parole.Android.File.ActivityCreateMailIdentity;
import com.JalnoVo.Parole.Android.Mail.ActivityUseMailToken;
import com.JalnoVo.Parole.Android.Mail.FelderControl;
import com.JalnoVo.Parole.Android.Mail.MessageView;
import com.JalnoVo.Parole.Android.Modern.ActivityEasyKnoten;
import com.JalnoVo.Parole.Android.Setup.SetupConfig;
import com.JalnoVo.Parole.Android.Tools.ShareHelper;

import java.io.File;
import java.util.ArrayList;

/**
 * The app's main screen (the launcher): the tree of the open safe, from the current node down, as
 * the model's TreeBrowser walks it, with the search over the safe (SearchList), the attachments and
 * the page of a node (its name and fields). The commands on the current node (new entry, rename,
 * delete and move with undo, flag, pin, ...) are handlers on the buttons of the command bar
 * (AppEvents.knotenCommands); the rows' marker, status and check go to the handlers on the lists
 * (ClassicRow). Without an open safe it shows the main menu; on the first run (no safe yet) it
 * sends the user to the setup, else it opens the safe open last.
 */
public class ActivityClassic extends ParoleActivity {

	/** The node whose tree the list shows. */
	Node2 currentNode;
	/** The list of the tree's nodes. */
	LazyListView mainView;
	/** How an entry is shown: 1 in the tree (details), 3 on its page. */
	int displayMode = 1;
	final Views views = new Views();
	final NodeEditor nodeEditor = new NodeEditor();
	final NodeList nodeList = new NodeList();
	final FilterPanel filterPanel = new FilterPanel();
	final Filter filter = new Filter();
	final SearchBox searchBox = new SearchBox();
	final Selection selection = new Selection();
	PinnedBar pinnedBar;
	ShareHelper shareHelper;
	final Refresher refresher = new Refresher();
	final SafeLock lock = new SafeLock();

	private TreeBrowser browser;
	private SearchList searchList;
	private final NodeAdapter adapter = new NodeAdapter();
	private final NodeAdapter searchAdapter = new NodeAdapter();
	private PlainList<Node2> noNodes;
	/** The page shown, or null. */
	private PageEntry page;
	private KnotenAttachedView attachedView;
	/** The fields of the page's node. */
	private FelderControl felder;
	/** A search runs (its list is not complete yet). */
	private volatile boolean searching;

	/** A row a node, checked while the node is in the selection. */
	private class NodeAdapter extends LazyListAdapter<Node2, ClassicRow> {
		@Override
		protected Node2 getItemFromView(ClassicRow view) {
			return view.getKnoten();
		}

		@Override
		protected void bindItem(ClassicRow view, Node2 value) {
			view.setKnoten(value);
			view.setChecked(selection.nodes.contains(value));
		}

		@Override
		protected int getLayoutId(Node2 value) {
			return R.layout.classic_row;
		}

		/** The list's move mode ended (a drag ended): so does the node editor's; the tree shows anew. */
		@Override
		public void setMoveMode(boolean on) {
			super.setMoveMode(on);
			if (on || nodeEditor.moving == null) return;
			nodeEditor.moving = null;
			refresher.refresh();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_classic);
		views.find();
		shareHelper = new ShareHelper(this);
		pinnedBar = new PinnedBar(views.pinned);
		mainView.setItems(adapter);
		mainView.setSelector(mainView.new Selector() {
			@Override
			public boolean onSelect(Object item) {
				return item instanceof Node2 && onNodeTapped((Node2) item);
			}
		});
		views.searchView.setItems(searchAdapter);
		views.searchView.setSelector(views.searchView.new Selector() {
			@Override
			public boolean onSelect(Object item) {
				if (!(item instanceof Node2) || !showNode((Node2) item, true)) return false;
				views.partSelector.select(displayMode, true);
				return true;
			}
		});
		addCommands();
		bindHandlers();
		setupMenu();
		displayMode = AppSettings2.instance.pageMode.get() ? 3 : 1;
		if (!hasDocument()) openStartDocument();
		takeTag(getIntent());
		showDocument();
	}

	/** Makes the handlers on the event sources of the screen's views. */
	private void bindHandlers() {
		View searchView = views.searchView;
		new ItemSelectedHandler(this, ClassicRow.expandHandlers, mainView);
		new ItemFlagHandler(this, ClassicRow.statusHandlers, mainView);
		new ItemCheckHandler(this, ClassicRow.checkHandlers, mainView);
		new ItemCheckedHandler(this, ClassicRow.expandHandlers, searchView);
		new ItemToggleHandler(this, ClassicRow.statusHandlers, searchView);
		new ItemCheckHandler(this, ClassicRow.checkHandlers, searchView);
		new ScrollListener(this, mainView, 1f, 50f, false);

		new SubmitNewHandler(this, AppEvents.knotenCommands, findViewById(R.id.ac_new));
		new ItemActivateHandler(this, AppEvents.knotenCommands, findViewById(R.id.ac_open));
		new ItemEditHandler(this, AppEvents.knotenCommands, findViewById(R.id.ac_edit));
		new ItemRenameHandler(this, AppEvents.knotenCommands, findViewById(R.id.ac_rename));
		new MoveItemHandler(this, AppEvents.knotenCommands, findViewById(R.id.ac_move));
		new ItemFlagHandler(this, AppEvents.knotenCommands, findViewById(R.id.ac_flag));
		new ItemPinHandler(this, AppEvents.knotenCommands, findViewById(R.id.ac_pin));
		new ItemMarkReadHandler(this, AppEvents.knotenCommands, findViewById(R.id.ac_read));
		new ItemUnmarkHandler(this, AppEvents.knotenCommands, findViewById(R.id.ac_unread));
		new SwitchModeHandler(this, AppEvents.knotenCommands, findViewById(R.id.ac_mode));
		new SelectionRangeHandler(this, AppEvents.knotenCommands, findViewById(R.id.ac_defaultPart));
		new CurrentItemHandler(this, AppEvents.knotenCommands, views.pageTitle);
		new ItemCloseHandler(this, AppEvents.knotenCommands, findViewById(R.id.ac_pageCancel));

		new SearchSubmitHandler(this, AppEvents.searchEvents, views.searchText);
		new QueryHandler(this, AppEvents.searchEvents, findViewById(R.id.ac_searchBar));
		new SearchClearHandler(this, AppEvents.searchEvents, findViewById(R.id.ac_searchClear));

		new RefreshHandler(this, AppEvents.screenEvents, this);
		new RecheckHandler(this, AppEvents.screenEvents, findViewById(R.id.ac_recheck));
		new ResetHandler(this, AppEvents.screenEvents, findViewById(R.id.ac_home));
		new ClearSelectionHandler(this, AppEvents.screenEvents, views.statusView);
		new ReleaseHandler(this, AppEvents.screenEvents, views.emptyView);

		new PageItemHandler(this, AppEvents.pageRequested, views.pinned);
		new NewPageHandler(this, AppEvents.identityListView, this);
		new AttachmentOpenHandler(this, AppEvents.attachmentOpened, findViewById(R.id.ac_attachments));
		new ItemOpenHandler(this, AppEvents.knotenCommands, findViewById(R.id.ac_remove));
		new ShareHandler(this, AppEvents.shareRequested, this);
	}

	/**
	 * The options menu: the roles screen (ActivityRollen) on the current node, the tokens screen
	 * (ActivityUseMailToken).
	 */
	private void setupMenu() {
		setMenuResource(R.menu.activity_classic);
		menuHandler.addAction(R.id.menuItem_roles, new MenuAction() {
			@Override
			public boolean isEnabled(MenuItem item) {
				return browser != null && currentNode != null;
			}

			@Override
			public boolean execute(MenuItem item) {
				openKnoten(ActivityClassic.this, ActivityRollen.class, currentNode);
				return true;
			}
		});
		menuHandler.addAction(R.id.menuItem_useMailToken, new MenuAction() {
			@Override
			public boolean execute(MenuItem item) {
				return launch(ActivityClassic.this, ActivityUseMailToken.class, null);
			}
		});
	}

	/** The command buttons: a click goes to the handler on the button (the event source by kind). */
	private void addCommands() {
		int[][] commands = {{R.id.ac_new, R.string.ac_cmd_new}, {R.id.ac_open, R.string.ac_cmd_open},
				{R.id.ac_edit, R.string.ac_cmd_edit}, {R.id.ac_rename, R.string.ac_cmd_rename},
				{R.id.ac_delete, R.string.ac_cmd_delete}, {R.id.ac_remove, R.string.ac_cmd_remove},
				{R.id.ac_undo, R.string.ac_cmd_undo},
				{R.id.ac_move, R.string.ac_cmd_move}, {R.id.ac_flag, R.string.ac_cmd_flag},
				{R.id.ac_pin, R.string.ac_cmd_pin}, {R.id.ac_read, R.string.ac_cmd_read},
				{R.id.ac_unread, R.string.ac_cmd_unread}, {R.id.ac_mode, R.string.ac_cmd_mode},
				{R.id.ac_defaultPart, R.string.ac_cmd_defaultPart}, {R.id.ac_share, R.string.ac_cmd_share},
				{R.id.ac_mailIdentity, R.string.ac_cmd_mailIdentity},
				{R.id.ac_refresh, R.string.ac_cmd_refresh}, {R.id.ac_recheck, R.string.ac_cmd_recheck},
				{R.id.ac_home, R.string.ac_cmd_home}};
		LinearLayout bar = findViewById(R.id.ac_commands);
		View.OnClickListener clicks = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int id = v.getId();
				if (id == R.id.ac_delete) nodeEditor.delete();
				else if (id == R.id.ac_undo) nodeEditor.undo();
				else if (id == R.id.ac_share) AppEvents.shareRequested.matches(v, currentNode);
				else if (id == R.id.ac_mailIdentity) launch(ActivityClassic.this, ActivityCreateMailIdentity.class, currentNode);
				else if (id == R.id.ac_refresh || id == R.id.ac_recheck || id == R.id.ac_home)
					AppEvents.screenEvents.matches(v, null);
				else AppEvents.knotenCommands.matches(v, currentNode);
				updateStatus();
			}
		};
		for (int[] c : commands) {
			Button b = new Button(this, null, android.R.attr.buttonStyleSmall);
			b.setId(c[0]);
			b.setText(c[1]);
			b.setOnClickListener(clicks);
			bar.addView(b);
		}
	}

	/**
	 * Opens the safe open last; on the first run (no safe yet) the setup makes one.
	 */
	private void openStartDocument() {
		String last = AppSettings.current.lastFile.get();
		if (last != null && new File(last).isFile()) {
			AppSettings.instance.openFile(last, null, 0, false, false);
		} else if (SetupConfig.instance.firstActivity != null) {
			startActivity(new Intent(this, SetupConfig.instance.firstActivity));
		}
	}

	@Override
	protected boolean requiresUnlock() {
		return true;
	}

	@Override
	public void refresh() {
		super.refresh();
		showDocument();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// another screen may have made another node the safe's current one
		Node2 current = hasDocument() ? document.getCurrentNode() : null;
		if (browser != null && current != null && current != currentNode && current.getDocument() == document)
			showNode(current, false);
		// a screen opened from the open page (its mail's receivers) may have changed what it shows
		if (page != null) ((MessageView) findViewById(R.id.ac_pageMessage)).onToggle(true);
	}

	/** The node the screen starts at: the one it was started on (a node or a role), else the current one. */
	private Node2 startNode() {
		Object arg = getArgument();
		Node2 node = arg instanceof ClassicRequest ? ((ClassicRequest) arg).getNode(document)
				: arg instanceof Node2 ? (Node2) arg : null;
		if (node == null || node.getDocument() != document) node = document.getCurrentNode();
		return node != null ? node : document.getRoot();
	}

	/** Shows the open safe's tree, or the main menu when no safe is open. */
	private void showDocument() {
		boolean shown = hasDocument() && !document.license.isLocked();
		if (browser != null && (!shown || browser.getOwner() != document)) {
			browser.close();
			browser = null;
			searchList.close();
			searchList = null;
			if (page != null) closePage(false);
			pinnedBar.clear();
			selection.nodes.clear();
		}
		if (shown && browser == null) {
			if (currentNode == null || currentNode.getDocument() != document) currentNode = startNode();
			browser = new TreeBrowser(document, currentNode);
			adapter.setSource(browser.items);
			searchList = new SearchList(document.getRoot());
			searchList.setListener(new Completion() {
				@Override
				public void run() {
					searching = false;
					mainView.post(new Runnable() {
						@Override
						public void run() {
							updateStatus();
						}
					});
				}
			});
			searchAdapter.setSource(searchList.items);
			showNode(currentNode, true);
			browser.restart();
			pinnedBar.addPinned(document.getRoot());
		}
		// a list is bound once: an empty one of its own each time the tree goes
		if (!shown && adapter.getSource() != noNodes) {
			adapter.setSource(noNodes = new PlainList<Node2>());
			searchAdapter.setSource(new PlainList<Node2>());
		}
		int visible = shown ? View.VISIBLE : View.GONE;
		views.parts.setVisibility(visible);
		views.searchBar.setVisibility(visible);
		views.commandBar.setVisibility(visible);
		views.statusView.setVisibility(visible);
		views.emptyView.setVisibility(shown ? View.GONE : View.VISIBLE);
		views.emptyView.setText(!hasDocument() ? R.string.ac_noDocument : R.string.ac_locked);
		if (!hasDocument()) getPanel().show();
		updateStatus();
	}

	/** A tap on a node of the tree: in move mode it takes the moved node, else it is shown. */
	private boolean onNodeTapped(Node2 node) {
		if (nodeEditor.moving != null) return nodeEditor.moveInto(node);
		if (node instanceof MailIdentity && AppEvents.identityListView.matches(mainView, (MailIdentity) node)) return true;
		if (!showNode(node, true)) return false;
		if (displayMode == 3) openPage(new RenameNodePage(node));
		return true;
	}

	/**
	 * Makes node the current one: the list shows the tree from it down, its children open. select
	 * also makes it the safe's current node. False when there is no such node.
	 */
	public boolean showNode(Node2 node, boolean select) {
		if (node == null || browser == null) return false;
		currentNode = node;
		if (node.getChildren().size() > 0) node.setExpanded(true);
		if (select) document.select(node);
		browser.setSelected(node);
		if (views.partSelector.current == 2) showAttachments();
		updateStatus();
		return true;
	}

	/** Checks node, or takes it out of the checked nodes. */
	public boolean checkNode(Node2 node) {
		if (node == null) return false;
		if (!selection.nodes.remove(node)) selection.nodes.add(node);
		updateStatus();
		return true;
	}

	/** Flags node, or takes its flag away. */
	public boolean flagNode(Node2 node) {
		if (node == null || !hasDocument()) return false;
		node.setFlag(!node.isFlagged());
		document.notifyChanged();
		nodeList.refresh();
		return true;
	}

	/**
	 * Shows node anew: select makes it the current node; an open page of it that holds no changes
	 * takes its name again; refresh redraws the lists.
	 */
	public void reloadNode(Node2 node, boolean select, boolean refresh) {
		if (node == null) return;
		if (select) showNode(node, true);
		if (page != null && page.getNode() == node && !page.isModified()) views.pageName.setText(node.getName());
		if (refresh) refresher.refresh();
	}

	/** The status line: the current node, the search, the checked nodes or the node being moved. */
	void updateStatus() {
		if (views.statusView == null) return;
		String text = "";
		if (nodeEditor.moving != null) text = getString(R.string.ac_moveHint, nodeEditor.moving.getName());
		else if (views.partSelector.current == 0 && searchList != null)
			text = isBusy() ? getString(R.string.ac_searching) : getString(R.string.ac_found, searchList.items.size());
		else if (currentNode != null)
			text = getString(R.string.ac_status, currentNode.isUnnamed() ? getTitle() : currentNode.getName(),
					currentNode.getChildren().size());
		if (!selection.nodes.isEmpty()) text += "  " + getString(R.string.ac_checked, selection.nodes.size());
		views.statusView.setText(text);
	}

	/** Opens another screen on an attachment of a node. */
	public void openAttachment(Class<?> cls, RecordPair pair) {
		launch(this, cls, pair);
	}

	/**
	 * Checks the safe anew: a locked one asks for its password (false); an open one walks its
	 * tree and search again (a running search only with force).
	 */
	public boolean recheck(boolean force) {
		if (!hasDocument()) return false;
		if (document.license.isLocked()) {
			lock.release();
			return false;
		}
		if (browser == null) return false;
		browser.restart();
		if (force || !isBusy()) applySearch();
		return true;
	}

	/** Whether a search is still running. */
	public boolean isBusy() {
		return searching;
	}

	/** Searches for the text typed so far (no text: the search ends). */
	public void runQuery(String query) {
		searchBox.query = query == null || query.trim().isEmpty() ? null : query.trim();
		if (filter.mode == 0 && searchBox.query != null) filter.mode = 1;
		applySearch();
	}

	/** Runs the search of the search box as the filter's mode says. */
	public void applySearch() {
		if (browser != null) browser.setShowAll(filter.showAll);
		if (searchList == null) return;
		String query = filter.mode == 0 ? null : searchBox.query;
		searching = query != null;
		searchList.setQuery(query, false, filter.mode == 2);
		updateStatus();
	}

	/** An entry is shown on its page. */
	public void showPageMode() {
		displayMode = 3;
		views.partSelector.select(3, true);
	}

	/** An entry is shown in the tree. */
	public void showDetailMode() {
		displayMode = 1;
		views.partSelector.select(1, true);
	}

	/** Shows the page of entry in place of the one open (that one is dropped). */
	public void openPage(PageEntry entry) {
		Node2 node = entry == null ? null : entry.getNode();
		if (node == null) return;
		if (page != null && page != entry) page.onClosed(false);
		page = entry;
		String title = entry.getTitle();
		views.pageTitle.setText(title != null ? title : node.getName());
		views.pageName.setText(entry instanceof NewNodePage ? "" : node.getName());
		views.pageName.setError(null);
		// a mail shows as a message; an identity's page leads to its easy view
		((MessageView) findViewById(R.id.ac_pageMessage)).setKnoten(node);
		findViewById(R.id.ac_pageEasy).setVisibility(node instanceof MailIdentity ? View.VISIBLE : View.GONE);
		if (felder == null) {
			felder = new FelderControl();
			getFragmentManager().beginTransaction().add(R.id.ac_pageFields, felder).commitNow();
		}
		felder.setDocument(node);
		views.partSelector.select(3, true);
	}

	/**
	 * Closes the page: save keeps what it shows (an empty name is refused: false), else it is
	 * dropped.
	 */
	boolean closePage(boolean save) {
		if (page == null) return true;
		if (save && views.pageName.getText().toString().trim().isEmpty()) {
			views.pageName.setError(getString(R.string.ac_nameEmpty));
			return false;
		}
		PageEntry closed = page;
		page = null;
		if (save) felder.saveFelder();
		closed.onClosed(save);
		if (save && hasDocument()) document.notifyChanged();
		if (views.partSelector.current == 3) views.partSelector.select(1, true);
		refresher.refresh();
		return true;
	}

	private void showAttachments() {
		if (currentNode == null) return;
		if (attachedView == null) {
			attachedView = new KnotenAttachedView();
			getFragmentManager().beginTransaction().add(R.id.ac_attachments, attachedView).commitNow();
		}
		attachedView.setNode(currentNode);
	}

	@Override
	public void onBackPressed() {
		Node2 parent = currentNode == null ? null : currentNode.getParent();
		if (getPanel().isShown() || browser == null) super.onBackPressed();
		else if (nodeEditor.moving != null && parent != null) showNode(parent, false);
		else if (nodeEditor.moving != null) nodeEditor.setMoveMode(false);
		else if (page != null && page.isModified()) Toast.makeText(this, R.string.ac_pageOpen, Toast.LENGTH_SHORT).show();
		else if (page != null) closePage(false);
		else if (views.partSelector.current != 1) views.partSelector.select(1, true);
		else if (parent != null) showNode(parent, true);
		else super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		if (browser != null) browser.close();
		if (searchList != null) searchList.close();
		super.onDestroy();
	}

	// ===========================================================
	//                  THE PARTS OF THE SCREEN
	// ===========================================================

	/** The views of the screen. */
	class Views {
		final PartSelector partSelector = new PartSelector();
		LazyListView searchView;
		View parts, searchBar, commandBar;
		TextView emptyView, statusView, pageTitle;
		EditText searchText, pageName;
		LinearLayout pinned;

		void find() {
			mainView = findViewById(R.id.ac_nodeList);
			searchView = findViewById(R.id.ac_searchList);
			parts = findViewById(R.id.ac_parts);
			searchBar = findViewById(R.id.ac_searchBar);
			commandBar = findViewById(R.id.ac_commandBar);
			emptyView = findViewById(R.id.ac_empty);
			statusView = findViewById(R.id.ac_status);
			pageTitle = findViewById(R.id.ac_pageTitle);
			pageName = findViewById(R.id.ac_pageName);
			searchText = findViewById(R.id.ac_search);
			pinned = findViewById(R.id.ac_pinned);
			partSelector.parts = new View[] {searchView, mainView, findViewById(R.id.ac_attachments), findViewById(R.id.ac_page)};
			View.OnClickListener clicks = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int id = v.getId();
					if (id == R.id.ac_pageOk) closePage(true);
					else if (id == R.id.ac_pageCancel) closePage(false);
					else if (id == R.id.ac_pageAddField) felder.addNewFeld();
					else if (id == R.id.ac_pageEasy) {
						launch(ActivityClassic.this, ActivityEasyKnoten.class, page.getNode());
						return;
					}
					else if (id == R.id.ac_searchClear) {
						AppEvents.searchEvents.matches(v, searchText.getText().toString());
						return;
					}
					AppEvents.knotenCommands.matches(v, currentNode);
				}
			};
			for (int id : new int[] {R.id.ac_pageOk, R.id.ac_pageCancel, R.id.ac_pageAddField, R.id.ac_pageEasy, R.id.ac_pageTitle, R.id.ac_searchClear})
				findViewById(id).setOnClickListener(clicks);
			statusView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AppEvents.screenEvents.matches(v, null);
				}
			});
			emptyView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (hasDocument()) AppEvents.screenEvents.matches(v, null);
				}
			});
			searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					return AppEvents.searchEvents.matches(v, v.getText().toString());
				}
			});
			searchText.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					AppEvents.searchEvents.matchesAncestors(searchText, s.toString());
				}
			});
		}
	}

	/** Shows one part of the screen: 0 the search results, 1 the tree, 2 the attachments, 3 the page. */
	class PartSelector {
		View[] parts;
		int current = 1;

		void select(int part, boolean animate) {
			if (part < 0 || part >= parts.length) part = 1;
			if (part == 3 && page == null) {
				// the page of the current node
				if (currentNode != null) openPage(new RenameNodePage(currentNode));
				return;
			}
			if (part == 2) showAttachments();
			current = part;
			for (int i = 0; i < parts.length; i++) parts[i].setVisibility(i == part ? View.VISIBLE : View.GONE);
			if (animate) {
				parts[part].setAlpha(0f);
				parts[part].animate().alpha(1f);
			}
			updateStatus();
		}
	}

	/** The tree list. */
	class NodeList {
		/** Has the rows show their nodes anew. */
		void refresh() {
			mainView.refreshItems();
			mainView.refresh(true);
		}

		/** Back to the node the screen started at, the list scrolled to its top. */
		void reset() {
			if (!hasDocument()) return;
			showNode(startNode(), true);
			views.partSelector.select(1, false);
			mainView.resetScroll();
		}
	}

	/** The search bar. */
	class FilterPanel {
		/** Ends the search: the bar is emptied and the tree shown with all its nodes. */
		void reset() {
			filter.showAll = false;
			filter.mode = 0;
			searchBox.clear();
		}
	}

	/** How the search looks at the safe. */
	class Filter {
		/** 0 no search, 1 the words in titles and searchable fields, 2 also in the full text. */
		int mode;
		/** The tree shows all nodes, the search's matches among them. */
		boolean showAll;

		void setMode(int mode) {
			if (this.mode == mode) return;
			this.mode = mode;
			applySearch();
		}

		/** No words to search for. */
		boolean isEmpty() {
			return searchBox.query == null;
		}

		/** A search runs on the open safe. */
		boolean isActive() {
			return mode != 0 && searchList != null;
		}
	}

	/** The words searched for, as the search bar holds them. */
	class SearchBox {
		String query;

		/** Takes text as the search (the bar shows it); false when it holds no word. */
		boolean submit(String text) {
			if (text == null || text.trim().isEmpty()) return false;
			if (!text.equals(views.searchText.getText().toString())) views.searchText.setText(text);
			query = text.trim();
			return true;
		}

		/** Empties the bar: the search ends and the tree (or the page) is shown. */
		void clear() {
			query = null;
			if (views.searchText.length() > 0) views.searchText.setText("");
			applySearch();
			if (views.partSelector.current == 0) views.partSelector.select(page != null ? 3 : 1, true);
		}
	}

	/** The nodes checked in the lists. */
	class Selection {
		final ArrayList<Node2> nodes = new ArrayList<Node2>();

		void clear() {
			nodes.clear();
			mainView.reload();
			views.searchView.reload();
			updateStatus();
		}
	}

	/** The bar of the pinned nodes (flag 17): a tap opens the node's page. */
	class PinnedBar {
		final LinearLayout bar;

		PinnedBar(LinearLayout bar) {
			this.bar = bar;
		}

		/** Adds node to the bar when it is pinned and not there yet. */
		void update(final Node2 node) {
			if (node == null || !node.hasFlag(17) || bar.findViewWithTag(node) != null) return;
			TextView button = new TextView(ActivityClassic.this);
			button.setTag(node);
			button.setText(node.getName());
			button.setPadding(16, 8, 16, 8);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AppEvents.pageRequested.matches(v, new RenameNodePage(node));
				}
			});
			bar.addView(button);
			bar.setVisibility(View.VISIBLE);
		}

		/** Adds the pinned nodes of the tree under node. */
		void addPinned(Node2 node) {
			update(node);
			for (Node2 child : node.getChildren()) if (child != null) addPinned(child);
		}

		void clear() {
			bar.removeAllViews();
			bar.setVisibility(View.GONE);
		}
	}

	/** Redraws the lists once the events pending have run. */
	class Refresher implements Runnable {
		void refresh() {
			mainView.removeCallbacks(this);
			mainView.post(this);
		}

		@Override
		public void run() {
			if (browser != null) browser.restart();
			nodeList.refresh();
			views.searchView.refreshItems();
			updateStatus();
		}
	}

	/** The lock of the open safe. */
	class SafeLock {
		/** Releases the lock: a locked safe asks for its password. */
		void release() {
			if (hasDocument() && document.license.isLocked()) new PasswordDialog().showUnlock();
		}
	}

	/**
	 * Changes the tree: the page of the node edited, moving a node into another, deleting one,
	 * and the undo of the last move or delete.
	 */
	class NodeEditor {
		/** The node move mode moves: the next node tapped in the tree takes it. */
		Node2 moving;
		private Node2 undoNode, undoParent;
		private int undoIndex;
		private boolean undoDeleted;

		/** Opens the page of the current node. */
		void startEditing() {
			if (currentNode != null) openPage(new RenameNodePage(currentNode));
		}

		boolean isEditing() {
			return page != null;
		}

		/**
		 * On: the current node waits for the node it is moved into; the tree shows its parent, the
		 * node's siblings, to choose from. Its row may also be dragged to another place in the list.
		 */
		void setMoveMode(boolean on) {
			moving = on && currentNode != null && currentNode.canMove() ? currentNode : null;
			if (moving != null) {
				showNode(moving.getParent(), false);
				mainView.startMove(moving);
			}
			else mainView.setMoveMode(false);
			updateStatus();
		}

		/**
		 * Moves the node of move mode into target (last child); the move can be undone. A tap on
		 * the node itself ends move mode.
		 */
		boolean moveInto(Node2 target) {
			Node2 node = moving;
			moving = null;
			mainView.setMoveMode(false);
			if (node == null || target == null || target == node || target == node.getParent() || node.isAncestorOf(target)) {
				updateStatus();
				return false;
			}
			Node2 from = node.getParent();
			int index = node.getIndex();
			if (!node.moveTo(target)) return false;
			remember(node, from, index, false);
			document.notifyChanged();
			return showNode(target, true);
		}

		/** Deletes the current node through the safe's undo stack. */
		boolean delete() {
			Node2 node = currentNode;
			Node2 parent = node == null ? null : node.getParent();
			if (parent == null || !node.canMove()) return false;
			int index = node.getIndex();
			selection.nodes.remove(node);
			if (!node.delete()) return false;
			remember(node, parent, index, true);
			document.notifyChanged();
			return showNode(parent, true);
		}

		private void remember(Node2 node, Node2 parent, int index, boolean deleted) {
			undoNode = node;
			undoParent = parent;
			undoIndex = index;
			undoDeleted = deleted;
		}

		/** Takes the last move or delete back: the node goes back to its place. */
		boolean undo() {
			Node2 node = undoNode;
			undoNode = null;
			if (node == null || !hasDocument()
					|| (undoDeleted && document.getUndoStack().undo(undoParent) == null)) {
				Toast.makeText(ActivityClassic.this, R.string.ac_nothingToUndo, Toast.LENGTH_SHORT).show();
				return false;
			}
			node.moveTo(undoParent, undoIndex);
			document.notifyChanged();
			return showNode(node, true);
		}
	}

	// ===========================================================
	//                  PAGES
	// ===========================================================

	/** The page of a node: its name, to be changed (an empty one is refused), and its fields. */
	class RenameNodePage extends PageEntry {
		private final Node2 node;

		RenameNodePage(Node2 node) {
			this.node = node;
		}

		@Override
		public Node2 getNode() {
			return node;
		}

		@Override
		public boolean isModified() {
			return !views.pageName.getText().toString().trim().equals(node.isUnnamed() ? "" : node.getName());
		}

		@Override
		protected void onClosed(boolean save) {
			if (save) node.setName(views.pageName.getText().toString().trim());
		}

		@Override
		public String getTitle() {
			return null;
		}
	}

	/**
	 * The page of a new entry (a Knoten, which holds fields) under a node: the entry is made at
	 * once, so its fields can be filled, and kept when the page is saved with a name, else dropped.
	 */
	class NewNodePage extends PageEntry {
		private final Node2 parent;
		private final Node2 node;

		NewNodePage(Node2 parent) {
			this.parent = parent;
			node = new Knoten(parent);
		}

		@Override
		public Node2 getNode() {
			return node;
		}

		@Override
		public boolean isModified() {
			return true;
		}

		@Override
		protected void onClosed(boolean save) {
			if (!save) {
				node.delete(false);
				return;
			}
			node.setName(views.pageName.getText().toString().trim());
			showNode(parent, true);
		}

		@Override
		public String getTitle() {
			return getString(R.string.ac_pageNew, parent.getName());
		}
	}
}
