package com.JalnoVo.Parole.Android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import app.device.ClipboardHelper;
import app.serial.Session.Ref;
import app.util.Logger;

import billing.AppStore;

import static app.serial.Session.resolve;

import com.JalnoVo.Android.Tools.Connectivity;
import com.JalnoVo.Android.Tools.DialogActivity;
import com.JalnoVo.Android.Tools.PreferenceSet;
import com.JalnoVo.Android.Tools.MenuListener;
import com.JalnoVo.Android.Widget.GeheimEingabe;
import com.JalnoVo.Android.Widget.InfoBar;
import com.JalnoVo.DataSafe.R;
import com.JalnoVo.Parole.ArticleData;
import com.JalnoVo.Parole.Document;
import com.JalnoVo.Parole.EmailAddress;
import com.JalnoVo.Parole.MailIdentity;
import com.JalnoVo.Parole.Strings;
import com.JalnoVo.Parole.storage.TokenText;
import com.JalnoVo.Parole.EncryptedNode;
import com.JalnoVo.Parole.License;
import com.JalnoVo.Parole.Node2;
import com.JalnoVo.Parole.PropertyList;
import com.JalnoVo.Parole.Android.File.ActivityChangeFile;
import com.JalnoVo.Parole.Android.Hilfe.ActivityHelp;
import com.JalnoVo.Parole.Android.Hilfe.QuickInfoController;
import com.JalnoVo.Parole.Android.Hilfe.QuickInfoListener;
import com.JalnoVo.Parole.Android.Mail.ActivityVersand;
import com.JalnoVo.Parole.Android.password.NfcPasswordRecord;
import com.JalnoVo.Parole.Android.password.PasswordCache;
import com.JalnoVo.Parole.Android.password.PasswordRecordList;
import com.JalnoVo.Parole.Android.Setup.SetupConfig;
import com.JalnoVo.Parole.Android.Sync.ServerSettings;
import com.JalnoVo.Parole.Android.Tools.ShareHelper;
import com.JalnoVo.Parole.Android.Widgets.LockWidgetProvider;
import com.JalnoVo.Parole.Android.extensions.ExtensionBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

/**
 * Base of the app's screens. It holds what every screen shares: the open safe (document), the
 * main menu panel with its items, the info bar above the content, the password dialog, the
 * commands the menu runs, and the helpers that start another screen with one argument.
 */
public class ParoleActivity extends DialogActivity {

	// ===========================================================
	//                  THE OPEN SAFE AND THE APP
	// ===========================================================

	/** The open safe, or null; the same object as AppSettings.instance.document. */
	public static Document document;
	/** What the app knows of itself. */
	public static final AppInfo app = new AppInfo();
	public static final Config config = new Config();
	public static final Stats stats = new Stats();
	/** How much of the app the user is shown: the advanced and expert parts. */
	public static final Features features = new Features();
	/** The folder exports go to. */
	public static final ExportFolder exportFolder = new ExportFolder();

	/** Extra of the Intents made by start/launch/openActivity: the key of their argument. */
	static final String EXTRA_ARGUMENT = "com.JalnoVo.Parole.Argument";
	/** The arguments handed to screens, until the screen takes them. */
	private static final HashMap<String, Object> arguments = new HashMap<String, Object>();
	/** The screens of the app in the foreground, the last one resumed last. */
	private static final ArrayList<ParoleActivity> resumed = new ArrayList<ParoleActivity>();
	/** The request codes runRequest knows. */
	public static final int REQUEST_PICK_FILE = 1201;

	public static class AppInfo {
		public final PackageRef info = new PackageRef();

		/**
		 * Whether a tree was exported from this app: an export (a safe file) lies in the app's
		 * export folder.
		 */
		public boolean hasTreeData() {
			ParoleActivity a = getCurrent();
			if (a == null) return false;
			java.io.File dir = a.getExternalFilesDir(null);
			java.io.File[] files = dir == null ? null : dir.listFiles(TokenText.filter);
			return files != null && files.length > 0;
		}
	}

	public static class PackageRef {
		/** The package name the app is installed under. */
		public String getPackage() {
			ParoleActivity a = getCurrent();
			return a == null ? null : a.getPackageName();
		}
	}

	public static class Config {
		/** A debuggable build is one a developer runs. */
		public boolean isDeveloperMode() {
			ParoleActivity a = getCurrent();
			return a != null && (a.getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		}
	}

	/** The level of the app's features the user has chosen: 1 advanced, 2 expert. */
	public static class Features extends PreferenceSet {
		public final IntSetting level = new IntSetting("featureLevel", 0);

		public boolean isAdvanced() { return level.get() >= 1; }

		public boolean isExpert() { return level.get() >= 2; }
	}

