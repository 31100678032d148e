package me.lannolix.client.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Hands the system's sync manager the ContactSyncAdapter of the app's account (xml/syncadapter).
 */
public class ContactSyncAdapterService extends Service {
    private static ContactSyncAdapter syncAdapter;

    @Override
    public void onCreate() {
        super.onCreate();
        synchronized (ContactSyncAdapterService.class) {
            if (syncAdapter == null) {
                syncAdapter = new ContactSyncAdapter(getApplicationContext(), true);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return syncAdapter.getSyncAdapterBinder();
    }
}
