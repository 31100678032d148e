package com.calldorado.util;

import android.content.Context;

/**
 * Stand-in for the SDK's lookup of the advertising ID through Google Play services, which this
 * build has not: the callback is told there is none (null).
 */
public class AdvertisingIdFetcher {

    public interface Callback {
        void onAdvertisingIdFetched(String advertisingId);
    }

    private final Callback callback;

    public AdvertisingIdFetcher(Context context, Callback callback) {
        this.callback = callback;
    }

    public void execute() {
        callback.onAdvertisingIdFetched(null);
    }
}
