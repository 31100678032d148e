/*
 * Shows one phone contact passed in the intent extras and, when it is not yet known, looks it up
 * on a server. onCreate fills in the number and its geocoded region, then either shows the contact
 * at once or starts a LookupTask with this activity as the callback. The task reports back through
 * onResult or onLookupError. showContact merges a fetched Contact into the shared phoneContact,
 * fills the views and may save it through ContactStorage. The lookupDone flag and phoneContact
 * then decide what onBackClick hands back to the caller.
 */
package me.lannolix.base.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.google.i18n.phonenumbers.geocoding.PhoneNumberOfflineGeocoder;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.Locale;

import me.lannolix.client.R;
import me.lannolix.client.async.TaskCallback;
import me.lannolix.client.async.TaskRunner;
import me.lannolix.client.async.error.LookupException;
import me.lannolix.client.async.error.OverQuotaException;
import me.lannolix.client.db.ContactStorage;
import me.lannolix.client.model.PhoneContact;
import me.lannolix.client.model.dto.Contact;
import me.lannolix.client.model.dto.LookupRequest;
import me.lannolix.client.model.dto.LookupResponse;
import me.lannolix.client.settings.Settings;
import me.lannolix.client.task.ContactResolver;
import me.lannolix.client.task.LookupTask;

public class ContactInfoActivity extends Activity implements TaskCallback {
	private final PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
	private PhoneNumberOfflineGeocoder geocoder = PhoneNumberOfflineGeocoder.getInstance();
	TextView nameView;
	TextView addressView;
	EditText phoneNumberField;
	ProgressDialog progressDialog;
	ImageView photoView;
	TextView titleView;
	ImageView callButton;
	PhoneContact phoneContact;
	/**
	 * Set true as soon as onResult runs and set back to false only by a non-null lookup error;
	 * onBackClick reports an update only while this is true and the contact has a name.
	 */
	private boolean lookupDone = false;
	
	@Override
    public final void onResult(final Object object) {
    	// The callback object is cast without a check. A response with no contact but both URLs
    	// hands off to the background fetch; with no contact and a URL missing, it falls through
    	// to showContact(null), which shows the error state.
    	LookupResponse lookupResponse = (LookupResponse) object;
    	lookupDone = true;
    	try {
			// A failure to dismiss is swallowed so the result below is still shown.
			progressDialog.dismiss();
    	} catch (Exception e) {}

		Contact contact = lookupResponse.getContact();
		if (contact == null) {
			final String urlFrom = lookupResponse.getUrlFrom();
			final String urlTo = lookupResponse.getUrlTo();
			if (urlFrom != null && urlTo != null) {
				// The card is fetched in the background and shown when it arrives. After 7000 ms or
				// any failure, showContact(null) reports a lookup error.
				ContactResolver.fetch(urlFrom, urlTo).subscribe(fetched -> {
					lookupResponse.setContact(fetched);
					showContact(fetched);
				}, error -> showContact(null));
				return;
			}
		}
		
		showContact(contact);
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_info);
		nameView = (TextView) findViewById(R.id.contactName);
		phoneNumberField = (EditText) findViewById(R.id.contact_info_phone_number);
		addressView = (TextView) findViewById(R.id.contactAddress);
		photoView = (ImageView) findViewById(R.id.contactPhoto);
		titleView = (TextView) findViewById(R.id.contact_info_title);
		callButton = (ImageView) findViewById(R.id.make_the_call);
		try {
			// A missing extras bundle throws here, and the outer catch then skips the rest of the
			// setup.
			phoneContact = (PhoneContact) getIntent().getExtras().getSerializable("CONTACT_PHONECONTACT");
			phoneNumberField.getText().clear();
			// The watcher is attached before the number is appended, so the appended digits are
			// formatted like typed input.
			phoneNumberField.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
			phoneNumberField.getText().append(phoneContact.getContact().getPhone());
			
			try {
				final Phonenumber.PhoneNumber phoneNumber = phoneUtil.parse(
						phoneContact.getContact().getPhone(),
						Settings.getInstance().getRegionCode()
					);
				final String region = geocoder.getDescriptionForNumber(
						phoneNumber,
						Locale.getDefault()
					);
				// The number's region goes here first. showContact replaces it only when it has
				// an address or email to show. If parsing fails, the field is left empty.
				addressView.setText(region);
			} catch (Exception ex) {
				addressView.setText("");
			}
			
			// Falls back to the object returned by onRetainNonConfigurationInstance, which
			// survives a configuration change.
			if (phoneContact == null)
				phoneContact = (PhoneContact) getLastNonConfigurationInstance();
			
			// Id 0 with no name marks a contact not yet known, so a server lookup runs; any other
			// contact is shown as it is.
			if (phoneContact.getContactId() == 0 && phoneContact.getContact().getName() == null) {
				int src;
				// Maps CALL_DIRECTION to the request's source code: 2 stays 2, 1 and 3 become 1,
				// anything else becomes 0. A missing extra defaults to 1 and so yields 1.
				switch (getIntent().getExtras().getInt("CALL_DIRECTION", 1)) {
					case 2:
						src = 2;
					break;
					case 1:
					case 3:
						src = 1;
					break;
					default:
						src = 0;
				}
				
				ImageLoader.getInstance().a(photoView, ImageOptions.contactPhoto);
				
				// Bundle.getInt returns 0 when CALL_SOURCE is absent.
				final int
					callSource = getIntent().getExtras().getInt("CALL_SOURCE");
				LookupRequest lookup = new LookupRequest(
						Settings.getInstance().getSubscription().getId(),
						phoneContact.getContact().getPhone(),
						callSource,
						src
					);
				TaskRunner.execute(
							new LookupTask(ContactInfoActivity.this, lookup),
							new String[0]
						);
			} else {
				showContact(phoneContact.getContact());
			}
		} catch (Exception e) { }
		
