/*
 * Registers the alarm only when none exists, using a PendingIntent lookup with request code 0 as
 * the test. The first trigger is two minutes from now, unless the receiver's saved timestamp shows
 * a run earlier today, in which case it is one day from now.
 */
package me.lannolix.client.dau;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.util.Log;

import java.util.Calendar;

/*
 * Registers the daily repeating alarm that triggers DAUAlarmReceiver.
 * */
public class DAUAlarmScheduler {

    private static final String TAG = "a";


    /**
     * FLAG_NO_CREATE returns null instead of creating a PendingIntent, so this only finds one
     * built from the same receiver intent and request code 0.
     */
    private static boolean isAlarmRegistered(Context context) {
        Intent intent = new Intent(context, DAUAlarmReceiver.class);
        return PendingIntent.getBroadcast(context, 0,
                intent,
                PendingIntent.FLAG_NO_CREATE) != null;
    }

    /**
     * Compares day of year and year in the default time zone, with 0 meaning never run. Example:
     * last run at 09:00 and now 23:00 on the same date gives true; 23:59 yesterday and 00:01 today
     * gives false.
     */
    private static boolean wasRunToday(SharedPreferences settings) {

        long lastRun = settings.getLong("dau_timestamp_of_last_run", 0);
        if(lastRun == 0) {
            return false;
        }

        Calendar calNow = Calendar.getInstance();
        Calendar calLastRun = Calendar.getInstance();

        calNow.setTimeInMillis(System.currentTimeMillis());
        calLastRun.setTimeInMillis(lastRun);

        return (calNow.get(Calendar.DAY_OF_YEAR) == calLastRun.get(Calendar.DAY_OF_YEAR))
                && (calNow.get(Calendar.YEAR) == calLastRun.get(Calendar.YEAR));
    }
    public static void registerAlarm(Context context) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);

        if (!isAlarmRegistered(context)) {
            Log.d(TAG, "registerAlarm: ");
            Intent i = new Intent(context, DAUAlarmReceiver.class);
            // Must use the same intent and request code 0 as isAlarmRegistered, or later checks
            // would not find this alarm and would register it again.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, i,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(System.currentTimeMillis());

            AlarmManager alarm = (AlarmManager) context.getSystemService(
                    Context.ALARM_SERVICE);

            if (wasRunToday(settings)) {
                Log.d(TAG, "registerAlarm: add a day to the alarm");
                // Already ran today, so the first trigger is pushed one day past now; cal itself
                // is not advanced, so the log below shows the current time.
                alarm.setInexactRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis() + AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_DAY, pendingIntent);
            } else {
                // No run yet today: the first trigger is two minutes out, for example 10:00
                // becomes 10:02, then repeats about daily.
                cal.add(Calendar.MINUTE, 2);
                Log.d(TAG, "registerAlarm: add some minutes to alarm");
                alarm.setInexactRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
            }

            Log.d(TAG, "registerAlarm: date = " + DateFormat.format("yyyy-MM-dd HH:mm:ss", cal).toString());
        } else {
            Log.d(TAG, "registerAlarm: already registered");
        }
    }
}
