/*
 * Shows a caller-information popup for incoming calls from numbers not in the device contacts and
 * fills it from a background lookup. onReceive reads the phone state from the broadcast extras. On
 * ringing, it inflates the popup as a top-aligned Toast with the number and an offline-geocoded
 * location, then starts a LookupTask that reports to onSuccess or onError, which fill in or blank
 * the same view. The static lastState, pendingLookup, popupTimer and shownToast outlive a single
 * receiver instance, so a later off-hook or idle broadcast can dismiss the popup or retry a lookup
 * deferred for lack of network.
 */
package me.lannolix.client.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.google.i18n.phonenumbers.geocoding.PhoneNumberOfflineGeocoder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import me.lannolix.base.ui.ProgressLoadingListener;
import me.lannolix.base.ui.UiHelper;
import me.lannolix.client.CallerLookupTask;
import me.lannolix.client.lookup.LookupTask;
import me.lannolix.client.model.dto.Contact;
import me.lannolix.client.model.dto.LookupResponse;
import me.lannolix.client.res.Ids;
import me.lannolix.client.res.Layouts;
import me.lannolix.client.settings.AppSettings;
import me.lannolix.client.storage.ContactStore;
import me.lannolix.client.task.ContactResolver;
import me.lannolix.client.task.LookupCallback;
import me.lannolix.client.task.TaskExecutor;
import me.lannolix.util.log.Logger;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public abstract class AbstractCallReceiver
        extends BroadcastReceiver
        implements LookupCallback {
	protected Context context;
	protected CallerLookupTask lookupTask;
	protected static CountDownTimer popupTimer;
	/**
	 * Only RINGING or null is ever stored: RINGING after a ringing broadcast, null once the popup
	 * is dismissed.
	 */
	protected static String lastState;
	/**
	 * Set when a lookup ran while no network was available, so that the idle broadcast repeats it.
	 */
	protected static boolean pendingLookup = false;
	private AppSettings settings = AppSettings.getInstance();
	protected Toast popupToast;
	private static Toast shownToast;
	private final PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();


	/**
	 * Expects a LookupResponse, and any other result type fails the cast. If the contact is still
	 * null and no fetch URLs are present, it falls to onError(null). Results that arrive while
	 * popupToast is null are dropped, including the save to ContactStore.
	 */
	@Override
	public final void onSuccess(Object result) {
		LookupResponse lookupResponse = (LookupResponse)result;
		Contact contact = lookupResponse.getContact();
		if (contact == null) {
			String opUrlFrom = lookupResponse.getUrlFrom();
			String opUrlTo = lookupResponse.getUrlTo();
			if(opUrlFrom != null && opUrlTo != null){
				// fetch the contact from the returned URLs in the background, waiting at most 10
				// seconds. The fetched contact is shown through onSuccess again; a timeout or fetch
				// failure ends in onError(null).
				ContactResolver.resolve(opUrlFrom, opUrlTo).timeout(10000, TimeUnit.MILLISECONDS)
						.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
						.subscribe(fetched -> {
							lookupResponse.setContact(fetched);
							onSuccess(lookupResponse);
						}, error -> onError(null));
				return;
			}
		}
		if (contact == null){
			onError(null);
		}
		else if (this.popupToast != null) {
			EditText nameText = (EditText)this.popupToast.getView().findViewById(Ids.contactName);
			TextView phoneText = (TextView)this.popupToast.getView().findViewById(Ids.contactPhone);
			TextView addressText = (TextView)this.popupToast.getView().findViewById(Ids.contactAddress);
			ImageView photoView = (ImageView)this.popupToast.getView().findViewById(Ids.contactPhoto);
			String name = contact.getName();

			// With a name known, the number typed into the name field moves to the phone field,
			// and phoneWatcher is removed before the name is written so it does not act on the
			// name text.
			if (name != null) {
				phoneText.setText(nameText.getText());
				this.popupToast.getView().findViewById(Ids.popup_phone_layout).setVisibility(View.VISIBLE);
				nameText.removeTextChangedListener(UiHelper.phoneWatcher);
				nameText.setText(contact.getName());
			}
			String title = contact.getTitle();
			if (title != null) {
				((TextView)this.popupToast.getView().findViewById(Ids.contactTitle)).setText(contact.getTitle());
				this.popupToast.getView().findViewById(Ids.contactTitleLayout).setVisibility(View.VISIBLE);
			}
			String address = contact.getAddress();
			if (address != null) {
				addressText.setText(contact.getAddress());
				this.popupToast.getView().findViewById(Ids.popup_address_layout).setVisibility(View.VISIBLE);
			}
			View progressView = this.popupToast.getView().findViewById(Ids.loading_progress_bar);
			String picUrl = contact.getPicUrl();
			if (picUrl != null) {
				ImageLoader.getInstance().displayImage(contact.getPicUrl(), photoView, new ProgressLoadingListener(progressView));
			} else {
				// With no picture, the progress bar is hidden and the default photo stays.
				progressView.setVisibility(View.GONE);
			}
			// Saving uses the context stored by the last onReceive.
			if (AppSettings.getInstance().getBoolean("saveResults")) {

				ContactStore contactStore = new ContactStore(this.context);
				contactStore.save(contact);
			}
		}
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		Phonenumber.PhoneNumber phoneNumber = null;
		this.context = context;
		Bundle bundle = intent.getExtras();

		if (bundle == null){
			return;
		}
		Logger.debug(bundle.toString());
		String str = bundle.getString("state");
		Logger.debug("State: " + str);
		// a lookup starts when the phone rings
		if (str.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_RINGING)){
			Logger.info("Lookup start...");
			String number = bundle.getString("incoming_number");
			// Numbers shorter than four characters and numbers already in the device contacts get
			// no popup and no lookup, though lastState still becomes RINGING.
			if ((number != null) && (number.length() >= 4) && (!hasContact(context, number))) {
				try {
					// A parse failure leaves phoneNumber null, which only skips the location line
					// in the popup.
					phoneNumber = this.phoneNumberUtil.parse(number, this.settings.getRegionCode());
				}
				catch (Exception e) {}
				// A length of 0 makes showContactPopup use a 60000 ms popup.
				showContactPopup(number, phoneNumber, 0);

				lookup(number);
				// The lookup starts either way; without network, the flag makes the idle branch
				// show a popup and look up again after the call.
				if (this.settings.isNetworkAvailable()) {
					pendingLookup = false;
				}
				else {
					pendingLookup = true;
					Logger.info("No network will look for after ending...");
				}
			}
			lastState = TelephonyManager.EXTRA_STATE_RINGING;
			Logger.info("Lookup end...");
		}
		else if (str.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_OFFHOOK)){
			// Only a call that rang here is handled; cancel(false) marks a running lookup
			// cancelled without interrupting its thread.
			if ((lastState != null) && (lastState.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_RINGING))) {
				dismissPopup();
				if ((this.lookupTask != null) && (this.lookupTask.getStatus() == AsyncTask.Status.RUNNING)) {
					this.lookupTask.cancel(false);
				}
			}
		}
		else if (str.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_IDLE)) {
			if ((lastState != null) && (lastState.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_RINGING))) {
				dismissPopup();
			}
			if (pendingLookup) {
				// The number is read from the idle broadcast's own extras; if it is missing or
				// shorter than four characters, pendingLookup stays true for the next idle
				// broadcast.
				String pendingNumber = bundle.getString("incoming_number");
				if ((pendingNumber != null) && (pendingNumber.length() >= 4)) {
					// After the call the popup lasts 7000 ms and shows no geocoded location,
					// because no parsed number is passed.
					showContactPopup(pendingNumber, null, 7000);
					lookup(pendingNumber);
					pendingLookup = false;
				}
			}
		}
	}

	@Override
	public final void onError(Throwable error) {
		if (this.popupToast != null) {
			this.popupToast.getView().findViewById(Ids.contactPhone).setVisibility(View.GONE);
			this.popupToast.getView().findViewById(Ids.contactPhoto).setVisibility(View.GONE);
			this.popupToast.getView().findViewById(Ids.loading_progress_bar).setVisibility(View.GONE);
			this.popupToast.getView().findViewById(Ids.noContactPhoto).setVisibility(View.VISIBLE);
			if (error != null) {
				Toast.makeText(this.context, "Error occured : " + error.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Returns true when the PhoneLookup query for the number yields at least one row; a null
	 * cursor counts as not found.
	 */
	private static boolean hasContact(Context context, String number) {
		Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
		String[] projection = { "_id", "number", "display_name" };

		Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
		if (cursor != null) {
			try {
				boolean found = cursor.moveToFirst();
				if (found) {
					return true;
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}

			}
		}
		return false;
	}

	private void lookup(String number) {
		// The receiver itself is the callback, so results come back to onSuccess or onError.
		TaskExecutor.execute(new LookupTask(this), new String[] { number });
	}

	private void dismissPopup() {
		// Clearing lastState makes a later off-hook or idle broadcast skip dismissal until the
		// phone rings again.
		lastState = null;
		// shownToast is cancelled only when a timer exists; showToast always sets both together.
		if (popupTimer != null) {
			popupTimer.cancel();
			if (shownToast != null) {
				shownToast.cancel();
			}
		}
	}

	private void showContactPopup(String number, Phonenumber.PhoneNumber phoneNumber, int popupLength) {
		LayoutInflater inflater = LayoutInflater.from(this.context);
		View popupView = inflater.inflate(Layouts.on_call_contact_popup, null);
		// Any non-positive length falls back to 60000 ms.
		if(popupLength > 0) {
			showToast(popupView, popupLength);
		}else{
			showToast(popupView,60000);}

		EditText nameText = (EditText)popupView.findViewById(Ids.contactName);
		// Clearing first and adding the watcher before appending lets phoneWatcher see the number
		// as it is inserted.
		nameText.getText().clear();
		nameText.addTextChangedListener(UiHelper.phoneWatcher);
		nameText.getText().append(number);

		ImageLoader.getInstance().a((ImageView)popupView.findViewById(Ids.contactPhoto), UiHelper.defaultContactPhoto);

		if (phoneNumber != null) {
			String location = PhoneNumberOfflineGeocoder.getInstance().getDescriptionForNumber(phoneNumber, Locale.getDefault());

			// Descriptions of two characters or fewer, including an empty one, are not shown.
			if ((location != null) && (location.length() > 2)) {
				((TextView)popupView.findViewById(Ids.contactAddress)).setText(location);
			}
		}
	}

	//show a Toast duration should be in milli - seconds.
	private void showToast(final View popupView, final int length) {
		popupToast = new Toast(context);
		popupToast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
		popupToast.setDuration(Toast.LENGTH_LONG);
		popupToast.setView(popupView);
		popupToast.show();
		// Kept in a static field so that dismissPopup on a later receiver instance can cancel this
		// popup.
		shownToast = popupToast;
		// The timer runs for length milliseconds, independent of the Toast's own LENGTH_LONG
		// duration.
		popupTimer = new PopupCountDownTimer(this, length).start();
	}
}
