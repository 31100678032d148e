/*
 * Shows the opt-in screen that asks for the draw-over-other-apps permission and moves the opt-in
 * flow on once the answer is known. Tapping the call-to-action button does three things: it opens
 * the system overlay settings for this package, schedules a guide activity after a configured
 * delay, and starts a background thread that polls the permission. onActivityResult and both of
 * those background tasks share shouldContinueThread; clearing it stops the polling loop and stops
 * the delayed guide from launching. The grant or deny outcome is reported only once, guarded by
 * responseHandled.
 */
package com.calldorado.optin.pages;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import androidx.core.text.HtmlCompat;

import com.calldorado.Calldorado;
import com.calldorado.optin.OptinActivity;
import com.calldorado.optin.OptinApi;
import com.calldorado.optin.OptinCallback;
import com.calldorado.optin.OverlayGuideActivity;
import com.calldorado.optin.PreferencesManager;
import com.calldorado.optin.R;
import com.calldorado.optin.Utils;
import com.calldorado.optin.databinding.PageGenericBinding;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Arrays;

public class OverlayPage extends BasePage {


    public static final String TAG = OverlayPage.class.getSimpleName();
    /**
     * Matches the settings result in onActivityResult to the request made in askOverlay.
     */
    public static final int ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE = 2803;
    private PageGenericBinding binding;

    /**
     * Polling thread created by startOverlayThread; it stays null until the first button tap.
     */
    Thread thread;
    /**
     * Volatile because onActivityResult writes it on the main thread while the polling thread
     * reads it.
     */
    private volatile boolean shouldContinueThread = true;
    private boolean isCtaClicked;
    /**
     * Set by the first handleOverlayResponse call, so later results send no duplicate stats or
     * callbacks.
     */
    boolean responseHandled = false;
    /**
     * Maximum number of polling rounds; with a 200 ms sleep per round, the thread listens for
     * about 20 seconds.
     */
    public static final int LISTEN_TIMEOUT = 100;



    public static OverlayPage newInstance() {
        Bundle args = new Bundle();
        OverlayPage f = new OverlayPage();
        f.setArguments(args);
        return f;
    }

    /**
     * True only on API 23+ when all of these hold: the overlay is not granted, SYSTEM_ALERT_WINDOW
     * is declared in the manifest, the target SDK is at least 23, and either the device runs API
     * 29+ or the permission was never requested. For example, on API 26 after one request the page
     * is skipped, while on API 30 it is shown again.
     */
    @Override
    public boolean shouldShow(final OptinActivity activity) {
        PreferencesManager myPrefs = PreferencesManager.getInstance(activity);

        // Settings.canDrawOverlays exists only from API 23, so older devices return before calling
        // it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return false;
        return !Settings.canDrawOverlays(activity)
                && Utils.isPermissionOnManifest(activity, Manifest.permission.SYSTEM_ALERT_WINDOW) && Utils.getTargetSdk(activity) >= 23
                // Only shows screen if we are on Android 10+ OR if it has not been requested before.
	            && (Build.VERSION.SDK_INT >= 29 || !myPrefs.isOptinOverlayRequested());

    }

	@Override
    protected int setLayout() {
        return R.layout.page_generic;
    }

    @Override
    protected void layoutReady(View v) {
        Log.d(TAG, "layoutReady: ");
        if(getOptinActivity() != null){
            Calldorado.sendStat(getOptinActivity(), "optin_screen_overlay_shown");
        }


        binding.optinThemeCtaBtn.setOnClickListener((btn) -> onCtaButtonClicked(btn));


        setViewsVisibility(View.VISIBLE);
        setTexts();
        setImage();
        setupForCustomViews();
        sendNotificationStatsIfNeeded("optin_notification_overlay_shown");
        sendFirstNotificationStatsIfNeeded("optin_notification_overlay_shown_first");
        // API 30 and above also log an a11 ask event, tagged with the stored strategy text.
        if(Build.VERSION.SDK_INT > 29) {
            Bundle bundle = new Bundle();
            bundle.putString("strategy", PreferencesManager.getInstance(getContext()).getOverlayA11StrategyText());
            FirebaseAnalytics.getInstance(getContext()).logEvent("optin_a11_asked", bundle);
            Calldorado.sendStat(getOptinActivity(), "optin_a11_asked");
        }
    }

    private void onCtaButtonClicked(View btn) {
        onCtaClicked();
    }

    /**
     * Every view method here dereferences binding, so it depends on receiving a PageGenericBinding
     * here first; any other type leaves it unset.
     */
    @Override
    protected void layoutCreated(Object binding) {
        if (!(binding instanceof PageGenericBinding)) return;
        this.binding = (PageGenericBinding)binding;
    }

