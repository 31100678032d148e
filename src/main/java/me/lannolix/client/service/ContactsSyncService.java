package me.lannolix.client.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import me.lannolix.client.ContactsSyncer;

/**
 * Runs a contacts sync off the main thread each time it is started, then stops once no start is
 * pending. A start during a running sync asks for one more run after it (ContactsSyncer).
 */
public class ContactsSyncService extends Service {
    private final ContactsSyncBinder binder = new ContactsSyncBinder();

    public static void start(Context context) {
        context.startService(new Intent(context, ContactsSyncService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                new ContactsSyncer(ContactsSyncService.this).syncIfNotSyncing(true);
                stopSelf(startId);
            }
        }, "ContactsSync").start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        binder.setService(this);
        return binder;
    }
}
