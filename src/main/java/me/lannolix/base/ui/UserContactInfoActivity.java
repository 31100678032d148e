/*
 * Shows the user's own contact card on the contact_info layout, with the call button hidden and a
 * synchronize button shown. The card comes from the JSON cached under the userContactDetails
 * setting. If that does not parse, a UserContactTask fetches the card, and onResult caches the new
 * JSON and shows it. ensureRegistered either runs that task or, for an unregistered user, opens
 * SocialRegistrationActivity with request code 1, and onActivityResult handles its result.
 */
package me.lannolix.base.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import me.lannolix.client.R;
import me.lannolix.client.async.TaskCallback;
import me.lannolix.client.async.TaskRunner;
import me.lannolix.client.model.dto.Contact;
import me.lannolix.client.model.dto.LookupResponse;
import me.lannolix.client.settings.Settings;
import me.lannolix.client.task.UserContactTask;
import me.lannolix.util.log.Logger;

public class UserContactInfoActivity extends ActionBarActivity implements TaskCallback {
	private Gson gson = new Gson();
	private Contact contact = null;
	TextView nameView;
	TextView phoneView;
	TextView addressView;
	ImageView photoView;
	TextView titleView;
	View generalInfoView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_info);
		a_3.b().a(true);
		nameView = (TextView) findViewById(R.id.contactName);
		phoneView = (TextView) findViewById(R.id.contact_info_phone_number);
		addressView = (TextView) findViewById(R.id.contactAddress);
		photoView = (ImageView) findViewById(R.id.contactPhoto);
		titleView = (TextView) findViewById(R.id.contact_info_title);
		generalInfoView = findViewById(R.id.generalInfo);
		findViewById(R.id.make_the_call).setVisibility(View.GONE);
		final View synch = findViewById(R.id.synchronize);
		synch.setOnClickListener(new SynchronizeClickListener(this));
		synch.setVisibility(View.VISIBLE);
		// The field starts null in each new instance, so this branch reads the cached JSON.
		if (contact == null) {
			String contactJson = Settings.getInstance().getString("userContactDetails");
			contact = parseContact(contactJson);
			if (contact == null) {
				TaskRunner.execute(
						new UserContactTask(UserContactInfoActivity.this),
						new String[0]
					);
				ImageLoader.getInstance().a(photoView, ImageOptions.contactPhoto);
			}
			else
				showContact(contact);
		}
		else
			showContact(contact);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is the registration screen. Result 0 fetches the card again, 1 shows an
		// error toast, and any other code does nothing.
		if (requestCode == 1) {
		     if (resultCode == 0) {
		         TaskRunner.execute(new UserContactTask(this), new String[0]);
		     } else if (resultCode == 1) { 
		    	 Toast.makeText(this, "Error", Toast.LENGTH_LONG).show();
		     }
		}
	}
	
	protected final void ensureRegistered() {
		boolean registered = Settings.getInstance().isRegistered();
		if (registered) {
			TaskRunner.execute(
					new UserContactTask(UserContactInfoActivity.this),
					new String[0]
				);
		} else {
			Intent intent = new Intent(this, SocialRegistrationActivity.class);
			startActivityForResult(intent, 1);
		}
	}

	@Override
    public final void onResult(final Object object) {
    	// A null response counts as an error with no cause, which only hides the spinner. A
    	// response without a contact is ignored, and nothing is cached.
    	final LookupResponse lookupResponse = (LookupResponse) object; 
        if (lookupResponse == null)
        	onLookupError((Throwable) null);
        else {
        	final Contact contact = lookupResponse.getContact();
        	if (contact == null) {
                return;
            }
            // This cached JSON is what parseContact reads on the next onCreate, so the card can
            // show without a fetch.
            Settings.getInstance().putString("userContactDetails", gson.toJson(contact));
            showContact(contact);
        }
    }
	
	/**
	 * Returns null for a null string, or for JSON that Gson can't parse after logging it; in both
	 * cases onCreate then fetches from the server.
	 */
	private Contact parseContact(String contactJson) {
        if (contactJson != null) {
        	try {
    			return (Contact) gson.fromJson(contactJson, Contact.class);
    		} catch (Exception e) {
    			Log.e("CallerInfo", Logger.getPrefix() + "userContactDetails json prsing error ", e);
    		}
        }
        return null;
    }

	@Override
	public final void onLookupError(final Throwable error) {
		// When the error has a cause, its message replaces the address text.
		findViewById(R.id.loading_progress_bar).setVisibility(View.GONE);
    	if (error != null)
    		addressView.setText(error.getMessage());
	}
	
	private void showContact(Contact contact) {
		if (contact == null) {
			// A null contact leaves an empty Contact in the field and leaves the views unchanged.
			this.contact = new Contact();
		} else {
			this.contact = contact;
			nameView.setText(this.contact.getName());
			phoneView.setText(this.contact.getPhone());
			
			StringBuffer sb = new StringBuffer();
			if (this.contact.getAddress() != null)
				sb.append(contact.getAddress());
			if (this.contact.getEmail() != null)
				sb.append(String.format("\nEmail: %s", contact.getEmail()));
			// The address field changes and becomes visible only when an address or an email
			// exists.
			if (sb.length() > 0) {
				addressView.setText(sb);
				addressView.setVisibility(View.VISIBLE);
			}
			
			final View loadingProgress = findViewById(R.id.loading_progress_bar);
			if (this.contact.getPicUrl() != null)
				ImageLoader.getInstance().displayImage(
						this.contact.getPicUrl(),
						photoView,
						ImageOptions.contactPhoto,
						new ProgressHidingListener(loadingProgress)
					);
			else {
				ImageLoader.getInstance().a(photoView, ImageOptions.contactPhoto);
				loadingProgress.setVisibility(View.GONE);
			}
			
			// The title text is set, but this method never changes the view's visibility.
			if (this.contact.getTitle() != null)
				titleView.setText(this.contact.getTitle());
		}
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
		return true;
	}
}
