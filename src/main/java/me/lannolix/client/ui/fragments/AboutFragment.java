/*
 * Shows the About screen: it inflates the layout, turns a product name inside one text view into a
 * tappable store link, and binds three buttons whose handlers open a profile page or the website.
 * The two profile handlers first try an app-specific URI with plain startActivity and, if that
 * throws, fall back to a web address through startActivitySafely, which logs the error and shows a
 * toast when no app can handle it. The nested URLSpan subclasses follow the same try-then-fallback
 * pattern and hold the fragment so they can start activities from it.
 */
package me.lannolix.client.ui.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.OnClick;

import me.lannolix.client.helpers.Logger;
import me.lannolix.free.R;

public class AboutFragment extends Fragment
{
	/**
	 * Does nothing if the view has no buy_pro text view or its text lacks the exact,
	 * case-sensitive phrase; otherwise only the first occurrence becomes a link.
	 */
	private void linkProText(final View parentView)
	{
		TextView propane = (TextView) parentView.findViewById(R.id.buy_pro);
		if (propane != null)
		{
			String toBeLinkified = propane.getText()
				.toString();
			int indexOfLink = toBeLinkified.indexOf("True Contact Pro");
			if (indexOfLink > -1)
			{
				SpannableString s = new SpannableString(toBeLinkified);
				// The span ends at indexOfLink + 16 because the searched phrase is 16 characters
				// long (4 + 1 + 7 + 1 + 3), so the link covers exactly that phrase;
				// INCLUSIVE_INCLUSIVE lets the span grow over text inserted at either edge.
				s.setSpan(new URLSpan("market://details?id=com.example.dialer.pro")
				{
					@Override
					public void onClick(View view)
					{
						Intent intent = new Intent(Intent.ACTION_VIEW);
						try
						{
							// getURL returns the store-app URL passed to the constructor above, so
							// the first attempt targets the store app's scheme.
							intent.setData(Uri.parse(getURL()));
							startActivity(intent);
						}
						catch (Throwable ignored)
						{
							/* Safeguard in case no Google Play is installed. */
							if (isAdded())
							{
								// Web store fallback; the isAdded check keeps it from running on a
								// detached fragment, where Fragment.startActivity throws
								// IllegalStateException.
								intent.setData(
									Uri.parse("https://play.google.com/store/apps/details?id=com.example.dialer.pro"));
								startActivity(intent);
							}
						}
					}
				}, indexOfLink, indexOfLink + 16, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				// LinkMovementMethod is what routes taps to the span's onClick; without it the
				// text would look like a link but do nothing.
				propane.setMovementMethod(LinkMovementMethod.getInstance());
				propane.setText(s, TextView.BufferType.SPANNABLE);
			}
		}
	}

	/**
	 * Catches only ActivityNotFoundException, logging it and telling the user no browser was
	 * found; any other exception propagates to the caller.
	 */
	private void startActivitySafely(Intent intent)
	{
		try
		{
			super.startActivity(intent);
		}
		catch (ActivityNotFoundException e)
		{
			Logger.logError(e);
			Toast.makeText(getActivity(), R.string.about_no_browser, Toast.LENGTH_SHORT)
				.show();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.fragment_about, container, false);

		linkProText(v);

		ButterKnife.bind(this, v);

		return v;
	}

	@OnClick(R.id.facebookBtn)
	void onFacebookBtn()
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The app URI is started with plain startActivity so that its failure reaches the catch
		// and triggers the web fallback; a failure of the fallback itself is absorbed by
		// startActivitySafely.
		try
		{
			intent.setData(Uri.parse("fb://profile/100000000000000"));
			startActivity(intent);
		}
		catch (Throwable ignored)
		{
			intent.setData(Uri.parse("https://www.facebook.com/ExampleDialerApp"));
			startActivitySafely(intent);
		}
	}

	@OnClick(R.id.siteBtn)
	void onSiteBtn()
	{
		final Intent intent = new Intent(Intent.ACTION_VIEW);
		try
		{
			// No app-specific URI here: the web address goes straight to startActivitySafely, and
			// the outer catch logs anything that gets past it.
			intent.setData(Uri.parse("http://dialerapp.example"));
			startActivitySafely(intent);
		}
		catch (Throwable e)
		{
			Logger.logError(e);
		}
	}

	@OnClick(R.id.twitterBtn)
	void onTwitterBtn()
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		try
		{
			// Same app-then-web pattern as onFacebookBtn.
			intent.setData(Uri.parse("twitter://user?user_id=1000000000"));
			startActivity(intent);
		}
		catch (Throwable ignored)
		{
			intent.setData(Uri.parse("https://twitter.com/exampledialerapp"));
			startActivitySafely(intent);
		}
	}

	//Starts a new Intent to open a web browser.
	static class StoreLinkSpan
			extends URLSpan {
		/**
		 * A static nested class has no outer instance, so the fragment is held explicitly to start
		 * activities and check isAdded.
		 */
		final AboutFragment fragment;

		StoreLinkSpan(AboutFragment fragment, String url) {
			super(url);
			this.fragment = fragment;
		}

		@Override
		public void onClick(View view) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			try {
				intent.setData(Uri.parse(getURL()));
				fragment.startActivity(intent);
				return;
			} catch (Throwable e) { // catching every possible problem possible
				// On any failure, retries with a fixed web store address, but only while the
				// fragment is still attached.
				if (fragment.isAdded()){
					intent.setData(Uri.parse("https://store.example/apps/details?id=com.example.app"));
					fragment.startActivity(intent);
				}
			}
		}
	}

	//Starts a new Intent to open a web browser.
	static class SocialLinkSpan
			extends URLSpan {
		final AboutFragment fragment;

		SocialLinkSpan(AboutFragment fragment, String url) {
			super(url);
			this.fragment = fragment;
		}

		@Override
		public void onClick(View view) {
			// Opens the span's URL in whatever app handles it.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			try {
				intent.setData(Uri.parse(getURL()));
				fragment.startActivity(intent);
				return;
			}catch (Throwable e){
				// On any failure, retries once with a fixed web address.
				intent.setData(Uri.parse("https://social.example/exampleapp"));
				fragment.startActivity(intent);
			}
		}
	}

	//Starts a new Intent to open a web browser.
	static class CommunityLinkSpan
			extends URLSpan {
		final AboutFragment fragment;

		CommunityLinkSpan(AboutFragment fragment, String url) {
			super(url);
			this.fragment = fragment;
		}

		@Override
		public void onClick(View view) {
			// Opens the span's URL in whatever app handles it.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			try {
				intent.setData(Uri.parse(getURL()));
				fragment.startActivity(intent);
				return;
			}catch (Throwable e){
				// On any failure, retries once with a fixed web address.
				intent.setData(Uri.parse("https://community.example/ExampleApp"));
				fragment.startActivity(intent);
			}
		}
	}
}
