/*
 * Wraps static Utils helpers in package-private instance methods, each passing its arguments
 * through and returning the result unchanged, so code in this package can reach them through an
 * object.
 */
package com.calldorado.optin;

import android.content.Context;

public class UtilsWrapper {

    String getAppName(Context context) {
        return Utils.getAppName(context);
    }

    String getOptinHeader(Context context) {
        return Utils.getOptinHeader(context);
    }

    void incrementOptinCalls(Context context) {
        Utils.incrementOptinCalls(context);
    }

    boolean shouldSendFirstStat(Context context) {
        return Utils.shouldSendFirstStat(context);
    }

    boolean isFirstStatSend(Context context, String stat) {
        return Utils.isFirstStatSend(context, stat);
    }

    boolean isDeviceLocked(Context context) {
        return Utils.isDeviceLocked(context);
    }

    /**
     * Calls Utils.checkForUserUpgrade; this is the one method whose name differs from the helper
     * it forwards to.
     */
    boolean isUserUpgrade(Context context) {
        return Utils.checkForUserUpgrade(context);
    }
}
