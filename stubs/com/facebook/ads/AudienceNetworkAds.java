package com.facebook.ads;

import android.content.Context;

/**
 * Stand-in for the Audience Network ads SDK (an ad service, not rebuilt here): there is nothing to
 * set up, so initialising does nothing.
 */
public class AudienceNetworkAds {

    public static void initialize(Context context) {
    }
}
