/*
 * Posts a daily summary notification of detected and blocked calls and keeps re-arming itself for
 * 21:00. Intents carry a force_show flag. A forced start, sent by the alarm, shows the report when
 * it is enabled and at least five calls are stored, then deletes every stored ProcessedCall. An
 * unforced start or a bind only schedules the next alarm. From Android O the service puts itself
 * in the foreground with a notification on its own channel, both on create and on each start.
 */
package me.lannolix.client.service;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.raizlabs.android.dbflow.sql.language.Delete;
import com.raizlabs.android.dbflow.sql.language.Select;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import app.blocklist.model.ProcessedCall;
import app.blocklist.model.ProcessedCallAdapter;
import me.lannolix.client.ui.AppActivity;
import me.lannolix.free.R;

public class DailyReportService extends IntentService {

    private static final String SERVICE_NAME = DailyReportService.class.getName();

    private AlarmManager alarmManager;
    private DailyReportBinder binder = new DailyReportBinder();

    public DailyReportService() {
        super(SERVICE_NAME);
    }

    private void createChannel(String CHANNEL_ID) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "lannolix", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("Notification");
            ((NotificationManager) getSystemService(NotificationManager.class)).createNotificationChannel(channel);
        }
    }

    /**
     * oneTime becomes the force_show extra that onHandleIntent reads; the alarm always passes
     * true.
     */
    public static Intent createIntent(final Context context, boolean oneTime) {
        Intent intent = new Intent(context, DailyReportService.class);
        intent.putExtra("force_show", oneTime);

        return intent;
    }

    public void startForegroundNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent appIntent = new Intent(this, AppActivity.class);

            PendingIntent pIntent = PendingIntent.getActivity(this, 0, appIntent, 0);

            String CHANNEL_ID = "TC_daily";
            createChannel(CHANNEL_ID);

            Notification notification = new Notification.Builder(this)
                    .setContentTitle("True Contact is active")
                    .setSmallIcon(android.R.drawable.ic_dialog_info)
                    .setChannelId(CHANNEL_ID)
                    .setContentIntent(pIntent)
                    .setOnlyAlertOnce(true)
                    .setAutoCancel(true)
                    .build();
            // Evaluates to 668, the same ID used in onStartCommand, so both calls update one
            // notification.
            int notificationId = 1000 - 332;
            startForeground(notificationId, notification); //This will start your service in foreground.
        }
    }

    private void scheduleNextReport() {
        Calendar calendar = Calendar.getInstance();
        // Targets today at 21:00:00 local time; the milliseconds keep their current value.
        calendar.set(Calendar.HOUR_OF_DAY, 21);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);

        // A time already passed moves one day ahead: at 22:30 the alarm is set for 21:00 tomorrow.
        if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_WEEK, 1);
        }

        try {
            // Request code 0 with FLAG_UPDATE_CURRENT matches the same PendingIntent each time, so
            // cancel removes any earlier alarm before the new one is set.
            PendingIntent intent = PendingIntent.getService(
                    this, 0, createIntent(this, true),
                    PendingIntent.FLAG_UPDATE_CURRENT);
            alarmManager.cancel(intent);
            // RTC does not wake the device; exceptions from the alarm manager are swallowed, which
            // can leave no alarm set.
            alarmManager.set(
                    AlarmManager.RTC,
                    calendar.getTimeInMillis(), intent
            );
        } catch (Exception ignored) {
        }
    }

    private boolean hasEnoughCalls() {

        long count = new Select()
                .from(ProcessedCall.class)
                .where()
                .query()
                .getCount();

        // Counts every stored call, blocked or not; fewer than five suppresses the report.
        return count >= 5;
    }

    private boolean isReportEnabled() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Defaults to enabled when the user never changed the setting.
        return preferences.getBoolean(getString(R.string.pref_show_daily_report_key), true);
    }

    private void showDailyReport() {
        long detectedCalls = new Select()
                .from(ProcessedCall.class)
                .where(
                        ProcessedCallAdapter.blocked
                                .eq(false)
                )
                .query()
                .getCount();

        long blockedCalls = new Select()
                .from(ProcessedCall.class)
                .where(
                        ProcessedCallAdapter.blocked
                                .eq(true)
                )
                .query()
                .getCount();

        // Both counts are zero only when the table is empty, which also keeps oldestCall below
        // non-null.
        if (detectedCalls == 0 && blockedCalls == 0) {
            return;
        }

        // Ascending order by date makes the single result the earliest call.
        ProcessedCall oldestCall = new Select()
                .from(ProcessedCall.class)
                .where()
                .orderBy(ProcessedCallAdapter.date, true)
                .querySingle();

        long cycle;
        // Whole days since the oldest call plus one, so the span counts today: a call 36 hours old
        // gives 1 + 1 = 2.
        cycle = TimeUnit.MILLISECONDS.toDays(
                System.currentTimeMillis() - oldestCall.getDate()
        ) + 1;

        Intent intent = new Intent(this, AppActivity.class);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addParentStack(AppActivity.class);
        stackBuilder.addNextIntent(intent);

        PendingIntent contentIntent = stackBuilder.getPendingIntent(-1,
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle();
        style.setBigContentTitle(getString(R.string.daily_report_content_title));
        style.addLine(getString(R.string.daily_report_calls_detected, detectedCalls, cycle));
        style.addLine(getString(R.string.daily_report_calls_blocked, blockedCalls, cycle));

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setSmallIcon(2131231167);
        builder.setContentIntent(contentIntent);
        builder.setContentTitle(getString(R.string.daily_report_content_title));
        builder.setContentText(getString(R.string.daily_report_content_text, detectedCalls + blockedCalls, cycle));
        builder.setStyle(style);
        builder.setAutoCancel(true);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Using the class name's hash as the ID means a new report replaces the previous one.
        notificationManager.notify(SERVICE_NAME.hashCode(), builder.build());

        // Clears every ProcessedCall after posting, so the next report counts only calls from then
        // on.
        new Delete()
                .from(ProcessedCall.class)
                .where()
                .query();
    }

    @Override
    public IBinder onBind(Intent intent) {
        binder.setService(this);
        // A bound start (from O on) schedules the next report as a non-forced start does.
        scheduleNextReport();
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Below O it starts itself with an unforced intent, which only schedules the next report;
        // from O it goes to the foreground at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            startService(createIntent(this, false));
        } else {
            startForegroundNotification();
        }

        // Must be set before onHandleIntent calls scheduleNextReport, which uses it.
        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) return;

        if (!intent.getBooleanExtra("force_show", false)) {
            scheduleNextReport();
            return;
        }

        if (isReportEnabled() && hasEnoughCalls()) {
            showDailyReport();
        }

        scheduleNextReport();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent returns before the base class sees it, so onHandleIntent gets no work for
        // this start.
        if (intent == null) {
            return START_NOT_STICKY;
        }
        Intent appIntent = new Intent(this, AppActivity.class);
        PendingIntent pIntent = PendingIntent.getActivity(this, 0, appIntent, 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = "TC_daily";
            createChannel(CHANNEL_ID);

            Notification notification = new Notification.Builder(this)
                    .setContentTitle("True Contact is active")
                    .setSmallIcon(android.R.drawable.ic_dialog_info)
                    .setChannelId(CHANNEL_ID)
                    .setContentIntent(pIntent)
                    .setOnlyAlertOnce(true)
                    .setAutoCancel(true)
                    .build();
            int notificationId = 1000 - 332;
            startForeground(notificationId, notification); //This will start your service in foreground.
        } else {
            startService(appIntent);
        }
        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // Hands the intent on to onHandleIntent.
        super.onStartCommand(intent, flags, startId);
        return START_STICKY;
    }
}
