package com.calldorado.android.ad.interstitial;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in (ads): the interstitial loaders, one per zone, made when a zone is first asked for.
 */
public class InterstitialList {

    private final List<InterstitialLoader> loaders = new ArrayList<>();

    public synchronized InterstitialLoader getLoader(String zone) {
        for (InterstitialLoader loader : loaders) {
            if (loader.getZone().equals(zone)) {
                return loader;
            }
        }
        InterstitialLoader loader = new InterstitialLoader(zone);
        loaders.add(loader);
        return loader;
    }

    public synchronized void remove(InterstitialLoader loader) {
        loaders.remove(loader);
    }
}
