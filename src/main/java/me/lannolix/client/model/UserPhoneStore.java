/*
 * Saves and reads the user's own phone number as one string in the default shared preferences.
 */
package me.lannolix.client.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class UserPhoneStore {
    private static final String KEY_USER_PHONE = "user_phone";
    private SharedPreferences prefs;

    public UserPhoneStore(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }


    public String getUserPhone() {
        // Returns an empty string, not null, when no number has been saved yet.
        return prefs.getString(KEY_USER_PHONE, "");
    }

    public void setUserPhone(String phone) {
        // apply writes in the background, but a following getUserPhone already sees the new value.
        prefs.edit().putString(KEY_USER_PHONE, phone).apply();
    }
}
