package com.JalnoVo.Parole;

import app.resolve.HttpResolver;
import app.resolve.ResolverRegistry;

import com.JalnoVo.Parole.Android.AppSettings;
import com.JalnoVo.Parole.Android.PluginRegistry;
import com.JalnoVo.Parole.Android.Sync.EMailForward;
import com.JalnoVo.Parole.Android.Trust.TrustServiceConnector;
import com.JalnoVo.Parole.Android.extensions.HilfeExtension;


public class ParoleApplication extends android.app.Application {
	/** The app's transport: the http and https URLs of its servers resolve to it. */
	private static final ResolverRegistry transport = new HttpResolver();

	/**
	 * The HilfeExtension is created during construction with this application passed in.
	 */
	public ParoleApplication() {

		new HilfeExtension(this);
		// mail goes out over SMTP, through the server of the sending identity
		MailSender.instance = new EMailForward();
	}

	/** The app starts: the plugins installed beside it are found; with the lock plugin the app binds to its service. */
	@Override
	public void onCreate() {
		super.onCreate();
		AppSettings.instance.setContext(this);
		PluginRegistry plugins = AppSettings.instance.pluginRegistry;
		plugins.scan();
		if (plugins.hasLockPlugin()) TrustServiceConnector.initialize(this);
	}

}
