/*
 * Callbacks for visibility, focus and resume changes of the host.
 */
package com.JalnoVo.Parole.Android.Hilfe;

public interface QuickInfoListener {
	void onVisibilityChanged(boolean visible);

	void onFocusChanged(boolean gained);

	void onResume();
}
