package com.calldorado.android.ad;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.calldorado.android.CalldoradoApplication;

/**
 * Stand-in for the SDK's ad loading service (below API 23): a start with an action runs the ad
 * loader (see AdLoader) again; binding gives a plain binder.
 */
public class AdLoadingService extends Service {

    public static void requestReboot(Context context, String action) {
        context.startService(new Intent(context, AdLoadingService.class).setAction(action));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        CalldoradoApplication app = CalldoradoApplication.getInstance(this);
        app.getAdLoader().init(app.getClientConfig());
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new Binder();
    }
}
