/*
 * Keeps the opt-in flow's persisted state and theming in one private SharedPreferences file,
 * reached through a lazily created singleton. Getters read a key and fall back to a literal or an
 * app resource when the key is absent. Setters write the key back, mostly with apply and in a few
 * cases with commit. When a FirebaseApp exists, construction starts a remote config fetch whose
 * listed values are copied into the same file under their remote key names. Once that fetch
 * completes, getters such as the screen order, the intervals and the overlay flags see the remote
 * values. Elapsed-time checks combine stored timestamps with these remote intervals, and an
 * optional listener is told when a fetch attempt ends.
 */
package com.calldorado.optin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.util.Log;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.calldorado.optin.pages.ChinesePage;
import com.calldorado.optin.pages.LocationPage;
import com.calldorado.optin.pages.OverlayPage;
import com.calldorado.optin.pages.WelcomePage;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;

import java.util.ArrayList;

/**
 * Once getInstance has run, the process holds one instance, and its SharedPreferences handle stays
 * bound to the context passed on that first call.
 */
public class PreferencesManager {
    private final static String TAG = "PreferencesManager";

    /**
     * Name of the SharedPreferences file that holds every key in this class except the Chinese CTA
     * flag, which lives in a file of its own.
     */
    private static final String OPTIN_PREFS = "optin_prefs";

    /**
     * Each FIREBASE_ key is used twice: as the remote config parameter name and, unchanged, as the
     * local preference key that saveConfigFromFirebase writes and the getters read.
     */
    private static final String FIREBASE_SHOULD_SEND_NOTIFICATION = "firebase_should_send_notification";
    private static final String FIREBASE_SCREENS_ORDER = "firebase_screens_order";
    private static final String FIREBASE_OPTIN_OVERLAY_FORCED = "optin_overlay_forced";
    private static final String FIREBASE_OPTIN_TRANSITION_ANIMATION = "firebase_optin_transition_animation";
    private static final String FIREBASE_REOPTIN_INTERVAL_HOURS = "firebase_reoptin_interval_hours";
    private static final String FIREBASE_NOTIFICATION_INTERVAL_HOURS = "firebase_notification_interval_hours";
    private static final String FIREBASE_OVERLAY_TUTORIAL_DELAY_MS = "firebase_overlay_tutorial_delay_ms";
    private static final String FIREBASE_OPTIN_OVERLAY_A11_STRATEGY = "firebase_optin_overlay_a11_strategy";

    /**
     * Type tags passed to saveConfigFromFirebase, which compares them with equals; any other
     * string makes it store nothing for that key.
     */
    String TYPE_STRING = "string";
    String TYPE_BOOLEAN = "boolean";
    String TYPE_LONG = "long";

    private static final String LOCATION_PERMISSION_GIVEN = "location_permission_given";
    private static final String LOCATION_CONSENT_GIVEN = "location_consent_given";

    private static final String OPTIN_COUNT = "optin_count";
    private static final String OPTIN_FLOW_DONE = "optin_flow_done";
    private static final String OPTIN_DROP_OUT = "optin_drop_out";
    private static final String OVERLAY_REQUESTED_COUNTER = "overlay_requested_counter";
    private static final String OPTIN_SHOWN_TIMESTAMP = "optin_shown_timestamp";
    private static final String FIRST_OPTIN_OPEN_TIMESTAMP = "first_optin_open_timestamp";

    private static final String STATUS_DISPLAY_TEXT = "status_display";

    private static final String THIRD_PARTY_LIST = "third_party_list";

    private static final String OPTIN_OVERLAY_REQUESTED = "optin_overlay_requested";

    private static final String DATA_SELL_ENABLED_FIRST = "data_sell_enabled_first";

    private static final String SELL_MY_INFO_ENABLED = "sell_my_info_enabled";

    private static final String THIRD_PARTY_PARTNERS_LIST = "third_party_partners_list";

    private static final String HAS_USER_UPGRADED = "user_upgraded";
    private static final String USER_UPGRADED_FIRST_TIME = "user_upgraded_first_time";

    private static final String USER_UPGRADE_OK_ON_CONSENT = "user_upgrade_ok_on_consent";
    private static final String OPTIN_PRIVACY_POLICY_ACCEPTED = "optin_pp_accepted";
    private static final String CDO_PP_ACCEPTED = "cdo_pp_accepted";
    private static final String OPTIN_EULA_ACCEPTED = "optin_eula_accepted";
    private static final String CDO_EULA_ACCEPTED = "cdo_eula_accepted";
    private static final String OPTIN_LOCATION_SCREEN_SHOWN = "optin_location_screen_shown";
    private static final String OPTIN_LOCATION_REQUESTED = "optin_location_requested";
    private static final String OPTIN_WELCOME_REQUESTED = "optin_welcome_requested";

    private static final String CCPA_TEST_ENABLED = "ccpa_test_enabled";
    private static final String CCPA_DONTSALE_CONSIDERED = "ccpa_dontsale_considered";
    private static final String CCPA_ACTIVITY_SHOWN = "ccpa_activity_shown";

    private static final String OPTIN_FIRST_SHOWN = "optin_first_shown";

    private static final String NOTIFICATION_SENT_TIMESTAMP = "notification_sent_timestamp";
    private static final String NEW_CONSENT_TIMESTAMP = "new_consent_timestamp";
    private static final String OPTIN_REOPTIN_CONDITIONS = "optin_reoptin_conditions";

    private static final String REOPTIN_TIMESTAMP = "reoptin_timestamp";
    private static final String OPTIN_SHOULD_REOPTIN = "optin_should_reoptin";

    private static final String PERMISSION_CALL_LOG_ASKED = "permission_call_log_asked";

    /**
     * Set once by getInstance and never cleared, so every caller shares the same preferences
     * handle and remote config state.
     */
    private static PreferencesManager sInstance;
    private final SharedPreferences preferences;
    /**
     * Used for resource lookups and for the separate Chinese CTA preference file; updateContext
     * can replace it, but preferences stays tied to the first context.
     */
    private Context context;
    /**
     * Null when no FirebaseApp was initialized; fetchRemoteConfig and saveConfigFromFirebase then
     * return early, so every getter serves its local default.
     */
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    /**
     * Uses the localized label when labelRes is non-zero, otherwise the raw nonLocalizedLabel from
     * the application info.
     */
    public static String getApplicationName(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
    }

