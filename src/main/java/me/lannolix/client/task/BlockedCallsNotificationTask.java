/*
 * Builds and posts one grouped inbox notification that lists each given phone number on its own
 * line. Tapping it opens the app's blocked-calls screen on top of its parent stack. Dismissing it
 * broadcasts to a receiver that is registered at most once, on the application context. The task
 * returns nothing.
 */
package me.lannolix.client.task;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import me.lannolix.client.receiver.ClearBlockedCallsBroadcastReceiver;
import me.lannolix.client.ui.AppActivity;
import me.lannolix.free.R;

public class BlockedCallsNotificationTask extends BaseApiTask<String, Void, Void> {

    private static ClearBlockedCallsBroadcastReceiver sClearReceiver;

    @Override
    protected Void doInBackground(String... params) {
        Intent resultIntent = AppActivity.createBlockedCallsIntent(getContext());

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(getContext());
        // Parent activities declared for AppActivity are placed beneath the result intent, so back
        // navigation from the opened screen goes through them.
        stackBuilder.addParentStack(AppActivity.class);
        stackBuilder.addNextIntent(resultIntent);

        // With FLAG_UPDATE_CURRENT, a matching pending intent left by an earlier run is updated
        // with this run's extras instead of a second one being created.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(
            -1,
            PendingIntent.FLAG_UPDATE_CURRENT
        );

        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();

        // The count formatted into the title is the number of params, e.g. three numbers give 3.
        // The collapsed title below uses the same string.
        inboxStyle.setBigContentTitle(getContext().getString(R.string.blocked_calls_notification_content_title, params.length));
        inboxStyle.setSummaryText("Click to open in True Contact");
        for (String phoneNumber : params) {
            inboxStyle.addLine(phoneNumber);
        }

        // This action string must match the IntentFilter registered below, or dismissing the
        // notification reaches no receiver.
        Intent intent = new Intent("BLOCKED_CALLS_NOTIFICATION_DELETED");
        PendingIntent blockedCallsNotificationDeleteIntent = PendingIntent.getBroadcast(getContext(), 0, intent, 0);

        // The receiver is registered once and shared by every run.
        synchronized (BlockedCallsNotificationTask.class) {
            if (sClearReceiver == null) {
                sClearReceiver = new ClearBlockedCallsBroadcastReceiver();
                // The class lock stops two pool threads from registering it at the same time. The
                // application context keeps the registration from being tied to any one activity.
                getContext().getApplicationContext().registerReceiver(sClearReceiver, new IntentFilter("BLOCKED_CALLS_NOTIFICATION_DELETED"));
            }
        }

        // setGroup together with setGroupSummary makes this the summary entry of its group.
        // Auto-cancel removes it once it is tapped.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getContext())
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(getContext().getString(R.string.blocked_calls_notification_content_title, params.length))
                .setContentText(getContext().getString(R.string.blocked_calls_notification_content_text))
                .setAutoCancel(true)
                .setContentIntent(resultPendingIntent)
                .setStyle(inboxStyle)
                .setGroup("TRUE_CONTACT_BLOCKED_CALLS")
                .setGroupSummary(true)
                .setDeleteIntent(blockedCallsNotificationDeleteIntent);

        NotificationManager manager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // A fixed id means each run replaces the notification already shown instead of adding
        // another.
        manager.notify(399020946, mBuilder.build());

        return null;
    }
}
