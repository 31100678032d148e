package com.calldorado.android.ad.interstitial;

/**
 * Stand-in for the interstitial loader of one ad zone. No ad network is reached here, so no ad is
 * ever loaded: the loader is never available, and an ad never pays.
 */
public class InterstitialLoader {

    private final String zone;
    private InterstitialListener listener;

    public InterstitialLoader(String zone) {
        this.zone = zone;
    }

    public String getZone() {
        return zone;
    }

    public void setListener(InterstitialListener listener) {
        this.listener = listener;
    }

    public boolean isAvailable() {
        return false;
    }

    public void release() {
        listener = null;
    }
}
