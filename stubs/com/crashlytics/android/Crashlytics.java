package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

/**
 * Stand-in for the Crashlytics kit (com.crashlytics.sdk.android:crashlytics is not served): it
 * collects and sends no crash reports.
 */
public class Crashlytics extends Kit {
}