    /**
     * Opens the preference file first so getters work even without Firebase, then starts an
     * asynchronous fetch only if a FirebaseApp exists.
     */
    private PreferencesManager(Context context) {
        this.context = context;

        preferences = context.getSharedPreferences(OPTIN_PREFS, Context.MODE_PRIVATE);

        // FirebaseApp.getApps is empty when the host app has not initialized Firebase; in that
        // case FirebaseRemoteConfig.getInstance is never called and the remote path is skipped.
        boolean isFirebaseInitialized = !FirebaseApp.getApps(context).isEmpty();
        if (!isFirebaseInitialized) {
            Log.e(TAG, "CdoRemoteConfig not starting because Firebase has not been initialized in the app");
        } else {
            mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            fetchRemoteConfig();
        }
    }

    /**
     * Synchronized so concurrent first calls build only one instance. Later calls ignore their
     * context argument, so updateContext is the way to change the context used for resource
     * lookups.
     */
    public static synchronized PreferencesManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PreferencesManager(context);
        }
        return sInstance;
    }

    /**
     * A null argument is ignored, so the previous context stays in place.
     */
    public void updateContext(Context context) {
        if (context == null) {
            return;
        }
        this.context = context;
    }

    /**
     * Zero when the remote value was never stored, which makes reoptinIntervalPast true for any
     * non-negative elapsed time.
     */
    private long getReoptinIntervalHours() {
        Log.d(TAG, "getReoptinIntervalHours: "+ preferences.getLong(FIREBASE_REOPTIN_INTERVAL_HOURS, 0));
        return preferences.getLong(FIREBASE_REOPTIN_INTERVAL_HOURS, 0);
    }

    /**
     * Fetches remote config from Firebase and saves matching keys to SharedPreferences
     */
    private void fetchRemoteConfig() {
        // Returns without work when Firebase was not initialized, because the remote config handle
        // was never obtained.
        if (mFirebaseRemoteConfig == null) {
            return;
        }
        // A minimum fetch interval of zero lets every construction fetch from the server instead
        // of reusing a recent fetch.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(0)
                .build();

        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        // fetchAndActivate completes asynchronously, and getValue reflects fetched values only
        // after activation, which is why the copying happens inside the completion listener.
        mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(@NonNull Task<Boolean> task) {
                if(task.isSuccessful()) {
                    Log.d(TAG, "onComplete: SUCEESS");

                    // Only these keys are copied; a remote parameter not listed here never reaches
                    // the preferences. Each call makes its own apply, so the keys land one at a
                    // time.
                    saveConfigFromFirebase(FIREBASE_SHOULD_SEND_NOTIFICATION, TYPE_BOOLEAN);
                    saveConfigFromFirebase(FIREBASE_SCREENS_ORDER, TYPE_STRING);
                    saveConfigFromFirebase(FIREBASE_SCREENS_ORDER_Q, TYPE_STRING);
                    saveConfigFromFirebase(FIREBASE_OVERLAY_TUTORIAL_DELAY_MS, TYPE_LONG);
                    saveConfigFromFirebase(FIREBASE_REOPTIN_INTERVAL_HOURS, TYPE_LONG);
                    saveConfigFromFirebase(FIREBASE_OPTIN_TRANSITION_ANIMATION, TYPE_LONG);
                    saveConfigFromFirebase(FIREBASE_NOTIFICATION_INTERVAL_HOURS, TYPE_LONG);
                    saveConfigFromFirebase(FIREBASE_OPTIN_OVERLAY_FORCED, TYPE_BOOLEAN);
                    saveConfigFromFirebase(FIREBASE_OPTIN_OVERLAY_A11_STRATEGY, TYPE_LONG);

                } else {
                    Log.d(TAG, "onComplete: Not successful "+task.getException());
                }
                // Runs after both success and failure, so the listener learns that the attempt
                // ended, not that new values arrived. A listener set after the task has completed
                // is not called for this fetch.
                if(firebaseRemoteConfigListener != null) {
                    firebaseRemoteConfigListener.firebaseConfigsReady();
                }
            }
        });
    }

    /**
     * Single optional receiver; setting a new one replaces the old, and null turns notification
     * off.
     */
    private FirebaseRemoteConfigListener firebaseRemoteConfigListener = null;

    /**
     * Listens for when firebase has updated remote configs
     */
    interface FirebaseRemoteConfigListener {
        void firebaseConfigsReady();
    }

    public void setFirebaseRemoteConfigListener(FirebaseRemoteConfigListener firebaseRemoteConfigListener) {
        this.firebaseRemoteConfigListener = firebaseRemoteConfigListener;
    }

    /**
     * Saves config values from Firebase to SharedPrefs
     * Currently saves String, Boolean and long. Extend to suit your needs
     * @param key expects a key name of the remote config
     * @param type expects TYPE_BOOLEAN, TYPE_STRING or TYPE_LONG
     */
    private void saveConfigFromFirebase(String key, String type) {
        if (mFirebaseRemoteConfig == null) {
            return;
        }
        // getValue returns a value object even for keys the server does not know; its source
        // separates remote values from defaults.
        FirebaseRemoteConfigValue configValue = mFirebaseRemoteConfig.getValue(key);

        // Don't save if the value did not come from the remote config
        if (configValue.getSource() != FirebaseRemoteConfig.VALUE_SOURCE_REMOTE) {
            // Leaving the key untouched keeps any value stored by an earlier fetch and lets the
            // getters fall back to their own defaults.
            Log.d(TAG, "setFirebasePreference: key does NOT exist in firebase: " + key);
            return;
        }

        Log.d(TAG, "setFirebasePreference: key exists in firebase: " + key + " = " + configValue.asString());

        // asBoolean and asLong convert the remote string; per the Firebase API, a value that does
        // not convert throws IllegalArgumentException, here inside the completion callback.
        if (type.equals(TYPE_BOOLEAN)) {
            preferences.edit().putBoolean(key, configValue.asBoolean()).apply();

        } else if (type.equals(TYPE_STRING)) {
            preferences.edit().putString(key, configValue.asString()).apply();
            Log.d(TAG, "saveConfigFromFirebase: "+key+" "+configValue.asString());
        } else if (type.equals(TYPE_LONG)){
            preferences.edit().putLong(key, configValue.asLong()).apply();
        }
    }

    /**
     * Sets the flag read by isCCPATestMode; nothing in this class clears it again.
     */
    public void enableCCPATestingMode() {
        preferences.edit().putBoolean(CCPA_TEST_ENABLED, true).apply();
    }

    /**
     * Reads the flag that setFirstTimeUserUpgrade writes with commit; false until then.
     */
    public boolean firstTimeUserUpgrade() {
        return preferences.getBoolean(USER_UPGRADED_FIRST_TIME, false);
    }

    /**
     * A stored hex string wins over the resource default. Color.parseColor throws
     * IllegalArgumentException for a string it cannot parse, such as one saved without a leading
     * #; "#FF0000", for example, parses.
     */
    public int getBackgroundColor() {
        return Color.parseColor(preferences.getString("backgroundColorHex", context.getResources().getString(R.color.optin_theme_bkgnd_color)));
    }

    public int getBodyTextColorMain() {
        return Color.parseColor(preferences.getString("bodyTextColorMain", context.getResources().getString(R.color.optin_theme_body_text_color_1)));
    }

    public int getBodyTextColorSecond() {
        return Color.parseColor(preferences.getString("bodyTextColorSecond", context.getResources().getString(R.color.optin_theme_body_text_color_2)));
    }

    public int getButtonTextColor() {
        return Color.parseColor(preferences.getString("moreTextColorHex", context.getResources().getString(R.color.optin_theme_cta_text_color)));
    }

    /**
     * Text getters return the stored string whenever the key exists, even if it is empty, and fall
     * back to the string resource only when the key was never written.
     */
    public String getCTAButtonChineseText() {
        return preferences.getString("ctaButtonChineseText", context.getString(R.string.optin_theme_cta_chinese));
    }

    public String getCTAButtonContactsText() {
        return preferences.getString("ctaButtonContactsText", context.getString(R.string.optin_theme_cta_contacts));
    }

    public String getCTAButtonLocationText() {
        return preferences.getString("ctaButtonLocationText", context.getString(R.string.optin_theme_cta_location));
    }

    public String getCTAButtonOverlayText() {
        return preferences.getString("ctaButtonOverlayText", context.getString(R.string.optin_theme_cta_overlay));
    }

    public String getCTAButtonPhoneText() {
        return preferences.getString("ctaButtonPhoneText", context.getString(R.string.optin_theme_cta_phone));
    }

    public int getCTATextColor() {
        return Color.parseColor(preferences.getString("CTATextColor", context.getResources().getString(R.color.optin_theme_cta_text_color)));
    }

    public String getChinesePermissionBodyText() {
        return preferences.getString("chinesePermissionBodyText", context.getString(R.string.optin_theme_body_chinese));
    }

    public String getChinesePermissionTitleText() {
        return preferences.getString("chinesePermissionTitleText", context.getString(R.string.optin_theme_title_chinese));
    }

    public String getContactsPermissionBodyText() {
        return preferences.getString("contactsPermissionBodyText", context.getString(R.string.optin_theme_body_contacts));
    }

    public String getContactsPermissionTitleText() {
        return preferences.getString("contactsPermissionTitleText", context.getString(R.string.optin_theme_title_contacts));
    }

    /**
     * Returns two colors in fixed order: index 0 is the header text and index 1 is the header
     * background.
     */
    public ArrayList<Integer> getCustomHeaderColor() {
        ArrayList<Integer> list = new ArrayList<>();
        list.add(Color.parseColor(preferences.getString("textHeaderColorHex", context.getResources().getString(R.color.optin_theme_header_text_color))));
        list.add(Color.parseColor(preferences.getString("headerBackgroundColorHex", context.getResources().getString(R.color.optin_theme_header_bkgnd_color_1))));
        return list;
    }

    /**
     * Returns four colors: text, gradient start, center and end. Start and end share the same
     * resource default, so with nothing stored the two ends match.
     */
    public ArrayList<Integer> getCustomHeaderColorGradient() {
        ArrayList<Integer> list = new ArrayList<>();
        list.add(Color.parseColor(preferences.getString("textHeaderColorHex", context.getResources().getString(R.color.optin_theme_header_text_color))));
        list.add(Color.parseColor(preferences.getString("headerBackgroundStartColorHex", context.getResources().getString(R.color.optin_theme_header_bkgnd_color_1))));
        list.add(Color.parseColor(preferences.getString("headerBackgroundCenterColorHex", context.getResources().getString(R.color.optin_theme_header_bkgnd_color_2))));
        list.add(Color.parseColor(preferences.getString("headerBackgroundEndColorHex", context.getResources().getString(R.color.optin_theme_header_bkgnd_color_1))));
        return list;
    }


    /**
     * Zero means no first-open time has been stored yet.
     */
    public long getFirstOptinTimestamp() {
        return preferences.getLong(FIRST_OPTIN_OPEN_TIMESTAMP, 0);
    }

    /**
     * Only saveConfigFromFirebase writes this key, so it stays false unless remote config supplied
     * a value.
     */
    public boolean getForcedOverlay() {
        Log.d(TAG, "Forced Overlay"+preferences.getBoolean(FIREBASE_OPTIN_OVERLAY_FORCED, false));
        return preferences.getBoolean(FIREBASE_OPTIN_OVERLAY_FORCED, false);
    }

    /**
     * The key is suffixed with the caller's key, so key "Location" reads
     * "HeaderImageResIdLocation". 0 is returned when unset, and 0 is never a valid resource id.
     */
    public int getHeaderImageResId(String key) {
        return preferences.getInt("HeaderImageResId" + key, 0);
    }

    /**
     * When the header string resource equals "Optin Test", the app label is used as the fallback
     * instead; a stored header text always takes precedence.
     */
    public String getHeaderTextChinese() {
        return preferences.getString("headerTextChinese", context.getString(R.string.optin_theme_header_chinese).equals("Optin Test") ? getApplicationName(context) : context.getString(R.string.optin_theme_header_chinese));
    }

    public String getHeaderTextContacts() {
        return preferences.getString("headerTextContacts", context.getString(R.string.optin_theme_header_contacts).equals("Optin Test") ? getApplicationName(context) : context.getString(R.string.optin_theme_header_contacts));
    }

    public String getHeaderTextLocation() {
        return preferences.getString("headerTextLocation", context.getString(R.string.optin_theme_header_location).equals("Optin Test") ? getApplicationName(context) : context.getString(R.string.optin_theme_header_location));
    }

    public String getHeaderTextOverlay() {
        return preferences.getString("headerTextOverlay", context.getString(R.string.optin_theme_header_overlay).equals("Optin Test") ? getApplicationName(context) : context.getString(R.string.optin_theme_header_overlay));
    }

    public String getHeaderTextPhone() {
        return preferences.getString("headerTextPhone", context.getString(R.string.optin_theme_header_phone).equals("Optin Test") ? getApplicationName(context) : context.getString(R.string.optin_theme_header_phone));
    }

    /**
     * Falls back straight to the app label, with no resource check.
     */
    public String getHeaderTextWelcome() {
        return preferences.getString("headerTextWelcome", getApplicationName(context));
    }

    public String getIntroText() {
        return preferences.getString("introText", context.getString(R.string.optin_theme_intro));
    }

    /**
     * Reads the flag written by setIsFromNotification; false until it is set.
     */
    public boolean getIsFromNotification(Context context) {
        return preferences.getBoolean("fromNotification", false);
    }

    public String getLocationPermissionBodyText() {
        return preferences.getString("locationPermissionBodyText", context.getString(R.string.optin_theme_body_location));
    }

    public String getLocationPermissionTitleText() {
        return preferences.getString("locationPermissionTitleText", context.getString(R.string.optin_theme_title_location));
    }

    /**
     * With no stored value the current time is returned, so time elapsed since consent reads as
     * zero rather than as time since the epoch.
     */
    public long getNewConsentTimestamp() {
        return preferences.getLong(NEW_CONSENT_TIMESTAMP, System.currentTimeMillis());
    }

    public String getNotificationBodyText() {
        return preferences.getString("notificationBodyText", context.getString(R.string.reoptin_notification_body));
    }

    /**
     * Remote-only key; 0 when never supplied, which makes notificationIntervalPast true whenever
     * the clock is not behind the stored timestamp.
     */
    public long getNotificationIntervalHours() {
        return preferences.getLong(FIREBASE_NOTIFICATION_INTERVAL_HOURS, 0);
    }

    public long getNotificationSentTimestamp() {
        return preferences.getLong(NOTIFICATION_SENT_TIMESTAMP, 0);
    }

    public String getNotificationTitleText() {
        return preferences.getString("notificationTitleText", context.getString(R.string.reoptin_notification_title));
    }

    /**
     * Count kept by incrementOptinCalls; 0 before the first call.
     */
    public int getOptinCount() {
        return preferences.getInt(OPTIN_COUNT, 0);
    }

    /**
     * Returns 2 when remote config never supplied a transition value.
     */
    public long getOptinDefaultTransition() {
        return preferences.getLong(FIREBASE_OPTIN_TRANSITION_ANIMATION,2);
    }

    public long getOptinShownTimestamp() {
        Log.d(TAG, "getOptinShownTimestamp: "+preferences.getLong(OPTIN_SHOWN_TIMESTAMP, 0));
        return preferences.getLong(OPTIN_SHOWN_TIMESTAMP, 0);
    }

    /**
     * The stored name must match an ImageView.ScaleType constant exactly, because valueOf throws
     * IllegalArgumentException otherwise; FIT_CENTER is used when nothing is stored.
     */
    @SuppressLint("ApplySharedPref")
    public ImageView.ScaleType getOptinThemeImageScaleType () {
        return ImageView.ScaleType.valueOf(preferences.getString("optinImageScaleType", "FIT_CENTER"));
    }

    public long getOverlayA11Strategy() {
        return preferences.getLong(FIREBASE_OPTIN_OVERLAY_A11_STRATEGY, 0L);
    }
    /**
     * Maps the stored strategy number to a label: 0 is previous_version, 1 finger_constant, 2
     * animated and 3 search_constant. Any other number, such as 7, gives unknown, and an unset key
     * reads as 0.
     */
    public String getOverlayA11StrategyText(){
        long strategy = preferences.getLong(FIREBASE_OPTIN_OVERLAY_A11_STRATEGY, 0L);
        if(strategy == 0L){
            return "previous_version";
        }else if(strategy == 1L){
            return "finger_constant";
        }else if(strategy == 2L){
            return "animated";
        }else if(strategy == 3L){
            return "search_constant";
        }
        return "unknown";
    }
    public String getOverlayPermissionBodyText() {
        return preferences.getString("overlayPermissionBodyText", context.getString(R.string.optin_theme_body_overlay));
    }

    public String getOverlayPermissionTitleText() {
        return preferences.getString("overlayPermissionTitleText", context.getString(R.string.optin_theme_title_overlay));
    }

    /**
     * 700 ms unless remote config stored another delay.
     */
    public long getOverlayTutorialDelayMs() {
        return preferences.getLong(FIREBASE_OVERLAY_TUTORIAL_DELAY_MS, 700L);
    }

    public String getPhonePermissionBodyText() {
        return preferences.getString("phonePermissionBodyText", context.getString(R.string.optin_theme_body_phone));
    }

    public String getPhonePermissionTitleText() {
        return preferences.getString("phonePermissionTitleText", context.getString(R.string.optin_theme_title_phone));
    }

    public int getPrimaryColor() {
        return Color.parseColor(preferences.getString("primaryColorHex", context.getResources().getString(R.color.optin_theme_accent_color)));
    }

    /**
     * Progress bar colors come back as raw strings; unlike the int color getters, no parsing
     * happens here.
     */
    public String getProgressBarBackgroundColor() {
        return preferences.getString("progressBarBackgroundColor", context.getString(R.color.optin_theme_pb_background));
    }

    public String getProgressBarForegroundColor() {
        return preferences.getString("progressBarForegroundColor", context.getString(R.color.optin_theme_pb_foreground));
    }

    public String getProgressBarTextColor() {
        return preferences.getString("progressBarTextColor", context.getString(R.color.optin_theme_cta_text_color));
    }

    /**
     * Null when never saved, unlike the partners list, which defaults to an empty string.
     */
    public String getReOptinConditions() {
        return preferences.getString(OPTIN_REOPTIN_CONDITIONS, null);
    }

    /**
     * Reads as the current time while no re-opt-in time has been stored.
     */
    public long getReoptinTimestamp() {
        return preferences.getLong(REOPTIN_TIMESTAMP, System.currentTimeMillis());
    }

    /**
     * Remote and local key for the alternate screen order read by getScreensOrderQ;
     * fetchRemoteConfig also copies it.
     */
    private static final String FIREBASE_SCREENS_ORDER_Q = "firebase_screens_order_q";

    /**
     * @return Ordered list of screens
     */
    public ArrayList<String> getScreensOrder() {
        // Comma-separated list of screen names; remote config can replace it through
        // FIREBASE_SCREENS_ORDER.
        String defaultOrder = "welcome,location,chinese,overlay";
        String firebaseOrder = preferences.getString(FIREBASE_SCREENS_ORDER, defaultOrder);
        ArrayList<String> enabledScreens = new ArrayList<>();

        // Tokens must match exactly, so " location" with a space, or an unknown name, is dropped,
        // and repeats are kept. "overlay,welcome,foo" yields the OverlayPage and WelcomePage tags
        // in that order, and an empty stored string yields an empty list.
        String values[] = firebaseOrder.split(",");
        for(String value : values) {
            switch (value) {
                case "welcome":
                    enabledScreens.add(WelcomePage.TAG);
                    break;
                case "location":
                    enabledScreens.add(LocationPage.TAG);
                    break;
                case "chinese":
                    enabledScreens.add(ChinesePage.TAG);
                    break;
                case "overlay":
                    enabledScreens.add(OverlayPage.TAG);
                    break;
            }
        }
        return enabledScreens;
    }

    /**
     * @return Ordered list of screens
     */
    public ArrayList<String> getScreensOrderQ() {
        // Parses the same way as getScreensOrder, but uses a different key and a default order
        // that puts overlay second.
        String defaultOrder = "welcome,overlay,location,chinese";
        String firebaseOrder = preferences.getString(FIREBASE_SCREENS_ORDER_Q, defaultOrder);
        ArrayList<String> enabledScreens = new ArrayList<>();

        String values[] = firebaseOrder.split(",");
        for(String value : values) {
            switch (value) {
                case "welcome":
                    enabledScreens.add(WelcomePage.TAG);
                    break;
                case "location":
                    enabledScreens.add(LocationPage.TAG);
                    break;
                case "chinese":
                    enabledScreens.add(ChinesePage.TAG);
                    break;
                case "overlay":
                    enabledScreens.add(OverlayPage.TAG);
                    break;
            }
        }
        return enabledScreens;
    }

    /**
     * "Nothing!" is returned until setStatusDisplayText stores a status.
     */
    public String getStatusDisplayText() {
        return preferences.getString(STATUS_DISPLAY_TEXT, "Nothing!");
    }

    public String getThirdPartyList() {
        return preferences.getString(THIRD_PARTY_LIST, null);
    }

    public String getThirdPartyPartnersList() {
        return preferences.getString(THIRD_PARTY_PARTNERS_LIST, "");
    }

    public boolean hasAskedCallLogPermissionOutsideOptin() {
        return preferences.getBoolean(PERMISSION_CALL_LOG_ASKED, false);
    }

    public boolean hasCcpaActivityShown() {
        return preferences.getBoolean(CCPA_ACTIVITY_SHOWN, false);
    }

    public boolean hasCcpaDontsaleConsidered() {
        return preferences.getBoolean(CCPA_DONTSALE_CONSIDERED, false);
    }

    /**
     * True only after setCustomHeaderColorGradient; setCustomHeaderColor resets it to false.
     */
    public boolean hasGradientBeenSet() {
        return preferences.getBoolean("textHeaderGradient", false);
    }

    public boolean hasOptinDroppedOut() {
        return preferences.getBoolean(OPTIN_DROP_OUT, false);
    }

    public boolean hasOptinFlowDone() {
        return preferences.getBoolean(OPTIN_FLOW_DONE, false);
    }

    public boolean hasUserUpgraded() {
        return preferences.getBoolean(HAS_USER_UPGRADED, false);
    }

    /**
     * Both flags must be true; either one unset counts as false.
     */
    public boolean hasUserUpgradedAndOptinShown() {
        return preferences.getBoolean(HAS_USER_UPGRADED, false) && preferences.getBoolean(OPTIN_FIRST_SHOWN, false);
    }

    /**
     * Increments the number of optin calls
     */
    public void incrementOptinCalls() {
        // Reads, adds one and writes back: a stored 3 becomes 4, and an unset count becomes 1.
        int current = preferences.getInt(OPTIN_COUNT, 0);
        preferences.edit().putInt(OPTIN_COUNT, ++current).apply();
    }

    public boolean isCCPATestMode() {
        return preferences.getBoolean(CCPA_TEST_ENABLED, false);
    }

    /**
     * Reads the same key that setDataSellDisabled writes, so the result is the last value passed
     * to that setter.
     */
    public boolean isDataSellDisabled() {
        return preferences.getBoolean(SELL_MY_INFO_ENABLED, false);
    }

    public boolean isDataSellEnabledFirst() {
        return preferences.getBoolean(DATA_SELL_ENABLED_FIRST, false);
    }

    /**
     * Uses its own preference file, named like its key, through the current context rather than
     * the main preferences; true until setFirstChineseCTA stores otherwise.
     */
    public boolean isFirstChineseCTA() {
        SharedPreferences fileNamePreference = context.getSharedPreferences("optin_cta_chinese_first", Context.MODE_PRIVATE);
        return fileNamePreference.getBoolean("optin_cta_chinese_first", true);
    }

    public boolean isFirstConsentDecisionTaken() {
        return preferences.getBoolean("optin_consent_dialog_update_accepted_first", false);
    }

    /**
     * Defaults to true when never set, unlike most flags here.
     */
    public boolean isFirstConsentUpdateShown(){
        return preferences.getBoolean("optin_consent_dialog_update_shown_first", true);
    }

    /**
     * Marks fileName as sent and returns whether it had been sent before
     * @param fileName key of the stat
     * @return true if was already sent
     */
    public boolean isFirstStatSend(String fileName) {
        // Reads the old value before marking the key, so the first call for a name returns false
        // and every later call returns true. Stat names share the key space of the main file.
        boolean fileExists = preferences.getBoolean(fileName, false);
        preferences.edit().putBoolean(fileName, true).apply();
        return fileExists;
    }

    public boolean isLocationConsentGiven() {
        return preferences.getBoolean(LOCATION_CONSENT_GIVEN, false);
    }

    public boolean isLocationPermissionGiven() {
        return preferences.getBoolean(LOCATION_PERMISSION_GIVEN, false);
    }

    public boolean isOptinEulaAccepted() {
        return preferences.getBoolean(OPTIN_EULA_ACCEPTED, false);
    }

    public boolean isOptinFirstShown() {
        return preferences.getBoolean(OPTIN_FIRST_SHOWN, false);
    }

    /**
     * Treated as true until setOptinLocationRequestedFirst stores a value.
     */
    public boolean isOptinLocationRequestedFirst() {
        return preferences.getBoolean(OPTIN_LOCATION_REQUESTED, true);
    }

    public boolean isOptinLocationScreenShown() {
        return preferences.getBoolean(OPTIN_LOCATION_SCREEN_SHOWN, false);
    }

    public boolean isOptinOverlayRequested() {
        return preferences.getBoolean(OPTIN_OVERLAY_REQUESTED, false);
    }

    public boolean isOptinPrivacyPolicyAccepted() {
        return preferences.getBoolean(OPTIN_PRIVACY_POLICY_ACCEPTED, false);
    }

    public boolean isOptinWelcomeRequestedShown() {
        return preferences.getBoolean(OPTIN_WELCOME_REQUESTED, false);
    }

    /**
     * Re-opt-in counts as enabled until setReOptinEnabled stores false.
     */
    public boolean isReOptinEnabled() {
        return preferences.getBoolean(OPTIN_SHOULD_REOPTIN, true);
    }

    public boolean isUserUpdateOkedOnConsent() {
        return preferences.getBoolean(USER_UPGRADE_OK_ON_CONSENT, false);
    }

    public boolean notificationIntervalPast() {
        // Elapsed milliseconds are divided by 3,600,000 with integer division, so partial hours
        // are dropped and 5,400,000 ms counts as 1 hour. The log line makes its own clock read.
        Log.d(TAG, "timeIntervalPast: hours past = " + (System.currentTimeMillis() - getNotificationSentTimestamp()) / (3600*1000));
        // With a stored 2-hour interval, 1.5 hours elapsed gives 1 >= 2, which is false. With no
        // stored send time the timestamp is 0, elapsed hours run from the epoch, and the check is
        // true.
        return (System.currentTimeMillis() - getNotificationSentTimestamp()) / (3600*1000) >= getNotificationIntervalHours();
    }

    public boolean reoptinIntervalPast() {
        Log.d(TAG, "timeIntervalPast: hours past = " + (System.currentTimeMillis() - getOptinShownTimestamp()) / (3600*1000));
        // Uses the same whole-hour arithmetic against the opt-in shown time: 30 hours elapsed with
        // a 24-hour interval gives true, and an unset interval of 0 lets any non-negative elapsed
        // time pass.
        return (System.currentTimeMillis() - getOptinShownTimestamp()) / (3600*1000) >= getReoptinIntervalHours();
    }

    @SuppressLint("ApplySharedPref")
    public void saveThirdPartyPartnersList(String partnersList) {
        // Stores the string that getThirdPartyPartnersList returns unchanged.
        preferences.edit().putString(THIRD_PARTY_PARTNERS_LIST, partnersList).apply();
    }

    @SuppressLint("ApplySharedPref")
    public void setAskedCallLogPermissionOutsideOptin(boolean asked) {
        preferences.edit().putBoolean(PERMISSION_CALL_LOG_ASKED, asked).apply();
    }

    @SuppressLint("ApplySharedPref")
    public void setBackgroundColor(String colorStr) {
        preferences.edit().putString("backgroundColorHex", colorStr).apply();

    }

    @SuppressLint("ApplySharedPref")
    public void setBodyTextColorMain(String colorStr) {
        preferences.edit().putString("bodyTextColorMain", colorStr).apply();
    }

    @SuppressLint("ApplySharedPref")
    public void setBodyTextColorSecond(String colorStr) {
        preferences.edit().putString("bodyTextColorSecond", colorStr).apply();
    }

    @SuppressLint("ApplySharedPref")
    public void setButtonTextColor(String colorStr) {
        preferences.edit().putString("moreTextColorHex", colorStr).apply();
    }

    @SuppressLint("ApplySharedPref")
    public void setCTAButtonChineseText(String text) {
        preferences.edit().putString("ctaButtonChineseText", text).apply();
    }

    @SuppressLint("ApplySharedPref")
    public void setCTAButtonContactsText(String text) {
        preferences.edit().putString("ctaButtonContactsText", text).apply();
    }

    @SuppressLint("ApplySharedPref")
    public void setCTAButtonLocationText(String text) {
        preferences.edit().putString("ctaButtonLocationText", text).apply();
    }

    @SuppressLint("ApplySharedPref")
    public void setCTAButtonOverlayText(String text) {
        preferences.edit().putString("ctaButtonOverlayText", text).apply();
    }

    @SuppressLint("ApplySharedPref")
    public void setCTAButtonPhoneText(String text) {
        preferences.edit().putString("ctaButtonPhoneText", text).apply();
    }

    @SuppressLint("ApplySharedPref")
    public void setCTATextColor(String colorStr) {
        preferences.edit().putString("CTATextColor", colorStr).apply();
    }

    public void setCcpaActivityShown() {
        preferences.edit().putBoolean(CCPA_ACTIVITY_SHOWN, true).apply();
    }

    public void setCcpaDontsaleConsidered() {
        preferences.edit().putBoolean(CCPA_DONTSALE_CONSIDERED, true).apply();
    }

    @SuppressLint("ApplySharedPref")
    public void setChinesePermissionBodyText(String text) {
        preferences.edit().putString("chinesePermissionBodyText", text).apply();
    }

    @SuppressLint("ApplySharedPref")
    public void setChinesePermissionTitleText(String text) {
        preferences.edit().putString("chinesePermissionTitleText", text).apply();
    }

    @SuppressLint("ApplySharedPref")
    public void setContactsPermissionBodyText(String text) {
        preferences.edit().putString("contactsPermissionBodyText", text).apply();
    }

    @SuppressLint("ApplySharedPref")
    public void setContactsPermissionTitleText(String text) {
        preferences.edit().putString("contactsPermissionTitleText", text).apply();
    }

    @SuppressLint("ApplySharedPref")
    public void setCustomHeaderColor(String colorStr, String colorStr2) {
        // Three separate apply calls, each its own edit. Clearing the gradient flag tells
        // hasGradientBeenSet that the two-color header is in use.
        preferences.edit().putBoolean("textHeaderGradient", false).apply();
        preferences.edit().putString("textHeaderColorHex", colorStr).apply();
        preferences.edit().putString("headerBackgroundColorHex", colorStr2).apply();
    }

    @SuppressLint("ApplySharedPref")
    public void setCustomHeaderColorGradient(String colorStr, String colorStr2, String colorStr3, String colorStr4) {
        // Marks the gradient as set and stores the text color plus three stops, which
        // getCustomHeaderColorGradient reads back; textHeaderColorHex is shared with
        // setCustomHeaderColor.
        preferences.edit().putBoolean("textHeaderGradient", true).apply();
        preferences.edit().putString("textHeaderColorHex", colorStr).apply();
        preferences.edit().putString("headerBackgroundStartColorHex", colorStr2).apply();
        preferences.edit().putString("headerBackgroundCenterColorHex", colorStr3).apply();
        preferences.edit().putString("headerBackgroundEndColorHex", colorStr4).apply();
    }


    @SuppressLint("ApplySharedPref")
    public void setDataSellDisabled(boolean disabled) {
        // Stores the value under SELL_MY_INFO_ENABLED, the key that isDataSellDisabled reads.
        preferences.edit().putBoolean(SELL_MY_INFO_ENABLED, disabled).apply();
    }

    public void setDataSellEnabledFirst() {
        preferences.edit().putBoolean(DATA_SELL_ENABLED_FIRST, true).apply();
    }

    public void setFirstChineseCTA(boolean firstCTAChinese){
        SharedPreferences fileNamePreference = context.getSharedPreferences("optin_cta_chinese_first", Context.MODE_PRIVATE);
        // Writes to the separate optin_cta_chinese_first file through the current context,
        // matching what isFirstChineseCTA reads.
        fileNamePreference.edit().putBoolean("optin_cta_chinese_first", firstCTAChinese).apply();
    }

    public void setFirstConsentDecisionTaken(boolean firstConsentDecisionTaken){
        preferences.edit().putBoolean("optin_consent_dialog_update_accepted_first", firstConsentDecisionTaken).apply();
    }

    public void setFirstConsentUpdateShown(boolean firstConsentUpdateShown){
        preferences.edit().putBoolean("optin_consent_dialog_update_shown_first", firstConsentUpdateShown).apply();
    }

    public void setFirstOptinTimestamp(long time) {
        preferences.edit().putLong(FIRST_OPTIN_OPEN_TIMESTAMP, time).apply();
    }

    @SuppressLint("ApplySharedPref")
    public void setFirstTimeUserUpgrade(boolean firstTimeUserUpgrade) {
        // commit writes synchronously, so the flag is persisted before the method returns, unlike
        // the apply-based setters.
        preferences.edit().putBoolean(USER_UPGRADED_FIRST_TIME, firstTimeUserUpgrade).commit();
    }

    @SuppressLint("ApplySharedPref")
    public void setHeaderImageResId(int headerImageResId, String key) {
        // Stores under HeaderImageResId plus key; getHeaderImageResId needs the same key string to
        // read it back.
        preferences.edit().putInt("HeaderImageResId" + key, headerImageResId).apply();
    }

    @SuppressLint("ApplySharedPref")
    public void setHeaderTextChinese(String text) {
        preferences.edit().putString("headerTextChinese", text).apply();
    }

    @SuppressLint("ApplySharedPref")
    public void setHeaderTextContacts(String text) {
        preferences.edit().putString("headerTextContacts", text).apply();
    }

    @SuppressLint("ApplySharedPref")
    public void setHeaderTextLocation(String text) {
        preferences.edit().putString("headerTextLocation", text).apply();
    }

    @SuppressLint("ApplySharedPref")
    public void setHeaderTextOverlay(String text) {
        preferences.edit().putString("headerTextOverlay", text).apply();
    }

    @SuppressLint("ApplySharedPref")
    public void setHeaderTextPhone(String text) {
        preferences.edit().putString("headerTextPhone", text).apply();
    }

    @SuppressLint("ApplySharedPref")
    public void setHeaderTextWelcome(String text) {
        preferences.edit().putString("headerTextWelcome", text).apply();
    }

    @SuppressLint("ApplySharedPref")
    public void setIntroText(String text) {
        preferences.edit().putString("introText", text).apply();
    }

    @SuppressLint("ApplySharedPref")
    public void setIsFromNotification(boolean isFromNotification) {
        // Read back by getIsFromNotification.
        preferences.edit().putBoolean("fromNotification", isFromNotification).apply();
    }
    public void setLocationConsentGiven(boolean locationConsentGiven) {
        preferences.edit().putBoolean(LOCATION_CONSENT_GIVEN, locationConsentGiven).apply();
    }

    @SuppressLint("ApplySharedPref")
    public void setLocationPermissionBodyText(String text) {
        preferences.edit().putString("locationPermissionBodyText", text).apply();
    }

    public void setLocationPermissionGiven(boolean locationPermissionGiven) {
        preferences.edit().putBoolean(LOCATION_PERMISSION_GIVEN, locationPermissionGiven).apply();
    }

    @SuppressLint("ApplySharedPref")
    public void setLocationPermissionTitleText(String text) {
        preferences.edit().putString("locationPermissionTitleText", text).apply();
    }

    @SuppressLint("ApplySharedPref")
    public void setNewConsentTimestamp(long newConsentTimestamp) {
        // Once stored, getNewConsentTimestamp returns this value instead of the current time.
        preferences.edit().putLong(NEW_CONSENT_TIMESTAMP, newConsentTimestamp).apply();
    }

    @SuppressLint("ApplySharedPref")
    public void setNotificationBodyText(String text) {
        preferences.edit().putString("notificationBodyText", text).apply();
    }

    @SuppressLint("ApplySharedPref")
    public void setNotificationSentTimestamp(long notificationSentTimestamp) {
        // Feeds notificationIntervalPast, which expects milliseconds on the
        // System.currentTimeMillis scale.
        preferences.edit().putLong(NOTIFICATION_SENT_TIMESTAMP, notificationSentTimestamp).apply();
    }

    @SuppressLint("ApplySharedPref")
    public void setNotificationTitleText(String text) {
        preferences.edit().putString("notificationTitleText", text).apply();
    }

    public void setOptinDropOut(boolean optinDropOut) {
        preferences.edit().putBoolean(OPTIN_DROP_OUT, optinDropOut).apply();
    }

    public void setOptinEulaAccepted(boolean optinEulaAccepted) {
        preferences.edit().putBoolean(OPTIN_EULA_ACCEPTED, optinEulaAccepted).apply();
    }

    @SuppressLint("ApplySharedPref")
    public void setOptinEulaAcceptedCommit(boolean optinEulaAccepted) {
        // Commit variant of setOptinEulaAccepted: it uses the same key, but the write finishes
        // before the method returns.
        preferences.edit().putBoolean(OPTIN_EULA_ACCEPTED, optinEulaAccepted).commit();
    }

    public void setOptinFirstShown(boolean firstShown) {
        preferences.edit().putBoolean(OPTIN_FIRST_SHOWN, firstShown).apply();
    }

    public void setOptinFlowDone(boolean optinFlowDone) {
        preferences.edit().putBoolean(OPTIN_FLOW_DONE, optinFlowDone).apply();
    }

    public void setOptinLocationRequestedFirst(boolean locationRequested) {
        preferences.edit().putBoolean(OPTIN_LOCATION_REQUESTED, locationRequested).apply();
    }

    @SuppressLint("ApplySharedPref")
    public void setOptinLocationRequestedFirstCommit(boolean locationRequested) {
        // Commit variant of setOptinLocationRequestedFirst, persisted synchronously.
        preferences.edit().putBoolean(OPTIN_LOCATION_REQUESTED, locationRequested).commit();
    }

    public void setOptinLocationScreenShown(boolean locationScreenShown) {
        preferences.edit().putBoolean(OPTIN_LOCATION_SCREEN_SHOWN, locationScreenShown).apply();
    }

    public void setOptinOverlayRequested(boolean isOverlayRequested) {
        preferences.edit().putBoolean(OPTIN_OVERLAY_REQUESTED, isOverlayRequested).apply();
    }

    public void setOptinPrivacyPolicyAccepted(boolean optinPrivacyPolicyAccepted) {
        preferences.edit().putBoolean(OPTIN_PRIVACY_POLICY_ACCEPTED, optinPrivacyPolicyAccepted).apply();
    }


    @SuppressLint("ApplySharedPref")
    public void setOptinPrivacyPolicyAcceptedCommit(boolean optinPrivacyPolicyAccepted) {
        // Commit variant of setOptinPrivacyPolicyAccepted, persisted synchronously.
        preferences.edit().putBoolean(OPTIN_PRIVACY_POLICY_ACCEPTED, optinPrivacyPolicyAccepted).commit();
    }


    public void setOptinShownTimestamp(long optinShown) {
        // Feeds reoptinIntervalPast, whose hour arithmetic assumes milliseconds on the
        // System.currentTimeMillis scale.
        preferences.edit().putLong(OPTIN_SHOWN_TIMESTAMP, optinShown).apply();
    }

    @SuppressLint("ApplySharedPref")
    public void setOptinThemeImageScaleType (ImageView.ScaleType scaleType) {
        // toString on the enum gives its constant name, such as CENTER_CROP, which
        // getOptinThemeImageScaleType turns back into a constant with valueOf.
        preferences.edit().putString("optinImageScaleType", scaleType.toString()).apply();
    }

    public void setOptinWelcomeRequestedShown(boolean optinWelcomeRequestedShown) {
        preferences.edit().putBoolean(OPTIN_WELCOME_REQUESTED, optinWelcomeRequestedShown).apply();
    }

    @SuppressLint("ApplySharedPref")
    public void setOverlayPermissionBodyText(String text) {
        preferences.edit().putString("overlayPermissionBodyText", text).apply();
    }

    @SuppressLint("ApplySharedPref")
    public void setOverlayPermissionTitleText(String text) {
        preferences.edit().putString("overlayPermissionTitleText", text).apply();
    }

    @SuppressLint("ApplySharedPref")
    public void setPhonePermissionBodyText(String text) {
        preferences.edit().putString("phonePermissionBodyText", text).apply();
    }

    @SuppressLint("ApplySharedPref")
    public void setPhonePermissionTitleText(String text) {
        preferences.edit().putString("phonePermissionTitleText", text).apply();
    }

    @SuppressLint("ApplySharedPref")
    public void setPrimaryColor(String colorStr) {
        preferences.edit().putString("primaryColorHex", colorStr).apply();

    }

    @SuppressLint("ApplySharedPref")
    public void setProgressBarBackgroundColor(String colorStr) {
        preferences.edit().putString("progressBarBackgroundColor", colorStr).apply();
    }

    @SuppressLint("ApplySharedPref")
    public void setProgressBarTextColor(String colorStr) {
        preferences.edit().putString("progressBarTextColor", colorStr).apply();
    }

    /**
     * Saves the reoptin conditions
     * @param reoptinConditions conditions to store
     */
    @SuppressLint("ApplySharedPref")
    public void setReOptinConditions(String reoptinConditions) {
        // Written with commit, so the conditions are stored before returning; getReOptinConditions
        // returns null until this runs.
        preferences.edit().putString(OPTIN_REOPTIN_CONDITIONS, reoptinConditions).commit();
    }

    @SuppressLint("ApplySharedPref")
    public void setReOptinEnabled(boolean reoptinEnabled) {
        // Committed synchronously; isReOptinEnabled reads this key and treats it as true while it
        // is unset.
        preferences.edit().putBoolean(OPTIN_SHOULD_REOPTIN, reoptinEnabled).commit();
    }

    @SuppressLint("ApplySharedPref")
    public void setReoptinTimestamp(long reoptinTimestamp) {
        // Once stored, getReoptinTimestamp returns this value instead of the current time.
        preferences.edit().putLong(REOPTIN_TIMESTAMP, reoptinTimestamp).apply();
    }

    @SuppressLint("ApplySharedPref")
    public void setStatusDisplayText(String status) {
        // Logs the status, then stores it for getStatusDisplayText.
        Log.d(TAG, "Status = " + status);
        preferences.edit().putString(STATUS_DISPLAY_TEXT, status).apply();
    }

    @SuppressLint("ApplySharedPref")
    public void setThirdPartyList(String thirdParties) {
        Log.d(TAG, "list = " + thirdParties);
        preferences.edit().putString(THIRD_PARTY_LIST, thirdParties).apply();
    }

    @SuppressLint("ApplySharedPref")
    public void setUserUpdateOkedOnConsent(boolean userUpdateOkedOnConsent) {
        preferences.edit().putBoolean(USER_UPGRADE_OK_ON_CONSENT, userUpdateOkedOnConsent).apply();
    }

    @SuppressLint("ApplySharedPref")
    public void setUserUpgraded(boolean hasUserUpgraded) {
        // Committed synchronously; both hasUserUpgraded and hasUserUpgradedAndOptinShown read this
        // key.
        preferences.edit().putBoolean(HAS_USER_UPGRADED, hasUserUpgraded).commit();
    }

    public boolean shouldSendNotification() {
        // Remote-only flag; true unless remote config stored false.
        return preferences.getBoolean(FIREBASE_SHOULD_SEND_NOTIFICATION, true);
    }
}
