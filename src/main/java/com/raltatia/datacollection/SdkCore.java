package com.raltatia.datacollection;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;

import com.raltatia.datacollection.apikey.ApiKey;
import com.raltatia.datacollection.apikey.ApiKeyException;
import com.raltatia.datacollection.apikey.ApiKeyParser;
import com.raltatia.datacollection.apikey.SdkInitException;
import com.raltatia.datacollection.configurations.RemoteConfigRetryBackgroundService;
import com.raltatia.datacollection.configurations.RemoteConfigRetryJobService;
import com.raltatia.datacollection.forgetuser.ForgetUserListener;
import com.raltatia.datacollection.forgetuser.ForgetUserTask;
import com.raltatia.datacollection.utils.SdkUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import sdk.core.config.shared.state.SharedState;

public class SdkCore {

    /**
     * Application context cached by initialiseSdk2, forgetUser2 and ensureInitialised.
     * SdkInitializerTask reads it on its worker thread, so it must be set before that task runs.
     */
    public static Context appContext;
    public static OkHttpClient httpClient;
    public static Boolean sdkInitialised;


    /**
     * Lazily builds one client with 20-second connect and read timeouts and no automatic retry on
     * connection failure; later calls return the same client.
     */
    public static OkHttpClient getHttpClient() {
        if (httpClient == null) {
            httpClient = new OkHttpClient();
            // The default client serves only as a base for newBuilder, and the configured copy
            // replaces it in the field.
            httpClient = httpClient.newBuilder()
                    .connectTimeout(20, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(false)
                    .build();
        }
        return httpClient;
    }

    @SuppressLint("NewApi")
    public static void scheduleRemoteConfigRetry(Context context, int retryNumber) {

        // In an isolated process the method returns without scheduling anything.
        if (SdkUtils.isIsolatedProcess()) {
            return;
        }

        SharedState.getInstance();
        // From API 26 (O) the retry goes through RemoteConfigRetryJobService, and older releases
        // use RemoteConfigRetryBackgroundService. retryNumber is passed through unchanged; callers
        // in this class use 0, 2 or -1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            RemoteConfigRetryJobService.scheduleRetry(context, retryNumber);
        } else {
            RemoteConfigRetryBackgroundService.scheduleRetry(context, retryNumber);
        }
    }