	/** The app's own external files folder; null before the app has a Context, or without one. */
	public static class ExportFolder {
		public java.io.File get() {
			Context c = AppSettings.instance.getContext();
			return c == null ? null : c.getExternalFilesDir(null);
		}
	}

	/** Counts the app-store visits the menu makes. */
	public static class Stats {
		private int tracked;

		public void track() { tracked++; }
	}

	/** A safe opened by the app: its document and the file it lies in. */
	public static class Session {
		public final Document document;
		public final String path;

		public Session(Document document, String path) {
			this.document = document;
			this.path = path;
		}
	}

	/** Whether a safe is open. */
	public static boolean hasDocument() { return document != null; }

	/** Whether the open safe is loaded and usable (it may still be locked). */
	public static boolean isDocumentReady() { return document != null && document.isOpen(); }

	/** Whether a screen of the app is in the foreground. */
	public static boolean isActive() { return !resumed.isEmpty(); }

	/** The screen in the foreground, or null. */
	public static ParoleActivity getCurrent() {
		return resumed.isEmpty() ? null : resumed.get(resumed.size() - 1);
	}

	/** The ParoleActivity behind a Context, or null. */
	public static ParoleActivity from(Context c) {
		while (c != null) {
			if (c instanceof ParoleActivity) return (ParoleActivity) c;
			if (!(c instanceof ContextWrapper)) return null;
			c = ((ContextWrapper) c).getBaseContext();
		}
		return null;
	}

	/** Starts the screen cls with the argument arg. */
	public static void start(Context context, Class<?> cls, Object arg) {
		Intent intent = intentFor(context, cls, arg);
		if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** Starts the screen cls with the argument arg; false when there is no activity to start it from. */
	public static boolean launch(Activity activity, Class<?> cls, Object arg) {
		if (activity == null || cls == null) return false;
		try {
			activity.startActivity(intentFor(activity, cls, arg));
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		}
	}

	/** Starts the screen cls with the argument arg from activity. */
	public static void openActivity(Activity activity, Class<?> cls, Object arg) {
		launch(activity, cls, arg);
	}

	/** Starts the screen cls on the node. */
	public static void openKnoten(Context context, Class<?> cls, Node2 node) {
		start(context, cls, node);
	}

	/**
	 * The Intent that starts cls with arg. Settings records travel in the Intent's extras; any
	 * other argument is kept in this process under a key the Intent carries.
	 */
	static Intent intentFor(Context context, Class<?> cls, Object arg) {
		Intent intent = new Intent(context, cls);
		if (arg instanceof common.app.core.settings.PluginSettings) {
			((common.app.core.settings.PluginSettings) arg).writeIntent(intent);
		} else if (arg != null) {
			String key = UUID.randomUUID().toString();
			synchronized (arguments) { arguments.put(key, arg); }
			intent.putExtra(EXTRA_ARGUMENT, key);
		}
		return intent;
	}

	/** The argument this screen was started with, or null; it is kept for the screen's life. */
	public Object getArgument() {
		if (argument == null && getIntent() != null) {
			String key = getIntent().getStringExtra(EXTRA_ARGUMENT);
			if (key != null) synchronized (arguments) { argument = arguments.remove(key); }
		}
		return argument;
	}

	private Object argument;

	private Object retained;

	/**
	 * The object of class cls this screen keeps across a configuration change (made new when there
	 * is none).
	 */
	@SuppressWarnings("unchecked")
	protected <T> T getRetained(Class<T> cls) {
		if (cls.isInstance(retained)) return (T) retained;
		Object last = getLastNonConfigurationInstance();
		if (cls.isInstance(last)) {
			retained = last;
		} else {
			try {
				retained = cls.getDeclaredConstructor().newInstance();
			} catch (ReflectiveOperationException e) {
				throw new IllegalArgumentException(cls.getName(), e);
			}
		}
		return (T) retained;
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		return retained;
	}

	/** The node this screen shows: the one saved with its state, else the one it was started on. */
	protected Node2 restoreKnoten(Bundle savedInstanceState) {
		Object arg = getArgument();
		if (arg instanceof Node2) return (Node2) arg;
		if (arg instanceof Ref) {
			Object o = resolve((Ref<?>) arg);
			if (o instanceof Node2) return (Node2) o;
		}
		return document == null ? null : document.getCurrentNode();
	}

	private static LocalWebService webService;

	/** The app's local web server, made on first use and started; null when it can't start. */
	public static LocalWebService getLocalWebService() {
		LocalWebService service;
		synchronized (ParoleActivity.class) {
			if (webService == null) {
				Context c = AppSettings.instance.getContext();
				if (c == null) return null;
				webService = new LocalWebService(c);
			}
			service = webService;
		}
		return service.ensureStarted() ? service : null;
	}

	/** The app's local web server (not started: who serves through it starts it). */
	public LocalWebService getWebService() {
		synchronized (ParoleActivity.class) {
			if (webService == null) webService = new LocalWebService(getApplicationContext());
			return webService;
		}
	}

	/** Makes doc the open safe (null closes it). */
	public static void setDocument(Document doc) {
		document = doc;
		AppSettings.instance.document = doc;
	}

	// ===========================================================
	//                  THE SCREEN
	// ===========================================================

	/** The node attachments are added to from the main menu. */
	public Node2 attachTarget;
	private InfoBar infoBar;
	private InfoBar.InfoProvider infoProvider;
	private MainMenu mainMenu;
	private Panel panel;
	private FrameLayout contentFrame;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppSettings.instance.setContext(this);
		AppSettings.instance.pluginRegistry.attach(this);
		if (document == null && AppSettings.instance.document != null) document = AppSettings.instance.document;
		attachTarget = restoreKnoten(savedInstanceState);
		buildFrame();
		takeDocument();
		if (!allowsRotation()) setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LOCKED);
	}

