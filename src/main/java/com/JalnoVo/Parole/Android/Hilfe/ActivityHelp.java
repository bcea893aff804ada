package com.JalnoVo.Parole.Android.Hilfe;

import android.os.Bundle;
import android.webkit.WebView;

import com.JalnoVo.Parole.Android.LocalWebService;
import com.JalnoVo.Parole.Android.ParoleActivity;

/**
 * The help screen: shows the app's help page (res/raw) from the local web service.
 */
public class ActivityHelp extends ParoleActivity {

	/** The page of res/raw the screen shows. */
	static final String PAGE = "help_main.asp";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView view = new WebView(this);
		setContentView(view);
		LocalWebService server = getLocalWebService();
		if (server != null) view.loadUrl(server.getBaseUrl() + "/res/raw/" + PAGE);
	}
}
