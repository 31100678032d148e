/*
 * Static helpers for an opt-in flow. They work out which permission or consent page still needs
 * the user, decide whether today and the current hour fall in a re-opt-in window counted from the
 * first opt-in, and post the re-opt-in notification. They also compare a freshly received
 * third-party list with the stored one, build clickable highlighted text, and guess whether the
 * user is in California. Nearly all state lives in the PreferencesManager singleton and the
 * default SharedPreferences, so results depend on what other code has already stored there. The
 * static isCCPA flag is the only state the class holds itself, and only the IP lookup sets it.
 */
package com.calldorado.optin;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.KeyguardManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.calldorado.Calldorado;
import com.calldorado.optin.lists.ThirdPartyList;
import com.calldorado.optin.model.LinkifyModel;
import com.calldorado.optin.model.ThirdParty;
import com.calldorado.optin.pages.ChinesePage;
import com.calldorado.optin.pages.LocationPage;
import com.calldorado.optin.pages.OverlayPage;
import com.calldorado.optin.pages.WelcomePage;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Not meant to be instantiated; every member is static and reads its inputs from the Context or
 * Activity it is given.
 */
public class Utils {
    private final static String TAG = "Utils";
    /**
     * Digit that marks a granted permission inside the legacy status string;
     * getCalldoradoOptinStatus compares each character with Character.forDigit of this value,
     * which is '0'.
     */
    private static final int OLD_CDO_PERMISSION_GRANTED = 0;
    private static final int OLD_CDO_PERMISSION_DENIED = 1;

    /**
     * Comma-separated day offsets counted from the first opt-in date; with "0,1,3" the re-opt-in
     * can fire on the first-opt-in day, the day after and three days after.
     */
    private static final String DEFAULT_REOPTIN_DAYS = "0,1,3";
    /**
     * Start and end hour joined by a dash, start included and end excluded, so "9-11" allows 09:00
     * to 10:59.
     */
    private static final String DEFAULT_REOPTIN_HOURS_INTERVAL = "9-11";

    /**
     * Legacy preference key holding one status digit per permission, read only by
     * getCalldoradoOptinStatus.
     */
    private static final String OLD_CDO_PERMISSION_PREF = "permissionDeniedDoNotAskAgainStatus";
    /**
     * Set to true only by the IP lookup's response listener when the reported region contains
     * "california"; nothing in this class resets it to false.
     */
    public static boolean isCCPA;

    public static String NOTIFICATION_EXTRA = "from_notification";
    /**
     * The same id is used to create the channel and to build the notification, so on Android O and
     * later both must stay equal or the notification has no channel to post to.
     */
    public static String REOPTIN_CHANNEL_ID = "11443365";
    /**
     * Fixed id, so a newer re-opt-in notification replaces one that is still showing instead of
     * stacking.
     */
    public static int REOPTIN_NOTIFICATION_ID = 114234;

    /**
     * Posts the re-opt-in notification only when PreferencesManager reports that the notification
     * interval has passed; otherwise the call does nothing at all. A tap sends a broadcast to
     * OptinNotificationBroadcast with NOTIFICATION_EXTRA set to true.
     */
    public static void sendPermissionNotificatioin(Context context) {
        Log.d(TAG, "sendPermissionNotificatioin");
        if (PreferencesManager.getInstance(context).notificationIntervalPast()) {
            Log.d(TAG, "sendPermissionNotificatioin: Time for sending notification");
            // The send time is saved before anything is built, so a repeated call inside the
            // interval is rejected even if the rest of this block throws.
            PreferencesManager.getInstance(context).setNotificationSentTimestamp(System.currentTimeMillis());
            // The channel has to exist before notify on Android O and later; calling this on every
            // send is harmless because re-creating a channel with the same id does not reset it.
            createNotificationChannel(context);

            Intent intent = new Intent(context, OptinNotificationBroadcast.class);
            intent.putExtra(NOTIFICATION_EXTRA, true);
            // The flag is stored when the notification is posted, not when it is tapped, so it
            // stays true even if the user never opens the notification.
            PreferencesManager.getInstance(context).setIsFromNotification(true);

            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
            // Priority 0 is the compat default priority, and auto-cancel removes the notification
            // once the user taps it.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, REOPTIN_CHANNEL_ID)
                    .setSmallIcon(R.drawable.reoptin_notification_icon)
                    .setContentTitle(getNotificationTitleText(context))
                    .setContentText(getNotificationBodyText(context))
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .setPriority(0);

            // The stat is sent before notify, so it is counted even if posting the notification
            // fails afterwards.
            Calldorado.sendStat(context, "optin_notification_shown");

            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
            notificationManager.notify(REOPTIN_NOTIFICATION_ID, notificationBuilder.build());
        }
    }

    /**
     * Does nothing below Android O, where notifications need no channel; from O on, it registers
     * REOPTIN_CHANNEL_ID with default importance and a name and description taken from string
     * resources.
     */
    private static void createNotificationChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = context.getString(R.string.reoptin_channel_name);
            String description = context.getString(R.string.channel_description);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(REOPTIN_CHANNEL_ID, name, importance);
            channel.setDescription(description);

            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Treats the app as upgraded when its install and last-update times differ, records that in
     * PreferencesManager and returns the same answer.
     */
    public static boolean checkForUserUpgrade(Context context) {
        boolean userUpgradedLastUpdateTime = false;
        try {
            // A fresh install has equal times and gives false; an update moves only
            // lastUpdateTime, so the times differ and the result is true.
            userUpgradedLastUpdateTime = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime !=
                    context.getPackageManager().getPackageInfo(context.getPackageName(), 0).lastUpdateTime;

        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the result stays false and no preference is written.
            e.printStackTrace();
        }

        if (userUpgradedLastUpdateTime) {
            PreferencesManager prefs = PreferencesManager.getInstance(context);
            prefs.setUserUpgraded(true);
            // The first-time upgrade flag is written only when it is not already set, so it ends
            // up true after the first upgrade is seen and stays that way.
            if (!prefs.firstTimeUserUpgrade()) {
                prefs.setFirstTimeUserUpgrade(true);
            }
        }

        return userUpgradedLastUpdateTime;
    }

    /**
     * Recolours every pixel to newColor while keeping each pixel's alpha. The black multiplier
     * zeroes the original RGB, and the add term then supplies newColor, so a pixel of (200,100,50)
     * becomes exactly newColor. A null drawable is passed straight back.
     */
    public static Drawable changeDrawableColor(Drawable drawable, int newColor) {
        LightingColorFilter filter = new LightingColorFilter(Color.parseColor("#FF000000"), newColor);
        if (drawable != null) {
            drawable.setColorFilter(filter);
        }
        return drawable;
    }

