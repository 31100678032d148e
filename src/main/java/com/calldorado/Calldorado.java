package com.calldorado;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.CallLog;
import android.provider.Settings;
import android.telecom.TelecomManager;
import android.util.Log;
import android.widget.Toast;

import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.ClientConfig;
import com.calldorado.android.R;
import com.calldorado.android.blocking.BlockDbHandler;
import com.calldorado.android.blocking.BlockObject;
import com.calldorado.android.ui.CardViews.CallLogDbHelper;
import com.calldorado.android.ui.views.custom.CalldoradoCustomView;
import com.calldorado.data.ColorSettings;
import com.calldorado.ui.aftercall.AftercallActivity;
import com.calldorado.util.DimensionUtils;
import com.calldorado.util.PermissionUtils;
import com.calldorado.util.ThirdPartyLibraries;
import com.calldorado.util.third_party.CalldoradoThirdPartyCleaner;
import com.calldorado.util.third_party.ThirdPartyListener;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's static facade. Accepted conditions live in the "calldorado" preferences; stats are
 * counted locally in "calldorado_stats", since the SDK's stats server is not part of this app.
 */
public class Calldorado {

    private static final String TAG = "Calldorado";
    private static final String PREFS = "calldorado";
    private static final String STATS_PREFS = "calldorado_stats";

    public enum Condition {
        EULA,
        PRIVACY_POLICY
    }

    private static String conditionKey(Condition condition) {
        return "cfgCondition_" + condition.name();
    }

