package com.JalnoVo.Parole.Android.Attach;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.JalnoVo.DataSafe.R;
import com.JalnoVo.MiniWeb.ClientSession;
import com.JalnoVo.MiniWeb.DataSource;
import com.JalnoVo.MiniWeb.FileSource;
import com.JalnoVo.MiniWeb.ServerConfig;
import com.JalnoVo.MiniWeb.WebServer;
import com.JalnoVo.Parole.Android.ActivityClassic;
import com.JalnoVo.Parole.Android.AppSettings;
import com.JalnoVo.Parole.Android.AppSettings2;
import com.JalnoVo.Parole.Android.Classic.KnotenAttachedView;
import com.JalnoVo.Parole.Android.ParoleActivity;
import com.JalnoVo.Parole.Android.SafeFlowTest;
import com.JalnoVo.Parole.Android.StartApp;
import com.JalnoVo.Parole.Knoten;
import com.JalnoVo.Parole.Node2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * Attachments in the app, on a safe in a temporary file: a file attached through ActivityAttach
 * keeps its name in the tree screen's attachments and its type and data in AnhangProvider after the
 * app opens the safe again; a shown attachment opens its details; the links of a web page are
 * offered in ActivitySelectUrl; KnotenAttachedView shows its hint for an entry without attachments.
 */
@RunWith(RobolectricTestRunner.class)
public class AttachmentsTest {
	private static final String PASSWORD = "Kennwort-4711";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String path;
	private Knoten entry;

	@Before
	public void openSafe() throws Exception {
		path = new File(tmp.getRoot(), "safe.kps").getPath();
		assertTrue(AppSettings.instance.openFile(path, PASSWORD, 0, true, true));
		entry = new Knoten(ParoleActivity.document.getSystemNode(11));
		entry.setName("Brief");
	}

	@After
	public void closeSafe() {
		ParoleActivity.closeDocument();
		AppSettings2.instance.defaultPart.set(0);
	}

	/** Starts screen cls on the node (or attachment) as the app does. */
	private static <A extends Activity> A start(Class<A> cls, Object node) {
		Application app = RuntimeEnvironment.getApplication();
		ParoleActivity.start(app, cls, node);
		A screen = Robolectric.buildActivity(cls, shadowOf(app).getNextStartedActivity()).setup().get();
		// the start is kept among the requests too: only the screen's own requests stay
		while (shadowOf(screen).getNextStartedActivityForResult() != null) continue;
		return screen;
	}

