package com.raltatia.datacollection.server;

import android.text.TextUtils;
import android.util.Log;

/**
 * Stand-in for the remote server of the raltatia data-collection SDK, an outside service that
 * can't be had here. It answers the forget-user request in process: a request that names no
 * device id or carries no client key is refused, any other is granted.
 */
public class RaltatiaServer {

    public static boolean forgetUser(String clientId, String packageName, int appVersionCode,
                                     String sdkVersion, String clientKey) {
        boolean granted = !TextUtils.isEmpty(clientId) && !TextUtils.isEmpty(clientKey);
        Log.d("RaltatiaServer", "forget user " + clientId + " of " + packageName + " " + appVersionCode
                + " (SDK " + sdkVersion + "): " + granted);
        return granted;
    }
}
