package me.lannolix.base.ui;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the sign-up pages inside the screen's WebView, and closes the screen with result 1 (an
 * error for the profile screen) when the page can't be loaded.
 */
public class RegistrationWebViewClient extends WebViewClient {
	private final Activity activity;

	public RegistrationWebViewClient(Activity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		return false;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		activity.setResult(1);
		activity.finish();
	}
}
