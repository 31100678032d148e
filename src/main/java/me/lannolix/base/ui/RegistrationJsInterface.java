package me.lannolix.base.ui;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import me.lannolix.client.helpers.SessionManager;

/**
 * Reached by the sign-up page's scripts as window.Android. The page calls one of the two methods
 * when the profile is synchronized or can't be; either closes the screen with a result for the
 * profile screen: 0 fetches the synchronized profile, 1 shows an error.
 */
public class RegistrationJsInterface {
	private final Context context;
	private final Activity activity;

	public RegistrationJsInterface(Context context, Activity activity) {
		this.context = context;
		this.activity = activity;
	}

	@JavascriptInterface
	public void onRegistrationCompleted() {
		SessionManager.getInstance().markSocialCompleted();
		close(0);
	}

	@JavascriptInterface
	public void onRegistrationFailed(final String message) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, message, Toast.LENGTH_LONG).show();
			}
		});
		close(1);
	}

	/** Scripts run on the WebView's own thread; the activity is closed from the UI thread. */
	private void close(final int resultCode) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.setResult(resultCode);
				activity.finish();
			}
		});
	}
}
