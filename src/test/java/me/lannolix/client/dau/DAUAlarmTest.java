package me.lannolix.client.dau;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DAUAlarmTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private int stat(String name) {
        return context.getSharedPreferences("calldorado_stats", Context.MODE_PRIVATE).getInt(name, 0);
    }

    /** Each fire sends the daily stat and records the run; the alarm repeats daily, set once. */
    @Test
    public void alarmSendsTheDailyStatOncePerDay() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        DAUAlarmScheduler.registerAlarm(context);
        DAUAlarmScheduler.registerAlarm(context);
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        // Never run yet: the first fire comes within minutes.
        assertTrue(alarm.getTriggerAtMs() < System.currentTimeMillis() + 5 * 60 * 1000);

        new DAUAlarmReceiver().onReceive(context, new Intent());
        assertEquals(1, stat("daily_init_app_data"));
        assertNotEquals(0L, PreferenceManager.getDefaultSharedPreferences(context).getLong("dau_timestamp_of_last_run", 0));
    }
}
