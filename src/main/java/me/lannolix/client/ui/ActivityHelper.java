/*
 * Decides when to show the rate dialog, using a launch counter and a first-launch time kept in the
 * "apprater" preferences. Once at least 10 launches and two days have passed, each call adds the
 * dialog again unless the "dontshowagain" flag is set. All counter and date writes go through one
 * editor, which is applied at the end.
 */
package me.lannolix.client.ui;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import me.lannolix.client.ui.dialogs.RateUsDialog;

public class ActivityHelper {

    static public void maybeShowRatePrompt(AppCompatActivity activity) {

        SharedPreferences prefs = activity.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        // With the flag set, the method returns before counting, so the counter stops growing.
        if (prefs.getBoolean("dontshowagain", false)) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();

        // Increment launch counter
        long launch_count = prefs.getLong("launch_count", 0) + 1;
        editor.putLong("launch_count", launch_count);

        // Get date of first launch
        Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
        // A stored 0 means no first launch has been recorded yet, so the current time starts the
        // two-day wait.
        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong("date_firstlaunch", date_firstLaunch);
        }

        // Wait for 10 launches and 2 days before opening
        if (launch_count >= 10) {
            // The product is 172,800,000 ms, which stays within int range before it is added to
            // the long.
            if (System.currentTimeMillis() >= date_firstLaunch +
                    (2 * 24 * 60 * 60 * 1000)) {
                // The tag lookup stops a second dialog from being added while one is still
                // attached.
                if (activity.getSupportFragmentManager().findFragmentByTag(RateUsDialog.TAG) == null) {
                    FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                    transaction.add(new RateUsDialog(), RateUsDialog.TAG);
                    transaction.commit();
                }
            }
        }

        editor.apply();
    }
}