	/** The info bar on top; under it the content, with the main menu panel over it. */
	private void buildFrame() {
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		infoBar = new InfoBar(this);
		infoBar.setId(R.id.pa_infoBar);
		root.addView(infoBar, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		contentFrame = new FrameLayout(this);
		root.addView(contentFrame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		mainMenu = new MainMenu();
		panel = new Panel(mainMenu);
		int width = Math.round(320 * getResources().getDisplayMetrics().density);
		contentFrame.addView(panel.view, new FrameLayout.LayoutParams(
				width, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START));
		super.setContentView(root);
		new LinkUriHandler(this, AppEvents.linkEvents, root);
		if (getActionBar() != null) getActionBar().setDisplayHomeAsUpEnabled(showsHomeButton());
		infoProvider = ExtensionBase.getInstance().createInfoBar(this);
		// the extension's tips and the help tips of the screen (QuickInfoController) share the bar
		final InfoBar.InfoProvider tips = new QuickInfoController(this);
		infoBar.setInfoProvider(new InfoBar.InfoProvider() {
			@Override
			public void onSlotsChanged(InfoBar bar, int beforeSlot, int afterSlot) {
				if (infoProvider != null) infoProvider.onSlotsChanged(bar, beforeSlot, afterSlot);
				tips.onSlotsChanged(bar, beforeSlot, afterSlot);
			}
		});
	}

	@Override
	public void setContentView(int layoutResID) {
		setContentView(getLayoutInflater().inflate(layoutResID, contentFrame, false));
	}

	@Override
	public void setContentView(View view) {
		// the content goes under the panel, which stays the last child
		while (contentFrame.getChildCount() > 1) contentFrame.removeViewAt(0);
		contentFrame.addView(view, 0, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumed.remove(this);
		resumed.add(this);
		AppSettings.activityTracker.activityResumed();
		takeDocument();
		if (infoProvider instanceof QuickInfoListener) ((QuickInfoListener) infoProvider).onResume();
		if (requiresUnlock() && hasDocument() && document.license.isLocked()) new PasswordDialog().showUnlock();
		refresh();
	}

	@Override
	protected void onPause() {
		resumed.remove(this);
		AppSettings.activityTracker.activityPaused();
		super.onPause();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (infoProvider instanceof QuickInfoListener) ((QuickInfoListener) infoProvider).onFocusChanged(hasFocus);
	}

	@Override
	protected void onStart() {
		super.onStart();
		onVisibilityChanged(true);
	}

	@Override
	protected void onStop() {
		onVisibilityChanged(false);
		super.onStop();
	}

	/** The screen came into view or left it. */
	protected void onVisibilityChanged(boolean visible) {
		if (infoProvider instanceof QuickInfoListener) ((QuickInfoListener) infoProvider).onVisibilityChanged(visible);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			panel.toggle();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		if (panel.isShown()) panel.hide();
		else super.onBackPressed();
	}

	/** Whether the screen can only be used with the safe unlocked: it asks for the password then. */
	protected boolean requiresUnlock() { return false; }

	/** What the user may do with the open safe. */
	public final AppState appState = new AppState();

	public static class AppState {
		/** The open safe can be changed: it is unlocked and not read-only. */
		public boolean canEdit() {
			return document != null && !document.isLocked() && !document.isReadOnly();
		}
	}

	/** Sets the screen's options menu (a menu resource). */
	protected void inflateMenu(int menuRes) { setMenuResource(menuRes); }

	/** The screen shows itself anew: the main menu's items and the title. */
	public void refresh() {
		mainMenu.update();
		updateTitle();
	}

	/** Shows the open safe's name in the title. */
	protected void updateTitle() {
		if (allowsTitleEdit() && document != null && document.getName() != null) setTitle(document.getName());
	}

	public Context getContext() { return this; }

	/** The Context dialogs of this screen are made with. */
	public Context getDialogContext() { return this; }

	/** The screen's title bar (the action bar). */
	public TitleBar getTitleBar() { return new TitleBar(); }

	/** Shows or hides the screen's title bar. */
	public class TitleBar {
		public void setVisible(boolean visible) {
			if (getActionBar() == null) return;
			if (visible) getActionBar().show();
			else getActionBar().hide();
		}
	}

	/** Whether the title bar shows the button that opens the main menu. */
	protected boolean showsHomeButton() { return true; }

	/** Whether the options menu offers the settings. */
	protected boolean showsSettings() { return true; }

	/** Whether the options menu offers a search. */
	protected boolean showsSearch() { return false; }

	public Document getDocument() { return document; }

	/** The main menu panel. */
	public Panel getPanel() { return panel; }

	public MainMenu getMainMenu() { return mainMenu; }

	/** The key of the tips the info bar shows on this screen: its class name. */
	public String getQuickInfoKey() { return getClass().getSimpleName(); }

	/** A click on the info bar opens the help. */
	public void onInfoBarClick() {
		launch(this, ActivityHelp.class, null);
	}

	/** Starts the screen cls with the argument arg. */
	public void showActivity(Class<?> cls, Object arg) {
		launch(this, cls, arg);
	}

	/** Starts the screen cls with the argument arg (the name the screens use). */
	public void launchActivity(Class<?> cls, Object arg) {
		launch(this, cls, arg);
	}

	/** Opens a web page (a URL) in the browser. */
	public void openPage(String url) {
		viewUri(Uri.parse(url));
	}

	/**
	 * Writes a mail to the address: about a node (its mail) or a new one in the safe's mails; with
	 * edit the send screen opens, else it goes off at once. False without an unlocked safe or a
	 * valid address.
	 */
	public boolean sendMail(Node2 about, EmailAddress to, boolean edit) {
		if (document == null || document.isLocked() || to == null || !to.isValid()) return false;
		final ArticleData mail = about != null ? ArticleData.forArticle(about, true)
				: new ArticleData(new Strings(document).fetchNode(28));
		final MailIdentity receiver = document.getAddresses().resolveMessage(to, false, true);
		mail.addReceiver(receiver);
		if (edit) start(this, ActivityVersand.class, new ActivityVersand.Params(mail, null));
		else new Thread(new Runnable() {
			@Override
			public void run() { mail.send(receiver); }
		}).start();
		return true;
	}

	/**
	 * A link tapped on this screen that no view under it took: true when the screen handles it
	 * itself; else LinkUriHandler opens web links and writes mails to mailto addresses.
	 */
	public boolean openUri(Uri uri) { return false; }

	/** Opens a URI with the app that shows it. */
	public void viewUri(Uri uri) {
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, uri));
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, R.string.pa_noViewer, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Runs one of the app's requests: REQUEST_PICK_FILE lets the user pick a safe file to open.
	 */
	public void runRequest(int request, Object arg) {
		if (request == REQUEST_PICK_FILE) start(this, ActivityChangeFile.class, arg);
	}

	/**
	 * Makes the open safe usable: without a safe the user picks one, a locked one asks for its
	 * password.
	 */
	public void openDocument() {
		if (!hasDocument()) runRequest(REQUEST_PICK_FILE, null);
		else if (document.license.isLocked()) new PasswordDialog().showUnlock();
		else refresh();
	}

	// ===========================================================
	//                  MAIN MENU
	// ===========================================================

	/** The panel that shows the main menu over the screen. */
	public class Panel {
		final ScrollView view;

		Panel(MainMenu menu) {
			view = new ScrollView(ParoleActivity.this);
			view.setId(R.id.pa_mainMenu);
			view.setBackgroundColor(getResources().getColor(R.color.pa_menuBackground));
			view.addView(menu.list);
			view.setVisibility(View.GONE);
		}

		public void show() {
			mainMenu.update();
			view.setVisibility(View.VISIBLE);
		}

		public void hide() { view.setVisibility(View.GONE); }

		public void toggle() { if (isShown()) hide(); else show(); }

		public boolean isShown() { return view.getVisibility() == View.VISIBLE; }
	}

	/** The app's main menu: one button an item, each shown as its own rules allow. */
	public class MainMenu {
		public final ParoleActivity activity = ParoleActivity.this;
		final LinearLayout list;
		final ArrayList<Item> items = new ArrayList<Item>();

		MainMenu() {
			list = new LinearLayout(ParoleActivity.this);
			list.setOrientation(LinearLayout.VERTICAL);
			add(new MenuPickFileItem(this, R.id.mm_pickfile), R.string.mm_pickfile, R.drawable.mm_pickfile);
			add(new MenuBackupItem(this, R.id.mm_backup), R.string.mm_backup, R.drawable.mm_backup);
			add(new MenuUnlockItem(this, R.id.mm_unlock), R.string.mm_unlock, R.drawable.mm_unlock);
			add(new MenuLockItem(this, R.id.mm_lock), R.string.mm_lock, R.drawable.mm_lock);
			add(new MenuAutoLoginItem(this, R.id.mm_autologin), R.string.mm_autologin, R.drawable.mm_autologin);
			add(new MenuRefreshItem(this, R.id.mm_refresh), R.string.mm_refresh, R.drawable.mm_refresh);
			add(new MenuAttachItem(this, R.id.mm_attach), R.string.mm_attach, R.drawable.mm_attach);
			add(new MenuShareItem(this, R.id.mm_share), R.string.mm_share, R.drawable.mm_share);
			add(new MenuSyncItem(this, R.id.mm_sync), R.string.mm_sync, R.drawable.mm_sync);
			add(new MenuTreeDataItem(this, R.id.mm_treedata), R.string.mm_treedata, R.drawable.mm_treedata);
			add(new MenuRestoreItem(this, R.id.mm_restore), R.string.mm_restore, R.drawable.mm_restore);
			add(new MenuSettingsItem(this, R.id.mm_settings), R.string.mm_settings, R.drawable.mm_settings);
			add(new MenuTourItem(this, R.id.mm_tour), R.string.mm_tour, R.drawable.mm_tour);
			add(new MenuPayItem(this, R.id.mm_pay), R.string.mm_pay, R.drawable.mm_pay);
			add(new MenuPurchaseItem(this, R.id.mm_purchase), R.string.mm_purchase, R.drawable.mm_purchase);
			add(new MenuSubscribeItem(this, R.id.mm_subscribe), R.string.mm_subscribe, R.drawable.mm_subscribe);
			add(new MenuMarketItem(this, R.id.mm_market), R.string.mm_market, R.drawable.mm_market);
			add(new MenuAboutItem(this, R.id.mm_about), R.string.mm_about, R.drawable.mm_about);
			add(new MenuContactItem(this, R.id.mm_contact), R.string.mm_contact, R.drawable.mm_contact);
			add(new MenuCloseItem(this, R.id.mm_close), R.string.mm_close, R.drawable.mm_close);
			add(new MenuExitItem(this, R.id.mm_exit), R.string.mm_exit, R.drawable.mm_exit);
		}

		private void add(Item item, int text, int icon) {
			item.button.setText(text);
			item.button.getIcon().setImageResource(icon);
		}

		/** Shows each item as its rules now allow. */
		public void update() {
			for (Item item : items) item.update();
		}

		/** Closes the open safe and shows the menu anew. */
		public void close() {
			closeDocument();
			activity.refresh();
		}

		/** One entry of the main menu: its button, its rules (visible, highlighted) and its click. */
		public abstract class Item {
			public final int id;
			public final ItemButton button;
			/** Marks an item whose click closes the safe: the panel stays until it is done. */
			protected boolean closing;

			protected Item(int id) {
				this.id = id;
				button = new ItemButton(this);
				items.add(this);
				list.addView(button);
			}

			protected abstract void onClick();

			protected boolean isVisible() { return true; }

			protected boolean isHighlighted() { return false; }

			/** Shows the button as the item's rules now allow. */
			public void update() {
				button.setVisibility(isVisible() ? View.VISIBLE : View.GONE);
				button.setHighlighted(isHighlighted());
			}

			void click() {
				if (!closing) panel.hide();
				onClick();
				MainMenu.this.update();
			}
		}
	}

	/** The button of a main menu item: its icon and its text, from the item's id. */
	public class ItemButton extends LinearLayout {
		private final ImageView icon;
		private final TextView text;

		ItemButton(final MainMenu.Item item) {
			super(ParoleActivity.this);
			setId(item.id);
			setOrientation(HORIZONTAL);
			setGravity(Gravity.CENTER_VERTICAL);
			int pad = Math.round(8 * getResources().getDisplayMetrics().density);
			setPadding(pad, pad, pad, pad);
			icon = new ImageView(ParoleActivity.this);
			addView(icon, new LayoutParams(pad * 3, pad * 3));
			text = new TextView(ParoleActivity.this);
			text.setPadding(pad, 0, 0, 0);
			text.setTextColor(getResources().getColor(R.color.pa_menuText));
			addView(text);
			setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) { item.click(); }
			});
			setHighlighted(false);
		}

