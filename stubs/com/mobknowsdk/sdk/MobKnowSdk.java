package com.mobknowsdk.sdk;

import android.content.Context;

/**
 * Stand-in for the MobKnow (Mars Media) data SDK: it keeps the app flag and key it is given and
 * sends nothing.
 */
public final class MobKnowSdk {

    private static String app;
    private static String key;

    private MobKnowSdk() {
    }

    public static void setApp(Context context, String enabled) {
        app = enabled;
    }

    public static void setKey(String apiKey) {
        key = apiKey;
    }
}