		callButton.setOnClickListener(new CallButtonListener(this));
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public Object onRetainNonConfigurationInstance() {
		return phoneContact;
	}
	
	/**
	 * The caller always gets RESULT_OK with this activity's own intent. CONTACT_UPDATED is true
	 * only after a lookup produced a named contact, and only then is the updated
	 * CONTACT_PHONECONTACT attached.
	 */
	public void onBackClick(View v) {
		if (lookupDone && phoneContact.getContact().getName() != null) {
			getIntent().putExtra("CONTACT_UPDATED", true);
			getIntent().putExtra("CONTACT_PHONECONTACT", phoneContact);
		}
		else
			getIntent().putExtra("CONTACT_UPDATED", false);
		setResult(Activity.RESULT_OK, getIntent());
		finish();
	}
	
	@Override
	public void onBackPressed() {
		onBackClick(null);
	}

	/**
	 * A null contact goes to onLookupError with no cause, so only the not-found text shows and no
	 * notice appears.
	 */
	private void showContact(Contact name) {
		if (name == null)
			onLookupError((Throwable) null);
		else {
			// When a different Contact object arrives, it takes the known phone number and
			// replaces the stored contact, so every later read of phoneContact sees the new data.
			if (name != phoneContact.getContact()) {
				name.setPhone(phoneContact.getContact().getPhone());
				phoneContact.setContact(name);
			}
			nameView.setText(phoneContact.getContact().getName());
			StringBuffer sb = new StringBuffer();
			
			// Address and email are joined, with the email on its own line: address A and email E
			// give "A\nEmail: E". When both are null, the region text from onCreate stays.
			if (phoneContact.getContact().getAddress() != null)
				sb.append(name.getAddress());
			if (phoneContact.getContact().getEmail() != null)
				sb.append(String.format("\nEmail: %s", name.getEmail()));
			if (sb.length() > 0) {
				addressView.setText(sb);
				addressView.setVisibility(View.VISIBLE);
			}
			
			final View loadingProgress = findViewById(R.id.loading_progress_bar);
			// A local photo URI wins, and the finally block hides the spinner even if the bitmap
			// fails to load. Next comes the picture URL, where ProgressHidingListener hides the
			// spinner. Otherwise the spinner is hidden at once.
			if (phoneContact.getPhotoUri() != null)
				try {
					photoView.setImageBitmap(MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse(phoneContact.getPhotoUri())));
				} catch (Exception e) {
				} finally {
					loadingProgress.setVisibility(View.GONE);
				}
			else if (phoneContact.getContact().getPicUrl() != null) {
				ImageLoader.getInstance().displayImage(
						phoneContact.getContact().getPicUrl(),
						photoView,
						ImageOptions.contactPhoto,
						new ProgressHidingListener(loadingProgress)
					);
			} else {
				ImageLoader.getInstance().a(photoView, ImageOptions.contactPhoto);
				loadingProgress.setVisibility(View.GONE);
			}
			
			if (phoneContact.getContact().getTitle() != null) {
				titleView.setText(phoneContact.getContact().getTitle());
				titleView.setVisibility(View.VISIBLE);
			}

			// Passing false means the contact is stored only when the saveResults setting is on.
			saveContact(false);
		}
	}
	
	/**
	 * Only contacts with id 0 are stored. Whatever ContactStorage.save returns replaces the stored
	 * contact, so that value is what onBackClick passes back.
	 */
	private void saveContact(boolean unConditional) {
		if (phoneContact.getContactId() == 0) {
			if (unConditional || Settings.getInstance().getBoolean("saveResults")) {
				new ContactStorage(this);
				phoneContact.setContact(
						ContactStorage.save(phoneContact.getContact())
					);
			}
		}
	}
	
	@Override
    public final void onLookupError(final Throwable error) {
		if (progressDialog != null)
			progressDialog.dismiss();
		nameView.setText("not found :(");
		
		findViewById(R.id.loading_progress_bar).setVisibility(View.GONE);
		
		// Rethrowing lets the catch clauses choose the message by type. OverQuotaException opens a
		// dialog; LookupException and any other error show a Crouton alert with different text.
		if (error != null) {
			lookupDone = false;
			try {
				throw error;
			} catch (OverQuotaException error0) {
				View v = getLayoutInflater().inflate(R.layout.over_quota_purchase_dialog, null);
				new AlertDialog.Builder(this)
				.setView(v)
				.setNegativeButton("ok. I'll wait", new OverQuotaDialogListener(this))
				.show();
			} catch (LookupException error0) {
				Crouton notice = Crouton.makeText(this, "error occured during lookup request. please try a bit later", Style.ALERT);
				notice.show();
			} catch (Throwable error0) {
				Crouton notice = Crouton.makeText(this, "error occured. please try again", Style.ALERT);
				notice.show();
			}
		}
	}
}
