package com.JalnoVo.Parole.Android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.JalnoVo.DataSafe.R;
import com.JalnoVo.Parole.ArticleData;
import com.JalnoVo.Parole.EmailAddress;
import com.JalnoVo.Parole.MailIdentity;
import com.JalnoVo.Parole.Node2;
import com.JalnoVo.Parole.Strings;
import com.JalnoVo.Parole.Android.Classic.ClassicRow;
import com.JalnoVo.Parole.Android.File.ActivityCreateMailIdentity;
import com.JalnoVo.Parole.Android.File.ActivityEmailAccount;
import com.JalnoVo.Parole.Android.Mail.ActivityReceivers;
import com.JalnoVo.Parole.Android.Mail.ActivityUseMailToken;
import com.JalnoVo.Parole.Android.Mail.ActivityVersand;
import com.JalnoVo.Parole.Android.Mail.MessageView;
import com.JalnoVo.Parole.Android.Modern.ActivityEasyKnoten;

import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;
import org.subethamail.smtp.helper.SimpleMessageListener;
import org.subethamail.smtp.server.SMTPServer;

/**
 * Mail from the tree screen: a mail identity made for an entry, its easy view with its mail
 * account, a mail written from its address, mails opened in the tree, and the tokens screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MailFromTreeTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private ActivityClassic classic;
	private SMTPServer server;

	@Before
	public void openSafe() throws Exception {
		assertTrue(AppSettings.instance.openFile(new File(folder.getRoot(), "safe.keypa").getPath(), "Kennwort-4711", 0, true, false));
		classic = (ActivityClassic) StartApp.launch();
	}

	@After
	public void closeSafe() {
		ParoleActivity.closeDocument();
		if (server != null) server.stop();
	}

	/** The screen cls that from started last, built and resumed. */
	private static <A extends Activity> ActivityController<A> next(Activity from, Class<A> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup();
	}

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** Taps the first link under v whose URL starts with prefix; false when there is none. */
	private static boolean tapLink(View v, String prefix) {
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				if (tapLink(((ViewGroup) v).getChildAt(i), prefix)) return true;
		if (!(v instanceof TextView) || !(((TextView) v).getText() instanceof Spanned)) return false;
		Spanned text = (Spanned) ((TextView) v).getText();
		for (URLSpan link : text.getSpans(0, text.length(), URLSpan.class))
			if (link.getURL().startsWith(prefix)) {
				link.onClick(v);
				return true;
			}
		return false;
	}

	private static void tapLink(Activity a, String prefix) {
		assertTrue(prefix, tapLink(a.getWindow().getDecorView(), prefix));
	}

	/** Taps node's row in the tree, which shows its parent. */
	private void tap(Node2 node) throws InterruptedException {
		assertTrue(classic.showNode(node.getParent(), true));
		ViewGroup list = classic.findViewById(R.id.ac_nodeList);
		for (int i = 0; i < 100; i++) {
			ShadowLooper.idleMainLooper();
			list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
			list.layout(0, 0, 600, 2000);
			for (int c = 0; c < list.getChildCount(); c++)
				if (list.getChildAt(c) instanceof ClassicRow && ((ClassicRow) list.getChildAt(c)).getKnoten() == node) {
					list.getChildAt(c).findViewById(R.id.cr_name).performClick();
					ShadowLooper.idleMainLooper();
					return;
				}
			Thread.sleep(20);
		}
		throw new AssertionError("no row of " + node.getName());
	}

	/** The easy view of identity, reached from its row in the tree and its page. */
	private ActivityController<ActivityEasyKnoten> easyView(MailIdentity identity) throws InterruptedException {
		tap(identity);
		View easy = classic.findViewById(R.id.ac_pageEasy);
		assertEquals(View.VISIBLE, easy.getVisibility());
		easy.performClick();
		ActivityController<ActivityEasyKnoten> controller = next(classic, ActivityEasyKnoten.class);
		assertEquals(identity.getAddress(), ((TextView) controller.get().findViewById(R.id.aek_addresses)).getText().toString());
		return controller;
	}

	@Test
	public void anEntryGetsItsMailIdentityWhoseMailAccountIsKeptAfterASecondIdentity() throws Exception {
		Node2 entry = ParoleActivity.document.getSystemNode(11);
		assertTrue(classic.showNode(entry, true));
		classic.findViewById(R.id.ac_mailIdentity).performClick();
		Activity create = next(classic, ActivityCreateMailIdentity.class).get();
		type(create, R.id.acmi_address, "anna@example.org");
		type(create, R.id.acmi_name, "Anna");
		create.findViewById(R.id.acmi_btnCreate).performClick();
		MailIdentity anna = ParoleActivity.document.getOwnerIdentity();
		assertNotNull(anna);
		assertSame(entry, anna.getLinkedNode());

		ActivityController<ActivityEasyKnoten> controller = easyView(anna);
		Activity easy = controller.get();
		// a second identity, then the mail account (the owner's) saved at once
		tapLink(easy, "perma:");
		Activity perma = next(easy, ActivityCreateMailIdentity.class).get();
		type(perma, R.id.acmi_address, "info@example.org");
		perma.findViewById(R.id.acmi_btnCreate).performClick();
		controller.pause().resume();
		tapLink(easy, "account:");
		Activity account = next(easy, ActivityEmailAccount.class).get();
		type(account, R.id.aea_host, "127.0.0.1");
		type(account, R.id.aea_port, "2525");
		type(account, R.id.aea_user, "anna@example.org");
		account.findViewById(R.id.aea_btnSave).performClick();
		assertTrue(account.isFinishing());
		assertEquals("[127.0.0.1, 2525, anna@example.org, ]", Arrays.toString(anna.getMailAccount()));

		tapLink(easy, "account:");
		assertEquals("127.0.0.1", ((TextView) next(easy, ActivityEmailAccount.class).get().findViewById(R.id.aea_host)).getText().toString());
	}

	/** Starts a local SMTP server (server); what it received, as "from > to". */
	private List<String> smtpServer() {
		final List<String> received = Collections.synchronizedList(new ArrayList<String>());
		server = SMTPServer.port(0).bindAddress(InetAddress.getLoopbackAddress())
				.simpleMessageListener(new SimpleMessageListener() {
					@Override
					public boolean accept(String from, String to) {
						return true;
					}

					@Override
					public void deliver(String from, String to, InputStream data) {
						received.add(from + " > " + to);
					}
				}).build();
		server.start();
		return received;
	}

	@Test
	public void aMailWrittenFromTheIdentitysAddressReachesTwoReceivers() throws Exception {
		final List<String> received = smtpServer();
		MailIdentity anna = ParoleActivity.document.getAddresses().createIdentity(new EmailAddress("anna@example.org"), null);
		anna.setMailAccount("127.0.0.1", server.getPortAllocated(), "anna@example.org", "");

		Activity easy = easyView(anna).get();
		tapLink(easy, "mailto:");
		ActivityController<ActivityVersand> writing = next(easy, ActivityVersand.class);
		Activity versand = writing.get();
		versand.findViewById(R.id.mc_btnSelectReceivers).performClick();
		Activity receivers = next(versand, ActivityReceivers.class).get();
		type(receivers, R.id.ar_filter, "otto@example.org");
		receivers.findViewById(R.id.ar_add).performClick();
		receivers.findViewById(R.id.ar_done).performClick();
		writing.pause().resume();
		type(versand, R.id.av_subject, "Treffen");
		type(versand, R.id.av_text, "Morgen um acht.");
		assertTrue(versand.findViewById(R.id.mc_sendAll).performClick());

		for (int i = 0; i < 200 && received.size() < 2; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		Collections.sort(received);
		assertEquals("[anna@example.org > anna@example.org, anna@example.org > otto@example.org]", received.toString());
	}

	@Test
	public void aMailsPageTakesASecondReceiverFromItsReceiversScreenAndItsSendButtonSendsToIt() throws Exception {
		final List<String> received = smtpServer();
		MailIdentity anna = ParoleActivity.document.getAddresses().createIdentity(new EmailAddress("anna@example.org"), null);
		anna.setMailAccount("127.0.0.1", server.getPortAllocated(), "anna@example.org", "");
		MailIdentity otto = ParoleActivity.document.getAddresses().resolveMessage(new EmailAddress("otto@example.org"), false, true);
		ArticleData mail = new ArticleData(new Strings(ParoleActivity.document).fetchNode(28));
		mail.setName("Treffen");
		assertTrue(mail.addReceiver(otto));
		assertTrue(mail.send(otto));
		assertEquals("[anna@example.org > otto@example.org]", received.toString());
		received.clear();

		tap(mail);
		classic.findViewById(R.id.ac_open).performClick();
		MessageView message = classic.findViewById(R.id.ac_pageMessage);
		assertEquals(View.VISIBLE, message.getVisibility());
		assertEquals("otto <otto@example.org>", ((TextView) message.findViewById(R.id.mv_identities)).getText().toString());
		assertEquals(View.GONE, message.findViewById(R.id.mv_btnSend).getVisibility());
		message.findViewById(R.id.mv_panelReceiver).performClick();
		Activity receivers = next(classic, ActivityReceivers.class).get();
		type(receivers, R.id.ar_filter, "eva@example.org");
		receivers.findViewById(R.id.ar_add).performClick();
		receivers.findViewById(R.id.ar_done).performClick();
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(classic);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(classic);
		assertEquals("otto <otto@example.org>, eva <eva@example.org>", ((TextView) message.findViewById(R.id.mv_identities)).getText().toString());
		assertEquals(View.VISIBLE, message.findViewById(R.id.mv_btnSend).getVisibility());

		message.findViewById(R.id.mv_btnSend).performClick();
		Activity versand = next(classic, ActivityVersand.class).get();
		View root = versand.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 600, 2000);
		ShadowLooper.idleMainLooper();
		assertEquals("Treffen\n", ((TextView) root.findViewById(R.id.vz_text)).getText().toString());
		assertTrue(versand.findViewById(R.id.mc_sendAll).performClick());
		for (int i = 0; i < 200 && received.isEmpty(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		assertEquals("[anna@example.org > eva@example.org]", received.toString());
	}

	@Test
	public void theOptionsMenuOpensTheTokensScreen() {
		assertTrue(shadowOf(classic).clickMenuItem(R.id.menuItem_useMailToken));
		Intent open = shadowOf(classic).getNextStartedActivity();
		assertEquals(ActivityUseMailToken.class.getName(), open.getComponent().getClassName());
		assertNotNull(classic.getPackageManager().resolveActivity(open, 0));
	}
}
