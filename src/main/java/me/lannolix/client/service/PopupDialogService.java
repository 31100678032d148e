/*
 * Shows an overlay window with caller details during an incoming call and fills it in as lookup
 * results arrive. Each start command injects dependencies and shows the popup at most once per
 * instance. The onContact and onError overrides update the bound views, and stopWork removes the
 * window. The dismissed and overlayShown flags stop the window from being added or removed twice,
 * and view updates are skipped whenever overlays are not allowed.
 */
package me.lannolix.client.service;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.common.base.Strings;
import com.google.i18n.phonenumbers.geocoding.PhoneNumberOfflineGeocoder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import me.lannolix.client.LannoLixBaseApp;
import me.lannolix.client.helpers.CallerInfoPrefs;
import me.lannolix.client.helpers.Logger;
import me.lannolix.client.helpers.SessionManager;
import me.lannolix.client.model.dto.Contact;
import me.lannolix.client.contacts.ContactLookup;
import me.lannolix.client.ui.ImageLoadingOptions;
import me.lannolix.free.R;

public class PopupDialogService extends IncomingCallService {
    private View overlayView;
    private final Handler stopHandler = new Handler();
    private boolean dismissed;
    private boolean overlayShown;

    @SuppressLint("NewApi")
    private boolean canShowOverlay() {
        // Needs the caller-info preference and, from API 23 on, the user-granted draw-over-apps
        // permission; older versions have no such runtime check.
        return CallerInfoPrefs.isCallerInfoEnabled(this) &&
                (Build.VERSION.SDK_INT < 23 || (Settings.canDrawOverlays(this)));
    }

    public static int dpToPx(int dp) {
        // Uses the system display density: 70 dp at density 2.75 gives 192.5, which truncates to
        // 192 px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    private long getPopupDurationMillis() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // A missing key, or a value that matches none of the four options, falls back to 30 s; the
        // "forever" option is capped at 120 s.
        if (preferences.contains(getString(R.string.pref_incoming_call_popup_duration_key))) {
            String res = preferences.getString(getString(R.string.pref_incoming_call_popup_duration_key), getString(R.string.pref_incoming_call_popup_default_value));
            if(getString(R.string.pref_incoming_call_popup_5_seconds).equals(res)) {
                return TimeUnit.SECONDS.toMillis(5);
            }
            if(getString(R.string.pref_incoming_call_popup_10_seconds).equals(res)) {
                return TimeUnit.SECONDS.toMillis(10);
            }
            if(getString(R.string.pref_incoming_call_popup_30_seconds).equals(res)) {
                return TimeUnit.SECONDS.toMillis(30);
            }
            if(getString(R.string.pref_incoming_call_popup_forever).equals(res)) {
                return TimeUnit.SECONDS.toMillis(120);
            }
        }
        return TimeUnit.SECONDS.toMillis(30);
    }

    @BindView(R.id.fakeActionBar)
    View fakeActionBar;

    @BindView(R.id.contactName)
    TextView contactName;

    @BindView(R.id.contactPhone)
    TextView phoneNumber;

    @BindView(R.id.contactAddress)
    TextView address;

    @BindView(R.id.contactTitle)
    TextView additionalInfo;

    @BindView(R.id.contactPhoto)
    ImageView photo;

    @BindView(R.id.loading_progress_bar)
    View progress;

    @BindView(R.id.contactPhoneAddress)
    View phoneAddress;

    private int getTopMargin() {
        // The int from getPopupDuration is used unchanged as the overlay's top margin in pixels.
        return SessionManager.getInstance().getPopupDuration();
    }

    private void showPopup() {
        if (!canShowOverlay() || overlayShown)
            return;
        // Set before any window work, so a second start command on the same instance returns early
        // instead of adding another overlay.
        overlayShown = true;
        stopTask = StopTask.create(this);

        // Not focusable and not touchable, so the overlay never takes input and touches go to the
        // windows beneath. It spans the full width, sits at the top and also shows over the lock
        // screen.
        final WindowManager.LayoutParams paramsF = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED,
                PixelFormat.TRANSLUCENT);
        paramsF.gravity = Gravity.TOP;

        LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        overlayView = inflater.inflate(R.layout.dialog_on_call_contact, null);

