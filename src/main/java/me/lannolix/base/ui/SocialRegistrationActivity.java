/*
 * Opens the web registration page for the current subscription in a WebView with JavaScript
 * enabled and an object exposed to the page as "Android". Back or the Up button closes the
 * activity.
 */
package me.lannolix.base.ui;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.Window;
import android.webkit.WebView;

import me.lannolix.client.helpers.Logger;
import me.lannolix.client.helpers.SessionManager;
import me.lannolix.free.R;

public class SocialRegistrationActivity extends AppCompatActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires requestFeature to be called before setContentView, so this order must
		// stay.
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.social_webview);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		final WebView myWebView = (WebView) findViewById(R.id.webview);
		myWebView.getSettings().setJavaScriptEnabled(true);
		myWebView.setWebChromeClient(new RegistrationChromeClient(this));
		myWebView.setWebViewClient(new RegistrationWebViewClient(this));
		myWebView.addJavascriptInterface(new RegistrationJsInterface(this, this), "Android");
		// The pref "api_base_url" points the page at the lookup server on this machine.
		String host = SessionManager.getInstance().getPrefString("api_base_url");
		// When the pref is null, the fixed default host is used; for example, subscription id 42
		// gives the path /me?subscriptionId=42&syncronize=true on that host.
		String url = (host != null ? host : "https://service.example") + "/me?subscriptionId=" + SessionManager.getInstance().getSubscription().getId() + "&syncronize=true";
		Logger.logDebug("Going to url " + url);
		myWebView.loadUrl(url);
	}
	
	@Override 
	public void onBackPressed() {
		finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
			break;
		}
		// Returns true for every item, so no item is passed on to other handlers.
		return true;
	}
}
