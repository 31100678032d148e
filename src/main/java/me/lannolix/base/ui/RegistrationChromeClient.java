package me.lannolix.base.ui;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Shows the page's loading progress in the window's progress bar, which the sign-up screen
 * requests.
 */
public class RegistrationChromeClient extends WebChromeClient {
	private final Activity activity;

	public RegistrationChromeClient(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		// The window's progress runs from 0 to 10000.
		activity.setProgress(newProgress * 100);
	}
}
