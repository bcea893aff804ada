package com.JalnoVo.Parole.Android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.resolve.ResolverRegistry;
import app.serial.MemoryStore;

import com.JalnoVo.DataSafe.R;
import com.JalnoVo.Parole.Document;
import com.JalnoVo.Parole.DocumentRoot;
import com.JalnoVo.Parole.EncryptedNode;
import com.JalnoVo.Parole.Link;
import com.JalnoVo.Parole.QueryClient;
import com.JalnoVo.Parole.Android.File.ActivityKontoInfo;
import com.JalnoVo.Parole.Android.Preferences.ActivitySettings;
import com.JalnoVo.Parole.Android.Sync.ActivitySyncProtokoll;
import com.JalnoVo.Parole.Android.Sync.ServerSettings;
import com.JalnoVo.Parole.Android.Sync.SyncConfig;
import com.JalnoVo.Parole.Android.Sync.SyncProtocol;
import com.JalnoVo.Parole.Android.Trust.NetworkStatusReceiver;
import com.JalnoVo.Parole.Android.password.PasswordCache;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import syncserver.SyncServer;

/**
 * Sync through the app's http transport with the sync server of this machine (stubs/syncserver,
 * on a free port that the syncServerUrl setting names), the sync log, the account screen and its
 * licence gate, the sync at boot and on a network change.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {
	private static final String PASSWORD = "Kennwort-4711";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private Activity launcher;
	private Document doc;
	private String path;

	@Before
	public void openSafe() throws Exception {
		launcher = StartApp.launch();
		ServerSettings.get(launcher).url.set(SyncServer.start("http://localhost:0/datasafe/"));
		path = new File(folder.getRoot(), "safe.keypa").getPath();
		assertTrue(AppSettings.instance.openFile(path, PASSWORD, 0, true, true));
		doc = ParoleActivity.document;
		// the account goes by this identity on the server
		doc.getAccount().setUsername(folder.getRoot().getName());
		while (shadowOf(launcher).getNextStartedActivity() != null) continue;
		SyncProtocol log = SyncProtocol.get(launcher);
		log.clear();
		log.save();
	}

	@After
	public void closeSafe() {
		ParoleActivity.closeDocument();
		ServerSettings.instance.url.set(ServerSettings.instance.url.defaultValue);
		SyncConfig.interval.value.set(0);
	}

	/** Runs the app's thread until done holds (the sync and progress threads post to it). */
	private static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		assertTrue(done.getAsBoolean());
	}

	private static int rows(ViewGroup list) {
		ShadowLooper.idleMainLooper();
		list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 600, 800);
		int n = 0;
		for (int i = 0; i < list.getChildCount(); i++)
			if (list.getChildAt(i).getVisibility() == View.VISIBLE) n++;
		return n;
	}

	/** The main menu's Sync on the locked safe: it asks for the password, then the sync runs. */
	private static void syncFromTheMenu(Activity screen) {
		screen.findViewById(R.id.mm_sync).performClick();
		SafeFlowTest.enter(SafeFlowTest.passwordDialog(), PASSWORD);
	}

	/** The screen a click on the view starts, built. */
	private static <T extends Activity> T started(Activity from, int view, Class<T> screen) {
		from.findViewById(view).performClick();
		ShadowLooper.idleMainLooper();
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	@Test
	public void aSyncFromTheMenuGoesOverHttpAndTheSafeSyncsAgainAfterReopening() throws Exception {
		((ParoleActivity) launcher).new Commands().lock();
		syncFromTheMenu(launcher);
		SyncProtocol log = SyncProtocol.get(launcher);
		await(() -> log.size() == 1);

		assertNull(log.get(0).getError());
		assertTrue(doc.isConnected());
		Link server = doc.getServerLink();
		boolean known = false;
		for (ResolverRegistry.UuidEntry e : ResolverRegistry.findProvider(server.getUrl()).listEntries())
			known |= e.uuid.equals(doc.getUuid());
		assertTrue(known);
		assertFalse(server.getParentStamp().isEpoch());
		assertEquals(launcher.getString(R.string.sync_msgDone), ShadowToast.getTextOfLatestToast());

		Intent shown = shadowOf(launcher).getNextStartedActivity();
		assertEquals(ActivitySyncProtokoll.class.getName(), shown.getComponent().getClassName());
		Activity logScreen = Robolectric.buildActivity(ActivitySyncProtokoll.class, shown).setup().get();
		ViewGroup list = logScreen.findViewById(R.id.asp_list);
		assertEquals(1, rows(list));
		assertTrue(shadowOf(logScreen).clickMenuItem(R.id.menuItem_protokollClear));
		assertEquals(0, log.size());
		assertEquals(0, rows(list));

		// a second safe of the same account syncs; then the first is opened again and syncs
		String account = doc.getAccount().getUsername();
		assertTrue(AppSettings.instance.openFile(new File(folder.getRoot(), "other.keypa").getPath(), PASSWORD, 0, true, false));
		ParoleActivity.document.getAccount().setUsername(account);
		AppSettings.instance.startSync(launcher, false, false);
		await(() -> log.size() == 1);
		assertNull(log.get(0).getError());
		assertTrue(AppSettings.instance.openFile(path, null, 0, false, false));
		syncFromTheMenu(launcher);
		await(() -> log.size() == 2);
		assertNull(log.get(0).getError());
		assertTrue(ParoleActivity.document.isConnected());
	}

	@Test
	public void aBootWithARememberedPasswordSyncsTheSafeOpenedLast() throws Exception {
		PasswordCache.store(doc, PASSWORD, (byte) (int) AppSettings2.values.rememberValue.get());
		ParoleActivity.closeDocument();
		launcher.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(launcher.getPackageName()));
		SyncProtocol log = SyncProtocol.get(launcher);
		await(() -> log.size() == 1);
		assertNull(log.get(0).getError());
		assertTrue(ParoleActivity.document.isConnected());
	}

	@Test
	@Config(application = StartApp.WithTrustPlugin.class)
	public void theNetworkSettingStartsASyncOnANetworkChangeOrSwitchesTheReceiverOff() throws Exception {
		ActivitySettings settings = started(launcher, R.id.mm_settings, ActivitySettings.class);
		RadioGroup net = settings.findViewById(R.id.set_syncNet);
		net.check(R.id.set_syncNetMobile);
		shadowOf((ConnectivityManager) launcher.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION).setPackage(launcher.getPackageName());
		launcher.sendBroadcast(change);
		SyncProtocol log = SyncProtocol.get(launcher);
		await(() -> log.size() == 1);
		assertTrue(doc.isConnected());
		// with the Trust plugin the sync ran under a wake lock, let go once it was done
		PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
		assertNotNull(wakeLock);
		assertEquals(1, shadowOf(wakeLock).getTimesHeld());
		assertFalse(wakeLock.isHeld());

		net.check(R.id.set_syncNetNever);
		ComponentName receiver = new ComponentName(launcher, NetworkStatusReceiver.class);
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, launcher.getPackageManager().getComponentEnabledSetting(receiver));
	}

	@Test
	public void theAccountScreenFromTheSettingsListsAnAccountMadeOnTheServerAndKeepsTheShopsGate() throws Exception {
		String url = ServerSettings.get(launcher).url.get();
		doc.connect(url);
		// another safe of the same account makes one on the server
		Document other = DocumentRoot.documentFrom(new DocumentRoot(new MemoryStore()));
		((EncryptedNode) other.getFilter()).initCrypter(PASSWORD, 600000);
		other.getAccount().setUsername(doc.getAccount().getUsername());
		assertNotNull(new QueryClient(other.connect(url)).findItem("Familie", false, true));

		ActivitySettings settings = started(launcher, R.id.mm_settings, ActivitySettings.class);
		ActivityKontoInfo screen = started(settings, R.id.set_konten, ActivityKontoInfo.class);
		ViewGroup konten = screen.findViewById(R.id.afi_konten);
		assertEquals(0, konten.getChildCount());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.afi_kontenNo).getVisibility());
		// the licence is not bought: the master account is refused, the hint leads to the shop
		assertTrue(doc.license.isRestricted());
		assertFalse(shadowOf(screen).clickMenuItem(R.id.menuItem_useMasterKonto));
		ActivityShop shop = started(screen, R.id.afi_kontenNo, ActivityShop.class);
		shop.findViewById(R.id.shop_purchase).performClick();
		assertEquals(shop.getString(R.string.shop_unpaid), ((TextView) shop.findViewById(R.id.shop_state)).getText().toString());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(shop).getResultCode());

		screen.findViewById(R.id.afi_kontenRefresh).performClick();
		await(() -> konten.getChildCount() == 1);
		assertEquals("Familie", ((TextView) konten.getChildAt(0).findViewById(R.id.ki_kontoName)).getText().toString());
		assertEquals(View.GONE, screen.findViewById(R.id.afi_kontenNo).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.afi_syncStatistik).getVisibility());
	}

	@Test
	public void aSyncWithoutAServerUrlSaysSoAndChangesNothing() throws Exception {
		ServerSettings.get(launcher).url.set("");
		int accounts = doc.getRepliks().size();
		((ParoleActivity) launcher).new Commands().sync();
		ShadowLooper.idleMainLooper();
		assertEquals(launcher.getString(R.string.sync_msgNoServer), ShadowToast.getTextOfLatestToast());
		assertEquals(0, SyncProtocol.get(launcher).size());
		assertEquals(accounts, doc.getRepliks().size());
		assertFalse(doc.isConnected());
		assertNull(shadowOf(launcher).getNextStartedActivity());
	}
}