        // Must come after inflation and before any bound field is used below.
        ButterKnife.bind(this, overlayView);

        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) fakeActionBar.getLayoutParams();
        layoutParams.setMargins(0, getTopMargin(), 0, 0);
        fakeActionBar.setLayoutParams(layoutParams);

        // The name slot first shows the resolved caller text; onContact later moves this text down
        // into the phone line.
        contactName.setText(phoneNumberHelper.resolveName(callReceiverSharedContext.callerName));
        phoneNumber.setText(R.string.contact_info_searching);
        // The offline geocoder returns a region description for the parsed number, or an empty
        // string when it has none, in which case the address line is hidden.
        if (callReceiverSharedContext.callerInfo != null) {
            String addrStr = PhoneNumberOfflineGeocoder.getInstance().getDescriptionForNumber(callReceiverSharedContext.callerInfo, Locale.getDefault());
            if (!Strings.isNullOrEmpty(addrStr)) {
                Logger.logDebug(addrStr);
                address.setText(addrStr);
            } else {
                address.setVisibility(View.GONE);
            }
        }

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        wm.addView(overlayView, paramsF);

        Logger.logDebug("starting self destructor");
        // close the popup after the configured duration
        stopHandler.postDelayed(stopTask, getPopupDurationMillis());
    }

    @Override
    public void stopWork() {
        // Lets stopWork run only once, so a later call, for example from onDestroy after an
        // earlier stop, does nothing.
        if (dismissed) return;
        dismissed = true;
        if (canShowOverlay()) {
            // Any exception from removeView, for example when no overlay was added, is ignored so
            // the rest of the stop still runs.
            try {
                ((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(overlayView);
            } catch (Exception ignore) {
            }
        }
        final Contact c = callReceiverSharedContext.getContact();
        // finishCall runs only when the lookup produced a contact with a name; otherwise the
        // shared context is left unchanged.
        if (c == null || Strings.isNullOrEmpty(c.getName())) {
            return;
        }
        callReceiverSharedContext.finishCall();
    }

    @Override
    public void onContact(Contact c) {
        super.onContact(c);
        if (!canShowOverlay()) return;
        if (!Strings.isNullOrEmpty(c.getName())) {
            // The resolved caller text moves down into the phone line so the name slot can hold
            // the looked-up name; when there is no name, the phone line is hidden.
            phoneNumber.setText(contactName.getText());
            phoneNumber.setVisibility(View.VISIBLE);
            contactName.setText(c.getName());
        } else {
            phoneNumber.setVisibility(View.GONE);
        }
        if (!Strings.isNullOrEmpty(c.getAddress())) {
            address.setText(c.getAddress());
            address.setVisibility(View.VISIBLE);
        }
        if (c.getTitle() != null) {
            additionalInfo.setVisibility(View.VISIBLE);
            additionalInfo.setText(c.getTitle());
            overlayView.findViewById(R.id.phoneTitleSeparator).setVisibility(View.VISIBLE);
        }
        if (c.getPicUrl() != null) {
            // Appends the subscription id, then the view's current width and height in pixels,
            // giving for example base + id + "/120/120"; a view that has not been measured gives
            // 0.
            String url = c.getPicUrl() + SessionManager.getInstance().getSubscription().getId() + "/" + photo.getWidth() + "/" + photo.getHeight();
            Logger.logDebug("image url : " + url);
            photo.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(url, photo, new ImageLoadingOptions.VisibilityImageListener(progress));

            callReceiverSharedContext.setPicUrl(url);
        } else {
            progress.setVisibility(View.GONE);
        }
        // Contacts are saved only when the saveResults default preference is on.
        if (SessionManager.getInstance().getDefaultBoolean("saveResults")) {
            ContactLookup.getInstance().saveContact(this, c);
        }
    }

    @Override
    public void onError(Throwable error) {
        super.onError(error);
        if (!canShowOverlay()) return;
        phoneNumber.setVisibility(View.VISIBLE);
        phoneNumber.setText(R.string.contact_info_not_found);
        progress.setVisibility(View.GONE);
        photo.setVisibility(View.GONE);
        // The toast sits 70 dp above the bottom and appears only when the error carries a message.
        if (error != null && error.getMessage() != null) {
            Toast toast = Toast.makeText(this, "True Contact : " + error.getMessage(), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, dpToPx(70));
            toast.show();
        }
    }

    @Override
    public void onDestroy() {
        // Pending delayed stops are cancelled first so none fires after destruction; stopWork is
        // then called directly.
        stopHandler.removeCallbacksAndMessages(null);
        stopWork();
        callReceiverSharedContext.attachService(null);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int i, int id) {
        LannoLixBaseApp.getComponent().inject(this);
        showPopup();
        // Injection must come before showPopup, which reads phoneNumberHelper and
        // callReceiverSharedContext.
        return super.onStartCommand(intent, i, id);
    }
}