		public ImageView getIcon() { return icon; }

		public void setText(int textId) { text.setText(textId); }

		public CharSequence getText() { return text.getText(); }

		void setHighlighted(boolean highlighted) {
			setBackgroundColor(getResources().getColor(highlighted ? R.color.pa_menuHighlight : R.color.pa_menuBackground));
		}
	}

	// ===========================================================
	//                  ACTIONS AND COMMANDS
	// ===========================================================

	/** A step the menu takes: it runs once the screen is free, with the screen's commands. */
	public abstract class Action {
		protected Action() {
			// Run after the subclass's constructor has set its fields.
			getWindow().getDecorView().post(new Runnable() {
				@Override
				public void run() {
					if (!isFinishing()) perform(new Commands());
				}
			});
		}

		protected abstract void perform(Commands actor);
	}

	/** What the app can be told to do from a screen. */
	public class Commands {
		public Activity getActivity() { return ParoleActivity.this; }

		/** Locks the open safe: its password must be given again. */
		public void lock() {
			if (!hasDocument()) return;
			if (document.getFilter() instanceof EncryptedNode) {
				EncryptedNode key = (EncryptedNode) document.getFilter();
				if (key.getCrypter() != null) key.getCrypter().expire();
			}
			LockWidgetProvider.updateB38State(ParoleActivity.this);
			refresh();
		}

		/** Asks for the password of the open safe. */
		public void unlock() {
			new PasswordDialog().showUnlock();
		}

		/**
		 * Readies the sign-in with the current entry's credential (its user name field, kind 1):
		 * it goes to the clipboard, to be pasted into the login form.
		 */
		public void autoLogin() {
			PropertyList.PropertyEntry credential = hasDocument() ? document.getCredential(1) : null;
			if (credential == null) return;
			new ClipboardHelper(ParoleActivity.this).setClipboardText(credential.getName());
			Toast.makeText(ParoleActivity.this, R.string.afi_msg_copiedToClipboard, Toast.LENGTH_SHORT).show();
		}

		/** Starts the guided tour. */
		public void startTour() {
			Class<?> tour = SetupConfig.instance.tourActivity;
			if (tour != null) startActivity(new Intent(ParoleActivity.this, tour));
		}

		/** Opens a link: the URI with the app that shows it. */
		public void openLink(Object source, Object target, Uri uri) {
			if (uri != null) viewUri(uri);
		}

		/** Shares the current node's name with another app (Android's chooser). */
		public void share() {
			Node2 node = hasDocument() ? document.getCurrentNode() : null;
			if (node == null || !new ShareHelper(ParoleActivity.this).share(node.getName(), (byte) 0, null))
				Toast.makeText(ParoleActivity.this, R.string.pa_nothingToShare, Toast.LENGTH_SHORT).show();
		}

		/**
		 * Syncs the open safe with its sync server; a locked safe asks for its password first. The
		 * sync log shows the run.
		 */
		public void sync() {
			if (!hasDocument() || !document.license.isLocked()) {
				AppSettings.instance.startSync(ParoleActivity.this, true, true);
				return;
			}
			new PasswordDialog() {
				@Override
				protected void onConfirmed() {
					super.onConfirmed();
					sync();
				}
			}.showUnlock();
		}

		/** Opens the settings. */
		public void showSettings() { showActivity(com.JalnoVo.Parole.Android.Preferences.ActivitySettings.class, null); }

		/** Imports a tree exported before. */
		public void restore() {
			// into the open safe; without one, a safe is picked first
			if (hasDocument()) showActivity(com.JalnoVo.Parole.Android.ImEx.ActivityImport.class, null);
			else openDocument();
		}

		/** Exports the tree of the current node. */
		public void showTreeData() {
			if (hasDocument()) showActivity(com.JalnoVo.Parole.Android.ImEx.ActivityExport.class, null);
			else openDocument();
		}

		/** Asks the app store for the payment that unlocks the app. */
		public void pay() { requestPurchase("pay"); }

		/** Asks the app store for the purchase of the app. */
		public void purchase() { requestPurchase("purchase"); }

		/** Asks the app store for a subscription. */
		public void subscribe() { requestPurchase("subscribe"); }

		private void requestPurchase(String product) {
			if (!AppStore.requestPurchase(product))
				Toast.makeText(ParoleActivity.this, R.string.pa_notPaid, Toast.LENGTH_LONG).show();
			refresh();
		}
	}

	// ===========================================================
	//                  PASSWORD
	// ===========================================================

	/**
	 * Asks for the password of the open safe. showUnlock unlocks the safe with it; check asks for
	 * it before a step and runs onConfirmed once it is right.
	 */
	public class PasswordDialog {
		private boolean createMode;
		private String password;

		/** Sets a password on a safe that has none (it is asked twice). */
		public void setCreateMode() { createMode = true; }

		/** Shows the dialog. */
		public void show() { ask(); }

		/** Asks for the password and unlocks the safe with it. */
		public void showUnlock() { ask(); }

		/**
		 * True when no password is needed (no safe or one without a password); else the dialog
		 * asks for it and onConfirmed runs once it is right.
		 */
		public boolean check() {
			if (!hasDocument() || !document.isProtected()) return true;
			ask();
			return false;
		}

		/** Runs once the right password was given. */
		protected void onConfirmed() {
			refresh();
		}

		/** The right password, once it was given. */
		protected String getPassword() { return password; }

		private void ask() {
			if (!hasDocument()) return;
			String kept = createMode ? null : PasswordCache.load(document, (byte) (int) AppSettings2.values.rememberValue.get());
			if (kept != null && tryPassword(kept)) {
				onConfirmed();
				return;
			}
			final com.JalnoVo.Parole.Android.password.PasswordDialog helper = new com.JalnoVo.Parole.Android.password.PasswordDialog(
					(GeheimEingabe) getLayoutInflater().inflate(R.layout.password_dialog, null));
			helper.refreshHint();
			helper.applyLockDelay();
			final AlertDialog dialog = new AlertDialog.Builder(ParoleActivity.this)
					.setTitle(createMode ? R.string.pa_passwordNew : R.string.pa_password)
					.setView(helper.input)
					.setPositiveButton(android.R.string.ok, null)
					.setNegativeButton(android.R.string.cancel, null)
					.create();
			dialog.setOnShowListener(new DialogInterface.OnShowListener() {
				@Override
				public void onShow(DialogInterface d) {
					dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// null: empty, or shorter than the minimum (it says so)
							String password = helper.submit();
							if (password == null) return;
							if (!tryPassword(password)) {
								helper.onWrongPassword(false);
								return;
							}
							helper.resetAttempts();
							if (helper.input.isRememberEnabled())
								PasswordCache.store(document, password, (byte) helper.input.getRememberValue());
							else
								PasswordCache.store(document, "");
							dialog.dismiss();
							onConfirmed();
						}
					});
				}
			});
			dialog.show();
		}

		private boolean tryPassword(String password) {
			if (!AppSettings.instance.unlock(password, 0)) return false;
			this.password = password;
			return true;
		}
	}

	/**
	 * Takes an NFC tag with safes' password records (NDEF_DISCOVERED), or one without (a blank tag
	 * or another record first: TAG_DISCOVERED): a locked safe is unlocked with its record, as the
	 * password dialog unlocks it; an unlocked one writes its record to the tag once its password is
	 * confirmed, beside the records of other safes.
	 */
	public void takeTag(Intent intent) {
		if (!hasDocument() || !NfcAdapter.ACTION_NDEF_DISCOVERED.equals(intent.getAction())
				&& !NfcAdapter.ACTION_TAG_DISCOVERED.equals(intent.getAction())) return;
		Parcelable[] messages = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
		final PasswordRecordList records = new PasswordRecordList();
		if (messages != null && messages.length > 0) records.read((NdefMessage) messages[0]);
		if (document.license.isLocked()) {
			// the record is decrypted in place: this list is never written back
			AppSettings.instance.unlock(records.decryptFor(document), 0);
			return;
		}
		final Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		new PasswordDialog() {
			@Override
			protected void onConfirmed() {
				super.onConfirmed();
				records.retainPasswords();
				records.removeFor(document);
				records.add(NfcPasswordRecord.create(document, getPassword()));
				try {
					Ndef ndef = Ndef.get(tag);
					ndef.connect();
					ndef.writeNdefMessage(records.toNdefMessage());
					ndef.close();
				} catch (java.io.IOException | android.nfc.FormatException | RuntimeException e) {
					Logger.warn("ParoleActivity", "write tag", e);
				}
			}
		}.check();
	}

	/** Closes the open safe: it is written, then let go of. */
	public static void closeDocument() {
		Document doc = document;
		if (doc != null && doc.getContext() != null) {
			try {
				doc.getContext().flush();
				doc.getContext().close();
			} catch (java.io.IOException e) {
				Logger.warn("ParoleActivity", "close", e);
			}
		}
		setDocument(null);
		AppSettings.instance.token = null;
		LockWidgetProvider.updateB38State(AppSettings.instance.getContext());
	}

	// ===========================================================
	//                  SYNC, ACCOUNTS AND SHOP
	// ===========================================================

	/** The safe this screen works on: the open one, taken again when the screen resumes. */
	protected Document activeDocument = document;
	/** The licence of the app, as the safe's menus read it; null without a safe. */
	protected License appLicense = document == null ? null : document.license;
	/** Whether the device is online, as last seen when a screen resumed. */
	protected final Connectivity connectivity = new Connectivity();
	/** The screen's display options. */
	public final Options options = new Options();
	/** Opens safe files for the screen. */
	public final Navigator navigator = new Navigator();
	/** The screens started for a result, by request code. */
	private final HashMap<Integer, Class<?>> started = new HashMap<Integer, Class<?>>();
	private com.JalnoVo.Android.Widget.LazyListView mainList;

	/** The URL of the sync server (a setting; this machine's server by default). */
	public static String getServerUrl() {
		Context c = AppSettings.instance.getContext();
		return c == null ? null : ServerSettings.get(c).url.get();
	}

	/** Takes the open safe again; a screen whose safe changed reloads it. */
	private void takeDocument() {
		try {
			Connectivity.update(this);
		} catch (SecurityException e) {
			// without the network state permission the device counts as offline
		}
		if (activeDocument == document) return;
		activeDocument = document;
		appLicense = document == null ? null : document.license;
		onReloadRequested(true);
	}

	/** The safe's data changed (keyChanged: another safe, or its key): the screen shows it anew. */
	protected void onReloadRequested(boolean keyChanged) {
		refresh();
	}

	/** Whether the screen may turn with the device. */
	protected boolean allowsRotation() { return true; }

	/** Whether the screen's title is the safe's name; false keeps the screen's own title. */
	protected boolean allowsTitleEdit() { return true; }

	/** The list the screen is about: it takes the focus. */
	protected void setMainList(com.JalnoVo.Android.Widget.LazyListView list) {
		mainList = list;
		if (list != null) list.requestFocus();
	}

	/** Opens the shop (ActivityShop) for a result under request. */
	protected void startShop(int request, Object arg) {
		startForResult(ActivityShop.class, request, arg);
	}

	/** Starts cls with arg; its result comes to onActivityDone (and onActivityResult) under request. */
	protected void startForResult(Class<?> cls, int request, Object arg) {
		started.put(request, cls);
		startActivityForResult(intentFor(this, cls, arg), request);
	}

	/** Starts cls on task: that screen finishes the task when the user is done with the entry. */
	public void startTask(Class<?> cls, EntryTask task) {
		launch(this, cls, task);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Class<?> cls = started.remove(requestCode);
		if (cls != null) onActivityDone(new ActivityResultInfo(cls, requestCode, resultCode, data));
	}

	/** A screen started with startForResult is done. */
	protected void onActivityDone(ActivityResultInfo result) {
	}

	/** What a screen started for a result gave back. */
	public static class ActivityResultInfo {
		public final Class<?> activityClass;
		public final int requestCode, resultCode;
		public final Intent data;

		public ActivityResultInfo(Class<?> activityClass, int requestCode, int resultCode, Intent data) {
			this.activityClass = activityClass;
			this.requestCode = requestCode;
			this.resultCode = resultCode;
			this.data = data;
		}
	}

	/** The display options of the screens. */
	public class Options {
		/** Details (such as the replicas' URLs) are shown in a developer's build. */
		public boolean showDetails() { return config.isDeveloperMode(); }
	}

	/** Opens the safe files the screen links to. */
	public class Navigator {
		/** Opens the safe at path (as AppSettings.openFile) and shows it; false when it is no safe. */
		public boolean open(String path, String password, int unlockFor, boolean create, boolean remember) {
			boolean opened = AppSettings.instance.openFile(path, password, unlockFor, create, remember);
			if (opened) openDocument();
			refresh();
			return opened;
		}

		/** Shows the screen anew. */
		public void refresh() { ParoleActivity.this.refresh(); }
	}

	/** A step on the open safe, run once the screen is free. */
	public abstract class SessionTask {
		protected SessionTask() {
			getWindow().getDecorView().post(new Runnable() {
				@Override
				public void run() {
					if (hasDocument()) SessionTask.this.run(new Session(document, AppSettings.instance.token));
				}
			});
		}

		protected abstract void run(Session opener);
	}

	/**
	 * Readies the options menu for the open safe: its items are enabled only while a safe is open
	 * (disableWithoutFile) and unlocked (disableWithoutLogin); apply asks both.
	 */
	public class SessionPreparer {
		private boolean needFile, needLogin, added;

		public void disableWithoutFile() { needFile = true; add(); }

		public void disableWithoutLogin() { needLogin = true; add(); }

		public void apply() { disableWithoutFile(); disableWithoutLogin(); }

		/** The same as apply; asking both (or one twice) adds nothing more. */
		public void prepare() { apply(); }

		private void add() {
			if (added) return;
			added = true;
			menuListeners.add(new com.JalnoVo.Android.Tools.MenuListener() {
				@Override
				public void onMenu(int featureId, android.view.Menu menu) {
				}

				@Override
				public void onMenu(android.view.Menu menu) {
					boolean ok = (!needFile || hasDocument()) && (!needLogin || (hasDocument() && !document.license.isLocked()));
					for (int i = 0; i < menu.size(); i++) menu.getItem(i).setEnabled(ok);
				}
			});
		}
	}
}