    private void setViewsVisibility(int visibility) {
        binding.optinThemeImage.setVisibility(visibility);
    }

    /**
     * Default texts; setupForCustomViews, which runs after this in layoutReady, overwrites the
     * title, button and header.
     */
    private void setTexts() {
        binding.optinThemeBodyTitle.setText(getString(R.string.optin_theme_title_overlay));
        binding.optinThemeBodyContent.setText(getString(R.string.optin_theme_body_overlay));

        binding.optinThemeCtaBtn.setText(getString(R.string.optin_theme_cta_overlay));
        binding.incHeaderTv.setText(Utils.getHeaderTextOverlay(getContext()));

    }

    private void setImage() {
        binding.optinThemeImage.setImageResource(R.drawable.optin_theme_image_overlay);
    }

    /**
     * The button is disabled before the settings screen opens so repeated taps cannot start
     * several requests and threads; onResume enables it again.
     */
    private void onCtaClicked() {
        isCtaClicked = true;
        if (OptinApi.callback != null) {
            OptinApi.callback.onCtaClicked(OptinCallback.Screens.OVERLAY_SCREEN);
        }
        binding.optinThemeCtaBtn.setEnabled(false);
        askOverlay();
        startOverlayActivity();

        startOverlayThread();

        sendNotificationStatsIfNeeded("optin_notification_overlay_requested");

        if (shouldSendFirstTypeStat()) {
            getOptinActivity().sendFirstStat("optin_cta_overlay_first");
            getOptinActivity().sendFirebaseEvent("optin_cta_overlay_first");
        }
    }


