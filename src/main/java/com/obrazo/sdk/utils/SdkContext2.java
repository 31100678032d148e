package com.obrazo.sdk.utils;

import android.content.Context;
import android.util.Log;

import timber.log.Timber;

/**
 * The SDK's log tree, bound to the application context: TestWorker plants it into Timber, and each
 * message goes to the Android log under the given tag, or under the app's package name.
 */
public class SdkContext2 extends Timber.Tree {

    private final Context context;

    public SdkContext2(Context context) {
        this.context = context;
    }

    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        Log.println(priority, tag != null ? tag : context.getPackageName(), message);
    }
}