    /**
     * Stores each given condition; conditions missing from the map keep their stored value.
     */
    public static void acceptConditions(Context context, Map<Condition, Boolean> conditions) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        for (Map.Entry<Condition, Boolean> entry : conditions.entrySet()) {
            editor.putBoolean(conditionKey(entry.getKey()), Boolean.TRUE.equals(entry.getValue()));
        }
        editor.apply();
    }

    /**
     * Always holds every condition, false where none was accepted, so callers may unbox the values.
     */
    public static Map<Condition, Boolean> getAcceptedConditions(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        Map<Condition, Boolean> conditions = new HashMap<>();
        for (Condition condition : Condition.values()) {
            conditions.put(condition, prefs.getBoolean(conditionKey(condition), false));
        }
        return conditions;
    }

    /**
     * Counts the stat under its name.
     */
    public static void sendStat(Context context, String stat) {
        Log.d(TAG, "sendStat: " + stat);
        SharedPreferences prefs = context.getSharedPreferences(STATS_PREFS, Context.MODE_PRIVATE);
        prefs.edit().putInt(stat, prefs.getInt(stat, 0) + 1).apply();
    }

    /**
     * The caller-ID features a user can turn on or off; the SDK settings screen shows them.
     */
    public enum SettingsToggle {
        COMPLETED_CALL,
        MISSED_CALL,
        NO_ANSWER_CALL,
        NOTIFICATION_REMINDERS,
        REAL_TIME_CALLER_ID,
        TUTORIALS_ENABLED,
        UNKNOWN_CALL,
        CALLER_ID_FOR_CONTACTS,
        LOCATION_ENABLED
    }

    public enum ColorElement {
        ThemeColor
    }

    public interface OverlayCallback {
        void onPermissionFeedback(boolean isGranted);
    }

    public interface CallBlockingCallback {
        void onCallBlockingActivated(boolean activated);
    }

    /**
     * Starts the SDK: binds its state to the app, marks it initialised and starts or stops each
     * data partner by its conditions.
     */
    public static void start(Context context) {
        ClientConfig config = CalldoradoApplication.getInstance(context).getClientConfig();
        config.prefs().edit().putBoolean("sdkIsInitialized", true).apply();
        ThirdPartyLibraries partners = new ThirdPartyLibraries(context, config);
        partners.initInsightCore();
        partners.initMarsMedia();
        partners.initTutela(null);
        partners.initTenjin();
    }

    /**
     * Stores a log setting, e.g. the areas to log under "logLevelString".
     */
    public static void setLogLevelConfig(Context context, String key, String value) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /**
     * Stores each given toggle; toggles missing from the map keep their stored value.
     */
    public static void setSettings(Context context, Map<SettingsToggle, Boolean> settings) {
        ClientConfig config = CalldoradoApplication.getInstance(context).getClientConfig();
        for (Map.Entry<SettingsToggle, Boolean> entry : settings.entrySet()) {
            config.setSetting(entry.getKey().name(), Boolean.TRUE.equals(entry.getValue()));
        }
    }

    /**
     * Turns blocking of the numbers in the block list on or off.
     */
    public static void activateCallBlocking(Context context, boolean activate, CallBlockingCallback callback) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean("callBlockingActivated", activate).apply();
        if (callback != null) {
            callback.onCallBlockingActivated(activate);
        }
    }

    /**
     * Hands the SDK the app's own view, which the after-call screen and the in-call window show
     * for each call.
     */
    public static void setCustomView(Context context, CalldoradoCustomView customView) {
        CalldoradoApplication.getInstance(context).setCustomView(customView);
    }

    public static void setCustomColors(Context context, Map<ColorElement, Integer> colors) {
        Integer theme = colors.get(ColorElement.ThemeColor);
        if (theme != null) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                    .putInt(ColorSettings.THEME_COLOR_KEY, theme).apply();
        }
    }

    /**
     * Answers at once when the app may draw over other apps. Otherwise it opens the system page
     * that grants it for result (request code 20, which the activity's onActivityResult gets) and
     * answers when the activity comes back.
     */
    public static void requestOverlayPermission(final Activity activity, final OverlayCallback callback) {
        if (Settings.canDrawOverlays(activity)) {
            callback.onPermissionFeedback(true);
            return;
        }
        final Application application = activity.getApplication();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity resumed) {
                if (resumed == activity) {
                    application.unregisterActivityLifecycleCallbacks(this);
                    callback.onPermissionFeedback(Settings.canDrawOverlays(activity));
                }
            }

            @Override
            public void onActivityCreated(Activity a, Bundle b) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle b) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                if (a == activity) {
                    application.unregisterActivityLifecycleCallbacks(this);
                }
            }
        });
        activity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName())), 20);
    }

    /**
     * Opens the after-call screen for the latest call in the call log; a toast tells when there is
     * none or the log can't be read.
     */
    public static void showLastCallScreen(Activity activity) {
        if (!PermissionUtils.hasPermission(activity, Manifest.permission.READ_CALL_LOG)) {
            Toast.makeText(activity, R.string.cdo_no_last_call, Toast.LENGTH_SHORT).show();
            return;
        }
        try (Cursor cursor = activity.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                new String[]{CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME, CallLog.Calls.TYPE,
                        CallLog.Calls.DURATION, CallLog.Calls.DATE},
                null, null, CallLog.Calls.DATE + " DESC")) {
            if (cursor == null || !cursor.moveToFirst()) {
                Toast.makeText(activity, R.string.cdo_no_last_call, Toast.LENGTH_SHORT).show();
                return;
            }
            String number = cursor.getString(0);
            int type = cursor.getInt(2);
            CalldoradoApplication app = CalldoradoApplication.getInstance(activity);
            app.getCallInfo().setCall(number, DimensionUtils.formatNumber(activity, number));
            app.getClientConfig().setLastCallTime(cursor.getLong(4));
            int label = type == CallLog.Calls.MISSED_TYPE || type == CallLog.Calls.REJECTED_TYPE
                    ? R.string.cdo_call_type_missed
                    : type == CallLog.Calls.OUTGOING_TYPE ? R.string.cdo_call_type_outgoing
                    : R.string.cdo_call_type_incoming;
            activity.startActivity(AftercallActivity.createIntent(activity, number, cursor.getString(1),
                    activity.getString(label), cursor.getLong(3)));
        }
    }

    /**
     * Ends the ringing or ongoing call through the platform's call API (API 28 and up, with
     * ANSWER_PHONE_CALLS); where ending is not allowed, the ringer is silenced, if the app may.
     */
    @SuppressWarnings("deprecation")
    public static void muteOrHangupCall(Context context) {
        TelecomManager telecom = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        if (telecom == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                && PermissionUtils.hasPermission(context, Manifest.permission.ANSWER_PHONE_CALLS)
                && telecom.endCall()) {
            return;
        }
        try {
            telecom.silenceRinger();
        } catch (SecurityException e) {
            Log.w(TAG, "muteOrHangupCall: not allowed to silence the ringer");
        }
    }

    /**
     * Runs the app's part of "delete my data" (the SDK settings screen asks for it with the local
     * broadcast CLEANER_CLASS_SET_IT_ACTION). When the app is done, the SDK forgets the callers it
     * showed and tells the user either way.
     */
    public static void setDeleteMyData(final Context context, CalldoradoThirdPartyCleaner cleaner) {
        cleaner.doCleaningWork(context, new ThirdPartyListener() {
            @Override
            public void onAllDone() {
                CallLogDbHelper.getInstance(context).getWritableDatabase().delete("tbl_call_log", null, null);
                Toast.makeText(context, R.string.cdo_delete_data_done, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onAllFail() {
                Toast.makeText(context, R.string.cdo_delete_data_failed, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Splits a number into its country calling code and national number, e.g. "+45 12 34 56 78"
     * into {"45", "12345678"}. A number without a country code belongs to the device's country.
     * Null when the text is no phone number.
     */
    public static String[] getSplitNumber(Context context, String number) {
        Phonenumber.PhoneNumber parsed = DimensionUtils.parseNumber(number, DimensionUtils.getCountryIso(context));
        if (parsed == null) {
            return null;
        }
        return new String[]{String.valueOf(parsed.getCountryCode()),
                (parsed.isItalianLeadingZero() ? "0" : "") + parsed.getNationalNumber()};
    }

    /**
     * Blocks a number (as contactName's when one is given) unless it is blocked already.
     */
    public static void addBlockEntryIfNotPresent(Context context, String number, String prefix, String contactName) {
        boolean named = contactName != null && !contactName.isEmpty();
        new BlockDbHandler(context).insertBlockObject(new BlockObject(prefix, number, named ? 1 : 4, contactName));
    }

    public static void deleteBlockEntryIfPresent(Context context, String number, String prefix) {
        new BlockDbHandler(context).deleteBlockObject(new BlockObject(prefix, number, 4, null));
    }
}
