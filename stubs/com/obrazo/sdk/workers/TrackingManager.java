package com.obrazo.sdk.workers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the entry point of the obrazo location-tracking SDK, which is outside code that
 * can't be had here. It tracks nothing: it keeps the key given at start-up and whether tracking is
 * on, in its own preferences, and clearing the user data turns tracking off.
 */
public class TrackingManager {

    /** Told whether the user's data was cleared. */
    public interface ClearUserDataCallback {
        void onResult(boolean cleared);
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("obrazo_tracking", Context.MODE_PRIVATE);
    }

    public static void init(Context context, String key) {
        preferences(context).edit().putString("key", key).apply();
    }

    public static void startTracking(Context context) {
        preferences(context).edit().putBoolean("tracking", true).apply();
    }

    public static void stopTracking(Context context) {
        preferences(context).edit().putBoolean("tracking", false).apply();
    }

    public static void clearUserData(Context context, ClearUserDataCallback callback) {
        callback.onResult(preferences(context).edit().remove("tracking").commit());
    }
}
