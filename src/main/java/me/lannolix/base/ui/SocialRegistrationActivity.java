package me.lannolix.base.ui;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.Window;
import android.webkit.WebView;

import me.lannolix.client.R;
import me.lannolix.client.settings.Settings;
import me.lannolix.util.log.Logger;

public class SocialRegistrationActivity extends ActionBarActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView.
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.social_webview);
		a_3.b().a(true);
		
		final WebView myWebView = (WebView) findViewById(R.id.webview);
		myWebView.getSettings().setJavaScriptEnabled(true);
		myWebView.setWebChromeClient(new RegistrationChromeClient(this));
		myWebView.setWebViewClient(new RegistrationWebViewClient(this));
		// Page scripts reach RegistrationJsInterface through the name "Android". JavaScript must
		// stay enabled for this to work.
		myWebView.addJavascriptInterface(new RegistrationJsInterface(this, this), "Android");
		String url = "https://service.example/me?subscriptionId=" + Settings.getInstance().getSubscription().getId() + "&syncronize=true";
		Logger.debug("Going to url " + url);
		myWebView.loadUrl(url);
	}
	
	@Override 
	public void onBackPressed() {
		// This finishes without calling setResult, so the caller gets RESULT_CANCELED (0).
		finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
			break;
		}
		return true;
	}
}