    /**
     * True only when the opt-in count is exactly 1 and the user is not recorded as upgraded, so
     * the first-opt-in stat fires once per fresh install.
     */
    public static boolean shouldSendFirstStat(Context context) {
        PreferencesManager prefs = PreferencesManager.getInstance(context);
        return prefs.getOptinCount() == 1 && !prefs.hasUserUpgraded();
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Check if a timestamp is less than a day old.
     */
    private static boolean didReoptinToday(long lastReoptinTimestamp) {
        long timeDiff = System.currentTimeMillis() - lastReoptinTimestamp;
        return TimeUnit.MILLISECONDS.toDays(timeDiff) == 0;
    }

    /**
     * returns true if the hour interval is within the current hour. Start included, end excluded.
     * So startHourInclude is 14 and endHourExclude is 15 will only be successful if the current time
     * is between 14:00:0000 - 14:59:999
     *
     * @param startHourInclude included start hour
     * @param endHourExclude   excluded end hour
     */
    private static boolean hourIntervalOk(int startHourInclude, int endHourExclude) {
        // Uses the device's local hour. With 9 and 11 it is true from 09:00 to 10:59 and false at
        // 11:00; if start is not below end, no hour passes.
        return LocalTime.now().getHourOfDay() >= startHourInclude
                && LocalTime.now().getHourOfDay() < endHourExclude;
    }


    /**
     * @return true if today is a reoptin day, no reoptin was done today and the current hour is in the interval
     */
    private static boolean reoptinDaysOk(long firstOpenTimestamp, List<String> reoptinDaysList, List<String> reoptinHoursIntervalList, long lastReoptinTimestamp) {
        long timeDiff = System.currentTimeMillis() - firstOpenTimestamp;
        long firstOpenTimestampDays = TimeUnit.MILLISECONDS.toDays(timeDiff);
        int reoptinDaysInterval = 2;

        // find the user defined reoptin days interval
        if (reoptinDaysList != null && reoptinDaysList.size() >= 2) {
            reoptinDaysInterval = Math.abs(Integer.valueOf(reoptinDaysList.get(1)) - Integer.valueOf(reoptinDaysList.get(0)));
        }

        // check optin days
        try {
            for (String userDefinedDay : reoptinDaysList) {
                long dayParsed = Long.valueOf(userDefinedDay);
                Log.d(TAG, "reoptinDaysOk: day in list is = " + userDefinedDay + ", dayParsed is = " + firstOpenTimestampDays);

                if (dayParsed == firstOpenTimestampDays) {
                    if (!didReoptinToday(lastReoptinTimestamp)) {
                        Log.d(TAG, "reoptinDaysOk: checking hours!");
                        return reoptinHoursOk(reoptinHoursIntervalList);
                    } else {
                        Log.d(TAG, "reoptinDaysOk: but already did reoptin today!");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        // check optin days interval
        try {
            int dayLatest = Integer.valueOf(reoptinDaysList.get(1));
            if (firstOpenTimestampDays > dayLatest) {
                Log.d(TAG, "reoptinDaysOk 2: day latest in list is = " + dayLatest + ", dayParsed is = " + firstOpenTimestampDays);

                if (firstOpenTimestampDays % reoptinDaysInterval != 0) {
                    if (!didReoptinToday(lastReoptinTimestamp)) {
                        Log.d(TAG, "reoptinDaysOk 2: checking hours!");
                        return reoptinHoursOk(reoptinHoursIntervalList);
                    } else {
                        Log.d(TAG, "reoptinDaysOk 2: but already did reoptin today!");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * returns true if the hour interval is within the current hour. Start included, end excluded.
     * So 14-15 will only be successful if the current time is between 14:00:0000 - 14:59:9999
     *
     * @param reoptinHoursIntervalList list with 2 string fields. first is startHourInclude and second is endHourExclude
     */
    private static boolean reoptinHoursOk(List<String> reoptinHoursIntervalList) {
        if (reoptinHoursIntervalList.isEmpty() || reoptinHoursIntervalList.size() < 2 || reoptinHoursIntervalList.get(0) == null || reoptinHoursIntervalList.get(1) == null) {
            Log.e(TAG, "reoptinHoursOk: list not ok!");
            return false;
        }

        Calendar cal = Calendar.getInstance();
        int currentHour = cal.get(Calendar.HOUR_OF_DAY);

        try {
            int startHourInclude = Integer.valueOf(reoptinHoursIntervalList.get(0));
            int endHourIncludeExclude = Integer.valueOf(reoptinHoursIntervalList.get(1));
            Log.d(TAG, "reoptinHoursOk: current hour = " + currentHour + ", interval = [" + startHourInclude + "-" + endHourIncludeExclude + "]");

            if (currentHour >= startHourInclude && currentHour < endHourIncludeExclude) {
                Log.d(TAG, "reoptinHoursOk: true");
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Compares calendar dates rather than elapsed milliseconds, so a first opt-in late in the
     * evening still counts as day 0 until local midnight.
     */
    private static boolean isReoptinDay(LocalDate firstOpenLocalDate, int day) {
        LocalDate nowLocalDate = LocalDate.now();

        // Example: first opt-in on the 10th with day 3 gives the 13th, which matches only when
        // today is the 13th.
        boolean correctReoptinDay = (firstOpenLocalDate.plusDays(day).compareTo(nowLocalDate) == 0);


        Log.d(TAG, "isReoptinDay: firstOpenLocalDate=" + firstOpenLocalDate.toString());
        Log.d(TAG, "isReoptinDay: nowLocalDate=" + nowLocalDate.toString());
        Log.d(TAG, "isReoptinDay: correctReoptinDay = " + correctReoptinDay);

        return correctReoptinDay;
    }

    /**
     * Decides whether to show the re-opt-in now. It goes through the configured day offsets and,
     * on the first offset whose date is today, checks the hour window; it stops at the first day
     * that passes. Any parse failure leaves the answer false.
     */
    public static boolean timeToReoptin(Activity activity) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);

        //  if we are just starting, default
        String[] reoptinDaysArrayTmp = prefs.getString("reoptin_days", DEFAULT_REOPTIN_DAYS).split("\\s*,\\s*");
        // Splitting on commas with optional spaces turns "0, 1,3" into ["0","1","3"]; an empty
        // stored string yields [""], which later fails Integer.valueOf and ends in false.
        List<String> reoptinDaysList = Arrays.asList(reoptinDaysArrayTmp);
        Log.d(TAG, "timeToReoptin: daysList=" + reoptinDaysList.toString());

        // "9-11" becomes ["9","11"]; a value with no dash becomes a single element and is rejected
        // by the size check below.
        String[] reoptinHoursIntervalArrayTmp = prefs.getString("reoptin_hours_interval", DEFAULT_REOPTIN_HOURS_INTERVAL).split("\\s*-\\s*");
        List<String> reoptinHoursIntervalList = Arrays.asList(reoptinHoursIntervalArrayTmp);
        Log.d(TAG, "timeToReoptin: hoursInterval=" + reoptinHoursIntervalList.toString());

        PreferencesManager prefsCDO = PreferencesManager.getInstance(activity);

        long firstOptinTimestamp = prefsCDO.getFirstOptinTimestamp();
        // With no recorded first opt-in, today is treated as the first day, so offset 0 matches
        // and only the hour window decides.
        if (firstOptinTimestamp == 0) {
            firstOptinTimestamp = System.currentTimeMillis();
        }

        boolean shouldReoptin = false;
        // Joda's LocalDate uses the default time zone, so the first opt-in date and today are both
        // local calendar days.
        LocalDate firstOpenLocalDate = new LocalDate(firstOptinTimestamp);
        try {
            if (reoptinDaysList != null && !reoptinDaysList.isEmpty()) {
                Log.d(TAG, "timeToReoptin: running through the days");
                for (String day : reoptinDaysList) {
                    // A non-numeric day throws NumberFormatException here; the outer catch
                    // swallows it, and shouldReoptin keeps its earlier value, which is false
                    // because the loop stops on the first true.
                    boolean correctReoptinDay = isReoptinDay(firstOpenLocalDate, Integer.valueOf(day));

                    if (correctReoptinDay) {
                        Log.d(TAG, "timeToReoptin: reoptin day is now!");
                        try {
                            // This result is only logged; its parse errors are ignored, and the
                            // guarded block below repeats the check to produce the real answer.
                            boolean hourok = hourIntervalOk(Integer.valueOf(reoptinHoursIntervalList.get(0)), Integer.valueOf(reoptinHoursIntervalList.get(1)));
                            Log.d(TAG, "timeToReoptin: hourIntervalOk " + hourok);
                        } catch (Exception e) {
                            //ignored
                        }
                        // The window needs at least two non-null parts; anything shorter counts as
                        // outside the window for this day.
                        if (!reoptinHoursIntervalList.isEmpty() && reoptinHoursIntervalList.size() >= 2
                                && reoptinHoursIntervalList.get(0) != null && reoptinHoursIntervalList.get(1) != null) {
                            try {
                                shouldReoptin = hourIntervalOk(Integer.valueOf(reoptinHoursIntervalList.get(0)), Integer.valueOf(reoptinHoursIntervalList.get(1)));
                            } catch (Exception e) {
                                e.printStackTrace();
                                shouldReoptin = false;
                            }
                        } else {
                            Log.e(TAG, "reoptinHoursOk: list not ok!");
                            shouldReoptin = false;
                        }
                    } else {
                        Log.d(TAG, "timeToReoptin: not time for reoptin day");
                    }
                    // Stopping here keeps a later offset that misses from overwriting a true
                    // result.
                    if (shouldReoptin) {
                        break;
                    }
                }
            } else {
                Log.d(TAG, "timeToReoptin: dayslist is empty");
            }
        } catch (Exception e) {
            // Any unexpected failure while looping ends in the value reached so far, which is
            // false unless a day already passed.
            e.printStackTrace();
        }
        Log.d(TAG, "timeToReoptin: shouldReoptin = " + shouldReoptin);
        return shouldReoptin;
    }

    /**
     * Returns the first page, in the order welcome, location, overlay, chinese, that
     * checkPermissions reports as still needed, or null when none is. Unlike
     * whichPageToShowTheUpdateDialogOn, overlay is checked on every SDK level here.
     */
    public static String whichPageToShowTheReoptinUpdateDialogOn(Activity context) {
        String page = checkPermissions(context, WelcomePage.TAG);

        if (page == null) {
            page = checkPermissions(context, LocationPage.TAG);
        }

        if (page == null) {
            page = checkPermissions(context, OverlayPage.TAG);
        }

        if (page == null) {
            page = checkPermissions(context, ChinesePage.TAG);
        }

        return page;
    }

    /**
     * Same chain as the re-opt-in variant, except that overlay is only considered from Android Q;
     * below Q a missing overlay permission does not stop the chain from reaching the chinese
     * check.
     */
    public static String whichPageToShowTheUpdateDialogOn(Activity context) {

        String page = checkPermissions(context, WelcomePage.TAG);

        if (page == null) {
            page = checkPermissions(context, LocationPage.TAG);
        }

        if (page == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            page = checkPermissions(context, OverlayPage.TAG);
        }

        if (page == null) {
            page = checkPermissions(context, ChinesePage.TAG);
        }

        return page;
    }

    /**
     * Returns the page tag that is still needed for the given page, or null when that page has
     * nothing left to ask. Page names are matched case-insensitively. A tag that matches none of
     * the four pages always yields null.
     */
    private static String checkPermissions(Activity activity, String permission) {
        Log.d(TAG, "checkPermissions: for " + permission);

        if (WelcomePage.TAG.equalsIgnoreCase(permission)) {
            // Only logged; the rationale flag does not affect the result.
            Log.d(TAG, "checkPermissions: shouldShowRationale = " + ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_PHONE_STATE));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int callLogNeeded;
                // Call-log access is required only if the app declares it; otherwise it counts as
                // granted so that apps without the permission can still pass.
                if (Utils.isPermissionInManifest(activity, Manifest.permission.READ_CALL_LOG)) {
                    callLogNeeded = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CALL_LOG);
                } else {
                    // 0 is the value of PackageManager.PERMISSION_GRANTED, which makes the
                    // call-log condition true.
                    callLogNeeded = 0;
                }

                PreferencesManager prefs = PreferencesManager.getInstance(activity);
                // All five conditions must hold: phone state, contacts and call log granted, plus
                // both privacy policy and EULA accepted. If any one fails, the welcome page is
                // still needed.
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED
                        && callLogNeeded == PackageManager.PERMISSION_GRANTED
                        && prefs.isOptinPrivacyPolicyAccepted()
                        && prefs.isOptinEulaAccepted()) {
                    return null;
                }
                // Returns the argument as passed, which may differ in letter case from
                // WelcomePage.TAG because the match above ignores case.
                return permission;
            } else {
                // Below Android M, runtime permissions are granted at install, so only acceptance
                // of the terms decides.
                if (termsAccepted(activity)) {
                    return null;
                }
            }
            return WelcomePage.TAG;
        } else if (LocationPage.TAG.equalsIgnoreCase(permission)) {
            Log.d(TAG, "checkPermissions: Location");
            // Only coarse location is checked; below Android M location counts as granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {
                    return null;
                } else {
                    // On denial, the legacy status string is decoded just for this log line.
                    Log.d(TAG, "checkPermissions: " + getCalldoradoOptinStatus(activity).toString());
                }
                return permission;
            }
            return null;
        } else if (OverlayPage.TAG.equalsIgnoreCase(permission)) {
            Log.d(TAG, "checkOverlay");
            // Below Android M there is no overlay runtime check, so the branch falls through to
            // the final null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(activity)) {
                    Log.d(TAG, "checkOverlay: requestedOverlay 1 ");
                    return null;
                }
                Log.d(TAG, "checkOverlay: requestedOverlay 2 ");
                return permission;
            }

        } else if (ChinesePage.TAG.equalsIgnoreCase(permission)) {
            // Needed only on devices that AutoStartPermissionHelper reports as auto-start
            // manufacturers, and only while PreferencesManager still marks this as the first
            // chinese call-to-action.
            AutoStartPermissionHelper autoStartHelper = AutoStartPermissionHelper.getInstance(activity);
            PreferencesManager prefManager = PreferencesManager.getInstance(activity);
            // Only for auto-start manufacturers, and only on the first Chinese CTA
            if (autoStartHelper.isAutoStartManufacture() &&
                    prefManager.isFirstChineseCTA()) {
                return ChinesePage.TAG;
            }
        }

        return null;
    }

    /**
     * Starts by assuming the device is locked. An active keyguard restricted-input mode keeps that
     * answer. Otherwise the screen's interactive state decides, and a missing PowerManager also
     * keeps it locked.
     */
    public static boolean isDeviceLocked(Context context) {
        boolean isLocked = true;

        // First we check the locked state
        KeyguardManager keyguardManager =
                ((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE));
        boolean inKeyguardRestrictedInputMode = false;
        // A null KeyguardManager counts as no keyguard, so the decision passes to the power check.
        if (keyguardManager != null) {
            inKeyguardRestrictedInputMode = keyguardManager.inKeyguardRestrictedInputMode();
        }

        // Then we assume we have a powermanager.	If not, we just return.
        if (!inKeyguardRestrictedInputMode) {// if we have no keyguard, we consider this as "unlocked" state
            //Continue check
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

            if (powerManager != null) {
                // Level 20 added isInteractive; older levels fall back to isScreenOn, so a screen
                // that is off counts as locked either way.
                if (Build.VERSION.SDK_INT >= 20) { //Build.VERSION_CODES.KITKAT_WATCH)
                    isLocked = !powerManager.isInteractive();
                } else {
                    isLocked = !powerManager.isScreenOn();
                }
            } else {
                // we don't have the ability to see if the device is locked, stop here
                Log.d(TAG, "isDeviceLocked: Powermanager is null. Returning locked state as true");
                isLocked = true;
            }
        }

        Log.d(TAG, String.format("Now device is %s.", isLocked ? "locked" : "unlocked"));

        return isLocked;
    }
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * This getter and the plain ones that follow delegate to the PreferencesManager singleton, so
     * each call returns whatever is stored at that moment, including that class's own defaults.
     */
    public static String getHeaderTextWelcome(Context context) {
        return PreferencesManager.getInstance(context).getHeaderTextWelcome();
    }

    public static String getHeaderTextLocation(Context context) {
        return PreferencesManager.getInstance(context).getHeaderTextLocation();
    }

    public static String getHeaderTextOverlay(Context context) {
        return PreferencesManager.getInstance(context).getHeaderTextOverlay();
    }

    public static String getHeaderTextChinese(Context context) {
        return PreferencesManager.getInstance(context).getHeaderTextChinese();
    }

    public static String getHeaderTextContacts(Context context) {
        return PreferencesManager.getInstance(context).getHeaderTextContacts();
    }

    public static String getHeaderTextPhone(Context context) {
        return PreferencesManager.getInstance(context).getHeaderTextPhone();
    }

    public static int getPrimaryColor(Context context) {
        return PreferencesManager.getInstance(context).getPrimaryColor();
    }

    public static String getNotificationBodyText(Context context) {
        return PreferencesManager.getInstance(context).getNotificationBodyText();
    }

    public static String getNotificationTitleText(Context context) {
        return PreferencesManager.getInstance(context).getNotificationTitleText();
    }

    public static String getCTAButtonContactsText(Context context) {
        return PreferencesManager.getInstance(context).getCTAButtonContactsText();
    }

    public static String getCTAButtonLocationText(Context context) {
        return PreferencesManager.getInstance(context).getCTAButtonLocationText();
    }

    public static String getCTAButtonOverlayText(Context context) {
        return PreferencesManager.getInstance(context).getCTAButtonOverlayText();
    }

    public static String getCTAButtonPhoneText(Context context) {
        return PreferencesManager.getInstance(context).getCTAButtonPhoneText();
    }

    public static String getCTAButtonChineseText(Context context) {
        return PreferencesManager.getInstance(context).getCTAButtonChineseText();
    }

    public static String getPhonePermissionTitleText(Context context) {
        return PreferencesManager.getInstance(context).getPhonePermissionTitleText();
    }

    public static String getPhonePermissionBodyText(Context context) {
        return PreferencesManager.getInstance(context).getPhonePermissionBodyText();
    }

    public static String getContactsPermissionBodyText(Context context) {
        return PreferencesManager.getInstance(context).getContactsPermissionBodyText();
    }

    public static String getContactsPermissionTitleText(Context context) {
        return PreferencesManager.getInstance(context).getContactsPermissionTitleText();
    }

    public static String getLocationPermissionTitleText(Context context) {
        return PreferencesManager.getInstance(context).getLocationPermissionTitleText();
    }

    public static String getLocationPermissionBodyText(Context context) {
        return PreferencesManager.getInstance(context).getLocationPermissionBodyText();
    }

    public static String getOverlayPermissionTitleText(Context context) {
        return PreferencesManager.getInstance(context).getOverlayPermissionTitleText();
    }

    public static String getOverlayPermissionBodyText(Context context) {
        return PreferencesManager.getInstance(context).getOverlayPermissionBodyText();
    }

    public static String getChinesePermissionTitleText(Context context) {
        return PreferencesManager.getInstance(context).getChinesePermissionTitleText();
    }

    public static String getChinesePermissionBodyText(Context context) {
        return PreferencesManager.getInstance(context).getChinesePermissionBodyText();
    }

    /**
     * A header image id stored for the screen name takes priority; otherwise one of the built-in
     * drawables is chosen by name. Any name not listed in the switch yields null, so callers must
     * handle a missing image.
     */
    public static Drawable getHeaderDrawable(Context context, String screenName) {

        PreferencesManager prefs = PreferencesManager.getInstance(context);
        Drawable drawable = null;
        // A stored id of 0 means none was set, because 0 is never a valid resource id.
        if (prefs.getHeaderImageResId(screenName) != 0) {
            drawable = AppCompatResources.getDrawable(context, prefs.getHeaderImageResId(screenName));
        } else {
            switch (screenName) {
                case "welcome":
                    drawable = AppCompatResources.getDrawable(context, R.drawable.optin_theme_image_welcome);
                    break;
                case "location":
                    drawable = AppCompatResources.getDrawable(context, R.drawable.optin_theme_image_location);
                    break;
                case "overlay":
                    drawable = AppCompatResources.getDrawable(context, R.drawable.optin_theme_image_overlay);
                    break;
                case "contacts":
                    drawable = AppCompatResources.getDrawable(context, R.drawable.optin_theme_image_contacts);
                    break;
                case "phone":
                    drawable = AppCompatResources.getDrawable(context, R.drawable.optin_theme_image_phone);
                    break;
                case "background":
                    drawable = AppCompatResources.getDrawable(context, R.drawable.optin_terms_accept_background);
                    break;
            }
        }
        return drawable;
    }

    /**
     * True only when both terms are accepted and the stored third-party list contains a party
     * marked for later consent or never-ask. The day check it passes through is consulted before
     * the list is restored from preferences.
     */
    public static boolean timeToShowConsentDialog(Context context) {
        boolean shortList = false;
        if (termsAccepted(context)) {
            PreferencesManager prefs = PreferencesManager.getInstance(context);
            LocalDate lastConsentAskDate = new LocalDate(prefs.getNewConsentTimestamp());

            if (shouldShowConsentDialogThisDay(lastConsentAskDate)) {
                // The stored list is rebuilt from preferences on every call; it is not cached.
                ThirdPartyList compare = ThirdPartyList.restoreListFromPref(context);

                Log.d(TAG, "timeToShowConsentDialog: later = " + compare.containsThirdpartyLater() + ", never ask = " + compare.containsThirdpartyNeverAsk());

                if (compare.containsThirdpartyLater() || compare.containsThirdpartyNeverAsk()) {
                    shortList = true;
                }
            } else {
                Log.d(TAG, "timeToShowConsentDialog: not time to show consent dialog");
            }
        } else {
            Log.d(TAG, "timeToShowConsentDialog: terms not accepted");
        }
        Log.d(TAG, "timeToShowConsentDialog: shouldShow = " + shortList);
        return shortList;
    }

    private static boolean shouldShowConsentDialogThisDay(LocalDate lastConsentAskDate) {
        return true;
    }

    private static boolean isTomorrow(LocalDate localDate) {
        return LocalDate.now().plusDays(1).equals(localDate);
    }

    private static boolean isToday(LocalDate localDate) {
        return LocalDate.now().equals(localDate);
    }

    public static ThirdParty getThirdpartyConsentLater(Context context, ThirdPartyList newThirdPartyList) {
        if (newThirdPartyList == null || newThirdPartyList.isEmpty()) {
            Log.e(TAG, "compareThirdPartyListToLocal: list is null or empty");
        } else {
            ThirdPartyList localList = ThirdPartyList.restoreListFromPref(context);
            Log.d(TAG, "getThirdpartyConsentLater: localList " + localList.toStringOneLiner());
            Log.d(TAG, "getThirdpartyConsentLater: newThirdPartyList " + newThirdPartyList.toStringOneLiner());

            for (ThirdParty localParty :
                    localList) {
                if (localParty.isConsentLater()) {

                }
            }
        }
        return null;
    }

    /**
     * Pairs each party in the new list with the stored party of the same name, ignoring case. It
     * returns the new entry for the first pair whose consent id, EULA, partners or privacy-policy
     * URL differs, or whose stored entry is marked consent-later. Parties that appear in only one
     * list are never returned. A null or empty new list gives null.
     */
    public static ThirdParty getThirdpartyThatNeedsConsent(Context context, ThirdPartyList newThirdPartyList) {
        if (newThirdPartyList == null || newThirdPartyList.isEmpty()) {
            Log.e(TAG, "compareThirdPartyListToLocal: list is null or empty");
        } else {
            ThirdPartyList localList = ThirdPartyList.restoreListFromPref(context);
            Log.d(TAG, "getThirdpartyThatNeedsConsent: localList " + localList.toStringOneLiner());
            Log.d(TAG, "getThirdpartyThatNeedsConsent: newThirdPartyList " + newThirdPartyList.toStringOneLiner());

            // The outer loop runs over the new list, so when several parties differ, the one
            // earliest in the new list is returned.
            for (ThirdParty newParty :
                    newThirdPartyList) {
                for (ThirdParty localParty :
                        localList) {
                    // URL comparisons below also ignore case, so changing only the letter case of
                    // a URL does not count as new terms.
                    if (newParty.getName().equalsIgnoreCase(localParty.getName())) {
                        // consentIds are different
                        if (newParty.getConsentId() != localParty.getConsentId()) {
                            Log.d(TAG, "getThirdpartyThatNeedsConsent: we got new terms for " + newParty.getName());
                            return newParty;
                        }

                        // EULA url are different
                        if (!newParty.getUrls().getEula().equalsIgnoreCase(localParty.getUrls().getEula())) {
                            Log.d(TAG, "getThirdpartyThatNeedsConsent: we got new eula url terms for " + newParty.getName());
                            return newParty;
                        }

                        // Partners url are different
                        if (!newParty.getUrls().getPartners().equalsIgnoreCase(localParty.getUrls().getPartners())) {
                            Log.d(TAG, "getThirdpartyThatNeedsConsent: we got new partner url terms for " + newParty.getName());
                            return newParty;
                        }

                        // PP url are different
                        if (!newParty.getUrls().getPrivacyPolicy().equalsIgnoreCase(localParty.getUrls().getPrivacyPolicy())) {
                            Log.d(TAG, "getThirdpartyThatNeedsConsent: we got new PP url terms for " + newParty.getName());
                            return newParty;
                        }

                        // This check is the only difference from termsHasBeenUpdated: a party
                        // still waiting for a later consent is returned even when its terms are
                        // unchanged.
                        if (localParty.isConsentLater()) {
                            Log.d(TAG, "getThirdpartyThatNeedsConsent: we got consent later terms for " + newParty.getName());
                            return newParty;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Uses the same name pairing and the same four comparisons as getThirdpartyThatNeedsConsent,
     * minus the consent-later check. It answers only whether any paired party's terms changed; a
     * null or empty new list gives false.
     */
    public static boolean termsHasBeenUpdated(OptinActivity context, ThirdPartyList newThirdPartyList) {
        if (newThirdPartyList == null || newThirdPartyList.isEmpty()) {
            Log.e(TAG, "compareThirdPartyListToLocal: list is null or empty");
        } else {
            ThirdPartyList localList = ThirdPartyList.restoreListFromPref(context);
            Log.d(TAG, "compareThirdPartyListToLocal: localList " + localList.toStringOneLiner());
            Log.d(TAG, "compareThirdPartyListToLocal: newThirdPartyList " + newThirdPartyList.toStringOneLiner());

            for (ThirdParty newParty :
                    newThirdPartyList) {
                for (ThirdParty localParty :
                        localList) {
                    if (newParty.getName().equalsIgnoreCase(localParty.getName())) {
                        // consentIds are different
                        if (newParty.getConsentId() != localParty.getConsentId()) {
                            Log.d(TAG, "compareThirdPartyListToLocal: we got new terms for " + newParty.getName());
                            return true;
                        }

                        // EULA url are different
                        if (!newParty.getUrls().getEula().equalsIgnoreCase(localParty.getUrls().getEula())) {
                            Log.d(TAG, "compareThirdPartyListToLocal: we got new eula url terms for " + newParty.getName());
                            return true;
                        }

                        // Partners url are different
                        if (!newParty.getUrls().getPartners().equalsIgnoreCase(localParty.getUrls().getPartners())) {
                            Log.d(TAG, "compareThirdPartyListToLocal: we got new partner url terms for " + newParty.getName());
                            return true;
                        }

                        // PP url are different
                        if (!newParty.getUrls().getPrivacyPolicy().equalsIgnoreCase(localParty.getUrls().getPrivacyPolicy())) {
                            Log.d(TAG, "compareThirdPartyListToLocal: we got new PP url terms for " + newParty.getName());
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Runs the same four checks as whichPageToShowTheReoptinUpdateDialogOn and is true only when
     * every one returns null.
     */
    public static boolean allPermissionsAccepted(Activity activity) {
        String needs = Utils.checkPermissions(activity, WelcomePage.TAG);

        if (needs == null) {
            needs = Utils.checkPermissions(activity, LocationPage.TAG);
        }

        if (needs == null) {
            needs = Utils.checkPermissions(activity, OverlayPage.TAG);
        }

        if (needs == null) {
            needs = Utils.checkPermissions(activity, ChinesePage.TAG);
        }

        return needs == null;
    }

    /**
     * Converts density-independent pixels to whole pixels, rounding up and dropping the sign. At
     * density 2.75, 10dp gives 27.5 and then 28, while -10dp also gives 28.
     */
    public static int dpToPx(Context context, int dp) {
        return (int) Math.abs(Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics())));
    }

    /**
     * Reads the parcelable list stored under EXTRA_THIRD_PARTY_LIST inside the
     * THIRD_PARTY_LIST_BUNDLE bundle extra. It returns null when the intent, the bundle or the
     * list is missing, and an empty ThirdPartyList when the list is present but empty.
     */
    public static ThirdPartyList parseThirdPartyList(Intent intent) {
        if (intent != null) {
            Bundle bundle = intent.getBundleExtra("THIRD_PARTY_LIST_BUNDLE");
            ArrayList<Parcelable> arrayList = bundle != null ? bundle.getParcelableArrayList("EXTRA_THIRD_PARTY_LIST") : null;
            ThirdPartyList thirdPartyList = new ThirdPartyList();

            if (arrayList != null) {
                for (Parcelable parcelable : arrayList) {
                    // Every element must be a ThirdParty; any other Parcelable throws
                    // ClassCastException here.
                    thirdPartyList.add((ThirdParty) parcelable);
                }

                return thirdPartyList;
            } else {
                Log.e(TAG, "parseThirdPartyList parsable list is null!");
            }
        } else {
            Log.e(TAG, "parseThirdPartyList intent is null!");
        }

        return null;
    }

    /**
     * The value "optin_more_info_data" is a marker rather than a URL and opens the CCPA screen.
     * Anything else is parsed as a URI and opened with a browsable VIEW intent.
     */
    private static void launchUrl(Context context, String urlString) {
        if (urlString.equals("optin_more_info_data")) {
            OptinApi.Legality.startCcpaActivity(context);
        } else {
            Intent i = new Intent();
            i.setAction(Intent.ACTION_VIEW);
            i.addCategory(Intent.CATEGORY_BROWSABLE);
            i.setData(Uri.parse(urlString));
            context.startActivity(i);
        }
    }


    /**
     * For each model, finds the first stretch of text enclosed by the model's marker on both
     * sides. It replaces the markers and the text between them with that text made clickable.
     * Example: with marker "##", "Read ##terms## now" becomes "Read terms now" with "terms"
     * clickable. Models are applied in order on the already modified text.
     */
    public static SpannableStringBuilder highLightTextAndAddUrlPattern(final Context context, LinkifyClickCallback linkifyClickCallback, String inputString, LinkifyModel... linkifyModels) {

        SpannableStringBuilder spanStringBuilder = new SpannableStringBuilder(inputString);

        for (LinkifyModel model : linkifyModels) {
            String stringBeginning = model.getPatternToMatch();
            String stringEnd = model.getPatternToMatch();

            // The marker is quoted so regex characters in it are matched literally. The lazy group
            // stops at the next marker, and because "." does not match a line break, a marked span
            // cannot cross lines.
            String regex = Pattern.quote(stringBeginning) + "(.*?)" + Pattern.quote(stringEnd);
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(spanStringBuilder);

            // Only the first match per model is replaced; a second pair of the same marker stays
            // as plain text.
            if (matcher.find()) {
                String stringToHighlight = matcher.group(1);

                if (stringToHighlight != null) {
                    SpannableString textAfterHighlight = highLightTextAndAddUrl(context, linkifyClickCallback, stringToHighlight, model.getUrl(), model.getClickEventToDispatch());
                    // Replacing from start to end removes both markers, so later offsets in the
                    // builder shift by twice the marker length.
                    spanStringBuilder.replace(matcher.start(), matcher.end(), textAfterHighlight);
                    Log.d(TAG, "highLightTextAndAddUrlPattern: success");

                } else {
                    Log.d(TAG, "highLightTextAndAddUrlPattern: matchedTextToHighlight == null");
                }
            } else {
                Log.d(TAG, "highLightTextAndAddUrlPattern: no match on " + regex + " found");
            }
        }

        return spanStringBuilder;
    }

    /**
     * Wraps the whole string in one ClickableSpan drawn bold in the primary colour with no
     * underline. The span's click handler captures the callback, the URL and the event name for
     * later.
     */
    public static SpannableString highLightTextAndAddUrl(final Context context, LinkifyClickCallback linkifyClickCallback, final String stringToHighlight, String urlString, String clickEventToDispatch) {

        Log.i(TAG, "Url = " + urlString + ", inputString = " + stringToHighlight);

        SpannableString ss = new SpannableString(stringToHighlight);

        // add url handlers
        ClickableSpan clickableSpan = new ClickableSpan() {
            // On click, the callback runs first, then the URL is opened, then the stat is sent, so
            // the callback still runs even if opening the URL throws.
            @Override
            public void onClick(View widget) {
                if (linkifyClickCallback != null) {
                    linkifyClickCallback.onClick(stringToHighlight);
                }

                launchUrl(context, urlString);

                if (clickEventToDispatch != null) {
                    Calldorado.sendStat(context, clickEventToDispatch);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {// override updateDrawState
                // The super call applies the default link styling first; the colour, underline and
                // typeface set after it override that styling.
                super.updateDrawState(ds);
                Log.d(TAG, "updateDrawState: ");
                // The primary colour is read from PreferencesManager on every redraw, so a changed
                // colour shows up the next time the text is drawn.
                ds.setColor(getPrimaryColor(context));
                ds.setUnderlineText(false);
                ds.setTypeface(Typeface.DEFAULT_BOLD);
            }
        };

        // set textformat and onclick action
        if (stringToHighlight.length() > 0) {
            // An empty string gets no span, because a zero-length span with
            // SPAN_EXCLUSIVE_EXCLUSIVE is rejected by the framework.
            ss.setSpan(clickableSpan, 0, stringToHighlight.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return ss;
    }

    /**
     * Reads the app's own target SDK from its ApplicationInfo; any failure leaves 0, which callers
     * must treat as unknown.
     */
    public static int getTargetSdk(Context context) {
        int targetSdk = 0;

        try {
            targetSdk = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0).targetSdkVersion;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return targetSdk;
    }

    /**
     * Broadcasts eventName, the type "firebase" and fullText to every receiver that declares the
     * custom_firebase_event action. Each receiver gets the intent with an explicit component. All
     * failures are swallowed, so this never throws to the caller.
     */
    public static void sendFirebaseEventIfPossible(Context context, String eventName, String fullText) {
        try {
            Intent internalCustomFirebaseEventIntent = new Intent("custom_firebase_event");
            List<ResolveInfo> receiverList = context.getPackageManager().queryBroadcastReceivers(internalCustomFirebaseEventIntent, 0);

            // The receiver list is queried twice: once above for the loop and once here for the
            // presence check.
            if (isFirebaseEventReceiverPresent(context)) {
                Log.d(TAG, "sendFirebaseEventIfPossible()  eventName = " + eventName + ", fullText = " + fullText);

                for (ResolveInfo resolveInfo : receiverList) {
                    ComponentName cn = new ComponentName(resolveInfo.activityInfo.applicationInfo.packageName, resolveInfo.activityInfo.name);

                    // The extras are identical for every receiver; only the component changes
                    // between broadcasts.
                    internalCustomFirebaseEventIntent.putExtra("eventName", eventName);

                    internalCustomFirebaseEventIntent.putExtra("eventType", "firebase");
                    internalCustomFirebaseEventIntent.putExtra("fullText", fullText);
                    // Setting the component makes each broadcast explicit and addressed to exactly
                    // one receiver.
                    internalCustomFirebaseEventIntent.setComponent(cn);
                    context.sendBroadcast(internalCustomFirebaseEventIntent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True when at least one receiver in any installed package answers the custom_firebase_event
     * action.
     */
    private static boolean isFirebaseEventReceiverPresent(Context context) {
        boolean isReceiverPresent = false;
        Intent myLocalIntent = new Intent("custom_firebase_event");
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> recievers = pm.queryBroadcastReceivers(myLocalIntent,
                PackageManager.GET_META_DATA);
        if (recievers.size() > 0) {
            isReceiverPresent = true;
        } else {
            Log.d(TAG, "failed to find a receiver for firebase events");
        }
        return isReceiverPresent;
    }

    /**
     * Clears both EULA and privacy-policy acceptance, so termsAccepted and the welcome check
     * report false until the user accepts again.
     */
    public static void resetConsent(Context context) {
        PreferencesManager pm = PreferencesManager.getInstance(context);
        pm.setOptinEulaAcceptedCommit(false);
        pm.setOptinPrivacyPolicyAcceptedCommit(false);
    }

    public static boolean isFirstStatSend(Context context, String name) {
        return PreferencesManager.getInstance(context).isFirstStatSend(name);
    }

    /**
     * Both the EULA and the privacy policy must be accepted; one alone is not enough.
     */
    public static boolean termsAccepted(Context context) {
        PreferencesManager prefs = PreferencesManager.getInstance(context);
        return prefs.isOptinEulaAccepted() && prefs.isOptinPrivacyPolicyAccepted();
    }

    public static void incrementOptinCalls(Context context) {
        PreferencesManager.getInstance(context).incrementOptinCalls();

    }

    /**
     * True when the app's own manifest requests the permission, compared by exact string; a failed
     * package lookup gives false.
     */
    public static boolean isPermissionInManifest(Context context, String stringPermission) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);

            String[] permissions =
                    packageInfo != null ? packageInfo.requestedPermissions : null;

            for (String permission : permissions) {
                if (permission.equals(stringPermission)) {
                    return true;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Same lookup and comparison as isPermissionInManifest.
     */
    public static boolean isPermissionOnManifest(Context context, String stringPermission) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);

            String[] permissions =
                    packageInfo != null ? packageInfo.requestedPermissions : null;

            for (String permission : permissions) {
                if (permission.equals(stringPermission)) {
                    return true;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Decodes the legacy status string into an OldPermission. Position 0 holds phone, 1 contacts
     * and the optional 2 location, and '0' means granted. Example: "01" gives phone granted,
     * contacts not granted and location not granted. A missing key, a null value or a string
     * shorter than two characters marks the permissions as never asked.
     */
    public static OldPermission getCalldoradoOptinStatus(Activity context) {
        boolean contains = PreferenceManager
                .getDefaultSharedPreferences(context).contains(OLD_CDO_PERMISSION_PREF);

        OldPermission oldPermission = new OldPermission();

        if (contains) {
            String permissionsStatus = PreferenceManager.getDefaultSharedPreferences(context).getString(OLD_CDO_PERMISSION_PREF, null);
            if (permissionsStatus == null) {
                oldPermission.setPermissionsNeverAsked(true);

            } else {
                if (permissionsStatus.length() >= 2) {
                    oldPermission.setPhoneAccepted(permissionsStatus.charAt(0) == Character.forDigit(OLD_CDO_PERMISSION_GRANTED, 10));
                    oldPermission.setContactAccepted(permissionsStatus.charAt(1) == Character.forDigit(OLD_CDO_PERMISSION_GRANTED, 10));
                    // Location is granted only when a third character exists and is '0'; a
                    // two-character string leaves it not granted.
                    oldPermission.setLocationAccepted(permissionsStatus.length() > 2 && permissionsStatus.charAt(2) == Character.forDigit(OLD_CDO_PERMISSION_GRANTED, 10));
                } else {
                    oldPermission.setPermissionsNeverAsked(true);

                }
            }
        } else {
            oldPermission.setPermissionsNeverAsked(true);
        }
        return oldPermission;
    }

    /**
     * Returns the label of the app's own package, or "Unknown" if the package lookup fails.
     */
    public static String getAppName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo ai;
        try {
            String pkgName = context.getApplicationInfo().packageName;
            ai = packageManager.getApplicationInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            ai = null;
        }
        final String applicationName = (String) (ai != null ? packageManager.getApplicationLabel(ai) : "Unknown");
        return applicationName;
    }

    public static String getOptinHeader(Context context) {
        // Every "###app_name###" placeholder in the header string is replaced with the app label.
        String text = context.getString(R.string.optin_header_1).replace("###app_name###", getAppName(context));
        if (text == null) {
            text = "";
        }
        return text;
    }

    /**
     * Builds a multi-line debug summary of an opt-in result: whether the request code matched,
     * whether the result was OK and, when data is present, the drop-out step and source and both
     * consent flags. Missing consent extras print as false.
     */
    public static String prettyStatusOptinString(int optinRequestCode, int REQUEST_CODE,
                                                 int resultCode, Intent incomingData) {
        StringBuilder sb = new StringBuilder();
        sb.append("optin_req_code = ").append(optinRequestCode == REQUEST_CODE).append("\n");
        sb.append("result_ok = ").append(resultCode == Activity.RESULT_OK).append("\n");
        if (incomingData != null) {
            sb.append("drop_out_step = ").append(incomingData.getStringExtra("drop_out_step")).append("\n");
            sb.append("drop_out_source = ").append(incomingData.getStringExtra("drop_out_source")).append("\n");
            sb.append("status_consent_eula_granted = ").append(incomingData.getBooleanExtra("status_consent_eula_granted", false)).append("\n");
            sb.append("status_consent_pp_granted = ").append(incomingData.getBooleanExtra("status_consent_pp_granted", false)).append("\n");
        }

        return sb.toString();
    }

    public static int getBodyTextColorMain(Context context) {
        return PreferencesManager.getInstance(context).getBodyTextColorMain();
    }

    public static int getBodyTextColorSecond(Context context) {
        return PreferencesManager.getInstance(context).getBodyTextColorSecond();
    }

    public static int getCTATextColor(Context context) {
        return PreferencesManager.getInstance(context).getCTATextColor();
    }

    public static String getProgressBarTextColor(Context context) {
        return PreferencesManager.getInstance(context).getProgressBarTextColor();
    }

    public static String getProgressBarForegroundColor(Context context) {
        return PreferencesManager.getInstance(context).getProgressBarForegroundColor();
    }

    public static String getProgressBarBackgroundColor(Context context) {
        return PreferencesManager.getInstance(context).getProgressBarBackgroundColor();
    }

    public static String getIntroText(Context context) {
        return PreferencesManager.getInstance(context).getIntroText();
    }

    public static ArrayList<Integer> getCustomHeaderColor(Context context) {
        return PreferencesManager.getInstance(context).getCustomHeaderColor();
    }

    /**
     * Lets callers react to a highlighted link; onClick receives the visible highlighted text, not
     * the URL.
     */
    public interface LinkifyClickCallback {
        void onClick(String clickedText);
    }

    /**
     * Returns a lowercase, two-letter ISO country code of the device, taken from the SIM, the network or the locale.
     *
     * @return lowercase, two-letter country code (e.g., "us", "jp", etc.) or empty string
     */
    private static String getDeviceCountryCode(Context context) {
        // Tries the SIM country first, then the CDMA home operator or the network country, then
        // the device locale. It accepts only two-letter answers, lowercases them, and returns an
        // empty string when no source gives one.
        String countryCode = null;

        // Try to get country code from TelephonyManager service
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            // Query first getSimCountryIso()
            countryCode = tm.getSimCountryIso();
            if (countryCode != null && countryCode.length() == 2) {
                return countryCode.toLowerCase();
            }

            // CDMA phones are handled separately: the home operator property replaces the network
            // country here.
            if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
                // special case for CDMA Devices
                countryCode = getCDMACountryIso();
            } else {
                countryCode = tm.getNetworkCountryIso();
            }

            if (countryCode != null && countryCode.length() == 2)
                return countryCode.toLowerCase();
        }

        // If network country not available (tablets maybe), get country code from Locale class
        if (Build.VERSION.SDK_INT >= 24) {
            // From API 24 the first entry of the configured locale list is used; older levels read
            // the single configuration locale.
            countryCode = context.getResources().getConfiguration().getLocales().get(0).getCountry();
        } else {
            countryCode = context.getResources().getConfiguration().locale.getCountry();
        }

        if (countryCode != null && countryCode.length() == 2)
            return countryCode.toLowerCase();

        return "";
    }

    /**
     * Reads the system property that holds the CDMA home operator through reflection, because
     * SystemProperties is not public API. It returns an upper-case code that the caller
     * lowercases.
     */
    @SuppressLint("PrivateApi")
    private static String getCDMACountryIso() {
        try {
            @SuppressLint("PrivateApi") Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);

            String homeOperator = (String) get.invoke(c, "ro.cdma.home.operator.numeric");
            int mcc = 0;
            // A missing value or one shorter than three characters gives 0, which matches no case
            // and so ends in null.
            if (TextUtils.isEmpty(homeOperator) || homeOperator.length() < 3) {
                mcc = 0;
            } else {
                // Only the first three digits are used; a non-numeric prefix throws and is
                // swallowed below, ending in null.
                mcc = Integer.parseInt(homeOperator.substring(0, 3));
            }


            // The fixed table maps a few operator prefixes to codes; any prefix not listed falls
            // out of the switch and gives null.
            switch (mcc) {
                case 310:
                case 311:
                case 312:
                case 316:
                    return "US";
                case 460:
                    return "CN";
                case 232:
                    return "AT";
                case 255:
                    return "UA";
                case 204:
                    return "NL";
                case 262:
                    return "DE";
                case 247:
                    return "LV";
                case 634:
                    return "SD";
                case 414:
                    return "MM";
                case 619:
                    return "SL";
                case 450:
                    return "KR";
                case 434:
                    return "UZ";
                case 455:
                    return "MO";
                case 283:
                    return "AM";
                case 330:
                    return "PR";
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Requires a "us" device country and a Pacific time zone. With detections turned on, the IP
     * lookup's answer is also required; with them off, those two checks are enough.
     */
    public static boolean isCCPAUser(Context context, boolean shouldDoDetections) {
        boolean isCCPAUser = false;
        // The country lookup runs once just for this log line and again for the check below.
        Log.d(TAG, "isCCPAUser: 123" + getDeviceCountryCode(context).toLowerCase().contains("us"));
        if (getDeviceCountryCode(context).toLowerCase().contains("us")) {
            TimeZone timezone = TimeZone.getDefault();

            // The zone id check works in any language, but the display name depends on the default
            // locale, so "Pacific Standard Time" only matches where that locale produces the
            // English name.
            if (timezone.getID().contains("Los_Angeles") || timezone.getDisplayName().contains("Pacific Standard Time")) {

                if (shouldDoDetections) {
                    // Do second check
                    if (isCCPAUserFromIp(context)) {
                        isCCPAUser = true;
                    }
                } else {
                    isCCPAUser = true;
                }
            }
        }
        return isCCPAUser;
    }

    /**
     * Creates a new Volley queue for each call and posts one request to an IP geolocation
     * endpoint. The response is delivered later through the listeners, which may set isCCPA.
     */
    public static boolean isCCPAUserFromIp(Context context) {
        RequestQueue queue = Volley.newRequestQueue(context);
        String url = "http://ip-api.com/json/";

        // The request is a POST with a null body, and the listeners defined here are the only
        // place the reply is handled.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Log.d(TAG, "onResponse: " + response.get("regionName"));
                            // A missing regionName makes get throw JSONException, which is caught;
                            // in that case isCCPA is left unchanged.
                            if (response.get("regionName").toString().toLowerCase().contains("california")) {
                                isCCPA = true;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The queue is stopped after a success or an error, so the queue serves
                        // this single request and does no further work.
                        queue.stop();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        queue.stop();

                    }
                }) {
        };
        queue.add(request);
        return isCCPA;
    }
}
