package com.JalnoVo.Parole.Android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.JalnoVo.Parole.ParoleApplication;
import com.JalnoVo.Parole.Android.Sync.ServerSettings;
import com.JalnoVo.Parole.Plugin.Trust.Main;
import com.JalnoVo.Parole.Plugin.Trust.TrustService;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import syncserver.SyncServer;

/**
 * Starts the app as Android does, under Robolectric: the sync server stand-in, the manifest's
 * application, then its launcher activity, then the main looper runs. Writes the screen to
 * target/start.png and prints the texts shown on it. Run: mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 * The Trust plugin (the stand-in of stubs/, another app) is installed on the device before the app.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = StartApp.WithTrustPlugin.class)
public class StartApp {

	/**
	 * The manifest's application, on a device where the Trust plugin app (stand-in: TrustService, and
	 * Plugin/Trust/Main as its REGISTER activity), signed as the app is, was installed before it.
	 */
	public static class WithTrustPlugin extends ParoleApplication {
		@Override
		public void onCreate() {
			ShadowPackageManager pm = shadowOf(getPackageManager());
			Signature[] maker = {new Signature("4d616b6572")};
			pm.getInternalMutablePackageInfo(getPackageName()).signatures = maker;
			PackageInfo plugin = new PackageInfo();
			plugin.packageName = TrustService.PACKAGE;
			plugin.signatures = maker;
			pm.installPackage(plugin);
			ActivityInfo main = new ActivityInfo();
			main.packageName = TrustService.PACKAGE;
			main.name = Main.class.getName();
			main.nonLocalizedLabel = "Trust";
			pm.addOrUpdateActivity(main);
			IntentFilter register = new IntentFilter("jalnovo.intent.action.REGISTER");
			register.addCategory(Intent.CATEGORY_DEFAULT);
			pm.addIntentFilterForActivity(new ComponentName(TrustService.PACKAGE, main.name), register);
			ComponentName service = new ComponentName(TrustService.PACKAGE, TrustService.class.getName());
			pm.addServiceIfNotPresent(service);
			shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(service), service,
					new TrustService().onBind(null));
			super.onCreate();
		}
	}

	@Test
	public void start() throws Exception {
		// the sync server of this machine (stubs/syncserver), at the URL the syncServerUrl setting names
		String server = SyncServer.start(ServerSettings.get(RuntimeEnvironment.getApplication()).url.get());
		Activity activity = launch();
		View root = activity.getWindow().getDecorView();
		int w = 1080, h = 1920;
		root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, w, h);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/start.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Started " + activity.getClass().getName() + " (" + activity.getTitle() + "); screen: " + png.getAbsolutePath());
		System.out.println("Sync server: " + server);
		printTexts(root);
	}

	/** The manifest's MAIN/LAUNCHER activity, created, started and resumed, with the looper idle. */
	public static Activity launch() throws ClassNotFoundException {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
		Class<? extends Activity> cls = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(cls, main).setup().get();
		ShadowLooper.idleMainLooper();
		return activity;
	}

	private static void printTexts(View v) {
		if (!v.isShown()) return;
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t != null && t.length() > 0) System.out.println("  " + t);
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) printTexts(((ViewGroup) v).getChildAt(i));
	}
}
