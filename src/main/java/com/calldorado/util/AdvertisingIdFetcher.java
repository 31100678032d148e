package com.calldorado.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * Fetches the device's advertising ID off the main thread and hands it to the callback on the main
 * thread; null when it can't be had.
 */
public class AdvertisingIdFetcher {

    public interface Callback {
        void onAdvertisingIdFetched(String advertisingId);
    }

    private final Context context;
    private final Callback callback;

    public AdvertisingIdFetcher(Context context, Callback callback) {
        this.context = context.getApplicationContext();
        this.callback = callback;
    }

    public void execute() {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            String id;
            try {
                id = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
            } catch (Exception e) {
                id = null;
            }
            final String result = id;
            main.post(() -> callback.onAdvertisingIdFetched(result));
        }, "AdvertisingIdFetcher").start();
    }
}
