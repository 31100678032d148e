package com.calldorado.android.ad;

import com.calldorado.android.ClientConfig;

/**
 * Stand-in for the SDK's ad loader (the ad networks' waterfall). No ad network is reached here:
 * a run of the waterfall finds no fill, which is recorded in the config's waterfall status, and
 * an ad never pays.
 */
public class AdLoader {

    public void init(ClientConfig clientConfig) {
        long now = System.currentTimeMillis();
        clientConfig.setWaterfallResult("No fill: no ad network in this build", now, now, false);
    }

    /**
     * Drops loaded ads; the stand-in holds none.
     */
    public void clear() {
    }
}
