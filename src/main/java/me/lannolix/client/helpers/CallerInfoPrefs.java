/*
 * Reads whether caller info should be shown from the default shared preferences, and treats a
 * missing value as enabled.
 */
package me.lannolix.client.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import me.lannolix.free.R;

public class CallerInfoPrefs {
    public static boolean isCallerInfoEnabled(Context context) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPrefs.getBoolean(context.getString(R.string.pref_show_caller_info_key), true);
    }

}
