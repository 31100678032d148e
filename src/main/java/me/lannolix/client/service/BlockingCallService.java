/*
 * Short-lived incoming-call service that waits for the shared call context to report a contact or
 * an error, then finishes the call and stops itself. From Android O it runs in the foreground with
 * a notification on its own channel. Each start injects dependencies, arms a 30-second stop and
 * attaches to the shared context through the base class.
 */
package me.lannolix.client.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import java.util.concurrent.TimeUnit;

import me.lannolix.client.LannoLixBaseApp;
import me.lannolix.client.helpers.Logger;
import me.lannolix.client.helpers.SessionManager;
import me.lannolix.client.model.dto.Contact;
import me.lannolix.client.ui.AppActivity;

public class BlockingCallService extends IncomingCallService {
    private void createChannel(String CHANNEL_ID) {
        // Channels exist only from O; below that this does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "lannolix", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("Notification");
            ((NotificationManager) getSystemService(NotificationManager.class)).createNotificationChannel(channel);
        }
    }

    private void scheduleAutoStop() {
        stopTask = StopTask.create(this);
        // The Handler binds to the calling thread's looper; onContact and onError also run this
        // same stopTask directly.
        new Handler().postDelayed(stopTask, TimeUnit.SECONDS.toMillis(30));
    }

    @Override
    public void onContact(Contact contact) {
        if (contact.getPicUrl() != null) {

            // The subscription id and a 480 by 800 size are appended to the contact's picture URL
            // before it is stored for the upload in finishCall.
            String url = contact.getPicUrl() + SessionManager.getInstance().getSubscription().getId() + "/480/800";
            Logger.logDebug("image url : " + url);
            callReceiverSharedContext.setPicUrl(url);

        }
        callReceiverSharedContext.finishCall();
        stopTask.run();
    }

    @Override
    public void onError(Throwable throwable) {
        callReceiverSharedContext.finishCall();
        stopTask.run();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Log.d("BlockingCallService", "Creating notification");
            Intent appIntent = new Intent(this, AppActivity.class);

            PendingIntent pIntent = PendingIntent.getActivity(this, 0, appIntent, 0);

            String CHANNEL_ID = "TC_block";
            
            createChannel(CHANNEL_ID);
            
            Notification notification = new Notification.Builder(this)
                    .setContentTitle("True Contact is active")
                    .setSmallIcon(android.R.drawable.ic_dialog_info)
                    .setChannelId(CHANNEL_ID)
                    .setContentIntent(pIntent)
                    .setOnlyAlertOnce(true)
                    .setAutoCancel(true)
                    .build();
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Evaluates to 669, one more than DailyReportService's 668, so the two foreground
            // notifications keep separate IDs.
            int notificationId = 1001 - 332;
            startForeground(notificationId, notification); //This will start your service in foreground.
        }


    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Injection and the stop timer must come before super.onStartCommand, which attaches this
        // service and may call onContact or onError at once, and those use both
        // callReceiverSharedContext and stopTask.
        LannoLixBaseApp.getComponent().inject(this);
        scheduleAutoStop();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void stopWork() {
    }
}
