package com.JalnoVo.Parole.Android.Mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.JalnoVo.DataSafe.R;
import com.JalnoVo.Parole.Android.AppSettings;
import com.JalnoVo.Parole.Android.ParoleActivity;
import com.JalnoVo.Parole.ArticleData;
import com.JalnoVo.Parole.Document;
import com.JalnoVo.Parole.EmailAddress;
import com.JalnoVo.Parole.FlagEntry;
import com.JalnoVo.Parole.MailIdentity;
import com.JalnoVo.Parole.PropertyList;
import com.JalnoVo.Parole.Strings;

import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.subethamail.smtp.helper.SimpleMessageListener;
import org.subethamail.smtp.server.SMTPServer;

/**
 * A mail written on the send screen to two receivers goes out over the SMTP server of the sending
 * identity (here one on this machine) to both.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityVersandTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final List<String> received = Collections.synchronizedList(new ArrayList<String>());
	private SMTPServer server;

	@After
	public void close() {
		ParoleActivity.closeDocument();
		if (server != null) server.stop();
	}

	@Test
	public void aMailToTwoReceiversReachesBoth() throws Exception {
		server = SMTPServer.port(0).bindAddress(InetAddress.getLoopbackAddress())
				.simpleMessageListener(new SimpleMessageListener() {
					@Override
					public boolean accept(String from, String to) {
						return true;
					}

					@Override
					public void deliver(String from, String to, InputStream data) throws java.io.IOException {
						received.add(from + " > " + to + "\n" + new String(data.readAllBytes(), StandardCharsets.UTF_8));
					}
				}).build();
		server.start();

		String path = new File(folder.getRoot(), "safe.keypa").getPath();
		assertTrue(AppSettings.instance.openFile(path, "Kennwort-4711", 0, true, false));
		Document doc = ParoleActivity.document;
		Strings nodes = new Strings(doc);
		// the safe's own identity, sending over the server
		MailIdentity anna = new MailIdentity(nodes.fetchNode(19), "anna@example.org", false);
		PropertyList fields = anna.getEntries();
		fields.createEntry(new FlagEntry("smtp", "SMTP", (short) 0, (byte) 1),
				"anna@example.org@127.0.0.1:" + server.getPortAllocated());
		fields.flush();
		MailIdentity otto = doc.getAddresses().resolveMessage(new EmailAddress("otto@example.org"), false, true);
		MailIdentity eva = doc.getAddresses().resolveMessage(new EmailAddress("Eva <eva@example.net>"), false, true);
		ArticleData mail = new ArticleData(nodes.fetchNode(28));
		assertTrue(mail.addReceiver(otto));
		assertTrue(mail.addReceiver(eva));

		Application app = RuntimeEnvironment.getApplication();
		ParoleActivity.start(app, ActivityVersand.class, new ActivityVersand.Params(mail, null));
		Intent intent = shadowOf(app).getNextStartedActivity();
		ActivityVersand screen = Robolectric.buildActivity(ActivityVersand.class, intent).setup().get();
		((EditText) screen.findViewById(R.id.av_subject)).setText("Treffen");
		((EditText) screen.findViewById(R.id.av_text)).setText("Morgen um acht.");
		assertTrue(screen.findViewById(R.id.mc_sendAll).performClick());

		for (int i = 0; i < 200 && (received.size() < 2 || mail.hasUnsent()); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		assertEquals(2, received.size());
		String all = String.join("\n", received);
		assertTrue(all, all.contains("anna@example.org > otto@example.org"));
		assertTrue(all, all.contains("anna@example.org > eva@example.net"));
		assertTrue(all, all.contains("Subject: Treffen"));
		assertTrue(all, all.contains("Morgen um acht."));
		assertEquals(4, mail.getLinkTypes()[0].getStatus().code);
		assertEquals(4, mail.getLinkTypes()[1].getStatus().code);
	}
}