	/** Runs the main looper until done, for the work of the screens' threads. */
	private static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 500 && !done.call(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.call());
	}

	@Test
	public void anAttachedFileKeepsItsNameAndTypeWhenTheAppOpensTheSafeAgain() throws Exception {
		byte[] data = "Anlage für Otto".getBytes(StandardCharsets.UTF_8);
		File file = tmp.newFile("brief.txt");
		Files.write(file.toPath(), data);

		final ActivityAttach attach = start(ActivityAttach.class, entry);
		attach.findViewById(R.id.aa_btnFile).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(attach).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		shadowOf(attach).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		waitFor(attach::isFinishing);

		// the app started again opens the safe locked (its menu looks at the attachments), then the password
		ParoleActivity.closeDocument();
		ActivityClassic launcher = (ActivityClassic) StartApp.launch();
		SafeFlowTest.enter(SafeFlowTest.passwordDialog(), PASSWORD);
		Node2 reopened = null;
		for (Node2 n : ParoleActivity.document.getSystemNode(11).getChildren())
			if ("Brief".equals(n.getName())) reopened = n;
		AppSettings2.instance.defaultPart.set(2);
		assertTrue(launcher.showNode(reopened, true));
		launcher.findViewById(R.id.ac_defaultPart).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("brief.txt", ((TextView) launcher.findViewById(R.id.kai_name)).getText().toString());

		AnhangProvider provider = Robolectric.setupContentProvider(AnhangProvider.class,
			attach.getString(R.string.anhangProviderAuthority));
		AnhangProvider.Attachment shared = Attachments.share(reopened.getLinks().get(0));
		Uri uri = shared.buildIntent(2, Intent.ACTION_VIEW, true).getData();
		assertEquals("text/plain", provider.getType(uri));
		ByteArrayOutputStream read = new ByteArrayOutputStream();
		// read from the descriptor itself: closing a ParcelFileDescriptor needs java.io opened to Robolectric
		try (InputStream in = new FileInputStream(provider.openFile(uri, "r").getFileDescriptor())) {
			byte[] buffer = new byte[256];
			for (int n; (n = in.read(buffer)) >= 0;) read.write(buffer, 0, n);
		}
		assertArrayEquals(data, read.toByteArray());
		shared.release();
	}

	@Test
	public void theShownAttachmentOpensItsDetails() throws Exception {
		assertTrue(Attachments.add(entry, "notiz.txt", "text/plain", new byte[] {1, 2}));
		ActivityShowAnhang show = start(ActivityShowAnhang.class, new RecordPair(entry, entry.getLinks().get(0)));
		assertEquals(View.GONE, show.findViewById(R.id.san_details).getVisibility());
		show.findViewById(R.id.san_btnDetails).performClick();
		ActivityShowAnhangDetails details = Robolectric.buildActivity(ActivityShowAnhangDetails.class,
			shadowOf(show).getNextStartedActivity()).setup().get();
		String text = ((TextView) details.findViewById(R.id.san_details)).getText().toString();
		assertTrue(text, text.startsWith("notiz.txt\ntext/plain, "));
		assertEquals(View.GONE, details.findViewById(R.id.san_btnDetails).getVisibility());
	}

	@Test
	public void theLinksOfAWebPageAreOffered() throws Exception {
		final File root = tmp.newFolder("web");
		Files.write(new File(root, "index.html").toPath(),
			"<html><body><a href=\"a.txt\">A</a> <a href='/docs/b.txt'>B</a></body></html>".getBytes(StandardCharsets.US_ASCII));
		Files.write(new File(root, "a.txt").toPath(), "eins".getBytes(StandardCharsets.US_ASCII));
		int port;
		try (ServerSocket probe = new ServerSocket(0)) {
			port = probe.getLocalPort();
		}
		ServerConfig config = new ServerConfig();
		config.setPort(port);
		config.registerDefaultMimes();
		config.addFilter(new FileSource("") {
			@Override
			protected DataSource openRemote(String name, ClientSession session) {
				return openFile(name, root.getPath());
			}

			@Override
			protected boolean isDirectoryPath(String name) {
				return fileExists(name, root.getPath());
			}
		});
		WebServer server = new WebServer(config);
		server.start();
		try {
			String base = "http://127.0.0.1:" + port;
			final ActivityAttach attach = start(ActivityAttach.class, entry);
			((EditText) attach.findViewById(R.id.aa_url)).setText(base + "/index.html");
			attach.findViewById(R.id.aa_btnUrl).performClick();
			waitFor(() -> shadowOf(attach).peekNextStartedActivityForResult() != null);

			Intent choice = shadowOf(attach).getNextStartedActivityForResult().intent;
			final ActivitySelectUrl select = Robolectric.buildActivity(ActivitySelectUrl.class, choice).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			ArrayList<String> names = texts(select.getWindow().getDecorView(), R.id.asuz_name, new ArrayList<String>());
			assertEquals(3, names.size());
			assertTrue(names.contains(base + "/index.html"));
			assertTrue(names.contains(base + "/a.txt"));
			assertTrue(names.contains(base + "/docs/b.txt"));
			// each link is asked for its type: a.txt is text, b.txt is missing (an error)
			waitFor(() -> infoOf(select, base + "/a.txt").equals("text/plain : 4 B") && infoOf(select, base + "/docs/b.txt").startsWith("!"));
		} finally {
			server.stop();
		}
	}

	/** The info shown beside the link name in the list of select. */
	private static String infoOf(ActivitySelectUrl select, String name) {
		View root = select.getWindow().getDecorView();
		ArrayList<String> names = texts(root, R.id.asuz_name, new ArrayList<String>());
		ArrayList<String> infos = texts(root, R.id.asuz_info, new ArrayList<String>());
		int i = names.indexOf(name);
		return i < 0 || i >= infos.size() ? "" : infos.get(i);
	}

	private static ArrayList<String> texts(View v, int id, ArrayList<String> out) {
		if (v.getId() == id) out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), id, out);
		return out;
	}

	@Test
	public void anEntryWithoutAttachmentsShowsTheHint() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout box = new FrameLayout(host);
		box.setId(View.generateViewId());
		host.setContentView(box);
		KnotenAttachedView view = new KnotenAttachedView();
		host.getFragmentManager().beginTransaction().add(box.getId(), view).commitNow();
		view.setNode(entry);
		assertEquals(View.VISIBLE, host.findViewById(R.id.kav_noAttachment).getVisibility());
		assertEquals(View.VISIBLE, host.findViewById(R.id.kav_btnAttach).getVisibility());

		assertTrue(Attachments.add(entry, "notiz.txt", "text/plain", new byte[] {1, 2}));
		view.refresh();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, host.findViewById(R.id.kav_noAttachment).getVisibility());
		assertEquals("notiz.txt", ((TextView) host.findViewById(R.id.kai_name)).getText().toString());
	}
}