    /**
     * Handler() binds to the looper of the calling thread, here the main thread from the click.
     * The runnable skips the launch if the fragment is detached or a result already cleared
     * shouldContinueThread.
     */
    private void startOverlayActivity() {
        Intent intent = new Intent(getOptinActivity(), OverlayGuideActivity.class);

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAdded() && shouldContinueThread) {
                    startActivity(intent);
                }
            }
        }, getPrefManager().getOverlayTutorialDelayMs());
    }


    private void askOverlay() {
        Log.d(TAG, "checkOverlay: requestedOverlay");
        // Recording the request makes shouldShow return false on later runs below API 29.
        getPrefManager().setOptinOverlayRequested(true);
        Calldorado.sendStat(getOptinActivity(), "optin_permission_overlay_requested");
        // The package URI opens the settings page for this app directly rather than the overlay
        // list.
        startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + getOptinActivity().getPackageName())), ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE);


    }

    /**
     * Only logs; the overlay request from askOverlay comes back through onActivityResult instead.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        Log.d(TAG, "onRequestPermissionsResult requestCode = " + requestCode + ",\npermissions = " + Arrays.toString(permissions) + ",\ngrantResults = " + Arrays.toString(grantResults));
    }

    /**
     * After reporting the result, the flow advances. Without forced overlay it always moves to the
     * next page; with forced overlay it moves on only once the permission is granted, or
     * immediately below API 23.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult: ");

        if(requestCode == ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE) {
            if (thread != null && thread.isAlive()) {
                Log.d(TAG, "onActivityResult: ALIVE");
                // The flag is cleared only when the thread is still running; it also cancels a
                // guide launch that is still pending.
                shouldContinueThread = false; // assuming the action was received, stop the loop
            }
            handleOverlayResponse();
            if(!PreferencesManager.getInstance(getOptinActivity()).getForcedOverlay()){
                getOptinActivity().nextPage();
            }else{
                // Check if the response from ANY/ALL sources (thread or permission response),
                // will allow us to move forward
                if (Build.VERSION.SDK_INT >= 23) {
                    if (Settings.canDrawOverlays(getOptinActivity())) {
                        getOptinActivity().nextPage();
                    }
                }else{
                    getOptinActivity().nextPage();
                }
        }
    }
    }

    /**
     * Below API 23 nothing is reported, but responseHandled is still set, so later calls return at
     * once.
     */
    private void handleOverlayResponse() {
        if(responseHandled){
            return;
        }
        responseHandled = true;
        if (Build.VERSION.SDK_INT >= 23) {
            if (Settings.canDrawOverlays(getOptinActivity())) {
                Log.d(TAG, "onActivityResult: StatConstants.OVERLAY_PERMISSION_ACCEPT");

                Calldorado.sendStat(getOptinActivity(), "optin_permission_overlay_accepted");
                sendNotificationStatsIfNeeded("optin_notification_overlay_accepted");
                sendFirstNotificationStatsIfNeeded("optin_notification_overlay_accepted_first");
                if (shouldSendFirstTypeStat()) {
                    Log.d(TAG, "onActivityResult: StatConstants.FIRST_OVERLAY_PERMISSION_ACCEPT");

                    getOptinActivity().sendFirstStat("optin_permission_overlay_accepted_first");
                    getOptinActivity().sendFirebaseEvent("optin_permission_overlay_accepted_first");
                }
                // The callback gets code 0 for accepted here and code 1 for denied in the else
                // branch.
                reportResultToCallback(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, 0);
                if(Build.VERSION.SDK_INT > 29) {
                    Bundle bundle = new Bundle();
                    bundle.putString("strategy", PreferencesManager.getInstance(getContext()).getOverlayA11StrategyText());
                    FirebaseAnalytics.getInstance(getContext()).logEvent("optin_a11_accepted", bundle);
                    Calldorado.sendStat(getOptinActivity(), "optin_a11_accepted");
                }
            } else {
                Log.d(TAG, "onActivityResult: StatConstants.OVERLAY_PERMISSION_DENY");
                sendNotificationStatsIfNeeded("optin_notification_overlay_denied");
                Calldorado.sendStat(getOptinActivity(), "optin_permission_overlay_denied");
                getOptinActivity().setShouldReoptin(true);
                reportResultToCallback(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, 1);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Enables the button again, after it was disabled in onCtaClicked, when the user returns
        // from settings or the guide.
        binding.optinThemeCtaBtn.setEnabled(true);
        Log.d(TAG, "onResume: ");

    }

    public boolean getIsCtaClicked() {
        return isCtaClicked;
    }

    /**
     * The flag is reset to true so a new tap polls again after an earlier result stopped the loop.
     * The application context lets the loop check the permission without holding the activity.
     */
    private void startOverlayThread() {

        try {
            shouldContinueThread = true;
            final Context appContext = getOptinActivity().getApplicationContext();

            thread = new Thread() {
                @Override
                public void run() {
                    int i = 0;
                    // The loop ends on a grant, on a cleared flag, or after 100 rounds. For
                    // example, a grant after about 3 seconds leaves i near 15.
                    while (!Settings.canDrawOverlays(appContext)
                            && shouldContinueThread
                            && i < LISTEN_TIMEOUT) {
                        i++;
                        try {
                            Log.d(TAG, "run: still no permission");
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    // A value of i below LISTEN_TIMEOUT separates an early exit from a timeout,
                    // where i equals 100. Relaunching is also skipped once the result handler has
                    // cleared the flag.
                    if (shouldContinueThread && i < LISTEN_TIMEOUT && getOptinActivity() != null && isAdded()) {
                        Intent I = new Intent(getOptinActivity(), OptinActivity.class);
                        I.putExtra("from_overlay", true);
                        // CLEAR_TOP brings the existing OptinActivity back in front of the
                        // settings screen, with from_overlay marking where it came from; NEW_TASK
                        // is added alongside.
                        I.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        I.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        startActivity(I);
                    }
                }
            };
            thread.start();
        } catch (Exception e) {
        }
    }

    /**
     * Applies configured colors and texts over the defaults. On API 30+ the body is rendered from
     * HTML, and a different string is used when the stored a11 strategy equals 3.
     */
    @Override
    public void setupForCustomViews() {
        binding.incHeaderTv.setTextColor(Utils.getCustomHeaderColor(getContext()).get(0));
        int bodyTextColor = Utils.getBodyTextColorMain(getContext());
        binding.optinThemeBodyTitle.setTextColor(bodyTextColor);
        binding.optinThemeBodyContent.setTextColor(bodyTextColor);
        binding.optinThemeCtaBtn.setTextColor(Utils.getCTATextColor(getContext()));
       binding.optinThemeBodyTitle.setText(Utils.getOverlayPermissionTitleText(getContext()));
        binding.optinThemeCtaBtn.setText(Utils.getCTAButtonOverlayText(getContext()));
        binding.incHeaderTv.setText(Utils.getHeaderTextOverlay(getContext()));
        if(Build.VERSION.SDK_INT > 29) {
            try {
                String text = getString(R.string.optin_theme_body_overlay);
                if (PreferencesManager.getInstance(getOptinActivity()).getOverlayA11Strategy() == 3L) {
                    text = getString(R.string.optin_theme_body_overlay_11_c);
                }

                binding.optinThemeBodyContent.setText(HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY));
            } catch (Exception e) {
            }
        }
    }

    @Override
    public boolean back() {
        if( PreferencesManager.getInstance(getOptinActivity()).getForcedOverlay()){
            getOptinActivity().finishAffinity();
        }
        return false;
    }

    @Override
    public String getFragmentName() {
        return TAG;
    }




}
