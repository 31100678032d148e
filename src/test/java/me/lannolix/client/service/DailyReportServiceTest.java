package me.lannolix.client.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.preference.PreferenceManager;

import com.raizlabs.android.dbflow.sql.language.Select;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.TimeUnit;

import app.blocklist.model.ProcessedCall;
import me.lannolix.free.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DailyReportServiceTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private void storeCalls(int calls, int blocked) {
        for (int i = 0; i < calls; i++) {
            ProcessedCall call = new ProcessedCall();
            call.setPhone("+1650555010" + i);
            // The oldest call is two days old, so the report covers three days.
            call.setDate(System.currentTimeMillis() - TimeUnit.HOURS.toMillis(i == 0 ? 50 : 1));
            call.setBlocked(i < blocked);
            call.save();
        }
    }

    /** Starts the service as the alarm does, and waits for the run to set the next alarm. */
    private List<Notification> fireReportAlarm() throws InterruptedException {
        Robolectric.buildService(DailyReportService.class, DailyReportService.createIntent(context, true))
                .create().startCommand(0, 1);
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        for (int i = 0; i < 200 && shadowOf(alarms).getNextScheduledAlarm() == null; i++) {
            Thread.sleep(20);
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    private static String text(Notification notification) {
        return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    @Test
    public void sixCallsGiveTheReportAndEmptyTheTable() throws Exception {
        storeCalls(6, 2);
        List<Notification> posted = fireReportAlarm();
        Notification report = null;
        for (Notification notification : posted) {
            if (context.getString(R.string.daily_report_content_title).equals(
                    String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)))) {
                report = notification;
            }
        }
        assertEquals(context.getString(R.string.daily_report_content_text, 6L, 3L), text(report));
        CharSequence[] lines = report.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
        assertEquals(context.getString(R.string.daily_report_calls_detected, 4L, 3L), lines[0].toString());
        assertEquals(context.getString(R.string.daily_report_calls_blocked, 2L, 3L), lines[1].toString());
        assertEquals(0, new Select().from(ProcessedCall.class).where().query().getCount());
    }

    @Test
    public void noReportUnderFiveCalls() throws Exception {
        storeCalls(4, 1);
        assertEquals(0, reportsIn(fireReportAlarm()));
        assertEquals(4, new Select().from(ProcessedCall.class).where().query().getCount());
    }

    @Test
    public void noReportWithThePreferenceOff() throws Exception {
        storeCalls(6, 0);
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(context.getString(R.string.pref_show_daily_report_key), false).commit();
        assertEquals(0, reportsIn(fireReportAlarm()));
    }

    private int reportsIn(List<Notification> notifications) {
        int count = 0;
        for (Notification notification : notifications) {
            if (context.getString(R.string.daily_report_content_title).equals(
                    String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)))) {
                count++;
            }
        }
        return count;
    }
}
