/*
 * Displays a profile contact and keeps a JSON copy of it in SessionManager preferences under
 * "userContactDetails". onCreate shows the cached copy when there is one; otherwise it starts
 * FetchProfileContactDetailsTask with this activity as its ResultCallback. onSuccess caches the
 * returned contact and redraws the views. The sync menu item fetches again, or first opens
 * SocialRegistrationActivity with request code 1 when SessionManager reports social setup
 * incomplete. onActivityResult fetches again when that screen returns result code 0.
 */
package me.lannolix.client.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import me.lannolix.base.ui.SocialRegistrationActivity;
import me.lannolix.client.async.ResultCallback;
import me.lannolix.client.async.TaskExecutor;
import me.lannolix.client.helpers.LinkifyConfig;
import me.lannolix.client.helpers.SessionManager;
import me.lannolix.client.helpers.ViewPaddingUtil;
import me.lannolix.client.model.dto.Contact;
import me.lannolix.client.model.dto.LookupResponse;
import me.lannolix.client.task.FetchProfileContactDetailsTask;
import me.lannolix.free.R;

public class UserContactInfoActivity extends BaseActivity implements ResultCallback<LookupResponse> {

	@BindView(R.id.toolbar)
	Toolbar toolbar;
	@BindView(R.id.name)
	TextView contactName;
	@BindView(R.id.title)
	TextView title;
	@BindView(R.id.phone)
	TextView phoneNumber;
	@BindView(R.id.row_email)
	View emailRow;
	@BindView(R.id.email)
	TextView contactEmail;
	@BindView(R.id.row_address)
	View addressRow;
	@BindView(R.id.address)
	TextView contactAddress;
	@BindView(R.id.photo_background)
	ImageView photoBackground;
	@BindView(R.id.photo_background_mask)
	View photoBackgroundMask;
	@BindView(R.id.photo)
	ImageView photo;

	/**
	 * Stays null until a cached or fetched contact arrives.
	 */
	private Contact contact = null;

	/**
	 * When there is no contact, it only stores an empty Contact and returns without touching the
	 * views. Address and email rows are shown or hidden by whether their text is empty.
	 */
	private void updateViews() {
		if(this.contact == null) {
			this.contact = new Contact();
			return;
		}

		this.contactName.setText(contact.getName());
		this.phoneNumber.setText(contact.getPhone());

		boolean hasEmail = !TextUtils.isEmpty(contact.getEmail());
		boolean hasAddress = !TextUtils.isEmpty(contact.getAddress());
		boolean hasJob = !TextUtils.isEmpty(contact.getTitle());

		if (hasAddress) {
			addressRow.setVisibility(View.VISIBLE);
			contactAddress.setText(contact.getAddress());
			contactAddress.setLinksClickable(true);
			// Matched address text becomes a link with the "geo:0,0?q=" prefix, a map search
			// query; the pattern and transform filter come from LinkifyConfig.
			Linkify.addLinks(contactAddress, LinkifyConfig.anyPattern, "geo:0,0?q=", null,
					LinkifyConfig.transformFilter);
		} else {
			addressRow.setVisibility(View.GONE);
		}

		if (hasEmail) {
			emailRow.setVisibility(View.VISIBLE);
			contactEmail.setText(contact.getEmail());
			Linkify.addLinks(contactEmail, Linkify.EMAIL_ADDRESSES);
		} else {
			emailRow.setVisibility(View.GONE);
		}

		// Only the shown case is handled; with no title, the title keeps the visibility the layout
		// or an earlier call gave it.
		if (hasJob) {
			title.setVisibility(View.VISIBLE);
			title.setText(contact.getTitle());
		}

		if (!TextUtils.isEmpty(this.contact.getPicUrl()))
		{
			// Appends the subscription id and the view's pixel size: picUrl "P", id 7 and a
			// 120x120 view give "P7/120/120". Before the first layout pass getWidth and getHeight
			// return 0, so a call from onCreate puts "0/0" here.
			String picURL = this.contact.getPicUrl() + SessionManager.getInstance().getSubscription().getId() + "/" + photo.getWidth() + "/" + photo.getHeight();
			ImageLoader.getInstance().displayImage(picURL, photo, ImageLoadingOptions.DISPLAY_OPTIONS);

			photoBackgroundMask.setVisibility(View.VISIBLE);
			// The background loads the plain picUrl, with no size and no options passed.
			ImageLoader.getInstance().displayImage(this.contact.getPicUrl(), photoBackground);
		}
	}

	@Override
	public void onError(Throwable e) {
		// A null error shows no toast, so a null result passed on by onSuccess produces no visible
		// message.
		if(e != null) {
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}

	protected void syncProfile() {
		SessionManager sm = SessionManager.getInstance();

		if (!sm.isSocialCompleted()) {
			Intent intent = new Intent(this, SocialRegistrationActivity.class);

			// Scene-transition options are passed only above ICE_CREAM_SANDWICH_MR1; request code
			// 1 is the one onActivityResult matches.
			if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
				Bundle options = androidx.core.app.ActivityOptionsCompat.makeSceneTransitionAnimation(this).toBundle();
				super.startActivityForResult(intent, 1, options);
			} else {
				super.startActivityForResult(intent, 1);
			}

		} else {
			TaskExecutor.executeOnPool(new FetchProfileContactDetailsTask(this), new String[0]);
		}
	}

	@Override
	public void onSuccess(LookupResponse result) {

		if(result == null) {
			onError(null);
		} else {

			this.contact = result.getContact();
			if(this.contact != null) {
				// The contact is cached before the views are redrawn, so the next onCreate shows
				// it without a fetch. A null contact leaves both the cache and the views
				// unchanged.
				SessionManager.getInstance().setPrefString("userContactDetails", new Gson().toJson(contact));
				updateViews();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 1:
				// Result code 0 starts a fetch, 1 shows the contact error, and any other code does
				// nothing.
				if (resultCode == 0) {
					TaskExecutor.executeOnPool(new FetchProfileContactDetailsTask(this), new String[0]);
				} else if (resultCode == 1) {
					Toast.makeText(this, R.string.contact_info_error, Toast.LENGTH_LONG).show();
				}
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_info);
		// Must follow setContentView so that the required views exist; the toolbar field is used
		// on the next line.
		ButterKnife.bind(this);
		setSupportActionBar(this.toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			try {
				// Pads the toolbar's top by the status bar height; any failure is ignored and the
				// toolbar keeps its padding.
				ViewPaddingUtil.setPadding(toolbar, 0, ViewPaddingUtil.getStatusBarHeight(this), 0, 0);
			} catch (Exception ignored) {
			}
		}

		// The field starts null on a new instance, so the cached JSON is tried before any fetch.
		if(this.contact == null) {
			String rawContactDetails = SessionManager.getInstance().getPrefString("userContactDetails");
			if(!TextUtils.isEmpty(rawContactDetails)) {
				this.contact = Contact.fromJson(rawContactDetails);
			}
		}

		if(this.contact == null) {
			TaskExecutor.executeOnPool(new FetchProfileContactDetailsTask(this), new String[0]);
		} else {
			updateViews();
		}

		findViewById(R.id.sms).setVisibility(View.GONE);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.user_profile, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_sync:
				syncProfile();
				return true;
			case android.R.id.home:
				// supportFinishAfterTransition plays any shared-element return transition before
				// finishing; returning false for other items leaves them to default handling.
				supportFinishAfterTransition();
				return true;
			default:
				return false;
		}
	}
}
