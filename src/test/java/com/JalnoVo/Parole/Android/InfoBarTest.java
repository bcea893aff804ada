package com.JalnoVo.Parole.Android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.JalnoVo.Android.Widget.InfoBar;
import com.JalnoVo.DataSafe.R;
import com.JalnoVo.Parole.Android.Hilfe.ActivityHelp;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The info bar of the launcher: once it shows, its help tips load from the tip catalog (a tip
 * page, served by the app's own web server, shows the tip's heading), and a click on it opens the
 * help.
 */
@RunWith(RobolectricTestRunner.class)
public class InfoBarTest {

	/** The first view under v of the class, or null. */
	private static <V extends View> V find(View v, Class<V> cls) {
		if (cls.isInstance(v)) return cls.cast(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				V found = find(((ViewGroup) v).getChildAt(i), cls);
				if (found != null) return found;
			}
		return null;
	}

	@Test
	public void theTipsLoadAndAClickOnTheBarOpensTheHelp() throws Exception {
		Activity launcher = StartApp.launch();
		InfoBar bar = launcher.findViewById(R.id.pa_infoBar);
		bar.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		ShadowLooper.idleMainLooper();
		View text = bar.findViewById(R.id.ib_preText);
		assertNotNull(text);

		// the bar is drawn: the tip pages load
		bar.findViewById(R.id.ib_loader).draw(new Canvas());
		String url = null;
		for (int i = 0; i < 200 && url == null; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
			WebView page = find(bar, WebView.class);
			url = page == null ? null : shadowOf(page).getLastLoadedUrl();
		}
		assertNotNull(url);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream in = new URL(url).openStream()) {
			in.transferTo(out);
		}
		// on a device the app's sockets need the permission
		String[] asked = launcher.getPackageManager().getPackageInfo(launcher.getPackageName(),
				PackageManager.GET_PERMISSIONS).requestedPermissions;
		assertTrue(Arrays.asList(asked).contains(Manifest.permission.INTERNET));
		String html = out.toString(StandardCharsets.UTF_8);
		assertTrue(html, html.matches("(?s).*<b>(Locking|Search|Attachments)</b>.*"));

		((View) text.getParent()).performClick();
		Intent help = shadowOf(launcher).getNextStartedActivity();
		assertEquals(ActivityHelp.class.getName(), help.getComponent().getClassName());
		ActivityHelp screen = Robolectric.buildActivity(ActivityHelp.class, help).setup().get();
		assertTrue(shadowOf(find(screen.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl().endsWith("/help_main.asp"));
	}
}