    @SuppressWarnings("UnusedReturnValue")
    public static boolean updateApiKey(Context context, String apiKey) {

        try {
            if (context != null) {
                ContentValues cv = RaltatiaContentProvider.createApiKeyValues(apiKey);
                Uri uri = Uri.withAppendedPath(Uri.parse("content://" + RaltatiaContentProvider.getAuthority(context)), "api_key");
                if (context.getContentResolver().update(uri, cv, null, null) == 1) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    public static String getProviderValue(android.content.Context context, String key) {
        Cursor cursor = null;
        String value = "";

        try {
            if (context != null) {
                Uri uri = Uri.withAppendedPath(Uri.parse("content://" + RaltatiaContentProvider.getAuthority(context)), key);
                cursor = context.getContentResolver().query(uri, null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    value = cursor.getString(cursor.getColumnIndex(key));
                }
            }
            return value;
        } catch (Exception ignored) {
            return value;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public static String getDeviceId(android.content.Context context) {
        // The device id is stored under the provider key device_id_time.
        return getProviderValue(context, "device_id_time");
    }

    /**
     * Returns true only when running in the SDK's own process, where it stops after caching the
     * context. In an isolated process or the app process it returns false; in the app process it
     * first starts the key-storing task.
     */
    public static boolean initialiseSdk2(Context context, ApiKey apiKey, boolean shouldScheduleRetry) throws SdkInitException, ApiKeyException {

        String initMessage = "[initialiseSdk] with pid: " + Process.myPid();

        if (context == null) {
            throw new SdkInitException("Context is null. Use valid Application Context.");
        }

        // An Activity is swapped for its application context so the static appContext does not
        // hold an Activity.
        if (context instanceof Activity) {
            context = context.getApplicationContext();
        }

        SdkCore.appContext = context;

        SdkUtils.initialise();

        if (SdkUtils.isSdkProcess(context)) {
            String sdkProcessMessage = "In SDK process, pid: " + Process.myPid();
            return true;
        }

        if (SdkUtils.isIsolatedProcess()) {
            return false;
        }

        String appProcessMessage = "Still in app process, pid: " + Process.myPid();

        String clientKey = apiKey.getKey();
        // Run only to validate the key: a bad key throws ApiKeyException here, synchronously,
        // before anything is stored. The parsed result is discarded.
        new ApiKeyParser().parseSecrets(clientKey);
        // The provider write and the retry scheduling run on AsyncTask's serial executor. This
        // keeps them off the calling thread and runs tasks from repeated calls one at a time in
        // submission order.
        new SdkInitializerTask(clientKey, shouldScheduleRetry).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);

        return false;

    }

    public static boolean isSdkProcess(Context context) {
        return SdkUtils.isSdkProcess(context);
    }

    /**
     * Does not check that a key is stored; if none is, clientKey is an empty string and goes to
     * ForgetUserTask as is. context must be non-null, because getApplicationContext is called on
     * it directly.
     */
    public static void forgetUser2(Context context, ForgetUserListener listener) {

        appContext = context.getApplicationContext();

        // Forgetting the user schedules retry number 0.
        scheduleRemoteConfigRetry(context, 0);

        String clientId = getDeviceId(context);
        String packageName = context.getPackageName();
        int appVersionCode = SdkUtils.getAppVersionCode(context);
        String sdkVersionCode = "77.5.4";
        String clientKey = getProviderValue(context, "api_key");
        String forgetUserMessage = "forgetUser() called with: clientId = [" + clientId + "], packageName = [" + packageName + "], appVersionCode = [" + appVersionCode + "], sdkVersionCode = [" + sdkVersionCode + "], listener = [" + listener + "]";

        new ForgetUserTask(clientId, packageName, appVersionCode, sdkVersionCode, listener,
                clientKey).execute();
    }

    /**
     * Uses retry number 2, the same value SdkInitializerTask uses when shouldScheduleRetry is
     * true.
     */
    public static void ensureInitialisedWithRetry(Context context) throws SdkInitException {
        int retryNumber = 2;
        ensureInitialised(context, retryNumber);
    }

    /**
     * Precondition: a non-empty key is already stored in the provider, otherwise this throws
     * SdkInitException before scheduling anything. Because the check reads the provider, a call
     * made right after initialiseSdk2 depends on SdkInitializerTask having finished its write.
     */
    public static void ensureInitialised(Context context, int retryNumber) throws SdkInitException {
        appContext = context.getApplicationContext();

        String clientKey = getProviderValue(appContext, "api_key");
        if (TextUtils.isEmpty(clientKey)) {
            throw new SdkInitException("RaltaTia SDK not initialised correctly. " +
                    "Did you forget to call initialiseSdk() before this call?");
        }

        scheduleRemoteConfigRetry(context, retryNumber);
    }

    public static void ensureInitialisedWithoutRetry(Context context) throws SdkInitException {
        // Retry number 0, the same value forgetUser2 passes directly.
        int retryNumber = 0;
        ensureInitialised(context, retryNumber);
    }

    /**
     * Turns the collection switch on, once a key is stored; a retry is scheduled as in
     * ensureInitialisedWithRetry.
     */
    public static void startDataCollection(Context context) throws SdkInitException {
        ensureInitialisedWithRetry(context);
        setDataCollectionEnabled(context, true);
    }

    public static void stopDataCollection(Context context) throws SdkInitException {
        // Stopping still requires a stored key, and it schedules a retry with number 0 before
        // writing false.
        ensureInitialisedWithoutRetry(context);
        setDataCollectionEnabled(context, false);
    }

    /**
     * Stores the switch in the provider as "true" or "false" under collection_enabled.
     */
    public static void setDataCollectionEnabled(Context context, boolean enabled) {
        ContentValues cv = new ContentValues();
        cv.put("collection_enabled", String.valueOf(enabled));
        Uri uri = Uri.withAppendedPath(Uri.parse("content://" + RaltatiaContentProvider.getAuthority(context)), "collection_enabled");
        // The returned row count is ignored, and unlike updateApiKey, exceptions here reach the
        // caller.
        context.getContentResolver().update(uri, cv, null, null);
    }

    /**
     * Background half of initialiseSdk2: it takes no Bundle parameters and reads the static
     * appContext rather than a context of its own.
     */
    public static class SdkInitializerTask extends AsyncTask<Bundle, Void, Void> {

        public String apiKey;
        public boolean scheduleRetry;

        public SdkInitializerTask(String apiKey, boolean shouldSchedule) {
            this.apiKey = apiKey;
            this.scheduleRetry = shouldSchedule;
        }

        @Override
        protected Void doInBackground(Bundle... params) {
            String taskMessage = "[SdkInitializerTask.doInBackground] with pid: " + Process.myPid();

            updateApiKey(appContext, apiKey);
            // shouldScheduleRetry true maps to retry number 2, and false maps to -1.
            scheduleRemoteConfigRetry(appContext, scheduleRetry ? 2 : -1);

            return null;
        }

    }

}
