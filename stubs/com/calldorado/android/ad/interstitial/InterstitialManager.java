package com.calldorado.android.ad.interstitial;

import android.content.Context;

/**
 * Stand-in (ads): holds the app's interstitial list.
 */
public class InterstitialManager {

    private static InterstitialManager instance;
    private final InterstitialList interstitialList = new InterstitialList();

    public static synchronized InterstitialManager getInstance(Context context) {
        if (instance == null) {
            instance = new InterstitialManager();
        }
        return instance;
    }

    public InterstitialList getInterstitialList() {
        return interstitialList;
    }
}
