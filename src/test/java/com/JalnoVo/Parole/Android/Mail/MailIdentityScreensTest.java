package com.JalnoVo.Parole.Android.Mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.JalnoVo.DataSafe.R;
import com.JalnoVo.Parole.Android.AppSettings;
import com.JalnoVo.Parole.Android.File.ActivityCreateMailIdentity;
import com.JalnoVo.Parole.Android.File.ActivityCreateToken;
import com.JalnoVo.Parole.Android.File.ActivityEmailAccount;
import com.JalnoVo.Parole.Android.File.ActivityTokenDetails;
import com.JalnoVo.Parole.Android.Modern.ActivityEasyKnoten;
import com.JalnoVo.Parole.Android.ParoleActivity;
import com.JalnoVo.Parole.Document;
import com.JalnoVo.Parole.EmailAddress;
import com.JalnoVo.Parole.MailIdentity;
import com.JalnoVo.Parole.Node2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.security.KeyPairGenerator;
import java.util.Date;
import java.util.Locale;

import org.bouncycastle.bcpg.ArmoredOutputStream;
import org.bouncycastle.bcpg.HashAlgorithmTags;
import org.bouncycastle.openpgp.PGPKeyPair;
import org.bouncycastle.openpgp.PGPKeyRingGenerator;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPSignature;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPContentSignerBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPDigestCalculatorProviderBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPKeyPair;
import org.bouncycastle.util.encoders.Hex;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Mail identities from the screens, on safes in temporary files: an identity made for an address
 * on a node, a PGP key imported and shown, a text that is no key, and a token of one safe that
 * sets up the identity in another.
 */
@RunWith(RobolectricTestRunner.class)
public class MailIdentityScreensTest {
	private static final String PASSWORD = "Kennwort-4711";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Document doc;

	@Before
	public void openSafe() {
		assertTrue(AppSettings.instance.openFile(new File(tmp.getRoot(), "a.kps").getPath(), PASSWORD, 0, true, false));
		doc = ParoleActivity.document;
	}

	@After
	public void closeSafe() {
		ParoleActivity.closeDocument();
	}

	/** Starts screen cls with arg as the app does. */
	private static <A extends Activity> A start(Class<A> cls, Object arg) {
		Application app = RuntimeEnvironment.getApplication();
		ParoleActivity.start(app, cls, arg);
		return Robolectric.buildActivity(cls, shadowOf(app).getNextStartedActivity()).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	@Test
	public void anIdentityIsMadeForAnAddressOnItsNode() {
		Node2 node = doc.getSystemNode(11);
		Activity create = start(ActivityCreateMailIdentity.class, node);
		type(create, R.id.acmi_address, "anna@example.org");
		type(create, R.id.acmi_name, "Anna Muster");
		create.findViewById(R.id.acmi_btnCreate).performClick();
		assertTrue(create.isFinishing());

		MailIdentity anna = doc.getAddresses().findByAddress("anna@example.org", false);
		assertNotNull(anna);
		assertSame(node, anna.getLinkedNode());
		assertSame(doc.getSystemNode(19), anna.getParent());
		assertSame(anna, doc.getOwnerIdentity());
		Activity easy = start(ActivityEasyKnoten.class, anna);
		assertEquals("Anna Muster", text(easy, R.id.aek_name));
		assertEquals("anna@example.org", text(easy, R.id.aek_addresses));
	}

	private static String armouredKey(PGPPublicKeyRing[] ring) throws Exception {
		KeyPairGenerator rsa = KeyPairGenerator.getInstance("RSA");
		rsa.initialize(2048);
		PGPKeyPair pair = new JcaPGPKeyPair(PGPPublicKey.RSA_GENERAL, rsa.generateKeyPair(), new Date());
		ring[0] = new PGPKeyRingGenerator(PGPSignature.POSITIVE_CERTIFICATION, pair, "Anna <anna@example.org>",
				new JcaPGPDigestCalculatorProviderBuilder().build().get(HashAlgorithmTags.SHA1), null, null,
				new JcaPGPContentSignerBuilder(PGPPublicKey.RSA_GENERAL, HashAlgorithmTags.SHA256), null)
				.generatePublicKeyRing();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ArmoredOutputStream armour = new ArmoredOutputStream(out)) {
			ring[0].encode(armour);
		}
		return out.toString("US-ASCII");
	}

