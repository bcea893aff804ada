package com.JalnoVo.Parole.Android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.resolve.ResolverRegistry;
import app.serial.MemoryStore;

import billing.AppStore;

import com.JalnoVo.Android.Widget.GeheimEingabe;
import com.JalnoVo.DataSafe.R;
import com.JalnoVo.Parole.Document;
import com.JalnoVo.Parole.DocumentRoot;
import com.JalnoVo.Parole.EncryptedNode;
import com.JalnoVo.Parole.Link;
import com.JalnoVo.Parole.Profile;
import com.JalnoVo.Parole.QueryClient;
import com.JalnoVo.Parole.Android.File.ActivityKontoInfo;
import com.JalnoVo.Parole.Android.Sync.ActivitySyncProtokoll;
import com.JalnoVo.Parole.Android.Sync.ServerSettings;
import com.JalnoVo.Parole.Android.Sync.SyncProtocol;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Sync with the sync server of this machine (stubs/syncserver), the sync log, the account screen
 * and the shop.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {
	private static final String PASSWORD = "Kennwort-4711";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private Activity launcher;
	private Document doc;

	@Before
	public void openSafe() throws Exception {
		launcher = StartApp.launch();
		assertTrue(AppSettings.instance.openFile(new File(folder.getRoot(), "safe.keypa").getPath(), PASSWORD, 0, true, false));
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
		AppStore.setPaid(false);
		ServerSettings.instance.url.set(ServerSettings.instance.url.defaultValue);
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

	@Test
	public void aSyncFromTheMenuReachesTheServerAndTheLogListsIt() throws Exception {
		((ParoleActivity) launcher).new Commands().lock();
		launcher.findViewById(R.id.mm_sync).performClick();
		ShadowLooper.idleMainLooper();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((GeheimEingabe) dialog.findViewById(R.id.pd_input)).getEditText().setText(PASSWORD);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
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
	}

	@Test
	public void theBootReceiverStartsASync() throws Exception {
		launcher.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(launcher.getPackageName()));
		SyncProtocol log = SyncProtocol.get(launcher);
		await(() -> log.size() == 1);
		assertTrue(doc.isConnected());
	}

	@Test
	public void whatOneRequestStoresALaterRequestFinds() throws Exception {
		Link server = doc.connect(ServerSettings.get(launcher).url.get());
		assertNotNull(server);
		assertNotNull(new QueryClient(server).storeEntry((byte) 7, "blau"));
		assertNull(new QueryClient(server).requestValue(null, 1, (byte) 8));
		assertEquals("blau", new QueryClient(server).requestValue(null, 1, (byte) 7));

		Profile made = new QueryClient(server).findItem("Reise", false, true);
		assertNotNull(made);
		assertNull(new QueryClient(server).findItem("Arbeit", false, false));
		assertTrue(new QueryClient(server).listItems().contains(made));
		assertTrue(new QueryClient(server).containsItem(made));
		assertEquals("Reise", new QueryClient(server).requestByUuid(made, doc.getUuid(), 3));
	}

	@Test
	public void theAccountScreenListsAnAccountMadeOnTheServer() throws Exception {
		String url = ServerSettings.get(launcher).url.get();
		doc.connect(url);
		// another safe of the same account makes one on the server
		Document other = DocumentRoot.documentFrom(new DocumentRoot(new MemoryStore()));
		((EncryptedNode) other.getFilter()).initCrypter(PASSWORD, 600000);
		other.getAccount().setUsername(doc.getAccount().getUsername());
		assertNotNull(new QueryClient(other.connect(url)).findItem("Familie", false, true));

		ActivityKontoInfo screen = Robolectric.buildActivity(ActivityKontoInfo.class).setup().get();
		ViewGroup konten = screen.findViewById(R.id.afi_konten);
		assertEquals(0, konten.getChildCount());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.afi_kontenNo).getVisibility());
		screen.findViewById(R.id.afi_kontenRefresh).performClick();
		await(() -> konten.getChildCount() == 1);
		assertEquals("Familie", ((TextView) konten.getChildAt(0).findViewById(R.id.ki_kontoName)).getText().toString());
		assertEquals(View.GONE, screen.findViewById(R.id.afi_kontenNo).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.afi_syncStatistik).getVisibility());
	}

	@Test
	public void theShopAnswersUnpaidUntilATestSetsItPaid() throws Exception {
		assertNull(doc.license.getPayload());
		assertTrue(doc.license.isRestricted());
		ActivityShop shop = Robolectric.buildActivity(ActivityShop.class).setup().get();
		shop.findViewById(R.id.shop_purchase).performClick();
		assertFalse(AppStore.isPaid());
		assertEquals(shop.getString(R.string.shop_unpaid), ((TextView) shop.findViewById(R.id.shop_state)).getText().toString());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(shop).getResultCode());
		ActivityKontoInfo konten = Robolectric.buildActivity(ActivityKontoInfo.class).setup().get();
		assertFalse(shadowOf(konten).clickMenuItem(R.id.menuItem_useMasterKonto));
		konten.findViewById(R.id.afi_kontenNo).performClick();
		assertEquals(ActivityShop.class.getName(), shadowOf(konten).getNextStartedActivity().getComponent().getClassName());

		AppStore.setPaid(true);
		shop.refresh();
		assertEquals(shop.getString(R.string.shop_paid), ((TextView) shop.findViewById(R.id.shop_state)).getText().toString());
		assertEquals(Activity.RESULT_OK, shadowOf(shop).getResultCode());
		assertFalse(doc.license.isRestricted());
		assertTrue(doc.license.getPayload().header.isActive());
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
