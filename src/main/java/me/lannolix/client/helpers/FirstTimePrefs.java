/*
 * Stores the first_time flag in the private "prefs" file, which SessionManager also uses; apply
 * writes in the background, so the method returns before the disk write.
 */
package me.lannolix.client.helpers;

import android.content.Context;
import android.content.SharedPreferences;

public class FirstTimePrefs {
    public static void saveFirstTime(Context context, boolean value) {
        SharedPreferences sharedPref = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);

        SharedPreferences.Editor sharedPrefsEditor = sharedPref.edit();
        sharedPrefsEditor.putBoolean("first_time", value);
        sharedPrefsEditor.apply();
    }

}