	@Test
	public void anImportedKeyShowsItsIdAndFingerprint() throws Exception {
		MailIdentity anna = doc.getAddresses().createIdentity(new EmailAddress("anna@example.org"), null);
		PGPPublicKeyRing[] ring = new PGPPublicKeyRing[1];
		String key = armouredKey(ring);
		String keyId = String.format(Locale.ROOT, "%016X", ring[0].getPublicKey().getKeyID());
		String fingerprint = Hex.toHexString(ring[0].getPublicKey().getFingerprint()).toUpperCase(Locale.ROOT);

		Activity importer = start(ActivityPgpImportKey.class, anna);
		type(importer, R.id.apik_text, key);
		assertEquals(keyId, text(importer, R.id.ppv_keyID));
		assertEquals(fingerprint, text(importer, R.id.ppv_fingerprint));
		assertEquals("2048", text(importer, R.id.ppv_bits));
		assertEquals("anna@example.org", text(importer, R.id.ppv_emails));
		assertEquals(View.GONE, importer.findViewById(R.id.ppv_error).getVisibility());
		importer.findViewById(R.id.apik_btnImport).performClick();
		assertTrue(importer.isFinishing());

		Activity shown = start(ActivityPgpKey.class, anna.getPgpKey());
		assertEquals(keyId, text(shown, R.id.ppv_keyID));
		assertEquals(fingerprint, text(shown, R.id.ppv_fingerprint));
	}

	@Test
	public void aTextThatIsNoKeyShowsTheError() {
		Activity importer = start(ActivityPgpImportKey.class, null);
		type(importer, R.id.apik_text, "-----BEGIN PGP PUBLIC KEY BLOCK-----\nno key\n");
		assertEquals(View.VISIBLE, importer.findViewById(R.id.ppv_error).getVisibility());
		assertEquals(View.GONE, importer.findViewById(R.id.ppv_props).getVisibility());
		assertFalse(importer.findViewById(R.id.apik_btnImport).isEnabled());
	}

	@Test
	public void aTokenSetsUpTheIdentityInASecondSafe() {
		doc.getAddresses().createIdentity(new EmailAddress("anna@example.org"), null);
		Activity create = start(ActivityCreateToken.class, new ActivityCreateToken.CreateTokenMode((byte) 2));
		type(create, R.id.act_name, "Shop");
		type(create, R.id.act_uses, "3");
		create.findViewById(R.id.act_btnCreate).performClick();
		Activity details = Robolectric.buildActivity(ActivityTokenDetails.class,
				shadowOf(create).getNextStartedActivity()).setup().get();
		String token = text(details, R.id.atd_token);
		assertTrue(token, token.contains("shop@"));

		assertTrue(AppSettings.instance.openFile(new File(tmp.getRoot(), "b.kps").getPath(), PASSWORD, 0, true, false));
		Activity use = start(ActivityUseMailToken.class, null);
		type(use, R.id.aumt_token, "no token\n" + token);
		use.findViewById(R.id.aumt_btnUse).performClick();
		ShadowLooper.idleMainLooper();
		MailIdentity anna = ParoleActivity.document.getAddresses().findByAddress(token, false);
		assertNotNull(anna);
		assertEquals("anna@example.org", anna.getContactName());
		assertEquals("no token", text(use, R.id.aumt_token));
		assertEquals(View.VISIBLE, use.findViewById(R.id.aumt_notFound).getVisibility());
		assertEquals(View.VISIBLE, use.findViewById(R.id.aumt_msgErzeugt).getVisibility());
	}

	@Test
	public void aUseCountTooLargeForANumberShowsTheError() {
		doc.getAddresses().createIdentity(new EmailAddress("anna@example.org"), null);
		Activity create = start(ActivityCreateToken.class, new ActivityCreateToken.CreateTokenMode((byte) 2));
		type(create, R.id.act_name, "Shop");
		type(create, R.id.act_uses, "99999999999");
		create.findViewById(R.id.act_btnCreate).performClick();
		assertEquals(View.VISIBLE, create.findViewById(R.id.act_error).getVisibility());
		assertFalse(create.isFinishing());
		assertNull(doc.getSessions().findGrantByName("Shop"));
	}

	@Test
	public void aPortTooLargeForANumberIsNotSaved() {
		doc.getAddresses().createIdentity(new EmailAddress("anna@example.org"), null);
		Activity account = start(ActivityEmailAccount.class, null);
		type(account, R.id.aea_host, "127.0.0.1");
		type(account, R.id.aea_port, "99999999999");
		account.findViewById(R.id.aea_btnSave).performClick();
		assertNotNull(((TextView) account.findViewById(R.id.aea_port)).getError());
		assertFalse(account.isFinishing());
		assertNull(doc.getOwnerIdentity().getMailAccount());
	}
}
