package com.JalnoVo.Parole.Android.Setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.webkit.WebView;

import com.JalnoVo.DataSafe.R;
import com.JalnoVo.Parole.Android.ActivityClassic;
import com.JalnoVo.Parole.Android.AppSettings;
import com.JalnoVo.Parole.Android.Hilfe.ActivityHelp;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The guided tour, offered by the launcher's main menu: it opens on its first page, served by the
 * local web service with the page's template values filled, with the tour's main menu over it;
 * opening the screen's menu does step 2; its skip button walks it to the end, which records it done
 * and takes the menu's tour item away; on the last step the options menu opens the tour's menu
 * again, whose help does that step.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityTourKeypaTest {

	@After
	public void forgetTheTour() {
		AppSettings.current.tourDone.set(false);
	}

	private static String fetch(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(200, c.getResponseCode());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream in = c.getInputStream()) {
			in.transferTo(out);
		}
		return out.toString(StandardCharsets.UTF_8);
	}

	/** The tour, started by the launcher's main menu item. */
	private static ActivityTourKeypa startTour(ActivityClassic launcher) {
		View item = launcher.findViewById(R.id.mm_tour);
		assertEquals(View.VISIBLE, item.getVisibility());
		item.performClick();
		ShadowLooper.idleMainLooper();
		Intent started = shadowOf(launcher).getNextStartedActivity();
		assertEquals(ActivityTourKeypa.class.getName(), started.getComponent().getClassName());

		ActivityTourKeypa tour = Robolectric.buildActivity(ActivityTourKeypa.class, started).setup().get();
		ShadowLooper.idleMainLooper();
		return tour;
	}

	@Test
	public void theTourOpensOnItsFirstPageAndSkippingEndsIt() throws Exception {
		ActivityClassic launcher = Robolectric.buildActivity(ActivityClassic.class).setup().get();
		View item = launcher.findViewById(R.id.mm_tour);
		ActivityTourKeypa tour = startTour(launcher);
		WebView page = tour.findViewById(R.id.html);
		String url = shadowOf(page).getLastLoadedUrl();
		assertNotNull(url);
		assertTrue(url, url.endsWith("/res/raw/help_take_a_tour_1.asp"));
		String html = fetch(url);
		assertTrue(html, html.contains("<title>The main menu</title>"));
		assertTrue(html, html.contains("every part of " + tour.getString(R.string.app_name) + ":"));

		// the first step shows the tour's main menu, which completes it: the button goes on
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.an_btn_help));
		Button skip = tour.findViewById(R.id.att_btnSkip);
		assertEquals(tour.getString(R.string.att_btnNext), skip.getText().toString());
		skip.performClick();
		assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/help_take_a_tour_2.asp"));
		// step 2 is done when the user opens the screen's menu
		tour.openOptionsMenu();
		ShadowLooper.idleMainLooper();
		assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/help_take_a_tour_3.asp"));
		for (int i = 0; i < 10 && !tour.isFinishing(); i++) {
			skip.performClick();
			ShadowLooper.idleMainLooper();
		}
		assertTrue(tour.isFinishing());
		assertTrue(AppSettings.current.tourDone.get());
		launcher.refresh();
		assertEquals(View.GONE, item.getVisibility());
	}

	@Test
	public void theLastStepIsDoneByHelpInTheMenuItsOptionsMenuOpens() throws Exception {
		ActivityTourKeypa tour = startTour(Robolectric.buildActivity(ActivityClassic.class).setup().get());
		ShadowDialog.getLatestDialog().dismiss();
		Button next = tour.findViewById(R.id.att_btnSkip);
		String done = tour.getString(R.string.att_btnDone);
		for (int i = 0; i < 10 && !done.equals(next.getText().toString()); i++) next.performClick();
		assertEquals(done, next.getText().toString());

		// the user opens the options menu, and in it the tour's menu, and picks its help
		tour.openOptionsMenu();
		ShadowLooper.idleMainLooper();
		assertTrue(shadowOf(tour).clickMenuItem(R.id.att_menuTour));
		ShadowLooper.idleMainLooper();
		View help = ShadowDialog.getLatestDialog().findViewById(R.id.an_btn_help);
		assertNotNull(help);
		help.performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(tour.isFinishing());
		assertTrue(AppSettings.current.tourDone.get());
		assertEquals(ActivityHelp.class.getName(), shadowOf(tour).getNextStartedActivity().getComponent().getClassName());
	}
}
